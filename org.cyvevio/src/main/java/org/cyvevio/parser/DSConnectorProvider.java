/*
 * Instantiates connector classes named in XML and indexes them by the context id each one reports;
 * the twin of DSBuilderProvider.
 */
package org.cyvevio.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.cyvevio.inface.IConnectorProvider;
import org.cyvevio.inface.IContextConnector;
import org.cyvevio.utils.LangUtils;

public class DSConnectorProvider extends AbstractProvider<IContextConnector> implements
		IConnectorProvider {
	private Map<String, IContextConnector> connectorMap = new HashMap<String, IContextConnector>();

	public DSConnectorProvider(IXMLReader... readerArray) {
		super(readerArray);
	}

	@Override
	public IContextConnector getItem(String contextId) {
		return this.connectorMap.get(contextId);
	}

	@Override
	public List<String> getAvailableContexts() {
		return new ArrayList<String>(this.connectorMap.keySet());
	}

	@Override
	protected void processRoot(IXMLReader element) {
		try {
			// The class attribute must name a connector with a public no-argument constructor.
			IContextConnector connector = (IContextConnector) Class
					.forName(element.getAttribute("class")).getConstructor()
					.newInstance();
			this.connectorMap.put(connector.getContextId(), connector);
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).severe(
					"***Not found class in name space:  "
							+ element.getNamespaceIdentifier() + "\n"
							+ LangUtils.buildErrorTrace(e));
		}
	}

}
