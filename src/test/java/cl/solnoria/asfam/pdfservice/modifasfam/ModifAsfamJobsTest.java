/*
 * Runs the modifAsfam job over the example rows of stubs/as400/example.sql and checks its PDFs,
 * their page counts, the logged stats, the record lines and the printed ODCM lines. runAll makes
 * one run over every office before the tests and shares it through the static fields. The first
 * two tests and the Temuco test read that shared run, while the other tests make their own runs.
 * The Temuco test uses a fresh StandIn so that its extra row never reaches the shared as400
 * database.
 */
package cl.solnoria.asfam.pdfservice.modifasfam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.asfam.pdfservice.StandIn;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The modifasfam jobs, run as the README runs them, on the example rows of the AS/400 stand-in. */
class ModifAsfamJobsTest
{
    static StandIn as400;
    static StandIn.Run all;

    @BeforeAll
    static void runAll() throws Exception
    {
        as400 = new StandIn("stubs/as400/example.sql");
        all = as400.run("modifAsfam", "-provider", "-period", "202403", "-dataSource", as400.dataSource);
    }

    @Test
    void generatesOnePdfPerSucursalWithItsPagesStatsAndRecord() throws Exception
    {
        assertNull(all.error);
        // Each path is a three-digit office code, the eight-digit zero-padded RUT, the sucursal
        // and the RUT again as the file name, where the inf job names each file 001.pdf.
        assertEquals(List.of("005/07654321/CASA MATRIZ/07654321.pdf", "005/12345678/CASA MATRIZ/12345678.pdf",
                             "007/09876543/PUERTO/09876543.pdf"), all.pdfs());
        assertEquals(1, all.pages("005/07654321/CASA MATRIZ/07654321.pdf"));
        assertEquals(2, all.pages("007/09876543/PUERTO/09876543.pdf"));    // 19 rows, 16 a page
        // The total is written with a thousands separator, 325.000, while the inf job logs 144 for
        // its own 24 cotizaciones.
        assertTrue(all.log.toString().contains("Stats: #AX=3, #Cotizacio=24, Total ($)=325.000."), all.log.toString());
        assertEquals("202403/SANTIAGO/7654321\t202403/SANTIAGO/7654321/COMERCIAL ANDES LTDA/CASA MATRIZ\t005/07654321/CASA MATRIZ/07654321.pdf",
                     all.record("MODIFASFAM_periodo-202403").get(0));
    }

    @Test
    void publishesTheBatchesAfterTheScopeThenLoadsEachDocument()
    {
        List<String> printed = all.printedLines();
        // Here the RUTs come in the order 7654321, 9876543, 12345678. Index 2, read as the second
        // load after the single delete, is 9876543, so the loads follow this order and not the
        // path order of the PDFs.
        assertEquals("ODCM MODIFASFAM v1 delete WHERE periodo = 202403 AND RutEmpresa IN (7654321, 9876543, 12345678)", printed.get(0));
        assertEquals(4, printed.size());
        assertTrue(printed.get(2).startsWith("ODCM MODIFASFAM v1 load 202403/VALPARAISO/9876543 "));
    }

    @Test
    void leavesOutTheRowsOfAnOficinaMissingFromCM01F1() throws Exception
    {
        StandIn withTemuco = new StandIn("stubs/as400/example.sql");
        // The added row is for oficina TEMUCO in period 202403. The test expects it to change
        // nothing: the same PDFs and the same stats as the shared run without it.
        withTemuco.execute("INSERT INTO AFDTA.AFCA01F1 VALUES (202403, 'MARZO', '2024', 1111111, '4', 'FORESTAL SUR', 'TEMUCO', 'CASA MATRIZ',"
                           + " 31111111, '1', 'SOTO PAZ ANA', '1', '1', '20000', '0', '20000')");
        StandIn.Run run = withTemuco.run("modifAsfam", "-provider", "-period", "202403", "-dataSource", withTemuco.dataSource);
        assertEquals(all.pdfs(), run.pdfs());
        assertTrue(run.log.toString().contains("Stats: #AX=3, #Cotizacio=24, Total ($)=325.000."), run.log.toString());
    }

    @Test
    void selectsByEmpresaOficinaAndSample() throws Exception
    {
        StandIn.Run empresa = as400.run("modifAsfam", "-provider", "-period", "202403", "-empresa", "9876543", "-dataSource", as400.dataSource);
        assertNull(empresa.error);
        assertEquals(List.of("007/09876543/PUERTO/09876543.pdf"), empresa.pdfs());
        assertTrue(empresa.log.toString().contains("Stats: #AX=1, #Cotizacio=19, Total ($)=255.000."));
        // In this job the -empresa and -oficina values go into the scope as quoted strings,
        // '9876543' and 'SANTIAGO', where the inf job writes oficina = 5 unquoted. RutEmpresa IN
        // lists only the selected companies.
        assertEquals("ODCM MODIFASFAM v1 delete WHERE periodo = 202403 AND empresa = '9876543' AND RutEmpresa IN (9876543)",
                     empresa.printedLines().get(0));

        StandIn.Run oficina = as400.run("modifAsfam", "-provider", "-period", "202403", "-oficina", "SANTIAGO", "-dataSource", as400.dataSource);
        assertEquals(List.of("005/07654321/CASA MATRIZ/07654321.pdf", "005/12345678/CASA MATRIZ/12345678.pdf"), oficina.pdfs());
        // The two selections split the whole run: 19 + 5 = 24 cotizaciones and 255.000 + 70.000 =
        // 325.000, with #AX adding up to 1 + 2 = 3.
        assertTrue(oficina.log.toString().contains("Stats: #AX=2, #Cotizacio=5, Total ($)=70.000."), oficina.log.toString());
        // The record name gains _oficina-SANTIAGO and holds one line for each of the two
        // documents.
        assertEquals(2, oficina.record("MODIFASFAM_periodo-202403_oficina-SANTIAGO").size());
        assertEquals("ODCM MODIFASFAM v1 delete WHERE periodo = 202403 AND oficina = 'SANTIAGO' AND RutEmpresa IN (7654321, 12345678)",
                     oficina.printedLines().get(0));

        // -sample 1 is expected to keep only the first company of office 005.
        StandIn.Run sample = as400.run("modifAsfam", "-provider", "-period", "202403", "-sample", "1", "-dataSource", as400.dataSource);
        assertEquals(List.of("005/07654321/CASA MATRIZ/07654321.pdf"), sample.pdfs());
    }
}
