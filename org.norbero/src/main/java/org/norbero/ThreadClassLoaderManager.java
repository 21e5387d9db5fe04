package org.norbero;

import java.util.Stack;

/**
 * Class provides the way to control Thread ContextClassLoader through the stack.
 * */
public class ThreadClassLoaderManager
{

    private static final ThreadLocal<Stack<ClassLoader>> classLoaderStack = new ThreadLocal<Stack<ClassLoader>>();

    private ThreadClassLoaderManager()
    {
    }

    /**
     *  Pushes the Thread.currentThread().getContextClassLoader() on Stack and returns it.
     */
    public static ClassLoader saveContextClassLoader()
    { 
        final ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        getStack().push(contextClassLoader);
        return contextClassLoader;
    }

    private static Stack<ClassLoader> getStack()
    {
        Stack<ClassLoader> stack = classLoaderStack.get();
        if (stack == null)
        {
            stack = new Stack<ClassLoader>();
            classLoaderStack.set(stack);
        }
        return stack;
    }

    /**
     * Pushes the current Thread.currentThread().getContextClassLoader() on Stack, sets the new one 
     * and returns the saved.
     * Use in finally{} clause to restore previous one.
     * @return Current context ClassLoader.
     */
    public static ClassLoader setContextClassLoader(Class clazz)
    {
        return setContextClassLoader(clazz.getClassLoader());
    }

    /**
     * Pushes the current Thread.currentThread().getContextClassLoader() on Stack, sets the new one 
     * and returns the saved.
     * Use in finally{} clause to restore previous one.
     * @return Current context ClassLoader.
     */
    public static ClassLoader setContextClassLoader(ClassLoader newClassLoader)
    {
        try
        {
            return saveContextClassLoader();
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(newClassLoader);
        }
    }

    /**
     *  Pops the ClassLoader from the stack and sets it as Thread.currentThread().getContextClassLoader().
     */
    public static void restoreContextClassLoader()
    {
        if (!getStack().isEmpty())
        {
            Thread.currentThread().setContextClassLoader(getStack().pop());
        }
    }

}
