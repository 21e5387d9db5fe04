/*
 * Prints a logic tree to a stream: first the root line, then each child prefixed with the node
 * marker, recursing through composites, with a spacer line after every node.
 */
package org.norbero.logic;

import java.io.PrintStream;

public class PrintUtils {

    private static final String NODE = " |_";

    public static void printLogic(PrintStream stream, ILogic logic) {
        // toString re-runs check, so printing evaluates the nodes; the root line also gets a frame
        // from the current thread's stack trace.
        stream.println(logic.toString() + "  "
                                + Thread.currentThread().getStackTrace()[3]);
        if (logic instanceof ICompositeLogic
                && ((ICompositeLogic) logic).getChildren().size() > 0) {
            stream.println(" | ");
            for (ILogic child : ((ICompositeLogic) logic).getChildren()) {
                stream.print(NODE);
                printChild(stream, child);
            }
        }
        stream.println("  ");
    }

    private static void printChild(PrintStream stream, ILogic child) {
        stream.println(child.toString());
        // Every depth uses the same prefix, so deeper nesting is not indented further.
        if (child instanceof ICompositeLogic) {
            if (((ICompositeLogic) child).getChildren().size() > 0) {
                stream.println(" | ");
                for (ILogic logic : ((ICompositeLogic) child).getChildren()) {
                    stream.print(NODE);
                    printChild(stream, logic);
                }
            }
        }
        stream.println("  ");
    }
}
