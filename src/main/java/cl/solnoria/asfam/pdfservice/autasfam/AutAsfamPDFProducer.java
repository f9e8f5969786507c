/*
 * Prepares the page types before PDF production. Every page type, including the first, gets the
 * prolog object id and header of the first page type, then loads its own FG object. This requires
 * at least one page type. When the system property is true, it finally prints every page type to
 * standard output.
 */
package cl.solnoria.asfam.pdfservice.autasfam;

import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.producers.GenericPDFProducer;
import cl.solnoria.pdfservice.producers.PageType;

import java.io.IOException;

/**
<i>PDFProducer</i> implementation whose page types all share the prolog
and header of the first page type.
*/
public class AutAsfamPDFProducer extends GenericPDFProducer {
    /**
     * Boolean.getBoolean is true only when the system property equals "true", ignoring case; it is
     * read once, when the class loads.
     */
    public static final boolean showPageTypes = Boolean.getBoolean("cr.nc.showPageTypes");

    public AutAsfamPDFProducer() {
        super();
    }

    public void initPageTypes(PageType[] pageTypes) throws PDFServiceException {
        // pageTypes[0] supplies the shared values before the loop overwrites anything, so an empty
        // array throws here.
        int commonPagePrologObjID = pageTypes[0].getPrologObjID();
        byte[] commonPageHeader = pageTypes[0].getPage().getHeader();
        for (int i = 0; i < pageTypes.length; i++) {
            PageType pageType = pageTypes[i];
            pageType.setPrologObjID(commonPagePrologObjID);
            pageType.setHeader(commonPageHeader);
            try {
                // A read failure becomes a PDFServiceException that names the FG object id that
                // could not be read.
                pageType.setFG();
            } catch (IOException e) {
                throw new PDFServiceException("Cannot read compiled PDF object '" + pageType.getFGObjID() + "'.");
            }
        }

        if (showPageTypes) {
            System.out.println("PageTypes:");
            for (int i = 0; i < pageTypes.length; i++) {
                System.out.println("    " + pageTypes[i]);
            }
        }
    }
} // AutAsfamPDFProducer
