/*
 * Stand-in for the AS/400's JDBC access (the AS/400 is not to be had here): a JDBC driver for
 * URLs "jdbc:as400stub:<H2 database>" that opens the H2 database in DB2 mode and rewrites the one
 * DB2 form H2 cannot parse, CHAR(expr, ISO), to CAST(expr AS VARCHAR(10)).
 */
package as400stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class AS400StubDriver implements Driver
{
    public static final String URL_PREFIX = "jdbc:as400stub:";
    private static final Pattern CHAR_ISO = Pattern.compile("CHAR\\(([^(),]+),\\s*ISO\\)");

    static
    {
        try
        {
            DriverManager.registerDriver(new AS400StubDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Only a CHAR(expr, ISO) whose expr has no parenthesis or comma is rewritten, so CHAR(DATE(x),
     * ISO) reaches H2 unchanged, although DB2 accepts it.
     */
    static String rewrite(String sql)
    {
        return CHAR_ISO.matcher(sql).replaceAll("CAST($1 AS VARCHAR(10))");
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        Connection h2 = DriverManager.getConnection(
            "jdbc:h2:" + url.substring(URL_PREFIX.length()) + ";MODE=DB2", info);
        return (Connection) Proxy.newProxyInstance(
            Connection.class.getClassLoader(), new Class[] { Connection.class },
            (proxy, method, args) -> {
                // Only SQL passed to prepareStatement is rewritten; SQL run through a Statement
                // reaches H2 as written.
                if (method.getName().equals("prepareStatement"))
                    args[0] = rewrite((String) args[0]);
                try
                {
                    return method.invoke(h2, args);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
            });
    }

    public boolean acceptsURL(String url)
    {
        return url.startsWith(URL_PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
