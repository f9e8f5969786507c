/*
 * Runs PDFService for each of the four document types with provider options, on a StandIn that
 * loads only the schema. Any malformed option list must end with the usage text. An unknown
 * -implementation must fail the DMP initialisation, with a cause naming it. The dummy
 * implementation must finish with no PDFs, zero stats and nothing printed.
 */
package cl.solnoria.asfam.pdfservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The four providers' options, their DAO factories and dummy implementations, through PDFService. */
class ProvidersTest
{
    static StandIn service;

    @BeforeAll
    static void noDatabaseNeeded() throws Exception
    {
        service = new StandIn();
    }

    /**
     * Each entry is expected to be refused on its own. The cases are: a missing -period or a
     * missing option value, month 13, a non-numeric -sample or -empresa, -oficina with -empresa,
     * and a repeated -empresa. Then an unknown option, and -dataSource given to the dummy
     * implementation.
     */
    private static final List<String[]> BAD_OPTIONS = List.of(
        new String[] { "-provider" },                                                       // no -period
        new String[] { "-provider", "-sample", "3" },                                       // no -period
        new String[] { "-provider", "-period" },                                            // value missing at the end
        new String[] { "-provider", "-period", "202403", "-sample" },
        new String[] { "-provider", "-period", "202413" },                                  // no such month
        new String[] { "-provider", "-period", "202403", "-sample", "many" },
        new String[] { "-provider", "-period", "202403", "-oficina", "5", "-empresa", "7654321" },
        new String[] { "-provider", "-period", "202403", "-empresa", "7654321", "-empresa", "1" },
        new String[] { "-provider", "-period", "202403", "-empresa", "RUT" },
        new String[] { "-provider", "-period", "202403", "-bogus" },
        new String[] { "-implementation", "dummy", "-provider", "-period", "202403", "-dataSource", "@as400.properties" });

    @ParameterizedTest
    @ValueSource(strings = { "ax", "autasfam", "inf", "modifAsfam" })
    void aBadOptionEndsWithTheUsageText(String docType)
    {
        for (String[] options : BAD_OPTIONS)
        {
            // StandIn.run catches the PDFServiceException, so the failure is read from run.error;
            // its message starts with a newline.
            StandIn.Run run = service.run(docType, options);
            assertNotNull(run.error, String.join(" ", options));
            assertTrue(run.error.getMessage().startsWith("\nInvalid syntax for provider. Usage:"), run.error.getMessage());
        }
    }

    @ParameterizedTest
    @ValueSource(strings = { "ax", "autasfam", "inf", "modifAsfam" })
    void anUnknownImplementationFailsTheInit(String docType)
    {
        // The outer message is fixed; only the cause names the unknown implementation.
        StandIn.Run run = service.run(docType, "-implementation", "bogus", "-provider", "-period", "202403");
        assertEquals("DMP Initialization failed.", run.error.getMessage());
        assertEquals("Unknown implementation 'bogus'.", run.error.getCause().getMessage());
    }

    @ParameterizedTest
    @ValueSource(strings = { "ax", "autasfam", "inf", "modifAsfam" })
    void theDummyImplementationGivesNoDocuments(String docType) throws Exception
    {
        // -oficina 5 is accepted, but the dummy implementation yields no documents, so the stats
        // log zeros and nothing reaches standard output.
        StandIn.Run run = service.run(docType, "-implementation", "dummy", "-provider", "-period", "202403", "-oficina", "5");
        assertNull(run.error);
        assertEquals(List.of(), run.pdfs());
        assertTrue(run.log.toString().contains("Stats: #AX=0, #Cotizacio=0, Total ($)=0."));
        assertEquals("", run.printed);
    }
}
