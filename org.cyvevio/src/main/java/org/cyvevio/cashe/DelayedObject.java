/*
 * Pairs a value with the time it was created and a lifetime in milliseconds, 2000 by default.
 * isExpired compares a given time against those two.
 */
package org.cyvevio.cashe;

public class DelayedObject<T> {

	private long time;
	private long timeToLive = 2 * 1000;// 2seconds
	private T content;

	public DelayedObject(T content) {
		this();
		this.content = content;
	}

	public DelayedObject() {
		setLastTime();
	}

	public DelayedObject(long timeOut, T content) {
		this(content);
		this.timeToLive = timeOut;
	}

	/**
	 * Final because the constructor calls it, so a subclass cannot override it.
	 */
	public final void setLastTime() {
		time = System.currentTimeMillis();
	}

	public boolean isExpired(long currentTime) {
		// Strictly greater: created at 1000 with a lifetime of 2000, it is still live at 3000 and
		// expired at 3001.
		if (currentTime - time > timeToLive) {
			return true;
		}
		return false;
	}

	public long getTimeToLive() {
		return timeToLive;
	}

	public void setTimeToLive(long timeToLive) {
		this.timeToLive = timeToLive;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

}
