/*
 * Consumer loop that moves queued events into the buffer's store. After each persist it requests a
 * flush when the core allows it and the interval has passed, or when the store is full; a full
 * store that cannot flush is trimmed. A Throwable clears and releases the buffer.
 */
package jp.co.weltalin.android.sensor;

class EventQueueThread implements Runnable {
	final EventBuffer buffer;
	private long flushInterval;

	EventQueueThread(EventBuffer buffer) {
		this.buffer = buffer;
		// Read once here, so later changes to the flush frequency do not reach a running thread.
		this.flushInterval = this.buffer.core.getFlushFrequencySeconds();
	}

	@Override
	public void run() {
		try {
			SensorEvent event = null;
			while (this.buffer.running) {
				this.buffer.threadActive = true;
				try {
					// Example: interval 0 polls for 1000 ms and 30 for 30000 ms; a timeout returns
					// null and the loop just rechecks running.
					long wait = this.flushInterval < 1 ? 1000L
							: this.flushInterval * 1000L;
					event = (SensorEvent) this.buffer.queue.poll(wait,
							EventBuffer.timeUnit);
				} catch (Exception e) {
					SensorUtil.logError(SensorUtil
							.getStackTraceString(e));
				}

				if (event != null) {
					// DUMMY events only wake the poll after cleanup; they are never stored.
					if (event.type == EventType.DUMMY) {
						continue;
					}

					this.buffer.persist(event);
					if (this.buffer.core.canFlush() && this.buffer.isExpired(this.flushInterval)) {
						this.buffer.core.requestFlush();
					}

					if (this.buffer.isFull()) {
						if (this.buffer.core.canFlush()) {
							this.buffer.core.requestFlush();
						} else {
							this.buffer.trim();
						}
					}
				}
			}
		} catch (Throwable t) {
			// On a fatal error the buffer is cleared and the core is notified via switchToFallback(),
			// which falls back to the next buffer.
			SensorUtil.logException("YSSensEventBuffer.startQueueThread.thread.run", t);
			this.buffer.cleanup();
			this.buffer.switchToFallback();
		}

		this.buffer.threadActive = false;
	}
}
