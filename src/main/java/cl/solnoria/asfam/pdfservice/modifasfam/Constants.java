package cl.solnoria.asfam.pdfservice.modifasfam;

/*!
	Esta interfaz agrupa constantes relativas al servicio de impresion.
*/
public interface Constants extends cl.solnoria.pdfservice.Constants
{
	int SELECTION_ALL=0;
	int SELECTION_BY_OFICINA=1;
	int SELECTION_BY_EMPRESA=2;

	/**
	 * This array is indexed by the SELECTION_ constants, so their values must stay 0, 1 and 2 in
	 * this order.
	 */
	String[] selectionName=
	{
		"all", "oficina", "empresa"
	};

	/* Detalles que caben en una pagina del formulario */
	int MAX_DETALLES_PER_PAGE=16;
}
