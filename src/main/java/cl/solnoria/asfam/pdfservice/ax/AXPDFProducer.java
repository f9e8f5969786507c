/*
 * Makes every page type of a generic PDF producer use the first type's prolog object and header,
 * then loads each type's FG object, and can print the resulting page types for inspection.
 */
package cl.solnoria.asfam.pdfservice.ax;

import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.producers.GenericPDFProducer;
import cl.solnoria.pdfservice.producers.PageType;

import java.io.IOException;

public class AXPDFProducer extends GenericPDFProducer
{
    /**
     * Boolean.getBoolean makes this true only when the system property is set to "true", ignoring
     * case.
     */
    public static final boolean showPageTypes = Boolean.getBoolean("cr.nc.showPageTypes");

    /** All page types share the prolog and header of the first page type. */
    public void initPageTypes(PageType[] pageTypes)
        throws PDFServiceException
    {
        // pageTypes must hold at least one entry, since the shared values come from index 0.
        int commonPagePrologObjID 
            = pageTypes[0].getPrologObjID();
        byte[] commonPageHeader 
            = pageTypes[0].getPage().getHeader();
        for (int i = 0; i < pageTypes.length; i++)
        {
            PageType pageType = pageTypes[i];
            pageType.setPrologObjID(commonPagePrologObjID);
            pageType.setHeader(commonPageHeader);
            try 
            {
                pageType.setFG();
            }
            catch (IOException e)
            {
                throw new PDFServiceException("Cannot read compiled PDF object '"
                                              + pageType.getFGObjID()
                                              + "'.");
            }
        }
        if (showPageTypes)
        {
            System.out.println("PageTypes:");
            for (int i = 0; i < pageTypes.length; i++)
                System.out.println("    "+pageTypes[i]);
        }
    }
}
