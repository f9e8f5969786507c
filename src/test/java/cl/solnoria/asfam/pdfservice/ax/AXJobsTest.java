/*
 * Runs the AX job over example.sql for period 202403 and checks one PDF per anexo, the page
 * counts, the stats line, the record file and the ODCM lines printed. Further runs add a worker
 * whose status is not 'E', and limit the job by oficina, empresa and sample. The stats line gives
 * the documents, detail rows and total amount each run covers.
 */
package cl.solnoria.asfam.pdfservice.ax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.asfam.pdfservice.StandIn;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The AX jobs, run as the README runs them, on the example rows of the AS/400 stand-in. */
class AXJobsTest
{
    static StandIn as400;
    static StandIn.Run all;

    @BeforeAll
    static void runAll() throws Exception
    {
        as400 = new StandIn("stubs/as400/example.sql");
        all = as400.run("ax", "-provider", "-period", "202403", "-dataSource", as400.dataSource);
    }

    @Test
    void generatesOnePdfPerAnexoWithItsPagesStatsAndRecord() throws Exception
    {
        assertNull(all.error);
        // Paths are oficina, company RUT and anexo, padded to 3, 8 and 3 digits.
        assertEquals(List.of("005/07654321/001.pdf", "005/12345678/001.pdf", "007/09876543/001.pdf"), all.pdfs());
        assertEquals(1, all.pages("005/07654321/001.pdf"));
        assertEquals(2, all.pages("007/09876543/001.pdf"));    // 22 workers, 20 a page
        // 26 detail rows across three documents, 22 of them in the last.
        assertTrue(all.log.toString().contains("Stats: #AX=3, #Cotizacio=26, Total ($)=405.000."), all.log.toString());
        // Each line is docID, docIndex and PDF path separated by tabs; docIndex ends with sucursal
        // and anexo, 2 and 1 for the third company.
        assertEquals(List.of("202403/5/7654321/1\t202403/5/7654321/COMERCIAL ANDES LTDA/1/1\t005/07654321/001.pdf",
                             "202403/5/12345678/1\t202403/5/12345678/PANADERIA EL SOL/1/1\t005/12345678/001.pdf",
                             "202403/7/9876543/1\t202403/7/9876543/PESQUERA COSTA SA/2/1\t007/09876543/001.pdf"),
                     all.record("AX_periodo-202403"));
    }

    @Test
    void publishesTheBatchesAfterTheScopeThenLoadsEachDocument()
    {
        List<String> printed = all.printedLines();
        assertEquals("ODCM AX v1 delete WHERE periodo = 202403 AND RutEmpresa IN (7654321, 12345678, 9876543)", printed.get(0));
        assertEquals(4, printed.size());
        // Load lines follow the delete in document order, each with its docID and then its
        // docIndex in brackets.
        assertTrue(printed.get(3).startsWith("ODCM AX v1 load 202403/7/9876543/1 [202403/7/9876543/PESQUERA COSTA SA/2/1] "));
    }

    @Test
    void leavesOutTheWorkersWhoseStatusIsNotE() throws Exception
    {
        // A separate database, so the extra row stays out of the shared one.
        StandIn withX = new StandIn("stubs/as400/example.sql");
        withX.execute("INSERT INTO AFDTA.AF17F1 VALUES (202403, 5, 7654321, 1, 5555555, 'Rivas Mora Elena', 1, 15000, 0, 0, 'X')");
        StandIn.Run run = withX.run("ax", "-provider", "-period", "202403", "-dataSource", withX.dataSource);
        assertNull(run.error);
        // Same stats as the plain run: the 'X' row adds neither a detail row nor its 15000.
        assertTrue(run.log.toString().contains("Stats: #AX=3, #Cotizacio=26, Total ($)=405.000."), run.log.toString());
    }

    @Test
    void selectsByOficinaEmpresaAndSample() throws Exception
    {
        // The oficina number goes unquoted into the delete clause.
        StandIn.Run oficina = as400.run("ax", "-provider", "-period", "202403", "-oficina", "7", "-dataSource", as400.dataSource);
        assertEquals(List.of("007/09876543/001.pdf"), oficina.pdfs());
        assertEquals(1, oficina.record("AX_periodo-202403_oficina-7").size());
        assertEquals("ODCM AX v1 delete WHERE periodo = 202403 AND oficina = 7 AND RutEmpresa IN (9876543)", oficina.printedLines().get(0));

        StandIn.Run empresa = as400.run("ax", "-provider", "-period", "202403", "-empresa", "12345678", "-dataSource", as400.dataSource);
        assertEquals(List.of("005/12345678/001.pdf"), empresa.pdfs());
        // -empresa adds its own condition ahead of the RutEmpresa batch.
        assertEquals("ODCM AX v1 delete WHERE periodo = 202403 AND empresa = 12345678 AND RutEmpresa IN (12345678)", empresa.printedLines().get(0));

        // -sample 2 keeps the first two documents, with 4 rows and 75.000 between them.
        StandIn.Run sample = as400.run("ax", "-provider", "-period", "202403", "-sample", "2", "-dataSource", as400.dataSource);
        assertEquals(List.of("005/07654321/001.pdf", "005/12345678/001.pdf"), sample.pdfs());
        assertTrue(sample.log.toString().contains("Stats: #AX=2, #Cotizacio=4, Total ($)=75.000."));
    }
}
