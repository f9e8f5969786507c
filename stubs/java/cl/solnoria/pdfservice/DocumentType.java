/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): a document type definition, read from a properties resource that names the type,
 * its version, default implementation, classes, page-type objects and the publisher's max batch
 * length.
 */
package cl.solnoria.pdfservice;

import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;

import java.util.Properties;

public class DocumentType
{
    private final Properties definition;
    private String implementation;

    public DocumentType(String resource)
        throws PDFServiceException
    {
        try
        {
            definition = new PropertiesLoader().load(resource, DocumentType.class);
        }
        catch (PropertiesLoaderException e)
        {
            throw new PDFServiceException("Cannot load document type '" + resource + "': " + e.getMessage());
        }
        implementation = get("implementation");
    }

    private String get(String key)
        throws PDFServiceException
    {
        String value = definition.getProperty(key);
        if (value == null)
            throw new PDFServiceException("Document type lacks '" + key + "'.");
        return value.trim();
    }

    private Class classOf(String key)
    {
        try
        {
            return Class.forName(get(key));
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Document type class '" + key + "': " + e.getMessage(), e);
        }
    }

    Object newInstance(String key)
        throws PDFServiceException
    {
        try
        {
            return classOf(key).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new PDFServiceException("Cannot create the " + key + ".", e);
        }
    }

    public String getName() throws PDFServiceException
    {
        return get("name");
    }

    public int getVersion() throws PDFServiceException
    {
        return Integer.parseInt(get("version"));
    }

    public String getImplementation()
    {
        return implementation;
    }

    public void setImplementation(String implementation)
    {
        this.implementation = implementation;
    }

    public Class getDocumentModelClass()
    {
        return classOf("documentModel");
    }

    public Class getPublisherClass()
    {
        return classOf("publisher");
    }

    /** The resources of the compiled page objects, one per page type, in page-type order. */
    public String[] getPageTypes() throws PDFServiceException
    {
        return get("pageTypes").split("\\s*,\\s*");
    }

    public int getMaxBatchLength() throws PDFServiceException
    {
        return Integer.parseInt(get("maxBatchLength"));
    }
}
