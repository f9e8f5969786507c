/*
 * Stand-in for the maker's framework class of the same name (not in this repo, served by no
 * registry): finds a DataSource by name.
 */
package cl.solnoria.core.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class JDBCUtils
{
    /**
     * @param name "@file" names a properties file, "!resource" a properties resource, anything
     *             else a JNDI name. The properties are driver, url, user and password.
     */
    public static DataSource getDataSource(String name)
        throws Exception
    {
        Properties properties;
        if (name.startsWith("@"))
        {
            properties = new Properties();
            try (InputStream in = new FileInputStream(name.substring(1)))
            {
                properties.load(in);
            }
        }
        else if (name.startsWith("!"))
            properties = new PropertiesLoader().load(name.substring(1), JDBCUtils.class);
        else
            return (DataSource) new InitialContext().lookup(name);
        Class.forName(properties.getProperty("driver"));
        return new DriverManagerDataSource(properties.getProperty("url"),
                                           properties.getProperty("user"),
                                           properties.getProperty("password"));
    }

    private static class DriverManagerDataSource implements DataSource
    {
        private final String url;
        private final String user;
        private final String password;

        DriverManagerDataSource(String url, String user, String password)
        {
            this.url = url;
            this.user = user;
            this.password = password;
        }

        public Connection getConnection() throws SQLException
        {
            return getConnection(user, password);
        }

        public Connection getConnection(String user, String password) throws SQLException
        {
            return DriverManager.getConnection(url, user, password);
        }

        /**
         * These four act on DriverManager's process-wide log writer and login timeout, so setting
         * them on one data source changes them for every connection, while DataSource's contract
         * keeps them per data source.
         */
        public PrintWriter getLogWriter() { return DriverManager.getLogWriter(); }
        public void setLogWriter(PrintWriter out) { DriverManager.setLogWriter(out); }
        public void setLoginTimeout(int seconds) { DriverManager.setLoginTimeout(seconds); }
        public int getLoginTimeout() { return DriverManager.getLoginTimeout(); }
        public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
        {
            throw new SQLFeatureNotSupportedException();
        }
        public <T> T unwrap(Class<T> iface) throws SQLException
        {
            throw new SQLException("Not a wrapper");
        }
        public boolean isWrapperFor(Class<?> iface) { return false; }
    }
}
