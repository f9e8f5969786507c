/*
 * Serves one paginated document to a page-driven renderer. hasMorePages() steps paginaActual from
 * 1 to nPaginas and clears the per-page sums. quedanMasCotizaciones() then hands out rows from the
 * detail list, capped per page, making each one current for the per-row getters. A single row
 * cursor runs across all pages, and each page's sums are folded into the running totals when its
 * row loop returns false. docID() and docIndex() build slash-separated keys from header fields and
 * cache them.
 */
package cl.solnoria.asfam.pdfservice.inf;

import cl.solnoria.core.util.Padder;
import cl.solnoria.fpg.DocumentModel;

import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class AXINFDocumentModel implements DocumentModel, Constants {
	private static final long serialVersionUID = -1799283433347364299L;

	private int nPaginas;
	private int paginaActual = 0;
	private int nDetalles;
	private int nDetallesPagina;
	// Starts at -1 because it is pre-incremented before each read, so the first row taken is index
	// 0.
	private int currentCotizacionNo = -1;

	private int montoAFMesPagina;
	private int AFRetroactivasPagina;
	private int montoAFRetroactivasPagina;
	private int montoTotalAFMes;
	private int totalAFRetroactivas;
	private int montoTotalAFRetroactivas;	
	private int montoTotal;
	
	private AXINFDetalleCotizacion currentCotizacion;
	private List detalleCotizacionesList;

	private String añoCotizacion;	
	private String mesCotizacion;	
    private String nombreAnexo;
    
	protected String periodo;
	protected String oficina;
	protected String razonSocial;
	protected String rutEmpresa;
	protected String sucursal;
	protected String anexo;
	
	private String index;
	private String id;

	private String rutEmpresaNumber;

	// With a per-page limit N, after hasMorePages() resets nDetallesPagina to 0, the calls that
	// see 0 through N-1 take a row and return true, and the next call returns false; it returns
	// false earlier once nDetalles reaches 0. nDetallesPagina is incremented even on a false
	// return. nDetalles must not exceed the list size, because each row taken reads the next
	// index.
	public boolean quedanMasCotizaciones() {
		// at most MAX_DETALLES_PER_PAGE detail rows per page
		if (nDetallesPagina++ < MAX_DETALLES_PER_PAGE && nDetalles > 0) {
			this.currentCotizacion = (AXINFDetalleCotizacion) detalleCotizacionesList.get(++currentCotizacionNo);
			nDetalles--;
			
			this.montoAFMesPagina += currentCotizacion.getMontoAFMesValue();
			this.AFRetroactivasPagina += currentCotizacion.getAFRetroactivasValue();
			this.montoAFRetroactivasPagina += currentCotizacion.getMontoAFRetroactivasValue();
			
			return true;
		}
		else {
			// Every false return adds the current page sums to the running totals, so each page is
			// counted once when false is reached once per page.
			this.montoTotalAFMes += this.montoAFMesPagina;
			this.totalAFRetroactivas += this.AFRetroactivasPagina;				
			this.montoTotalAFRetroactivas += this.montoAFRetroactivasPagina;
			return false;
		}
	}

	public void setNPaginas(int nPaginas) { this.nPaginas = nPaginas; }
	public int getNPaginas() { return this.nPaginas; }

	public void setNDetalles(int nDetalles) { this.nDetalles = nDetalles; }
	public int getNDetalles() { return this.nDetalles; }

	public void setDetalleCotizaciones(List detalleCotizacionesList) { this.detalleCotizacionesList = detalleCotizacionesList; }
	public List getDetalleCotizaciones() { return this.detalleCotizacionesList; }

	public int getPaginaActual() { return this.paginaActual; }

	public void setMontoTotal(int montoTotal) { this.montoTotal = montoTotal; }
	public int getMontoTotal() { return montoTotal; }

	// Per-row getters read currentCotizacion, which is null until quedanMasCotizaciones() first
	// returns true, so calling them earlier throws NullPointerException.
	public String getNombreCotizante() { return currentCotizacion.getNombreCotizante(); }
	public String getAfVigente() { return currentCotizacion.getAfVigente(); }

	public String getRutCausante() { return currentCotizacion.getRutCausante(); }
	public String getMotivoReintegro() { return currentCotizacion.getMotivoReintegro(); }

	public String getNombreCausante() { return currentCotizacion.getNombreCausante(); }
	public String getVcto() { return currentCotizacion.getVcto(); }
	public String getFechaNacimiento() { return currentCotizacion.getFechaNacimiento(); }
	public String getParentesco() { return currentCotizacion.getParentesco(); }
	public String getDv() { return currentCotizacion.getDv(); }

	public String getRetroactivoDesde() { return currentCotizacion.getRetroactivoDesde(); }
	public String getRetroactivoHasta() { return currentCotizacion.getRetroactivoHasta(); }
	public String getMontoRetroactivo() { return currentCotizacion.getMontoRetroactivo(); }
	public String getTotalADescontar() { return currentCotizacion.getTotalADescontar(); }
	
	public String getNumeracionPagina() {
		// For example, page 2 of 5 gives "2/5"; before the first hasMorePages() call the page
		// shows as 0.
		return this.paginaActual + "/" + this.nPaginas;
	}
		
	/**
	 * @param oficina The oficina to set.
	 */
	public void setOficina (String oficina) {
			this.oficina = oficina;
	}
		
	/**
	 * @return Returns the oficina.
	 */
	public String getOficina () {
		return this.oficina;
	}
		
	/**
	 * @param sucursal The sucursal to set.
	 */
	public void setSucursal (String sucursal) {
			this.sucursal = sucursal;
	}
		
	/**
	 * @return Returns the sucursal.
	 */
	public String getSucursal () {
		return this.sucursal;
	}
	
	public void setPeriodo(String periodo) { this.periodo = periodo; }
	public String getPeriodo() { return this.periodo; }
	
	public void setRazonSocial(String razonSocial) { this.razonSocial = razonSocial; }
	public String getRazonSocial() { return this.razonSocial; }
	
	public String getRutCotizante() { return currentCotizacion.getRutCotizante(); }
	public String getTramoActual() { return currentCotizacion.getTramoActual(); }
	public String getMontoAFMes() { return currentCotizacion.getMontoAFMes(); }
	public String getAFRetroactivas() { return currentCotizacion.getAFRetroactivas(); }
	public String getMontoAFRetroactivas() { return currentCotizacion.getMontoAFRetroactivas(); }
    
	// Clears only the cached number; an id or index already built by docID() or docIndex() is not
	// rebuilt.
	public void setRutEmpresa(String rutEmpresa) { this.rutEmpresa = rutEmpresa; this.rutEmpresaNumber = null; }
	public String getRutEmpresa() { return this.rutEmpresa; }
	
	public String docID () { 
		// Built once and then cached. oficina and anexo go through Integer.parseInt, so "007"
		// becomes 7 and a non-numeric value throws NumberFormatException. For example, periodo
		// "A", oficina "007", rutEmpresa "12.345.678-9" and anexo "01" give "A/7/12345678/1".
		if (this.id == null) {
			StringBuffer buffer = new StringBuffer(String.valueOf(this.periodo));

			buffer.append("/");
			buffer.append(Integer.parseInt(this.oficina));
			buffer.append("/");
			buffer.append(this.getRutEmpresaNumber());
			buffer.append("/");
			buffer.append(Integer.parseInt(this.anexo));
			this.id = buffer.toString();
		}
		return this.id;
	}
		
	public String docIndex () { 
		if (this.index == null) {
			// Same caching and parsing as docID(), with razonSocial inserted as given and sucursal
			// parsed as an int between it and anexo.
			StringBuffer buffer = new StringBuffer(String.valueOf(this.periodo));

			buffer.append("/");
			buffer.append(Integer.parseInt(this.oficina));
			buffer.append("/");
			buffer.append(this.getRutEmpresaNumber());
			buffer.append("/");
			buffer.append(this.razonSocial);
			buffer.append("/");
			buffer.append(Integer.parseInt(this.sucursal));
			buffer.append("/");
			buffer.append(Integer.parseInt(this.anexo));
			this.index = buffer.toString();
		}
		return this.index;
	}

	public String getRutEmpresaNumber() {
			if (this.rutEmpresaNumber == null) {
				// Drops the last two characters and then every dot, so "12.345.678-9" becomes
				// "12345678"; a rutEmpresa shorter than two characters throws
				// StringIndexOutOfBoundsException.
				this.rutEmpresaNumber = this.rutEmpresa.substring(0, this.rutEmpresa.length()-2).replaceAll("\\.", "");
			}
			return this.rutEmpresaNumber;
	}

	/* (non-Javadoc)
	 * @see cl.solnoria.fpg.DocumentModel#hasMorePages()
	 */
	public boolean hasMorePages() {
			// Only the per-page counters are reset; the row cursor and nDetalles carry over, so a
			// page resumes where the previous one stopped. With nPaginas 0 the first call already
			// returns false.
			if (this.paginaActual < this.nPaginas) {
				this.paginaActual++;
				this.nDetallesPagina = 0;
				this.montoAFMesPagina = 0;
				this.AFRetroactivasPagina = 0;
				this.montoAFRetroactivasPagina = 0;		
				return true;
			}
			else return false;
	}
	
	/* (non-Javadoc)
	 * @see cl.solnoria.fpg.DocumentModel#pageType()
	 */
	public int pageType() { return 0; }
	
	/**
	 * @return Returns the anexo.
	 */
	public String getAnexo() {
	    return anexo;
	}
	
	/**
	 * @param anexo The anexo to set.
	 */
	public void setAnexo(String anexo) {
	    this.anexo = anexo;
	}
	
	public String getAñoCotizacion() { return añoCotizacion; }
	public void setAñoCotizacion(String añoCotizacion) { this.añoCotizacion = añoCotizacion; }
	
	public String getMesCotizacion() { return mesCotizacion; }
	public void setMesCotizacion(String mesCotizacion) { this.mesCotizacion = mesCotizacion; }
	
	/**
	 * @return Returns the nombreAnexo.
	 */
	public String getNombreAnexo() {
	    return nombreAnexo;
	}
	
	/**
	 * @param nombreAnexo The nombreAnexo to set.
	 */
	public void setNombreAnexo(String nombreAnexo) {
	    this.nombreAnexo = nombreAnexo;
	}	
	
	// Page sums cover only the rows taken on the current page so far.
	public String getAFRetroactivasPagina() { return Padder.lpadSeparators(this.AFRetroactivasPagina,5); }
	public String getMontoAFMesPagina() { return Padder.lpadSeparators(this.montoAFMesPagina,10); }
	public String getMontoAFRetroactivasPagina() { return Padder.lpadSeparators(this.montoAFRetroactivasPagina,10); }
	
	// Totals include only pages whose row loop has already returned false, so they are complete
	// after the last page's rows are done.
	public String getMontoTotalAFMes() { return Padder.lpadSeparators(this.montoTotalAFMes,10); }
	public String getMontoTotalAFRetroactivas() { return Padder.lpadSeparators(this.montoTotalAFRetroactivas,10); }
	public String getTotalAFRetroactivas() { return Padder.lpadSeparators(this.totalAFRetroactivas,5); }	
}
