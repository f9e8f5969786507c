/*
 * Turns the rows of a header result set and a detail result set into AutAsfamDocumentModel
 * objects. Each document uses one header row plus the detail rows that follow it.
 * setDocumentModelHeader copies the current header row into the model and stores its detail count.
 * setDocumentModelDetail then reads exactly that many detail rows, so for a given document the
 * header call must come first. The period strings are computed once in the constructor and shared
 * by every document.
 */
package cl.solnoria.asfam.pdfservice.autasfam.dao.as400;

import cl.solnoria.asfam.pdfservice.autasfam.AutAsfamDetalleCotizacion;
import cl.solnoria.asfam.pdfservice.autasfam.AutAsfamDocumentModel;
import cl.solnoria.asfam.pdfservice.autasfam.Constants;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Padder;
import cl.solnoria.core.util.Rut;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.pdfservice.common.dao.as400.AS400DocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class ASAutAsfamDocumentModelList extends AS400DocumentModelList implements Constants {

		private static Logger logger=LogManager.getLogger();

		/**
		 * Formats whole amounts with grouping, using the default locale's separator; for example,
		 * 1234567 becomes 1,234,567 under a comma-grouping locale.
		 */
		DecimalFormat decimalFormat = new DecimalFormat("###,###");
		DecimalFormat decimalFormat2 = new DecimalFormat("###,###.##");


	
	/**
	 * The numeric period as text; every document's anexo is set to this same value.
	 */
	private String periodo;
	private String mes;
	private String año;
	private String nombreMes;


	public ASAutAsfamDocumentModelList(int documentCount, PreparedStatement documentHeaderStmt, PreparedStatement documentDetailStmt, AbsoluteDate period) {
		super(documentCount, documentHeaderStmt, documentDetailStmt);
		periodo = String.valueOf(period.getPeriod());
		mes = Padder.lpad(period.getMonth(), 2, '0');
		año = String.valueOf(period.getYear());
		nombreMes = period.getMonthName();

	}
	protected DocumentModel newDocumentModel() {

		return new AutAsfamDocumentModel();
	}


	@Override
	protected void setDocumentModelHeader(DocumentModel docModel) throws SQLException {

		AutAsfamDocumentModel axDocModel= (AutAsfamDocumentModel)docModel;

		// The label is the month name, two spaces and the year, and it is the same for every
		// document in the list.
		axDocModel.setPeriodo(nombreMes + "  " + año);
		logger.info("periodo: " + axDocModel.getPeriodo());

		//nombre oficina
		axDocModel.setNombreOficina(rsDocumentHeader.getString(9).trim());
		//numero Oficina
		axDocModel.setOficina(Padder.lpad(rsDocumentHeader.getString(10).trim(),3,'0'));
		//nombre Afiliado, rut Afiliado
		axDocModel.setNombreAfiliado(rsDocumentHeader.getString(3).trim());
		// If the raw, untrimmed number is shorter than seven characters, it is shown as the
		// number, " - " and the check digit from column 2; longer values are formatted by Rut from
		// column 1 alone.
		if(rsDocumentHeader.getString(1).length()<7) {
			axDocModel.setRutAfiliado(rsDocumentHeader.getString(1).trim() + " - " + rsDocumentHeader.getString(2).trim());
		}else{
			axDocModel.setRutAfiliado(new Rut(rsDocumentHeader.getString(1).trim(),false).toString());
		}
		

		// rut empresa
		if(rsDocumentHeader.getString(4).length()<7) {
			axDocModel.setRutEmpresa(rsDocumentHeader.getString(4).trim() + " - " + rsDocumentHeader.getString(5).trim());
		}else{
			axDocModel.setRutEmpresa(new Rut(rsDocumentHeader.getString(4).trim(),false).toString());
		}

		//Razon Social
		axDocModel.setRazonSocial(rsDocumentHeader.getString(6));
		//numero y nombre Sucursal
		axDocModel.setSucursal(rsDocumentHeader.getString(7).trim());
		// Sucursal and its name both take column 7, the query's SUCURSAL.
		axDocModel.setNombreSucursal(rsDocumentHeader.getString(7).trim());
		//anexo
		axDocModel.setAnexo(periodo);
		//Nombre del Anexo
		axDocModel.setNombreAnexo(rsDocumentHeader.getString(13).trim());

		//llevar valores
		if(rsDocumentHeader.getString(14)!=null)
			axDocModel.setMontoAFRetroactivo(decimalFormat.format(Long.parseLong(rsDocumentHeader.getString(14))));
		// Column 15 is stored unformatted and may be null. Columns 14, 16, 17 and 19 come from
		// scalar subqueries and are NULL when no row matches, so each is formatted only when
		// present. Non-null text must parse as a long, or NumberFormatException is thrown.
		axDocModel.setCantidadCargas(rsDocumentHeader.getString(15));
		if(rsDocumentHeader.getString(16)!=null)
			axDocModel.setValorTramo(decimalFormat.format(Long.parseLong(rsDocumentHeader.getString(16))));
		if(rsDocumentHeader.getString(17)!=null)
			axDocModel.setMontoMes(decimalFormat.format(Long.parseLong(rsDocumentHeader.getString(17))));

		//Tipo de Pago
		axDocModel.setTipoPago(rsDocumentHeader.getString(18));
		//Monto Total
		if(rsDocumentHeader.getString(19)!=null)
			axDocModel.setMontoTotalAFRetroactivo(decimalFormat.format(Long.parseLong(rsDocumentHeader.getString(19))));


		// Column 8 counts this document's detail rows, which is exactly the number
		// setDocumentModelDetail will consume.
		axDocModel.setNDetalles(rsDocumentHeader.getInt(8));
		logger.info("ndetalle: " + axDocModel.getNDetalles());

	}

	@Override
	protected void setDocumentModelDetail(DocumentModel docModel) throws SQLException {

		logger.info("detalle.............................");

		AutAsfamDocumentModel axDocModel = (AutAsfamDocumentModel) docModel;

		int nDetalles = axDocModel.getNDetalles();

		// MAX_DETALLES_PER_PAGE detalles por pagina
		int nPaginas = ((nDetalles - 1) / MAX_DETALLES_PER_PAGE) + 1;
		List cotizacionesList = new ArrayList(nDetalles);

		int montoTotal = 0;

		// Pages are computed with integer division: with a page size of 10, 25 details give 24/10
		// + 1 = 3 pages, and 0 details give (-1)/10 + 1 = 1 page.
		axDocModel.setNPaginas(nPaginas);
		logger.info("N pagina: " + axDocModel.getNPaginas());


		for (int i = 0; i < nDetalles; i++) {

			AutAsfamDetalleCotizacion cotizacion = new AutAsfamDetalleCotizacion();


			// Advances the detail cursor once per detail. This only stays on this document's rows
			// because the header and detail queries share the same ORDER BY.
			rsDocumentDetail.next();



			cotizacion.setNombreCausante(rsDocumentDetail.getString(1));
			// Same RUT rule as the header, here using columns 2 and 3.
			if(rsDocumentDetail.getString(2).length()<7) {
				cotizacion.setRutCausante(rsDocumentDetail.getString(2).trim() + " - " + rsDocumentDetail.getString(3).trim());
			}else {
				cotizacion.setRutCausante(new Rut(rsDocumentDetail.getString(2).trim(),false).toString());
			}

			cotizacion.setVcto(rsDocumentDetail.getString(4));
			// Dates are built as day/month/year from three numeric columns, each passed through
			// Padder.lpad with '0'. A NULL date arrives as 0 parts because of the detail query's
			// coalesce.
			cotizacion.setFechaNacimiento(Padder.lpad(rsDocumentDetail.getString(5),2,'0') + "/" + Padder.lpad(rsDocumentDetail.getString(6),2,'0') + "/" + Padder.lpad(rsDocumentDetail.getString(7),4,'0'));
			cotizacion.setParentesco(rsDocumentDetail.getString(8));
			cotizacion.setRetroactivoDesde(Padder.lpad(rsDocumentDetail.getString(9),2,'0') + "/" + Padder.lpad(rsDocumentDetail.getString(10),2,'0') + "/" + Padder.lpad(rsDocumentDetail.getString(11),4,'0'));
			cotizacion.setRetroactivoHasta(Padder.lpad(rsDocumentDetail.getString(12),2,'0') + "/" + Padder.lpad(rsDocumentDetail.getString(13),2,'0') + "/" + Padder.lpad(rsDocumentDetail.getString(14),4,'0'));
			cotizacion.setMontoRetroactivo(rsDocumentDetail.getString(15).trim() );

			cotizacionesList.add(cotizacion);

		}

		// Requires AutAsfamDetalleCotizacion to be Comparable; the stored order is its natural
		// order, not the query order.
		Collections.sort(cotizacionesList);
		axDocModel.setDetalleCotizaciones(cotizacionesList);
		axDocModel.setMontoTotal(montoTotal);
	

	}




}
