/*
 * Defines the base for DAOs that produce DocumentModelList results for a period, overall or
 * filtered by oficina or empresa. Callers put values with setProperty and then call init, which
 * reads the PERIOD entry into the period field. Subclasses use period in their list queries, so
 * init must succeed before those calls.
 */
package cl.solnoria.asfam.pdfservice.inf.dao.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.fpg.DocumentModelList;

import java.util.HashMap;
import java.util.Map;

public abstract class AXINFDocumentModelListDAO
{
	/**
	 * Untyped name-to-value map that setProperty fills and init reads; any key is accepted, and a
	 * later put on the same name replaces the earlier value.
	 */
	private Map properties;
	
	public static final String PERIOD = "period";
	
	protected AbsoluteDate period;

	public AXINFDocumentModelListDAO()
	{
		super();
		this.properties = new HashMap();
	}

	public void setProperty(String name, Object value)
	{
		properties.put(name, value);
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	/**
	 * Precondition: setProperty(PERIOD, anAbsoluteDate) was called. A missing value or a value of
	 * another type ends in DAOException, and in that case period stays null.
	 */
	public void init()
		throws DAOException
	{
		try
		{
			period = (AbsoluteDate) getProperty(PERIOD);
			if (period == null) throw new DAOException("Missed 'period' property.");
		}
		catch (ClassCastException cce)
		{
			throw new DAOException("Property 'period' must be an absolute date value.");
		}
	}

	public abstract DocumentModelList getAllDocumentModelList()
		throws DAOException;

	public abstract DocumentModelList getDocumentModelListByOficina(int oficina)
		throws DAOException;

	public abstract DocumentModelList getDocumentModelListByEmpresa(int empresa)
		throws DAOException;
}
