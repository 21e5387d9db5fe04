package org.cyvevio.generator;

import java.util.UUID;

import org.cyvevio.inface.IIdGenerator;

/**
 * A random UUID for each new object.
 */
public class UUIDGenerator implements IIdGenerator<String> {

	@Override
	public String getId(Object original) {
		return UUID.randomUUID().toString();
	}
}
