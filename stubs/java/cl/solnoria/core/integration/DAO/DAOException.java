/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry).
 */
package cl.solnoria.core.integration.DAO;

public class DAOException extends Exception
{
    public DAOException(String message)
    {
        super(message);
    }

    public DAOException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
