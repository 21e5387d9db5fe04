/*
 * One .idx record: a headword and the offset and size of its article in the dictionary body.
 */
package org.brinetia.common.reader;

class StarSource {

	protected final String source;
	protected final int offset;
	protected final int size;

	protected StarSource(String source, int offset, int size) {
		this.source = source;
		this.offset = offset;
		this.size = size;

	}
}
