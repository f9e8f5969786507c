/*
 * Stands in for a real DAO: every query returns a new EmptyDocumentModelList whatever its
 * argument. init still enforces the PERIOD check of the base class.
 */
package cl.solnoria.asfam.pdfservice.autasfam.dao.dummy;

import cl.solnoria.asfam.pdfservice.autasfam.dao.dao.AutAsfamDocumentModelListDAO;
import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.fpg.EmptyDocumentModelList;

public class DummyAutAsfamDocumentModelListDAO extends AutAsfamDocumentModelListDAO {
	
	private boolean initialized;
	
	/**
	 * initialized becomes true only if super.init returns normally, so a missing or mistyped
	 * PERIOD leaves isInitialized false.
	 */
	public void init() throws DAOException {
		super.init();
		initialized = true;
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	public DocumentModelList getAllDocumentModelList() throws DAOException {
		return new EmptyDocumentModelList();
	}
	
	public DocumentModelList getDocumentModelListByOficina(String oficina) throws DAOException {
		return new EmptyDocumentModelList();
	}
	
	public DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException {
		return new EmptyDocumentModelList();
	}
	
	public DocumentModelList getDocumentModelListByFolio(int folio) throws DAOException {
		return new EmptyDocumentModelList();
	}

}
