/*
 * Runs the inf job once over the example rows loaded from stubs/as400/example.sql and checks what
 * it produces: the PDF files, their page counts, the logged stats, the record lines and the ODCM
 * lines printed when publishing. runAll makes the run over all offices before any test, and the
 * first two tests share it through the static fields. The third test makes its own runs with
 * -oficina, -empresa and -sample on the same StandIn database.
 */
package cl.solnoria.asfam.pdfservice.inf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.asfam.pdfservice.StandIn;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The inf jobs, run as the README runs them, on the example rows of the AS/400 stand-in. */
class AXINFJobsTest
{
    static StandIn as400;
    static StandIn.Run all;

    @BeforeAll
    static void runAll() throws Exception
    {
        as400 = new StandIn("stubs/as400/example.sql");
        all = as400.run("inf", "-provider", "-period", "202403", "-dataSource", as400.dataSource);
    }

    @Test
    void generatesOnePdfPerAnexoWithItsPagesStatsAndRecord() throws Exception
    {
        assertNull(all.error);
        assertEquals(List.of("005/07654321/001.pdf", "005/12345678/001.pdf", "007/09876543/001.pdf"), all.pdfs());
        assertEquals(1, all.pages("005/07654321/001.pdf"));
        assertEquals(2, all.pages("007/09876543/001.pdf"));    // 21 reintegros, 20 a page
        assertTrue(all.log.toString().contains("Stats: #AX=3, #Cotizacio=24, Total ($)=144."), all.log.toString());
        // The expected first record line is the docID, the docIndex and the PDF path, split by
        // tabs, from the record whose name carries only the period.
        assertEquals("202403/5/7654321/1\t202403/5/7654321/COMERCIAL ANDES LTDA/49/1\t005/07654321/001.pdf",
                     all.record("AXINF_periodo-202403").get(0));
    }

    @Test
    void publishesTheBatchesAfterTheScopeThenLoadsEachDocument()
    {
        List<String> printed = all.printedLines();
        // Index 2 is a load for 12345678, so with four lines the expected output is one delete
        // line followed by the three loads, in the RUT order 7654321, 12345678, 9876543.
        assertEquals("ODCM AXINF v1 delete WHERE periodo = 202403 AND RutEmpresa IN (7654321, 12345678, 9876543)", printed.get(0));
        assertEquals(4, printed.size());
        assertTrue(printed.get(2).startsWith("ODCM AXINF v1 load 202403/5/12345678/1 "));
    }

    @Test
    void selectsByOficinaEmpresaAndSample() throws Exception
    {
        // -oficina 5 keeps only the 005 documents, and in this job the office goes into the delete
        // scope as the unquoted number 5.
        StandIn.Run oficina = as400.run("inf", "-provider", "-period", "202403", "-oficina", "5", "-dataSource", as400.dataSource);
        assertEquals(List.of("005/07654321/001.pdf", "005/12345678/001.pdf"), oficina.pdfs());
        assertEquals("ODCM AXINF v1 delete WHERE periodo = 202403 AND oficina = 5 AND RutEmpresa IN (7654321, 12345678)",
                     oficina.printedLines().get(0));

        StandIn.Run empresa = as400.run("inf", "-provider", "-period", "202403", "-empresa", "9876543", "-dataSource", as400.dataSource);
        assertEquals(List.of("007/09876543/001.pdf"), empresa.pdfs());
        // The record name gains _empresa-9876543, and its single line matches the single PDF.
        assertEquals(1, empresa.record("AXINF_periodo-202403_empresa-9876543").size());

        // -sample 1 is expected to keep one document, 005/07654321/001.pdf.
        StandIn.Run sample = as400.run("inf", "-provider", "-period", "202403", "-sample", "1", "-dataSource", as400.dataSource);
        assertEquals(List.of("005/07654321/001.pdf"), sample.pdfs());
    }
}
