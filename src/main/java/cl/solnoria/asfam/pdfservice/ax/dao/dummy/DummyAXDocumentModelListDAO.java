/*
 * Supplies AXDocumentModelListDAO lookups that touch no database and ignore their int argument;
 * init() marks the DAO initialized only after the superclass init returns without throwing.
 */
package cl.solnoria.asfam.pdfservice.ax.dao.dummy;

import cl.solnoria.asfam.pdfservice.ax.dao.AXDocumentModelListDAO;
import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.fpg.EmptyDocumentModelList;

/**
 * Dummy AXDocumentModelListDAO that always returns empty document lists.
 */
public class DummyAXDocumentModelListDAO extends AXDocumentModelListDAO {
	private boolean initialized;
	
	public void init () throws DAOException {
		super.init();
		// Skipped when super.init() throws DAOException, so isInitialized() stays false.
		initialized = true;
	}
	
	public boolean isInitialized () {
		return initialized;
	}

	/**
	 * A new empty list is built on each call.
	 */
	public DocumentModelList getAllDocumentModelList () throws DAOException { return new EmptyDocumentModelList(); }
	public DocumentModelList getDocumentModelListByOficina (int oficina) throws DAOException { return new EmptyDocumentModelList(); }
	public DocumentModelList getDocumentModelListByEmpresa (int empresa) throws DAOException { return new EmptyDocumentModelList(); }
	public DocumentModelList getDocumentModelListByFolio (int folio) throws DAOException { return new EmptyDocumentModelList(); }
}
