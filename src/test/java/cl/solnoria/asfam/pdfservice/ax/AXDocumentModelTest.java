/*
 * Drives AXDocumentModel directly with no database. The first test feeds 45 detail rows and walks
 * the pages with hasMorePages and quedanMasCotizaciones, checking 20 rows a page, page sums and
 * document totals. The second checks that docID and docIndex drop leading zeros and keep only the
 * RUT digits before the dash.
 */
package cl.solnoria.asfam.pdfservice.ax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The AX model's pages, 20 detail lines a page, their totals, and its archive identifiers. */
class AXDocumentModelTest
{
    @Test
    void pagesTwentyLinesAndAddsEachPageToTheTotalsOnce()
    {
        List detalles = new ArrayList();
        for (int i = 0; i < 45; i++)
        {
            AXDetalleCotizacion detalle = new AXDetalleCotizacion();
            detalle.setNombreCotizante("COTIZANTE " + i);
            detalle.setMontoAFMesValue(100);
            // Each row: 100 as the month amount and one retroactive allowance worth 1000.
            detalle.setAFRetroactivasValue(1);
            detalle.setMontoAFRetroactivasValue(1000);
            detalles.add(detalle);
        }
        AXDocumentModel model = new AXDocumentModel();
        model.setDetalleCotizaciones(detalles);
        // Set by hand here: 45 rows at 20 a page makes 3 pages.
        model.setNDetalles(45);
        model.setNPaginas(3);

        List<Integer> lines = new ArrayList<>();
        List<String> pageSums = new ArrayList<>();
        while (model.hasMorePages())
        {
            int n = 0;
            while (model.quedanMasCotizaciones())
                n++;
            lines.add(n);
            pageSums.add(model.getNumeracionPagina() + " " + model.getMontoAFMesPagina().trim());
        }
        assertEquals(List.of(20, 20, 5), lines);
        // Page sums: 20 × 100 = 2.000 twice, then 5 × 100 = 500, with dots as thousands
        // separators.
        assertEquals(List.of("1/3 2.000", "2/3 2.000", "3/3 500"), pageSums);
        // After the walk the getters still show the last row.
        assertEquals("COTIZANTE 44", model.getNombreCotizante());
        // Totals count each row once: 45 × 100, 45 × 1 and 45 × 1000, right-aligned to widths 10,
        // 5 and 10.
        assertEquals("     4.500", model.getMontoTotalAFMes());
        assertEquals("   45", model.getTotalAFRetroactivas());
        assertEquals("    45.000", model.getMontoTotalAFRetroactivas());
        assertFalse(model.hasMorePages());
    }

    @Test
    void docIDAndDocIndexDropLeadingZerosAndTheCheckDigit()
    {
        AXDocumentModel model = new AXDocumentModel();
        model.setPeriodo("202403");
        model.setOficina("005");
        model.setRutEmpresa("12.345.678-5");
        model.setRazonSocial("PANADERIA EL SOL");
        model.setSucursal("002");
        model.setAnexo("010");
        assertEquals("12345678", model.getRutEmpresaNumber());
        // 005, 002 and 010 lose their leading zeros; the RUT keeps only its digits.
        assertEquals("202403/5/12345678/10", model.docID());
        assertEquals("202403/5/12345678/PANADERIA EL SOL/2/10", model.docIndex());
    }
}
