/*
 * Holds one contributor line: a name, rutCotizante, and four figures, each kept both as display
 * text and as an int. The text setters and the int setters are independent, so both must be set.
 * AXDocumentModel adds up the int values for each page and shows the text values. Lines sort by
 * nombreCotizante.
 */
package cl.solnoria.asfam.pdfservice.ax;

import cl.solnoria.core.util.SpanishCollator;

import java.text.Collator;

public class AXDetalleCotizacion implements Comparable {
	
	/**
	 * Shared by every instance. compareTo uses it so that names sort by Spanish collation rules
	 * rather than by character code.
	 */
	private static Collator spanishCollator = SpanishCollator.getInstance();

	private String nombreCotizante;
	private String rutCotizante;
	
	private String AFMes;
	private String montoAFMes;
	private String AFRetroactivas;
	private String montoAFRetroactivas;
	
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

	public String getRutCotizante() {
		return rutCotizante;
	}

	public void setRutCotizante(String rutCotizante) {
		this.rutCotizante = rutCotizante;
	}
	
	public void setAFMes(String AFMes) {
		this.AFMes = AFMes;
	}

	public String getAFMes() {
		return AFMes;
	}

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
	
	public int getAFMesValue() {
		return _AFMes;
	}

	public void setAFMesValue(int value) {
		_AFMes = value;
	}

	public int getAFRetroactivasValue() {
		return _AFRetroactivas;
	}

	public void setAFRetroactivasValue(int value) {
		_AFRetroactivas = value;
	}
	
	public int getMontoAFMesValue() {
		return _montoAFMes;
	}

	public void setMontoAFMesValue(int value) {
		_montoAFMes = value;
	}

	public int getMontoAFRetroactivasValue() {
		return _montoAFRetroactivas;
	}

	public void setMontoAFRetroactivasValue(int value) {
		_montoAFRetroactivas = value;
	}
	
	/**
	 * The cast means that comparing with anything other than an AXDetalleCotizacion throws
	 * ClassCastException. Two lines with equal names compare as 0 even when their other fields
	 * differ.
	 */
	public int compareTo(Object o) {
		AXDetalleCotizacion detalleCotizacion = (AXDetalleCotizacion)o;
		return spanishCollator.compare(nombreCotizante, detalleCotizacion.nombreCotizante);
	}
}
