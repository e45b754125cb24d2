/*
 * Each access control request runs as one or a few JDBC statements on a connection opened for that
 * call and closed in a finally block. Each public method first checks the id, then opens the
 * connection through connect, which creates the table once per instance, and wraps any
 * SQLException in DatabaseException. createAccessRecord and checkAccessRecord share lock, which
 * repeats a conditional UPDATE until it succeeds or the deadline passes. releaseAccessRecord ends
 * the lease by setting LOCKED_UNTIL to 0. The code starts no transaction of its own, so a record
 * can change between a method's read and its following write.
 */
package com.ibm.form.webform.accesscontrol.connectors;

import com.ibm.form.webform.accesscontrol.AccessControlResponse;
import com.ibm.form.webform.accesscontrol.exception.AccessControlException;
import com.ibm.form.webform.db.DBUtils;
import com.ibm.form.webform.db.DatabaseException;
import com.ibm.form.webform.resources.ResourceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Keeps the access records in the table WEBFORM_ACCESS_RECORD of the translator's database
 * (DBUtils), so that translators sharing the database share the records. A lock is a lease: the
 * holder's time limit is kept in LOCKED_UNTIL, so a lock left by a failed request runs out. A
 * lease lasts twice the lock timeout, so a request that waits for a held lock gives up before
 * the lease runs out.
 */
public class DBAccessControlConnector implements AccessControlConnector
{
	/**
	 * Passed to DBUtils.createTableIfAbsent, together with CREATE_TABLE, as the name to look for.
	 */
	private static final String TABLE = "WEBFORM_ACCESS_RECORD"; //$NON-NLS-1$

	/**
	 * LOCKED_UNTIL and LAST_ACCESS hold System.currentTimeMillis values. A LOCKED_UNTIL of 0 means
	 * unlocked, because any current time is greater.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE WEBFORM_ACCESS_RECORD (" //$NON-NLS-1$
		+ "ID VARCHAR(255) NOT NULL PRIMARY KEY, USER_INFO VARCHAR(1024), HOST_NAME VARCHAR(255), " //$NON-NLS-1$
		+ "REVISION INTEGER NOT NULL, LOCKED_UNTIL BIGINT NOT NULL, LAST_ACCESS BIGINT NOT NULL)"; //$NON-NLS-1$

	/** How often a waiting request looks at the lock again, in milliseconds. */
	private static final long POLL_INTERVAL = 100;

	/** How long a request waits for a lock, in milliseconds. */
	private final long lockTimeout;

	/** How long a lock lasts unless released, in milliseconds. */
	private final long leaseTime;

	/**
	 * Guarded by the synchronized block in connect, and set only after the table check succeeds,
	 * so a failed check is tried again on the next connect.
	 */
	private boolean tableChecked = false;

	public DBAccessControlConnector(long lockTimeout)
	{
		this.lockTimeout = lockTimeout;
		// For example, a timeout of 30000 ms gives a 60000 ms lease, so a waiter gives up well
		// before a live holder's lease could run out under it.
		this.leaseTime = 2 * lockTimeout;
	}

	public AccessControlResponse createAccessRecord(String id, String userInfo, String hostName, boolean replace)
		throws AccessControlException, DatabaseException
	{
		// Checked before connecting, so a null or empty id never opens a connection.
		checkId(id);
		Connection connection = connect();
		try
		{
			long now = System.currentTimeMillis();
			// The read and the insert are separate statements, so another request can insert the
			// same id in between; the catch below handles that case.
			if (readRecord(connection, id) == null)
			{
				try
				{
					PreparedStatement insert = connection.prepareStatement(
						"INSERT INTO WEBFORM_ACCESS_RECORD (ID, USER_INFO, HOST_NAME, REVISION, LOCKED_UNTIL, LAST_ACCESS) VALUES (?, ?, ?, 0, ?, ?)"); //$NON-NLS-1$
					try
					{
						insert.setString(1, id);
						insert.setString(2, userInfo);
						insert.setString(3, hostName);
						// A new record starts at revision 0 and already locked by its creator.
						insert.setLong(4, now + leaseTime);
						insert.setLong(5, now);
						insert.executeUpdate();
						return new AccessControlResponse(AccessControlResponse.RESULT_OK, 0);
					}
					finally
					{
						insert.close();
					}
				}
				catch (SQLException e)
				{
					// Another request created it first; it is handled below as an existing record.
					if (readRecord(connection, id) == null)
					{
						// The record is still missing, so the failure was not a duplicate key; the
						// outer catch wraps it in DatabaseException.
						throw e;
					}
				}
			}
			if (!replace)
			{
				// Answers revision 0 here, not the stored revision.
				return new AccessControlResponse(AccessControlResponse.RESULT_ALREADY_EXISTS, 0);
			}
			// Waits just as checkAccessRecord does, so replacing can answer RESULT_NOT_AUTHORIZED,
			// RESULT_LOCK_TIMEOUT, or RESULT_NOT_FOUND if the record was deleted after the read
			// above.
			AccessControlResponse locked = lock(connection, id, userInfo);
			if (!locked.getWasSuccessful())
			{
				return locked;
			}
			// For example, a stored revision of 4 becomes 5. The owner and host are replaced too,
			// so the record now belongs to the new user.
			int revision = locked.getRevision() + 1;
			PreparedStatement update = connection.prepareStatement(
				"UPDATE WEBFORM_ACCESS_RECORD SET REVISION = ?, USER_INFO = ?, HOST_NAME = ? WHERE ID = ?"); //$NON-NLS-1$
			try
			{
				update.setInt(1, revision);
				update.setString(2, userInfo);
				update.setString(3, hostName);
				update.setString(4, id);
				update.executeUpdate();
			}
			finally
			{
				update.close();
			}
			return new AccessControlResponse(AccessControlResponse.RESULT_OK, revision);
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

	public AccessControlResponse checkAccessRecord(String id, String userInfo)
		throws AccessControlException, DatabaseException
	{
		checkId(id);
		Connection connection = connect();
		try
		{
			// Opens one connection for the whole wait, so a long wait keeps that connection until
			// lock returns.
			return lock(connection, id, userInfo);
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

	public AccessControlResponse releaseAccessRecord(String id, int revision)
		throws AccessControlException, DatabaseException
	{
		checkId(id);
		Connection connection = connect();
		try
		{
			// Checks neither the owner nor whether a lock is held; any caller that knows the id
			// can clear the lease.
			Object[] record = readRecord(connection, id);
			if (record == null)
			{
				return new AccessControlResponse(AccessControlResponse.RESULT_NOT_FOUND, 0);
			}
			// The revision never goes down: a caller sending 3 against a stored 5 leaves 5, while
			// sending 7 stores 7.
			int newRevision = Math.max(revision, ((Integer) record[1]).intValue());
			PreparedStatement update = connection.prepareStatement(
				"UPDATE WEBFORM_ACCESS_RECORD SET LOCKED_UNTIL = 0, REVISION = ?, LAST_ACCESS = ? WHERE ID = ?"); //$NON-NLS-1$
			try
			{
				update.setInt(1, newRevision);
				update.setLong(2, System.currentTimeMillis());
				update.setString(3, id);
				update.executeUpdate();
			}
			finally
			{
				update.close();
			}
			return new AccessControlResponse(AccessControlResponse.RESULT_OK, newRevision);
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

	public AccessControlResponse touchAccessRecord(String userInfo, String id)
		throws AccessControlException, DatabaseException
	{
		checkId(id);
		Connection connection = connect();
		try
		{
			// Only LAST_ACCESS is written; LOCKED_UNTIL stays as it was, so touching does not
			// lengthen a lease.
			Object[] record = readRecord(connection, id);
			if (record == null)
			{
				return new AccessControlResponse(AccessControlResponse.RESULT_NOT_FOUND, 0);
			}
			if (!isOwner((String) record[0], userInfo))
			{
				return new AccessControlResponse(AccessControlResponse.RESULT_NOT_AUTHORIZED, ((Integer) record[1]).intValue());
			}
			PreparedStatement update = connection.prepareStatement(
				"UPDATE WEBFORM_ACCESS_RECORD SET LAST_ACCESS = ? WHERE ID = ?"); //$NON-NLS-1$
			try
			{
				update.setLong(1, System.currentTimeMillis());
				update.setString(2, id);
				update.executeUpdate();
			}
			finally
			{
				update.close();
			}
			return new AccessControlResponse(AccessControlResponse.RESULT_OK, ((Integer) record[1]).intValue());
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

	public AccessControlResponse destroyAccessRecord(String id)
		throws AccessControlException, DatabaseException
	{
		checkId(id);
		Connection connection = connect();
		try
		{
			PreparedStatement delete = connection.prepareStatement("DELETE FROM WEBFORM_ACCESS_RECORD WHERE ID = ?"); //$NON-NLS-1$
			try
			{
				delete.setString(1, id);
				int count = delete.executeUpdate();
				// The primary key allows at most one matching row, so the count is 0 or 1.
				return new AccessControlResponse(count > 0 ? AccessControlResponse.RESULT_OK : AccessControlResponse.RESULT_NOT_FOUND, 0);
			}
			finally
			{
				delete.close();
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

	/**
	 * Takes the record's lock, waiting up to the lock timeout while another holder has it.
	 */
	private AccessControlResponse lock(Connection connection, String id, String userInfo) throws SQLException
	{
		// The deadline is fixed once, so the time spent in the queries counts against the wait as
		// well.
		long deadline = System.currentTimeMillis() + lockTimeout;
		while (true)
		{
			// Read again on each pass, so a record deleted or given to another owner during the
			// wait ends the wait at once.
			Object[] record = readRecord(connection, id);
			if (record == null)
			{
				return new AccessControlResponse(AccessControlResponse.RESULT_NOT_FOUND, 0);
			}
			int revision = ((Integer) record[1]).intValue();
			if (!isOwner((String) record[0], userInfo))
			{
				return new AccessControlResponse(AccessControlResponse.RESULT_NOT_AUTHORIZED, revision);
			}
			long now = System.currentTimeMillis();
			// The WHERE condition makes taking the lock a single statement: it matches only when
			// the lease has run out or was released (0), and a count of 0 means another holder's
			// lease is still current.
			PreparedStatement update = connection.prepareStatement(
				"UPDATE WEBFORM_ACCESS_RECORD SET LOCKED_UNTIL = ?, LAST_ACCESS = ? WHERE ID = ? AND LOCKED_UNTIL < ?"); //$NON-NLS-1$
			try
			{
				update.setLong(1, now + leaseTime);
				update.setLong(2, now);
				update.setString(3, id);
				update.setLong(4, now);
				if (update.executeUpdate() > 0)
				{
					// The revision answered is the one read before the update.
					return new AccessControlResponse(AccessControlResponse.RESULT_OK, revision);
				}
			}
			finally
			{
				update.close();
			}
			// Checked after the attempt, so at least one attempt is made even with a timeout of 0.
			// With 1000 ms and 100 ms polls, that is about eleven attempts.
			if (now >= deadline)
			{
				return new AccessControlResponse(AccessControlResponse.RESULT_LOCK_TIMEOUT, revision);
			}
			try
			{
				Thread.sleep(POLL_INTERVAL);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag so the caller can still see it, and reports the
				// interrupt as a timeout.
				Thread.currentThread().interrupt();
				return new AccessControlResponse(AccessControlResponse.RESULT_LOCK_TIMEOUT, revision);
			}
		}
	}

	/** Returns { USER_INFO, REVISION } of the record, or null if there is none. */
	private Object[] readRecord(Connection connection, String id) throws SQLException
	{
		PreparedStatement select = connection.prepareStatement("SELECT USER_INFO, REVISION FROM WEBFORM_ACCESS_RECORD WHERE ID = ?"); //$NON-NLS-1$
		try
		{
			select.setString(1, id);
			ResultSet rows = select.executeQuery();
			try
			{
				// Index 0 is USER_INFO, which may be null, and index 1 is an Integer revision;
				// callers cast on that order.
				return rows.next() ? new Object[] { rows.getString(1), Integer.valueOf(rows.getInt(2)) } : null;
			}
			finally
			{
				rows.close();
			}
		}
		finally
		{
			select.close();
		}
	}

	/** A record without an owner is anyone's; otherwise the user must be its owner. */
	static boolean isOwner(String owner, String userInfo)
	{
		// A null or empty owner matches any user, including a null userInfo.
		return owner == null || owner.length() == 0 || owner.equals(userInfo);
	}

	private Connection connect() throws DatabaseException
	{
		// The connection is obtained outside the monitor; only the one-time table check is done
		// under it, so two threads cannot both create the table.
		Connection connection = DBUtils.getConnection();
		synchronized (this)
		{
			if (!tableChecked)
			{
				try
				{
					DBUtils.createTableIfAbsent(connection, TABLE, CREATE_TABLE);
					tableChecked = true;
				}
				catch (SQLException e)
				{
					// Closed here because the caller never receives this connection.
					DBUtils.close(connection);
					throw new DatabaseException(e.getMessage(), e);
				}
			}
		}
		return connection;
	}

	private static void checkId(String id) throws AccessControlException
	{
		if (id == null || id.length() == 0)
		{
			throw new AccessControlException(ResourceManager.getFormattedMessage(
				ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL"), new String[] { "id" })); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
