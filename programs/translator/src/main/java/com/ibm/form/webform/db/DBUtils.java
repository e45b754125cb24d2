package com.ibm.form.webform.db;

import com.ibm.form.webform.pws.XMLProperties;
import com.ibm.form.webform.resources.ResourceManager;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The translator's database (form instance metadata and access records), reached through JDBC.
 * The bootstrap properties name it: "dbURL" (a JDBC URL), optionally "dbDriver" (the JDBC driver
 * class, for drivers that do not register themselves), "dbUser" and "dbPassword".
 */
public class DBUtils
{
	public static final String DB_URL_KEY = "dbURL"; //$NON-NLS-1$

	public static final String DB_DRIVER_KEY = "dbDriver"; //$NON-NLS-1$

	public static final String DB_USER_KEY = "dbUser"; //$NON-NLS-1$

	public static final String DB_PASSWORD_KEY = "dbPassword"; //$NON-NLS-1$

	private static String url = null;

	private static String user = null;

	private static String password = null;

	private DBUtils()
	{
	}

	/**
	 * Takes the database settings from the bootstrap properties. Without "dbURL" the database is
	 * left unconfigured, and getConnection fails.
	 */
	public static synchronized void initialize(XMLProperties properties)
	{
		url = properties.getProperty(DB_URL_KEY);
		user = properties.getProperty(DB_USER_KEY);
		password = properties.getProperty(DB_PASSWORD_KEY);
		String driver = properties.getProperty(DB_DRIVER_KEY);
		if (driver != null && driver.trim().length() > 0)
		{
			try
			{
				Class.forName(driver.trim());
			}
			catch (ClassNotFoundException e)
			{
				// getConnection reports the missing driver when the database is first used.
			}
		}
	}

	/** Returns true if a database URL is configured. */
	public static synchronized boolean isConfigured()
	{
		return url != null && url.trim().length() > 0;
	}

	/**
	 * Opens a connection to the database; the caller closes it.
	 * @throws DatabaseException if no database is configured or it cannot be reached
	 */
	public static Connection getConnection() throws DatabaseException
	{
		String theURL;
		String theUser;
		String thePassword;
		synchronized (DBUtils.class)
		{
			theURL = url;
			theUser = user;
			thePassword = password;
		}
		if (theURL == null || theURL.trim().length() == 0)
		{
			throw new DatabaseException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_DATABASE_NOT_CONFIGURED"));
		}
		try
		{
			return (theUser == null) ? DriverManager.getConnection(theURL.trim()) : DriverManager.getConnection(theURL.trim(), theUser, thePassword);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * Creates the table with the given statement unless a table of that name exists.
	 */
	public static void createTableIfAbsent(Connection connection, String table, String createStatement) throws SQLException
	{
		DatabaseMetaData metaData = connection.getMetaData();
		String[] names = { table, table.toUpperCase(), table.toLowerCase() };
		for (int i = 0; i < names.length; i++)
		{
			ResultSet tables = metaData.getTables(null, null, names[i], null);
			try
			{
				if (tables.next())
				{
					return;
				}
			}
			finally
			{
				tables.close();
			}
		}
		Statement statement = connection.createStatement();
		try
		{
			statement.executeUpdate(createStatement);
		}
		finally
		{
			statement.close();
		}
	}

	/** Closes the connection, ignoring null and errors. */
	public static void close(Connection connection)
	{
		if (connection != null)
		{
			try
			{
				connection.close();
			}
			catch (SQLException e)
			{
				// nothing more can be done
			}
		}
	}
}
