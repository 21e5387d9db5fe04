/*
 * Instantiates builder classes named in XML and indexes them by the context id each one reports.
 */
package org.cyvevio.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.cyvevio.inface.ISnipBuilder;
import org.cyvevio.inface.ISnipBuilderProvider;
import org.cyvevio.utils.LangUtils;

public class DSBuilderProvider extends AbstractProvider<ISnipBuilder> implements
		ISnipBuilderProvider {
	private Map<String, ISnipBuilder> builderMap = new HashMap<String, ISnipBuilder>();

	public DSBuilderProvider(IXMLReader... readerArray) {
		super(readerArray);
	}

	@Override
	public ISnipBuilder getItem(String dname) {

		return this.builderMap.get(dname);
	}

	@Override
	protected void processRoot(IXMLReader element) {
		try {
			// The class attribute must name a class with a public no-argument constructor that
			// implements ISnipBuilder; a later builder with the same context id replaces an
			// earlier one.
			ISnipBuilder builder = (ISnipBuilder) Class
					.forName(element.getAttribute("class")).getConstructor()
					.newInstance();
			this.builderMap.put(builder.getContextId(), builder);
		} catch (Exception e) {
			// Any failure is logged and that element skipped, so the remaining elements still
			// load.
			Logger.getLogger(getClass().getName()).severe(
					"***Not found class in name soace:  "
							+ element.getNamespaceIdentifier() + "\n"
							+ LangUtils.buildErrorTrace(e));
		}
	}

}
