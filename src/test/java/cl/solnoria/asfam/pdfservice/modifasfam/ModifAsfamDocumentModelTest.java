/*
 * Checks ModifAsfamDocumentModel by reading it as a page reader would: each hasMorePages call
 * moves to the next page, and quedanMasCotizaciones is called until it returns false to count that
 * page's rows, after which the page number and page subtotal are read. A second test checks that
 * docID and docIndex cut the RUT down to its bare number, with no dots or check digit.
 */
package cl.solnoria.asfam.pdfservice.modifasfam;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The modifasfam model's pages, 16 rows a page, and its archive identifiers. */
class ModifAsfamDocumentModelTest
{
    @Test
    void pagesSixteenRows()
    {
        List detalles = new ArrayList();
        for (int i = 0; i < 33; i++)
        {
            ModifAsfamDetalleCotizacion detalle = new ModifAsfamDetalleCotizacion();
            detalle.setNombreAfiliado("AFILIADO " + i);
            detalle.setMontoAFMesValue(100);
            detalles.add(detalle);
        }
        ModifAsfamDocumentModel model = new ModifAsfamDocumentModel();
        model.setDetalleCotizaciones(detalles);
        // The counts are set by hand to agree with the 33 rows: 16 + 16 + 1 makes three pages.
        model.setNDetalles(33);
        model.setNPaginas(3);

        List<String> pages = new ArrayList<>();
        while (model.hasMorePages())
        {
            int n = 0;
            while (model.quedanMasCotizaciones())
                n++;
            pages.add(model.getNumeracionPagina() + ": " + n + " " + model.getMontoAFMesPagina().trim());
        }
        // Each full page sums 16 × 100 = 1.600, and the last page holds one row of 100.
        assertEquals(List.of("1 de 3: 16 1.600", "2 de 3: 16 1.600", "3 de 3: 1 100"), pages);
        assertEquals("AFILIADO 32", model.getNombreAfiliado());
        // The total is 33 × 100 = 3.300, left-padded with spaces to ten characters and not trimmed
        // here.
        assertEquals("     3.300", model.getMontoTotalAFMes());
    }

    @Test
    void docIDAndDocIndexNameTheCompanyByItsNumber()
    {
        ModifAsfamDocumentModel model = new ModifAsfamDocumentModel();
        model.setAnexo("202403");
        model.setNombreAnexo("SANTIAGO");
        model.setRutEmpresa("7.654.321-6");
        model.setRazonSocial("COMERCIAL ANDES LTDA");
        model.setSucursal("CASA MATRIZ");
        assertEquals("202403/SANTIAGO/7654321", model.docID());
        assertEquals("202403/SANTIAGO/7654321/COMERCIAL ANDES LTDA/CASA MATRIZ", model.docIndex());
    }
}
