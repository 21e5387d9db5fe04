/*
 * Provider whose items, looked up by string id, are ISnipBuilder instances.
 */
package org.cyvevio.inface;

public interface ISnipBuilderProvider extends IProvider<ISnipBuilder> {

}
