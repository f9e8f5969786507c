/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): the producer that renders a document model on its document type's page types. The
 * renderer is not rebuilt: each page is written with the content of its page type's compiled
 * page object, and the fields of the model are not drawn.
 */
package cl.solnoria.pdfservice.producers;

import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFServiceException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDStream;

public abstract class GenericPDFProducer
{
    private PageType[] pageTypes;

    /** Builds one PageType per page-type object of the document type, then initPageTypes. */
    public void init(PDFProcess process)
        throws PDFServiceException
    {
        String[] objIDs = process.getDocumentType().getPageTypes();
        pageTypes = new PageType[objIDs.length];
        for (int i = 0; i < objIDs.length; i++)
        {
            try
            {
                pageTypes[i] = new PageType(i, objIDs[i]);
            }
            catch (IOException e)
            {
                throw new PDFServiceException(e.getMessage());
            }
        }
        initPageTypes(pageTypes);
    }

    public abstract void initPageTypes(PageType[] pageTypes) throws PDFServiceException;

    /** One page per hasMorePages() of the model, of the page type pageType() names. */
    public PDFDocument produce(DocumentModel docModel)
        throws PDFServiceException
    {
        PDDocument pdf = new PDDocument();
        try
        {
            while (docModel.hasMorePages())
            {
                PDPage page = new PDPage();
                byte[] content = pageTypes[docModel.pageType()].getFG();
                if (content.length > 0)
                    page.setContents(new PDStream(pdf, new ByteArrayInputStream(content)));
                pdf.addPage(page);
            }
            return new PDFDocument(pdf);
        }
        catch (IOException e)
        {
            try { pdf.close(); } catch (IOException e1) {}
            throw new PDFServiceException("Cannot produce " + docModel.docID() + ": " + e.getMessage());
        }
    }
}
