/*
 * Checks how rows put into a StandIn database become AX, autasfam and modifAsfam document models,
 * read through each DAO's document list. The tests cover header fields, fallback texts, cut names,
 * RUT formatting, sort order and section pages. Each test builds its own StandIn, adds rows, sets
 * the DAO's period and dataSource properties before init, then walks the list with next and
 * getDocumentModel and closes it. A model's detail rows are read by calling hasMorePages once,
 * then quedanMasCotizaciones until it returns false, reading the current row's getters after each
 * true.
 */
package cl.solnoria.asfam.pdfservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.asfam.pdfservice.autasfam.AutAsfamDocumentModel;
import cl.solnoria.asfam.pdfservice.autasfam.dao.as400.ASAutAsfamDocumentModelListDAO;
import cl.solnoria.asfam.pdfservice.ax.AXDocumentModel;
import cl.solnoria.asfam.pdfservice.ax.dao.as400.AS400AXDocumentModelListDAO;
import cl.solnoria.asfam.pdfservice.modifasfam.ModifAsfamDocumentModel;
import cl.solnoria.asfam.pdfservice.modifasfam.dao.as400.ASModifAsfamDocumentModelListDAO;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.JDBCUtils;
import cl.solnoria.fpg.DocumentModelList;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** How the as400 lists map the rows of the AS/400 stand-in, read through their DAOs. */
class As400ListsTest
{
    /**
     * Built from "20240301" and 3; every inserted row uses period 202403, and the autasfam test
     * expects it printed as "Marzo  2024", with two spaces.
     */
    private static final AbsoluteDate MARCH_2024 = new AbsoluteDate("20240301", 3);

    @Test
    void axFallsBackCutsAndSortsByName() throws Exception
    {
        // Loads only the schema script, so the inserts below are the only rows the AX DAO reads.
        StandIn as400 = new StandIn();
        // There are two AF18F1 headers in oficina 5. 7654321 has a CM03F1 company row and an
        // AF01F1 anexo name, while 1234567 has neither. The company name holds a slash and runs
        // past 40 characters, and Muñoz's name runs past what the model shows.
        as400.execute("INSERT INTO CMDTA.CM03F1 VALUES (5, 7654321, 1, 'Distribuidora/del Norte de Chile y Alrededores Limitada')",
                      "INSERT INTO AFDTA.AF01F1 VALUES (5, 7654321, 1, 1, 'Anexo Central')",
                      "INSERT INTO AFDTA.AF18F1 VALUES (202403, 5, 7654321, 1, 1, 3, 0), (202403, 5, 1234567, 1, 2, 1, 0)",  // the second: no razon social, no anexo name
                      "INSERT INTO AFDTA.AF17F1 VALUES (202403, 5, 7654321, 1, 12345678, 'Zapata Ruiz Ana', 1, 100, 0, 0, 'E'),"
                      + " (202403, 5, 7654321, 1, 1234567, 'Muñoz Vega Marta Alejandra de los Angeles', 1, 100, 1, 50, 'E'),"
                      + " (202403, 5, 7654321, 1, 5, 'Álvarez Pinto Luis', 0, 0, 0, 0, 'E'),"
                      + " (202403, 5, 1234567, 2, 7, 'Soto Luis', 0, 0, 0, 0, 'E')");
        AS400AXDocumentModelListDAO dao = new AS400AXDocumentModelListDAO();
        dao.setProperty("period", MARCH_2024);
        dao.setProperty("dataSource", JDBCUtils.getDataSource(as400.dataSource));
        dao.init();
        // getAllDocumentModelList takes every header of the period, so the two AF18F1 rows give
        // two documents.
        DocumentModelList list = dao.getAllDocumentModelList();
        assertEquals(2, list.size());

        // 1234567 is expected first; with no company or anexo row its model falls back to fixed
        // texts, and the anexo value 2 in its AF18F1 row comes back padded to three digits.
        assertTrue(list.next());
        AXDocumentModel missing = (AXDocumentModel) list.getDocumentModel();
        assertEquals("NO ENCONTRADA", missing.getRazonSocial());
        assertEquals("NO ENCONTRADO", missing.getNombreAnexo());
        assertEquals("002", missing.getAnexo());
        assertTrue(list.next());
        AXDocumentModel found = (AXDocumentModel) list.getDocumentModel();
        // Upper-cased, the slash turned into a space and cut to 40 characters.
        assertEquals("DISTRIBUIDORA DEL NORTE DE CHILE Y ALRED", found.getRazonSocial());
        assertEquals("7.654.321-6", found.getRutEmpresa());
        // 250 = 100 + 100 + 50, the amount columns of the three 'E' rows of 7654321; the 1 beside
        // an amount is not added, and the Soto row of 1234567 adds nothing here.
        assertEquals(250, found.getMontoTotal());
        List<String> lines = new ArrayList<>();
        // One hasMorePages call opens the first page before its rows are walked, as in
        // AXDocumentModelTest's page loop; all three rows fit on it.
        found.hasMorePages();
        while (found.quedanMasCotizaciones())
            lines.add(found.getRutCotizante() + " " + found.getNombreCotizante());
        // Sorted by name, with Álvarez first. RUTs are right-aligned to 12 characters, so "5-1"
        // gets nine leading spaces. Muñoz's name is cut to 34 characters, ending in a space.
        assertEquals(List.of("         5-1 ÁLVAREZ PINTO LUIS",
                             " 1.234.567-4 MUÑOZ VEGA MARTA ALEJANDRA DE LOS ",
                             "12.345.678-5 ZAPATA RUIZ ANA"), lines);

        assertFalse(list.next());
        list.close();
    }

    @Test
    void autasfamShowsShortRutsWithTheirCheckDigitAndSortsByCausante() throws Exception
    {
        // afiliado is a row prefix filled with the afiliado's RUT number and check digit. The
        // three rows for 123456-K make one document: the 'CHEQUE' row has no causante, and the two
        // named rows are its causantes. 11111111-1 makes a second document.
        StandIn as400 = new StandIn();
        String afiliado = "(202403, %d, '%s', 'AFILIADO', 7654321, '6', 'ACME', 'SANTIAGO', 'MATRIZ', 3, 2024, 'ANEXO', ";
        as400.execute("INSERT INTO CMDTA.CM01F1 VALUES (5, 'SANTIAGO')",
                      "INSERT INTO AFDTA.AFPA01F1 VALUES "
                      + String.format(afiliado, 123456, "K") + "'CHEQUE', 0, 2, 0, 0, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),"
                      + String.format(afiliado, 123456, "K") + "'', NULL, NULL, NULL, NULL, NULL, 'ZAPATA', 23456789, '6', NULL, DATE '2012-05-04', 'HIJO', NULL, NULL, 10),"
                      + String.format(afiliado, 123456, "K") + "'', NULL, NULL, NULL, NULL, NULL, 'ARAYA', 98765, '4', NULL, NULL, 'HIJO', DATE '2024-01-01', DATE '2024-02-29', 20),"
                      + String.format(afiliado, 11111111, "1") + "'CHEQUE', 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0)");
        ASAutAsfamDocumentModelListDAO dao = new ASAutAsfamDocumentModelListDAO();
        dao.setProperty("period", MARCH_2024);
        dao.setProperty("dataSource", JDBCUtils.getDataSource(as400.dataSource));
        dao.init();
        // Only rows of company 7654321, which here are all of them.
        DocumentModelList list = dao.getDocumentModelListByEmpresa(7654321);

        // A six-digit afiliado RUT keeps no dots and shows its check digit after " - ", while the
        // company RUT gets dots.
        assertTrue(list.next());
        AutAsfamDocumentModel shortRut = (AutAsfamDocumentModel) list.getDocumentModel();
        assertEquals("123456 - K", shortRut.getRutAfiliado());
        assertEquals("7.654.321-6", shortRut.getRutEmpresa());
        assertEquals("Marzo  2024", shortRut.getPeriodo());
        List<String> causantes = new ArrayList<>();
        shortRut.hasMorePages();
        while (shortRut.quedanMasCotizaciones())
            causantes.add(shortRut.getNombreCausante() + " " + shortRut.getRutCausante() + " " + shortRut.getFechaNacimiento()
                          + " " + shortRut.getRetroactivoDesde());
        // ARAYA sorts before ZAPATA although it was inserted after. Null dates print as 00/00/0000
        // and DATE '2012-05-04' prints day first. The five-digit RUT 98765 keeps the " - " form
        // while 23456789 gets dots.
        assertEquals(List.of("ARAYA 98765 - 4 00/00/0000 01/01/2024", "ZAPATA 23.456.789-6 04/05/2012 00/00/0000"), causantes);

        assertTrue(list.next());
        assertEquals("11.111.111-1", ((AutAsfamDocumentModel) list.getDocumentModel()).getRutAfiliado());
        assertFalse(list.next());
        list.close();
    }

    @Test
    void modifasfamSortsEachSectionAndTellsTheirPages() throws Exception
    {
        // The example.sql script supplies three modifAsfam headers, read below in order.
        StandIn as400 = new StandIn("stubs/as400/example.sql");
        ASModifAsfamDocumentModelListDAO dao = new ASModifAsfamDocumentModelListDAO();
        dao.setProperty("period", MARCH_2024);
        dao.setProperty("dataSource", JDBCUtils.getDataSource(as400.dataSource));
        dao.init();
        DocumentModelList list = dao.getAllDocumentModelList();

        assertTrue(list.next());
        ModifAsfamDocumentModel andes = (ModifAsfamDocumentModel) list.getDocumentModel();
        // Four detail rows: two authorised with no motivo or causal, one suspended with a motivo
        // and one pending with a causal.
        assertEquals(4, andes.getNDetalles());
        // 55000 is the sum of the MONTOT column over the four rows; an empty amount column counts
        // as 0 in monto.
        assertEquals(55000, andes.getMontoTotal());
        List<String> rows = new ArrayList<>();
        andes.hasMorePages();
        while (andes.quedanMasCotizaciones())
            rows.add(andes.getNombreAfiliado() + "|" + andes.getMotivoSuspension() + "|" + andes.getCausal());
        // Each section is sorted on its own and the sections follow each other, so PEREZ comes
        // before MUÑOZ although M sorts before P.
        assertEquals(List.of("ALVAREZ ROJAS ANA||", "PEREZ SOTO JUAN||", "MUÑOZ DIAZ PEDRO|MAYOR DE 18|",
                             "ROJAS PAZ MARIA||FALTA CERTIFICADO DE NACIMIENTO"), rows);

        assertTrue(list.next());
        ModifAsfamDocumentModel costa = (ModifAsfamDocumentModel) list.getDocumentModel();
        // The rows take two pages. The authorised section runs from page 1 to 2, and the suspended
        // and pending sections both sit on page 2. paginasSeccion counts a section's pages from
        // the rows before it, so sections can share a page.
        assertEquals(2, costa.getNPaginas());
        assertEquals("1 2 2|2 2 1|2 2 1", pages(costa));

        assertTrue(list.next());    // autorizados only: the empty sections tell no pages
        // For a section with nRows 0, paginasSeccion returns "0" three times, not the page the
        // section would start on.
        assertEquals("1 1 1|0 0 0|0 0 0", pages((ModifAsfamDocumentModel) list.getDocumentModel()));
        list.close();
    }

    /** First page, last page and number of pages of the autorizados, suspendidos and pendientes. */
    private static String pages(ModifAsfamDocumentModel doc)
    {
        // Three space-separated triples joined by '|', e.g. "1 1 1|0 0 0|0 0 0".
        return String.join("|", doc.getPagDesdeAut() + " " + doc.getPagHastaAut() + " " + doc.getPagDetalleAut(),
                           doc.getPagDesdeSusp() + " " + doc.getPagHastaSusp() + " " + doc.getPagDetalleSusp(),
                           doc.getPagDesdePend() + " " + doc.getPagHastaPend() + " " + doc.getPagDetallePend());
    }
}
