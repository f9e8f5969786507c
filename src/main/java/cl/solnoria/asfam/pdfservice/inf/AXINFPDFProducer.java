/*
 * Makes every page type reuse the prolog object ID and header of the first page type, then loads
 * each type's FG object and, when a system property is set, prints the types.
 */
package cl.solnoria.asfam.pdfservice.inf;

import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.producers.GenericPDFProducer;
import cl.solnoria.pdfservice.producers.PageType;

import java.io.IOException;

public class AXINFPDFProducer
  extends GenericPDFProducer {

  /**
   * Read once when the class loads, from the system property named here.
   */
  public final static boolean showPageTypes = Boolean.getBoolean("cr.nc.showPageTypes");

  public void initPageTypes(PageType[] pageTypes)
    throws PDFServiceException {
    // Compiled objects for both kind of pages share the same logical page contents
    int commonPagePrologObjID = pageTypes[0].getPrologObjID();
    byte[] commonPageHeader = pageTypes[0].getPage().getHeader();

    for (int i = 0; i < pageTypes.length; ++i) {
      PageType pageType = pageTypes[i];
      pageType.setPrologObjID(commonPagePrologObjID);
      pageType.setHeader(commonPageHeader);
      try {
        pageType.setFG();
      }
      catch (IOException e) {
        // The message names the FG object that could not be read.
        throw new PDFServiceException("Cannot read compiled PDF object '" + pageType.getFGObjID() + "'.");
      }
    }
    if (showPageTypes) {
      System.out.println("PageTypes:");
      for (int i = 0; i < pageTypes.length; ++i) {
        System.out.println("    " + pageTypes[i]);
      }
    }
  }

}
