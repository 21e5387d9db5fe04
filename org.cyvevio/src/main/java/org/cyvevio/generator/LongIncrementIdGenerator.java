package org.cyvevio.generator;

import java.util.concurrent.atomic.AtomicLong;

import org.cyvevio.inface.IIdGenerator;

/**
 * Counts up from the seed in steps of the increment: the first id is seed + increment. The count
 * is kept in memory only, so it starts again at the seed with each start.
 */
public class LongIncrementIdGenerator implements IIdGenerator<Long> {

	private final AtomicLong counter;
	private final long increment;

	public LongIncrementIdGenerator(long seed, long increment) {
		this.counter = new AtomicLong(seed);
		this.increment = increment;
	}

	@Override
	public Long getId(Object original) {
		return counter.addAndGet(increment);
	}
}
