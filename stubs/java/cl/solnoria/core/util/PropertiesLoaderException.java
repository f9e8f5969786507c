/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry).
 */
package cl.solnoria.core.util;

public class PropertiesLoaderException extends Exception
{
    public PropertiesLoaderException(String message)
    {
        super(message);
    }
}
