/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): looks up classes that must extend a given base class.
 */
package cl.solnoria.core.util;

public class XClass
{
    private final Class base;

    public XClass(Class base)
    {
        this.base = base;
    }

    /** @throws ClassNotFoundException also when the class is no subclass of the base class. */
    public Class getSubClass(String className)
        throws ClassNotFoundException
    {
        Class clazz = Class.forName(className);
        if (!base.isAssignableFrom(clazz))
            throw new ClassNotFoundException(className + " is not a subclass of " + base.getName());
        return clazz;
    }
}
