/*
 * Holds named properties for a DAO, and init copies the PERIOD entry into the period field that
 * subclasses read when they build document lists. Callers set PERIOD with setProperty before
 * calling init, and subclasses supply the three list queries.
 */
package cl.solnoria.asfam.pdfservice.autasfam.dao.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.fpg.DocumentModelList;

import java.util.HashMap;
import java.util.Map;

public abstract class AutAsfamDocumentModelListDAO {
	
	private Map properties = new HashMap();
	
	public static final String PERIOD = "period";
	
	protected AbsoluteDate period;
	
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
	
	public Object getProperty(String name) {
		return properties.get(name);
	}
	
	/**
	 * Throws DAOException if PERIOD was never set or was set to null. It also throws DAOException
	 * if PERIOD holds anything other than an AbsoluteDate, turning the cast failure into that
	 * exception.
	 */
	public void init() throws DAOException { 
		try {
			period = (AbsoluteDate)getProperty(PERIOD);
			if (period == null) throw new DAOException("Missed 'period' property.");
			
		} catch (ClassCastException cex) {
			throw new DAOException("Property 'period' must be an absolute date value.");
		}
	}
	
	public abstract DocumentModelList getAllDocumentModelList() throws DAOException; 
	public abstract DocumentModelList getDocumentModelListByOficina(String oficina) throws DAOException; 
	public abstract DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException;

}
