/*
 * Runs the autasfam job once over example.sql for period 202403 and checks its PDFs, page count,
 * stats line, record file and the ODCM lines it prints. A further test runs it again limited by
 * oficina, empresa and sample. PDF paths are oficina, company RUT and afiliado RUT, padded to 3, 8
 * and 8 digits, one PDF per afiliado.
 */
package cl.solnoria.asfam.pdfservice.autasfam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.asfam.pdfservice.StandIn;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The autasfam jobs, run as the README runs them, on the example rows of the AS/400 stand-in. */
class AutAsfamJobsTest
{
    static StandIn as400;
    static StandIn.Run all;

    @BeforeAll
    static void runAll() throws Exception
    {
        as400 = new StandIn("stubs/as400/example.sql");
        // Shared by the first two tests; later runs reuse the database and write to their own
        // output directories.
        all = as400.run("autasfam", "-provider", "-period", "202403", "-dataSource", as400.dataSource);
    }

    @Test
    void generatesOnePdfPerAfiliadoWithItsPagesStatsAndRecord() throws Exception
    {
        assertNull(all.error);
        assertEquals(List.of("005/07654321/11111111.pdf", "005/12345678/04444444.pdf", "007/09876543/10000001.pdf"), all.pdfs());
        assertEquals(1, all.pages("005/07654321/11111111.pdf"));
        // Three documents and four detail rows; no amount adds to the total.
        assertTrue(all.log.toString().contains("Stats: #AX=3, #Cotizacio=4, Total ($)=0."), all.log.toString());
        List<String> record = all.record("AUTASFAM_periodo-202403");
        assertEquals(3, record.size());
        // A record line holds the document ID, the index fields and the PDF path, separated by
        // tabs.
        assertEquals("202403/SANTIAGO/7654321/11111111\t202403/SANTIAGO/7654321/COMERCIAL ANDES LTDA/CASA MATRIZ/11111111/PEREZ SOTO JUAN"
                     + "\t005/07654321/11111111.pdf", record.get(0));
    }

    @Test
    void publishesTheBatchesAfterTheScopeThenLoadsEachDocument()
    {
        List<String> printed = all.printedLines();
        // One delete with all three company RUTs comes first, then one load line per document,
        // four lines in all.
        assertEquals("ODCM AUTASFAM v1 delete WHERE periodo = 202403 AND RutEmpresa IN (7654321, 9876543, 12345678)", printed.get(0));
        assertEquals(4, printed.size());
        assertTrue(printed.get(1).startsWith("ODCM AUTASFAM v1 load 202403/SANTIAGO/7654321/11111111 "));
    }

    @Test
    void selectsByOficinaEmpresaAndSample() throws Exception
    {
        // Here the oficina option is a name, quoted in the delete clause, where the AX job takes
        // an unquoted number.
        StandIn.Run oficina = as400.run("autasfam", "-provider", "-period", "202403", "-oficina", "valparaiso", "-dataSource", as400.dataSource);
        assertEquals(List.of("007/09876543/10000001.pdf"), oficina.pdfs());
        assertEquals(1, oficina.record("AUTASFAM_periodo-202403_oficina-valparaiso").size());
        assertEquals("ODCM AUTASFAM v1 delete WHERE periodo = 202403 AND oficina = 'valparaiso' AND RutEmpresa IN (9876543)",
                     oficina.printedLines().get(0));

        StandIn.Run empresa = as400.run("autasfam", "-provider", "-period", "202403", "-empresa", "7654321", "-dataSource", as400.dataSource);
        assertNull(empresa.error);
        assertEquals(List.of("005/07654321/11111111.pdf"), empresa.pdfs());
        assertTrue(empresa.log.toString().contains("Stats: #AX=1, #Cotizacio=2, Total ($)=0."));
        assertEquals(1, empresa.record("AUTASFAM_periodo-202403_empresa-7654321").size());

        // -sample 1 keeps only the first document.
        StandIn.Run sample = as400.run("autasfam", "-provider", "-period", "202403", "-sample", "1", "-dataSource", as400.dataSource);
        assertEquals(List.of("005/07654321/11111111.pdf"), sample.pdfs());
    }
}
