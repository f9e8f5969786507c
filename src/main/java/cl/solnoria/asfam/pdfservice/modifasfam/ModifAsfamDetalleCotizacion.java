/*
 * Holds one detail row of a cotizacion. Most of it is display text set one field at a time through
 * setters, and three amounts are also kept as ints for arithmetic. The text fields and the int
 * fields are independent: setting montoMes never changes _montoAFMes, and the reverse is also
 * true, so callers must keep each pair consistent themselves. Rows sort by nombreAfiliado through
 * a shared Spanish collator, which orders names by Spanish language rules rather than by raw char
 * codes.
 */
package cl.solnoria.asfam.pdfservice.modifasfam;

import cl.solnoria.core.util.SpanishCollator;

import java.text.Collator;

public class ModifAsfamDetalleCotizacion implements Comparable
{
	/**
	 * One static collator serves all instances, so every compareTo uses the same Spanish ordering.
	 */
	private static Collator spanishCollator=SpanishCollator.getInstance();

	/**
	 * Numeric amounts are stored apart from the display strings and are read and written only
	 * through the *Value accessors, with a default of 0.
	 */
	private int _montoAFMes;
	private int _AFRetroactivas;
	private int _montoAFRetroactivas;

	/**
	 * Text columns of the row, null until set; no setter validates or formats its value.
	 */
	private String parentesis;
	private String itemLinea1;
	private String itemLinea2;
	private String columna1;
	private String columna2;
	private String columna3;
	private String columna4;
	private String columna5;
	private String columna6;
	private String rutAfiliado;
	private String nombreAfiliado;
	private String nombreCausante;
	private String tramoActual;
	private String afVigentes;
	private String montoMes;
	private String montoRetroactivo;
	private String montoPagarDescontar;
	private String causal;
	private String motivoSuspension;

	public String getNombreCausante()
	{
		return nombreCausante;
	}

	public void setNombreCausante(String nombreCausante)
	{
		this.nombreCausante=nombreCausante;
	}

	public String getMontoRetroactivo()
	{
		return montoRetroactivo;
	}

	public void setMontoRetroactivo(String montoRetroactivo)
	{
		this.montoRetroactivo=montoRetroactivo;
	}

	public void setTramoActual(String tramoActual)
	{
		this.tramoActual = tramoActual;
	}

	public String getTramoActual()
	{
		return tramoActual;
	}

	/**
	 * Holds the retroactive count only; the text fields are left unchanged.
	 */
	public void setAFRetroactivasValue(int value)
	{
		_AFRetroactivas=value;
	}

	public void setMontoAFMesValue(int value)
	{
		_montoAFMes=value;
	}

	public void setMontoAFRetroactivasValue(int value)
	{
		_montoAFRetroactivas=value;
	}

	public int getMontoAFMesValue()
	{
		return _montoAFMes;
	}

	public int getAFRetroactivasValue()
	{
		return _AFRetroactivas;
	}

	public int getMontoAFRetroactivasValue()
	{
		return _montoAFRetroactivas;
	}

	public String getColumna1()
	{
		return columna1;
	}

	public void setColumna1(String columna1)
	{
		this.columna1=columna1;
	}

	public String getColumna2()
	{
		return columna2;
	}

	public void setColumna2(String columna2)
	{
		this.columna2=columna2;
	}

	public String getColumna3()
	{
		return columna3;
	}

	public void setColumna3(String columna3)
	{
		this.columna3=columna3;
	}

	public String getColumna4()
	{
		return columna4;
	}

	public void setColumna4(String columna4)
	{
		this.columna4=columna4;
	}

	public String getColumna5()
	{
		return columna5;
	}

	public void setColumna5(String columna5)
	{
		this.columna5=columna5;
	}

	public String getColumna6()
	{
		return columna6;
	}

	public void setColumna6(String columna6)
	{
		this.columna6=columna6;
	}

	public String getItemLinea1()
	{
		return itemLinea1;
	}

	public void setItemLinea1(String itemLinea1)
	{
		this.itemLinea1=itemLinea1;
	}

	public String getItemLinea2()
	{
		return itemLinea2;
	}

	public void setItemLinea2(String itemLinea2)
	{
		this.itemLinea2=itemLinea2;
	}

	public String getParentesis()
	{
		return parentesis;
	}

	public void setParentesis(String parentesis)
	{
		this.parentesis=parentesis;
	}

	public String getNombreAfiliado()
	{
		return nombreAfiliado;
	}

	public void setNombreAfiliado(String nombreAfiliado)
	{
		this.nombreAfiliado=nombreAfiliado;
	}

	public String getRutAfiliado()
	{
		return rutAfiliado;
	}

	public void setRutAfiliado(String rutAfiliado)
	{
		this.rutAfiliado=rutAfiliado;
	}

	public String getAfVigentes()
	{
		return afVigentes;
	}

	public void setAfVigentes(String afVigentes)
	{
		this.afVigentes=afVigentes;
	}

	public String getCausal()
	{
		return causal;
	}

	public void setCausal(String causal)
	{
		this.causal=causal;
	}

	public String getMontoMes()
	{
		return montoMes;
	}

	public void setMontoMes(String montoMes)
	{
		this.montoMes=montoMes;
	}

	public String getMontoPagarDescontar()
	{
		return montoPagarDescontar;
	}

	public void setMontoPagarDescontar(String montoPagarDescontar)
	{
		this.montoPagarDescontar=montoPagarDescontar;
	}

	public String getMotivoSuspension()
	{
		return motivoSuspension;
	}

	public void setMotivoSuspension(String motivoSuspension)
	{
		this.motivoSuspension=motivoSuspension;
	}

	/**
	 * Orders rows by affiliate name alone, so two rows with equal names compare as 0 even when
	 * other fields differ. Passing an object of another class throws ClassCastException from the
	 * cast.
	 */
	public int compareTo(Object o)
	{
		ModifAsfamDetalleCotizacion detalleCotizacion=(ModifAsfamDetalleCotizacion) o;
		return spanishCollator.compare(nombreAfiliado,detalleCotizacion.nombreAfiliado);
	}
}
