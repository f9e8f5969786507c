/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): one produced PDF, held as a PDFBox document until the consumer writes it.
 */
package cl.solnoria.fpg;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFDocument
{
    private final PDDocument document;

    public PDFDocument(PDDocument document)
    {
        this.document = document;
    }

    /** Writes the document with title and subject in its document information, then closes it. */
    public void write(File file, String title, String subject) throws IOException
    {
        try (PDDocument pdf = document)
        {
            pdf.getDocumentInformation().setTitle(title);
            pdf.getDocumentInformation().setSubject(subject);
            pdf.save(file);
        }
    }
}
