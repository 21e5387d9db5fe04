/*
 * Provider of IContextConnector items that also lists the available context ids.
 */
package org.cyvevio.inface;

import java.util.List;

public interface IConnectorProvider extends IProvider<IContextConnector> {

	List<String> getAvailableContexts();

}
