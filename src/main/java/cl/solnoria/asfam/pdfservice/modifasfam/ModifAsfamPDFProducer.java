/*
 * Makes every page type share the prolog object ID and header of the first one, then loads each
 * type's FG object. A read failure stops the loop and is reported with that object's ID. The
 * resulting types are printed to standard output when a system property asks for it.
 */
package cl.solnoria.asfam.pdfservice.modifasfam;

import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.producers.GenericPDFProducer;
import cl.solnoria.pdfservice.producers.PageType;

import java.io.IOException;
import java.util.logging.Logger;

public class ModifAsfamPDFProducer extends GenericPDFProducer
{
	/**
	 * True only when the system property is set to "true", read once at class load.
	 */
	public static final boolean showPageTypes =
		Boolean.getBoolean("cr.nc.showPageTypes");

	private static Logger logger = LogManager.getLogger();
	
	public void initPageTypes(PageType[] pageTypes) throws PDFServiceException
	{
		// At least one page type is required; an empty array fails here.
		int commonPrologObjID = pageTypes[0].getPrologObjID();
		byte[] commonHeader = pageTypes[0].getPage().getHeader();

		for (int i = 0; i < pageTypes.length; ++i) 
		{
			PageType thisPageType = pageTypes[i];
			thisPageType.setPrologObjID(commonPrologObjID);
			thisPageType.setHeader(commonHeader);

			try 
			{
				thisPageType.setFG();
			} 
			catch (IOException IOEx) 
			{
				throw new PDFServiceException("Cannot read compiled PDF object '"
						+ thisPageType.getFGObjID() + "'.");
			}
		}

		if (showPageTypes) 
		{
			System.out.println("PageTypes:");
			for (int i = 0; i < pageTypes.length; ++i)
				System.out.println("    " + pageTypes[i]);
		}
	}
}
