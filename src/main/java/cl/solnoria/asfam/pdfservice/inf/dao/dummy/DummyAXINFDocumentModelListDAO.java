/*
 * Stub DAO whose list methods ignore their arguments and always return a new
 * EmptyDocumentModelList. init still runs the base period check.
 */
package cl.solnoria.asfam.pdfservice.inf.dao.dummy;

import cl.solnoria.asfam.pdfservice.inf.dao.dao.AXINFDocumentModelListDAO;
import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.fpg.EmptyDocumentModelList;

public class DummyAXINFDocumentModelListDAO extends AXINFDocumentModelListDAO
{
	private boolean initialized;

	public void init() throws DAOException
	{
		super.init();
		// Reached only if super.init did not throw, so isInitialized stays false after a failed
		// init.
		initialized=true;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public DocumentModelList getAllDocumentModelList() throws DAOException
	{
		return new EmptyDocumentModelList();
	}

	public DocumentModelList getDocumentModelListByOficina(int oficina) throws DAOException
	{
		return new EmptyDocumentModelList();
	}

	public DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException
	{
		return new EmptyDocumentModelList();
	}

	/**
	 * Extra lookup not declared in the base class, so callers need this concrete type to reach it.
	 */
	public DocumentModelList getDocumentModelListByFolio(int folio) throws DAOException
	{
		return new EmptyDocumentModelList();
	}
}
