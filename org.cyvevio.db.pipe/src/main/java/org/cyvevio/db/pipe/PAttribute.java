package org.cyvevio.db.pipe;

/**
 * One attribute of a PEntity: what of a pumped row goes where in the destination.
 */
public class PAttribute {
}
