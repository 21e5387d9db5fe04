/*
 * Copies the rows selected by each DataSnip from one registered source to every destination,
 * looking up managers by data source name in CyveVio. pump reads once per snip and writes that
 * Snip to each destination in list order.
 */
package org.cyvevio.db.pipe;

import java.util.List;

import org.cyvevio.CyveVio;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.DataSource;
import org.cyvevio.impl.Snip;
import org.cyvevio.inface.IDataManager;

public class PipeLine {
	private final String id;
	private final DataSource src;
	private final List<DataSnip> snipList;
	private final List<DataSource> destinationList;
	
	public PipeLine(final String id, final DataSource src, final List<DataSnip> snips, List<DataSource> destinationList) {
		super();
		this.id = id;
		this.src = src;
		this.snipList = snips;
		this.destinationList = destinationList;
	}
	
	public String getId() {
		return id;
	}
	public DataSource getSrc() {
		return src;
	}
	public List<DataSnip> getSnipList() {
		return snipList;
	}

	public void pump() {
		IDataManager source = CyveVio.getInstance().getManager(src.getName());
		for (DataSnip snip : snipList) {
			Snip rows = source.retrieve(snip);
			for (DataSource destination : destinationList) {
				// Each destination manager is looked up again for every snip, because it is closed
				// right after each write.
				IDataManager target = CyveVio.getInstance().getManager(destination.getName());
				target.saveOrUpdate(rows);
				target.close();
			}
		}
		// The source manager is closed only after all snips have been read.
		source.close();
	}
}
