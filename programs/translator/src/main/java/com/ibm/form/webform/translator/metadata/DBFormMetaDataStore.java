/*
 * Each call opens its own connection through connect(), which creates both tables on first use,
 * and closes it before returning. load reads the form row first and reads node rows only when that
 * row exists. store deletes the instance's old rows and writes new ones for every entry of the
 * node metadata map.
 */
package com.ibm.form.webform.translator.metadata;

import com.ibm.form.webform.db.DBUtils;
import com.ibm.form.webform.db.DatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps form instance metadata in the translator's database: one row per form instance in
 * WEBFORM_FORM_METADATA and one row per node in WEBFORM_NODE_METADATA. Storing replaces all rows
 * of the instance in one transaction.
 */
public class DBFormMetaDataStore implements FormMetaDataStore
{
	private static final String CREATE_FORM_TABLE = "CREATE TABLE WEBFORM_FORM_METADATA (" //$NON-NLS-1$
		+ "ID VARCHAR(255) NOT NULL PRIMARY KEY, TEMPLATE_ID VARCHAR(1024), READ_FORM_FLAGS INTEGER NOT NULL, " //$NON-NLS-1$
		+ "CURRENT_PAGE_SID VARCHAR(1024), WATCHES VARCHAR(32000))"; //$NON-NLS-1$

	private static final String CREATE_NODE_TABLE = "CREATE TABLE WEBFORM_NODE_METADATA (" //$NON-NLS-1$
		+ "FORM_ID VARCHAR(255) NOT NULL, NODE_REF VARCHAR(2048) NOT NULL, REVISION INTEGER NOT NULL, " //$NON-NLS-1$
		+ "USED_AS_IMAGE INTEGER NOT NULL, ITEM_SETS VARCHAR(32000))"; //$NON-NLS-1$

	/**
	 * Read and set only while holding this object's lock; it stays false after a failed creation,
	 * so the next connect() tries again.
	 */
	private boolean tablesChecked = false;

	public FormMetaData load(String id) throws DatabaseException
	{
		Connection connection = connect();
		try
		{
			FormMetaData metadata = null;
			PreparedStatement select = connection.prepareStatement(
				"SELECT TEMPLATE_ID, READ_FORM_FLAGS, CURRENT_PAGE_SID, WATCHES FROM WEBFORM_FORM_METADATA WHERE ID = ?"); //$NON-NLS-1$
			try
			{
				select.setString(1, id);
				ResultSet rows = select.executeQuery();
				if (rows.next())
				{
					metadata = new FormMetaData(id, rows.getString(1), rows.getInt(2), rows.getString(3), rows.getString(4));
				}
				rows.close();
			}
			finally
			{
				select.close();
			}
			// A missing form row makes load return null without reading node rows, even if orphan
			// node rows exist.
			if (metadata == null)
			{
				return null;
			}
			PreparedStatement nodes = connection.prepareStatement(
				"SELECT NODE_REF, REVISION, USED_AS_IMAGE, ITEM_SETS FROM WEBFORM_NODE_METADATA WHERE FORM_ID = ?"); //$NON-NLS-1$
			try
			{
				nodes.setString(1, id);
				ResultSet rows = nodes.executeQuery();
				while (rows.next())
				{
					// USED_AS_IMAGE is stored as an integer, so any nonzero value restores as
					// true, matching the 1 or 0 that store writes.
					metadata.getNodeMetaData(rows.getString(1)).restore(rows.getInt(2), rows.getInt(3) != 0, rows.getString(4));
				}
				rows.close();
			}
			finally
			{
				nodes.close();
			}
			return metadata;
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e.getMessage(), e);
		}
		finally
		{
			// Runs on the null return, the normal return and the wrapped failure alike, so every
			// connection opened by connect() is closed here.
			DBUtils.close(connection);
		}
	}

	public void store(FormMetaData metadata) throws DatabaseException
	{
		Connection connection = connect();
		try
		{
			// With auto-commit off, the deletes and inserts become visible together at commit, and
			// a failure rolls all of them back.
			connection.setAutoCommit(false);
			try
			{
				// Node rows are deleted and rewritten together with the form row, so a stored
				// instance keeps only the nodes in its current map.
				execute(connection, "DELETE FROM WEBFORM_NODE_METADATA WHERE FORM_ID = ?", new Object[] { metadata.getId() }); //$NON-NLS-1$
				execute(connection, "DELETE FROM WEBFORM_FORM_METADATA WHERE ID = ?", new Object[] { metadata.getId() }); //$NON-NLS-1$
				execute(connection,
					"INSERT INTO WEBFORM_FORM_METADATA (ID, TEMPLATE_ID, READ_FORM_FLAGS, CURRENT_PAGE_SID, WATCHES) VALUES (?, ?, ?, ?, ?)", //$NON-NLS-1$
					new Object[] { metadata.getId(), metadata.getTemplateID(), Integer.valueOf(metadata.getReadFormFlags()),
						metadata.getCurrentPageSID(), metadata.getWatches() });
				// One statement is prepared and rebound per map entry; the map key becomes
				// NODE_REF.
				PreparedStatement insert = connection.prepareStatement(
					"INSERT INTO WEBFORM_NODE_METADATA (FORM_ID, NODE_REF, REVISION, USED_AS_IMAGE, ITEM_SETS) VALUES (?, ?, ?, ?, ?)"); //$NON-NLS-1$
				try
				{
					for (Iterator it = metadata.getAllNodeMetaData().entrySet().iterator(); it.hasNext();)
					{
						Map.Entry entry = (Map.Entry) it.next();
						FormNodePMetaData node = (FormNodePMetaData) entry.getValue();
						insert.setString(1, metadata.getId());
						insert.setString(2, (String) entry.getKey());
						insert.setInt(3, node.getRevision());
						insert.setInt(4, node.isUsedAsImage() ? 1 : 0);
						insert.setString(5, node.getIWidgetItemSets());
						insert.executeUpdate();
					}
				}
				finally
				{
					insert.close();
				}
				connection.commit();
			}
			catch (SQLException e)
			{
				// Rolls back, then rethrows so the outer catch wraps the error in a
				// DatabaseException.
				connection.rollback();
				throw e;
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e.getMessage(), e);
		}
		finally
		{
			DBUtils.close(connection);
		}
	}

	private static void execute(Connection connection, String sql, Object[] values) throws SQLException
	{
		PreparedStatement statement = connection.prepareStatement(sql);
		try
		{
			for (int i = 0; i < values.length; i++)
			{
				// The SQL type follows each value's runtime class: an Integer binds as INTEGER and
				// anything else, null included, as VARCHAR. For example, a null template ID binds
				// as a VARCHAR null.
				statement.setObject(i + 1, values[i], values[i] instanceof Integer ? java.sql.Types.INTEGER : java.sql.Types.VARCHAR);
			}
			statement.executeUpdate();
		}
		finally
		{
			statement.close();
		}
	}

	private Connection connect() throws DatabaseException
	{
		// The connection is taken outside the lock, which guards only the one-time table check.
		Connection connection = DBUtils.getConnection();
		synchronized (this)
		{
			if (!tablesChecked)
			{
				try
				{
					DBUtils.createTableIfAbsent(connection, "WEBFORM_FORM_METADATA", CREATE_FORM_TABLE); //$NON-NLS-1$
					DBUtils.createTableIfAbsent(connection, "WEBFORM_NODE_METADATA", CREATE_NODE_TABLE); //$NON-NLS-1$
					// Set only after both tables exist, so a failure on the second table leaves
					// the check to run again.
					tablesChecked = true;
				}
				catch (SQLException e)
				{
					// Closed here because the caller never receives this connection when the table
					// check fails.
					DBUtils.close(connection);
					throw new DatabaseException(e.getMessage(), e);
				}
			}
		}
		return connection;
	}
}
