/*
 * Stand-in for the PDF service that hosts the plug-ins (not in this repo, served by no
 * registry): its start, doing the host's part and no more.
 */
package cl.solnoria.pdfservice;

import java.util.Arrays;

public class PDFService
{
    private static final String USAGE
        = "Usage: PDFService <documentTypeResource> <outputDir> [-implementation <implementation>]"
        + " -provider <provider options>";

    public static void main(String[] args)
    {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
        try
        {
            run(args);
        }
        catch (PDFServiceException e)
        {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    /** Runs one process of the document type the arguments name. */
    public static void run(String[] args)
        throws PDFServiceException
    {
        int provider = Arrays.asList(args).indexOf("-provider");
        if (provider < 2 || (provider != 2 && !(provider == 4 && args[2].equals("-implementation"))))
            throw new PDFServiceException(USAGE);
        DocumentType documentType = new DocumentType(args[0]);
        if (provider == 4)
            documentType.setImplementation(args[3]);
        String[] providerOptions = Arrays.copyOfRange(args, provider + 1, args.length);
        new PDFProcess(documentType, args[1], providerOptions).run();
    }
}
