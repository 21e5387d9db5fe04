/*
 * Adapts the shared snippet builder to H2 under the name "h2" and pages queries with LIMIT/OFFSET
 * placeholders.
 */
package org.cyvevio.db.h2;

import java.util.List;

import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.SnipBuilder;
import org.cyvevio.inface.ISnipBuilder;

public class H2SnipBuilder extends SnipBuilder{
	
	public H2SnipBuilder(){
		super("h2");
	}

	@Override
	public ISnipBuilder copy() {
		return new H2SnipBuilder();
	}

	@Override
	public String managePage(DataSnip dataSnip, String sqlClause) {
		// A fetch size of zero or less means no paging, so the clause comes back unchanged.
		if(dataSnip.getFetchSize()>0){
			managePageParams(dataSnip, params);
			return sqlClause+" LIMIT ? OFFSET  ?";
		}
		return sqlClause;
	}

	@Override
	public void managePageParams(DataSnip dataSnip, List<Object> params) {
		// The order must match the placeholders: fetch size binds LIMIT, fromRow binds OFFSET.
		// With size 20 and fromRow 40, rows 41–60 are returned.
		params.add(dataSnip.getFetchSize());
		params.add(dataSnip.getFromRow());
	}

}
