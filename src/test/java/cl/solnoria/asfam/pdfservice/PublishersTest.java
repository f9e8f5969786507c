/*
 * Builds each of the four BatchedODCMPDFPublisher subclasses by reflection with the same arguments
 * and checks how they group company RUTs into " AND RutEmpresa IN (...)" clauses. prepareBatches
 * sets the scope and a maximum clause length. addBatch returns null while the RUT still fits and
 * returns the finished clause when it doesn't. closeBatches returns the open clause, or null if
 * none was started.
 */
package cl.solnoria.asfam.pdfservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.implementations.odcm.BatchedODCMPDFPublisher;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The four publishers' batches of company RUTs. */
class PublishersTest
{
    /**
     * Split into period, oficina, company RUT and a fourth field; only the RUT goes into the
     * clause.
     */
    private static final String[] DOC_7654321 = "202403/5/7654321/1".split("/");
    private static final String[] DOC_12345678 = "202403/5/12345678/1".split("/");
    private static final String[] DOC_9876543 = "202403/7/9876543/1".split("/");

    private static BatchedODCMPDFPublisher publisher(String className) throws Exception
    {
        // Each subclass needs a public (String, int, PublishOptions) constructor.
        return (BatchedODCMPDFPublisher) Class.forName("cl.solnoria.asfam.pdfservice." + className)
            .getConstructor(String.class, int.class, PublishOptions.class)
            .newInstance("T", 1, new PublishOptions(1000));
    }

    @ParameterizedTest
    @ValueSource(strings = { "ax.AXBatchedODCMPDFPublisher", "autasfam.AutAsfamBatchedODCMPDFPublisher",
                             "inf.AXINFBatchedODCMPDFPublisher", "modifasfam.ModifAsfamBatchedODCMPDFPublisher" })
    void aBatchTakesTheRutsThatFitItsMaxLength(String className) throws Exception
    {
        // " AND RutEmpresa IN (7654321, 12345678, " is 39 long: both fit in 39, not in 38.
        BatchedODCMPDFPublisher fits = publisher(className);
        fits.prepareBatches("periodo = 202403", 39);
        assertNull(fits.addBatch(DOC_7654321));
        assertNull(fits.addBatch(DOC_12345678));
        // Adding 9876543 would pass 39, so the two held RUTs come back as a finished clause and
        // 9876543 opens the next batch.
        assertEquals(" AND RutEmpresa IN (7654321, 12345678)", fits.addBatch(DOC_9876543));
        assertEquals(" AND RutEmpresa IN (9876543)", fits.closeBatches());

        BatchedODCMPDFPublisher full = publisher(className);
        full.prepareBatches("periodo = 202403", 38);
        assertNull(full.addBatch(DOC_7654321));
        // At 38 the second RUT no longer fits, so each batch holds a single RUT.
        assertEquals(" AND RutEmpresa IN (7654321)", full.addBatch(DOC_12345678));
        assertEquals(" AND RutEmpresa IN (12345678)", full.closeBatches());
    }

    @ParameterizedTest
    @ValueSource(strings = { "ax.AXBatchedODCMPDFPublisher", "autasfam.AutAsfamBatchedODCMPDFPublisher",
                             "inf.AXINFBatchedODCMPDFPublisher", "modifasfam.ModifAsfamBatchedODCMPDFPublisher" })
    void noBatchIsClosedWithoutDocuments(String className) throws Exception
    {
        BatchedODCMPDFPublisher publisher = publisher(className);
        publisher.prepareBatches("periodo = 202403", 1000);
        // No addBatch call means no open batch, so there is nothing to close.
        assertNull(publisher.closeBatches());
    }
}
