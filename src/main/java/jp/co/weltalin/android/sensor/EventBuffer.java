/*
 * Base for event stores fed by a background EventQueueThread. The constructor makes an unbounded
 * queue and caches the SensorCore singleton before subclass code runs. running stops the consumer
 * loop and threadActive reports whether it is live; both are volatile because the worker thread
 * reads them.
 */
package jp.co.weltalin.android.sensor;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

abstract class EventBuffer {
	protected static final TimeUnit timeUnit;
	protected Thread thread;
	protected volatile boolean running;
	protected volatile boolean threadActive;
	protected BlockingQueue queue;
	protected SensorCore core;

	public EventBuffer() {
		this.thread = null;
		this.running = true;
		this.threadActive = false;
		this.queue = null;
		this.core = null;
		this.queue = new LinkedBlockingQueue();
		this.core = SensorCore.getInstance();
	}

	/**
	 * Example: with interval 30 and a last send 100 seconds ago, 100 >= 30 gives true.
	 */
	boolean isExpired(long interval) {
		// Compares in seconds: getLastSendTime is taken as epoch seconds, and interval as
		// seconds.
		return System.currentTimeMillis() / 1000L - SensorCore.getInstance().getLastSendTime() >= interval;
	}

	public abstract void cleanup();

	public abstract void deleteEvents(ArrayList ids);

	public abstract void prepareToFlush(JSONArray data, ArrayList ids, int maxBatchSize);

	public abstract void addToQueue(SensorEvent event);

	public abstract void trim();

	public abstract void persist(SensorEvent event);

	public abstract boolean isFull();

	public abstract boolean isInitialized();

	public abstract void switchToFallback();

	/**
	 * Each call starts a new thread and overwrites the thread field.
	 */
	public void startQueueThread() {
		this.thread = new Thread(new EventQueueThread(this));
		this.thread.start();
	}

	static {
		timeUnit = TimeUnit.MILLISECONDS;
	}
}
