/*
 * Holds events in an insertion-ordered map keyed by an increasing sequence number. persist adds,
 * prepareToFlush copies up to 40 of the oldest into a JSON batch with their keys, and deleteEvents
 * removes those keys; trim drops the oldest beyond maxSize. An exception in these clears the
 * buffer and releases it to the core.
 */
package jp.co.weltalin.android.sensor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

class InMemoryEventBuffer extends EventBuffer {
	private int maxSize;
	private LinkedHashMap events;
	private int sequence;

	public InMemoryEventBuffer(int maxSize) {
		this.maxSize = 256;

		try {
			this.maxSize = maxSize;
			// Clamped to 5..256: 3 becomes 5, 300 becomes 256, 100 stays 100.
			if (this.maxSize < 5) {
				// 指定値は最小値未満のため最小値に合わせる
				this.maxSize = 5;
			} else if (this.maxSize > 256) {
				// 指定値は最大値より大きいため最大値に合わせる
				this.maxSize = 256;
			}
			synchronized (this) {
				this.events = new LinkedHashMap(this.maxSize);
				this.sequence = 0;
			}
			this.running = true;
			// The worker starts only after the map exists, since its first persist needs it.
			this.startQueueThread();
		} catch (Exception e) {
			this.cleanup();
			this.running = false;
			SensorUtil.logException("YSSensInMemoryEventBuffer", e);
		}

	}

	@Override
	public void cleanup() {
		try {
			// running is cleared and the queue emptied before the DUMMY is offered, so a blocked
			// poll wakes, the loop sees running false and exits.
			this.running = false;
			if (this.queue != null) {
				this.queue.clear();
			}

			SensorEvent event = new SensorEvent();
			event.populate(EventType.DUMMY, 0L, null, null, null);
			this.addToQueue(event);
			synchronized (this) {
				// A null map turns persist, trim and prepareToFlush into no-ops and makes isFull
				// and isInitialized false.
				this.events = null;
				this.sequence = 0;
			}
		} catch (Exception e) {
			SensorUtil.logException("YSSensInMemoryEventBuffer.cleanup", e);
		}

	}

	@Override
	public void deleteEvents(ArrayList ids) {
		try {
			synchronized (this) {
				Iterator it = ids.iterator();

				while (it.hasNext()) {
					// Ids are the Integer keys gathered by prepareToFlush; keys no longer present
					// are ignored by remove.
					Integer id = (Integer) it.next();
					this.events.remove(id);
				}
				return;
			}
		} catch (Exception e) {
			this.cleanup();
			this.switchToFallback();
			SensorUtil.logException("YSSensInMemoryEventBuffer.delete",
					e);
		}

	}

	@Override
	public void addToQueue(SensorEvent event) {
		if (this.queue != null && event != null) {
			// キューが満杯でも例外を投げないようにoffer()を使用する
			this.queue.offer(event);
		}
	}

	@Override
	public void prepareToFlush(JSONArray data, ArrayList ids, int maxBatchSize) {
		try {
			if (data == null || ids == null) {
				return;
			}

			synchronized (this) {
				// Checked inside the lock, so a concurrent cleanup cannot null the map after the
				// check.
				if (this.events == null) {
					return;
				}
				int batchSize = 0;
				Iterator it = this.events.entrySet().iterator();

				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					SensorEvent event = (SensorEvent) entry.getValue();
					data.put(event.toJson());
					ids.add(entry.getKey());
					++batchSize;
					// Iteration follows insertion order, so a batch holds the oldest 40 entries;
					// with 25 stored, all 25 are taken.
					if (batchSize >= 40) {
						break;
					}
				}
			}
		} catch (Exception e) {
			this.cleanup();
			this.switchToFallback();
			SensorUtil.logException(
					"YSSensInMemoryEventBuffer.prepareToFlush", e);
		}

	}

	@Override
	public void trim() {
		try {
			synchronized (this) {
				if (this.events == null) {
					return;
				}

				// Example: 260 entries with maxSize 256 gives trimCount 4, so the four oldest keys
				// are removed.
				int trimCount = this.events.size() - this.maxSize;
				if (trimCount > 0) {
					Iterator it = this.events.keySet().iterator();

					int currCount;
					// The key is removed through the iterator in the loop update, after next(), so
					// the iterator stays valid for the next key.
					for (currCount = 0; it.hasNext() && currCount < trimCount; it.remove()) {
						it.next();
						++currCount;
					}

				}
			}
		} catch (Exception e) {
			this.cleanup();
			this.switchToFallback();
			SensorUtil.logException("YSSensInMemoryEventBuffer.trim", e);
		}

	}

	@Override
	public void persist(SensorEvent event) {
		try {
			synchronized (this) {
				if (this.events != null && event != null) {
					// Pre-increment makes the first key 1; keys keep rising until cleanup resets
					// the counter.
					this.events.put( ++this.sequence, event );
				}
			}
		} catch (Exception e) {
			this.cleanup();
			this.switchToFallback();
			SensorUtil.logException("YSSensInMemoryEventBuffer.persist",
					e);
		}

	}

	@Override
	public synchronized boolean isFull() {
		return this.events != null && this.events.size() >= this.maxSize;
	}

	@Override
	public boolean isInitialized() {
		return this.events != null;
	}

	@Override
	public void switchToFallback() {
		this.core.releaseBuffer();
	}
}
