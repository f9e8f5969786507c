/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): loads a properties resource.
 */
package cl.solnoria.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader
{
    /** Loads the resource as clazz.getResourceAsStream finds it. */
    public Properties load(String resource, Class clazz)
        throws PropertiesLoaderException
    {
        try (InputStream in = clazz.getResourceAsStream(resource))
        {
            if (in == null)
                throw new PropertiesLoaderException("Resource not found: " + resource);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        }
        catch (IOException e)
        {
            throw new PropertiesLoaderException("Cannot read resource " + resource + ": " + e.getMessage());
        }
    }
}
