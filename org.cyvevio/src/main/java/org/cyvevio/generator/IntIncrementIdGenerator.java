package org.cyvevio.generator;

import java.util.concurrent.atomic.AtomicInteger;

import org.cyvevio.inface.IIdGenerator;

/**
 * Counts up from the seed in steps of the increment: the first id is seed + increment. The count
 * is kept in memory only, so it starts again at the seed with each start.
 */
public class IntIncrementIdGenerator implements IIdGenerator<Integer> {

	private final AtomicInteger counter;
	private final int increment;

	public IntIncrementIdGenerator(int seed, int increment) {
		this.counter = new AtomicInteger(seed);
		this.increment = increment;
	}

	@Override
	public Integer getId(Object original) {
		return counter.addAndGet(increment);
	}
}
