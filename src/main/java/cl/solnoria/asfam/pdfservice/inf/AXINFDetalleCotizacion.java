/*
 * Holds one detail row for AXINFDocumentModel. Text fields are kept for display, and four int
 * fields are kept separately for arithmetic. Rows have a natural order by nombreCotizante under
 * the Spanish collator, so a list of rows can be sorted by that name. The string and int forms of
 * the same amount are set through separate setters, and nothing ties them together.
 */
package cl.solnoria.asfam.pdfservice.inf;

import cl.solnoria.core.util.SpanishCollator;

import java.text.Collator;

public class AXINFDetalleCotizacion implements Comparable {

	/**
	 * One collator is shared by every instance and obtained once when the class loads, so all
	 * comparisons follow the same rules.
	 */
	private static Collator spanishCollator = SpanishCollator.getInstance();

	private String nombreCotizante;
	private String afVigente;
	private String dv;
	private String rutCausante;
	private String nombreCausante;

	private String vcto;
	private String fechaNacimiento;
	private String parentesco;
	private String retroactivoDesde;
	private String retroactivoHasta;
	private String montoRetroactivo;
	private String totalADescontar;
	private String motivoReintegro;
	private String rutCotizante;
	private String tramoActual;
	private String montoAFMes;
	private String AFRetroactivas;
	private String montoAFRetroactivas;
	
	/**
	 * Filled only through the *Value setters. AXINFDocumentModel adds three of them into its page
	 * sums; for example, rows with montoAFMes values 1200 and 800 give a page sum of 2000.
	 */
	private int _AFMes;
	private int _montoAFMes;
	private int _AFRetroactivas;
	private int _montoAFRetroactivas;
	
    public String getNombreCotizante() {
		return nombreCotizante;
	}

	public void setNombreCotizante(String nombreCotizante) {
		this.nombreCotizante = nombreCotizante;
	}
   
    public String getAfVigente() {
		return afVigente;
	}

	public void setAfVigente(String afVigente) {
		this.afVigente = afVigente;
	}

	public String getDv() {
		return dv;
	}

	public void setDv(String dv) {
		this.dv = dv;
	}

	public String getRutCausante() {
		return rutCausante;
	}

	public void setRutCausante(String rutCausante) {
		this.rutCausante = rutCausante;
	}

	public String getNombreCausante() {
		return nombreCausante;
	}

	public void setNombreCausante(String nombreCausante) {
		this.nombreCausante = nombreCausante;
	}
	
	public String getVcto() {
		return vcto;
	}

	public void setVcto(String vcto) {
		this.vcto = vcto;
	}

	public String getFechaNacimiento() {
		return fechaNacimiento;
	}

	public void setFechaNacimiento(String fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}
	
	public String getParentesco() {
		return parentesco;
	}

	public void setParentesco(String parentesco) {
		this.parentesco = parentesco;
	}	

	public String getRetroactivoDesde() {
		return retroactivoDesde;
	}

	public void setRetroactivoDesde(String retroactivoDesde) {
		this.retroactivoDesde = retroactivoDesde;
	}

	public String getRetroactivoHasta() {
		return retroactivoHasta;
	}

	public void setRetroactivoHasta(String retroactivoHasta) {
		this.retroactivoHasta = retroactivoHasta;
	}

	public String getMontoRetroactivo() {
		return montoRetroactivo;
	}

	public void setMontoRetroactivo(String montoRetroactivo) {
		this.montoRetroactivo = montoRetroactivo;
	}

	public String getTotalADescontar() {
		return totalADescontar;
	}

	public void setTotalADescontar(String totalADescontar) {
		this.totalADescontar = totalADescontar;
	}

	public String getMotivoReintegro() {
		return motivoReintegro;
	}

	public void setMotivoReintegro(String motivoReintegro) {
		this.motivoReintegro = motivoReintegro;
	}

	public String getRutCotizante() {
		return rutCotizante;
	}

	public void setRutCotizante(String rutCotizante) {
		this.rutCotizante = rutCotizante;
	}

	public void setTramoActual(String tramoActual) {
		this.tramoActual = tramoActual;
	}

	public String getTramoActual() {
		return tramoActual;
	}

	/**
	 * Stores the display text only; getMontoAFMesValue() keeps returning whatever
	 * setMontoAFMesValue() last stored, 0 by default.
	 */
	public void setMontoAFMes(String montoAFMes) {
		this.montoAFMes = montoAFMes;
	}

	public String getMontoAFMes() {
		return montoAFMes;
	}

	public void setAFRetroactivas(String AFRetroactivas) {
		this.AFRetroactivas = AFRetroactivas;
	}

	public String getAFRetroactivas() {
		return AFRetroactivas;
	}

	public void setMontoAFRetroactivas(String montoAFRetroactivas) {
		this.montoAFRetroactivas = montoAFRetroactivas;
	}

	public String getMontoAFRetroactivas() {
		return montoAFRetroactivas;
	}
	
	/** numeric fields **/
	public int getAFMesValue() {
		return this._AFMes;
	}
	/**
	 * Plain storage with no checks; a negative value is kept as given and lowers any sum it is
	 * added to.
	 */
	public void setAFMesValue(int value) {
		this._AFMes=value;
	}

	public int getAFRetroactivasValue() {
		return this._AFRetroactivas;
	}		
	public void setAFRetroactivasValue(int value) {
		this._AFRetroactivas=value;
	}

	public int getMontoAFMesValue() {
		return this._montoAFMes;
	}
	public void setMontoAFMesValue(int value) {
		this._montoAFMes=value;
	}	

	public int getMontoAFRetroactivasValue() {
		return this._montoAFRetroactivas;
	}	
	public void setMontoAFRetroactivasValue(int value) {
		this._montoAFRetroactivas=value;
	}
	
	/**
	 * Orders by nombreCotizante only, so two rows with the same name compare as 0 even if every
	 * other field differs; a stable sort such as Collections.sort keeps those rows in their
	 * original relative order.
	 */
	public int compareTo(Object other) {
		// The cast throws ClassCastException when the argument is not an AXINFDetalleCotizacion.
		AXINFDetalleCotizacion detalleCotizacion = (AXINFDetalleCotizacion) other;

		// Uses collation rather than String.compareTo, so the order follows Spanish collation
		// rules instead of raw character codes.
		return spanishCollator.compare(nombreCotizante, detalleCotizacion.nombreCotizante);
	}
}
