/*
 * Builds one period's report documents from the header and detail rows of two result sets
 * inherited from AS400DocumentModelList. The constructor formats the period, month and year once.
 * setDocumentModelHeader copies them into an AXINFDocumentModel, together with the office,
 * company, annex and detail count from the current header row. setDocumentModelDetail then reads
 * that many detail rows, builds one AXINFDetalleCotizacion per row, sorts them and stores them
 * with the page count. The detail step needs the count set by the header step, so the header must
 * be filled first.
 */
package cl.solnoria.asfam.pdfservice.inf.dao.as400;

import cl.solnoria.asfam.pdfservice.inf.AXINFDetalleCotizacion;
import cl.solnoria.asfam.pdfservice.inf.AXINFDocumentModel;
import cl.solnoria.asfam.pdfservice.inf.Constants;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Padder;
import cl.solnoria.core.util.Rut;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.pdfservice.common.dao.as400.AS400DocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class ASINFAXDocumentModelList extends AS400DocumentModelList
		implements Constants {
	
	private static Logger logger = LogManager.getLogger();

	/**
	 * These are set once in the constructor and copied unchanged into every document header; mes
	 * goes through Padder.lpad with width 2 and '0'.
	 */
	private String periodo;
	private String mes;
	private String año;

	public ASINFAXDocumentModelList(int documentCount,
			PreparedStatement documentHeaderStmt,
			PreparedStatement documentDetailStmt, AbsoluteDate period) {
		super(documentCount, documentHeaderStmt, documentDetailStmt);
		// This is the same getPeriod() value the DAO's SQL compares against each row's year and
		// month.
		periodo = String.valueOf(period.getPeriod());
		mes = Padder.lpad(period.getMonth(), 2, '0');
		año = String.valueOf(period.getYear());
	}

	/**
	 * Both setters below cast the model to AXINFDocumentModel, so this must return that type or
	 * they throw ClassCastException.
	 */
	protected DocumentModel newDocumentModel() {
		return new AXINFDocumentModel();
	}

	/**
	 * Reads the current header row by position, matching the header query's columns: 1 OFICINA, 3
	 * ANEXO, 4 RAZON_SOCIAL, 5 RUT, 7 NOMBRE_SUCURSAL, 8 CANTIDAD_TRABAJADORES.
	 */
	protected void setDocumentModelHeader(DocumentModel docModel)
			throws SQLException {
		AXINFDocumentModel axDocModel = (AXINFDocumentModel) docModel;
		axDocModel.setPeriodo(periodo);
		axDocModel.setOficina(Padder.lpad(rsDocumentHeader.getInt(1),
				3, '0'));
		// Slashes become spaces before the name is cut to 40 characters; column 4 is wrapped in
		// COALESCE in the query, so it is not null.
		String razonSocial = truncate(rsDocumentHeader.getString(4).replaceAll("/", " ").trim().toUpperCase(), 40);

		axDocModel.setRazonSocial(razonSocial);
		axDocModel.setRutEmpresa(new Rut(rsDocumentHeader.getString(5), false)
				.toString());
		axDocModel.setSucursal(Padder.lpad(49, 3, '0'));
		 
		String nombreAnexo = rsDocumentHeader.getString(7).trim().toUpperCase();
		axDocModel.setNombreAnexo(nombreAnexo);
		axDocModel.setAnexo(Padder.lpad(rsDocumentHeader.getInt(3),
				3, '0'));
		axDocModel.setMesCotizacion(mes);
		axDocModel.setAñoCotizacion(año);
		// Column 8 is the group's COUNT(1); setDocumentModelDetail reads exactly this many detail
		// rows.
		axDocModel.setNDetalles(rsDocumentHeader.getInt(8));
		// 'NO ENCONTRADA' is the default the header query supplies when no company row joins; at
		// 13 characters it survives the 40-character truncation.
		if (razonSocial.equals("NO ENCONTRADA")) {
			logger.warning(axDocModel.docID() + ": Razón social de la empresa no encontrada.");
		}
		if (nombreAnexo.equals("NO ENCONTRADO")) {
			logger.warning(axDocModel.docID() + ": Nombre de anexo no encontrado.");
		}
	}

	/**
	 * Consumes the next nDetalles rows of the detail result set. They belong to this document
	 * because the detail query sorts by the same office, company and annex keys as the header
	 * query, which keeps each document's rows contiguous.
	 */
	protected void setDocumentModelDetail(DocumentModel docModel)
			throws SQLException {
		AXINFDocumentModel axDocModel = (AXINFDocumentModel) docModel;
		int nDetalles = axDocModel.getNDetalles();
		// MAX_DETALLES_PER_PAGE (20) details per page, rounded up: 41 details give 1 + 40/20 = 3
		// pages. With zero details this gives 1 + (-1)/20 = 1, since integer division truncates
		// toward zero.
		int nPaginas = 1 + (nDetalles - 1) / MAX_DETALLES_PER_PAGE;
		List cotizacionesList = new ArrayList(nDetalles);
		int montoTotal = 0;
		axDocModel.setNPaginas(nPaginas);
		for (int i = 0; i < nDetalles; ++i) {
			AXINFDetalleCotizacion cotizacion = new AXINFDetalleCotizacion();
			// Each iteration advances one row; the positions read follow the detail query: 4
			// RUT_AFILIADO, 6 NOMBRE_AFILIADO, 7 TRAMO_ACTUAL, then 8 to 19 from AF_VIGENTES
			// through TOTAL_A_DESCONTAR.
			rsDocumentDetail.next();
			String rutCotizante = new Rut(rsDocumentDetail.getString(4), false)
					.toString();
			cotizacion.setRutCotizante(Padder.lpad(rutCotizante,
					12));
			String nombreCotizante = rsDocumentDetail.getString(6).trim().toUpperCase();
			cotizacion.setNombreCotizante(truncate(nombreCotizante,
					34));
			
			int tramoActual = rsDocumentDetail.getInt(7);
			int montoAFMes = 2;
			int AFRetroactivas = 3;
			int montoAFRetroactivas = 4;
			String afVigente = rsDocumentDetail.getString(8).trim().toUpperCase();
			String motivoReintegro = rsDocumentDetail.getString(9).trim().toUpperCase();
			String rutCausante = rsDocumentDetail.getString(10).trim().toUpperCase();
			String dv = rsDocumentDetail.getString(11).trim().toUpperCase();
			String nombreCausante = rsDocumentDetail.getString(12).trim().toUpperCase();
			String vcto = rsDocumentDetail.getString(13).trim().toUpperCase();
			String fechaNacimiento = rsDocumentDetail.getString(14).trim().toUpperCase();
			String parentesco = rsDocumentDetail.getString(15).trim().toUpperCase();
			String retroactivoDesde = rsDocumentDetail.getString(16).trim().toUpperCase();
			String retroactivoHasta = rsDocumentDetail.getString(17).trim().toUpperCase();
			String montoRetroactivo = rsDocumentDetail.getString(18).trim().toUpperCase();
			String totalADescontar = rsDocumentDetail.getString(19).trim().toUpperCase();
			
			
			cotizacion.setTramoActual(Padder.lpad(tramoActual, 3));
			cotizacion.setAfVigente(afVigente);
			cotizacion.setDv(dv);
			cotizacion.setRutCausante(rutCausante);
			cotizacion.setNombreCausante(nombreCausante);
			cotizacion.setVcto(vcto);
			cotizacion.setFechaNacimiento(fechaNacimiento);
			cotizacion.setParentesco(parentesco);
			cotizacion.setRetroactivoDesde(retroactivoDesde);
			cotizacion.setRetroactivoHasta(retroactivoHasta);
			cotizacion.setMontoRetroactivo(montoRetroactivo);
			cotizacion.setTotalADescontar(totalADescontar); 
			cotizacion.setMotivoReintegro(motivoReintegro);
			cotizacion.setAFMesValue(tramoActual);
			cotizacion.setMontoAFMes(Padder.lpadSeparators(montoAFMes, 9));
			cotizacion.setMontoAFMesValue(montoAFMes);
			cotizacion.setAFRetroactivas(Padder.lpad(AFRetroactivas, 3));
			cotizacion.setAFRetroactivasValue(AFRetroactivas);
			cotizacion.setMontoAFRetroactivas(Padder.lpadSeparators(montoAFRetroactivas, 9));
			cotizacion.setMontoAFRetroactivasValue(montoAFRetroactivas);
			
			
			cotizacionesList.add(cotizacion);
			montoTotal += montoAFMes + montoAFRetroactivas;
		}
		// The SQL orders rows only down to office, company and annex, so the order of cotizantes
		// inside a document comes from this sort; it requires AXINFDetalleCotizacion to be
		// Comparable.
		Collections.sort(cotizacionesList);
		axDocModel.setDetalleCotizaciones(cotizacionesList);
		axDocModel.setMontoTotal(montoTotal);
	}

}
