/*
 * Keeps the records in a HashMap guarded by this instance's monitor, since every method is
 * synchronized. Unlike the database connector, it has no wait and no lease, so a lock that is
 * never released stays until releaseAccessRecord or destroyAccessRecord.
 */
package com.ibm.form.webform.accesscontrol.test;

import com.ibm.form.webform.accesscontrol.AccessControlResponse;
import com.ibm.form.webform.accesscontrol.connectors.AccessControlConnector;

import java.util.HashMap;
import java.util.Map;

/**
 * Access records kept in memory, for the translator's testing mode (one translator, no
 * database). A record locked by another request answers RESULT_LOCK_TIMEOUT at once.
 */
public class UnitTestAccessController implements AccessControlConnector
{
	/**
	 * Maps each id to its Record. The raw types mean every get needs a cast to Record.
	 */
	private final Map records = new HashMap();

	/**
	 * The host name is not kept, and no last access time is kept either.
	 */
	private static class Record
	{
		String userInfo;
		int revision;
		boolean locked;
	}

	public synchronized AccessControlResponse createAccessRecord(String id, String userInfo, String hostName, boolean replace)
	{
		Record record = (Record) records.get(id);
		if (record == null)
		{
			record = new Record();
			record.userInfo = userInfo;
			// Locked from creation, so the creator must release it before anyone can check it out.
			record.locked = true;
			records.put(id, record);
			return new AccessControlResponse(AccessControlResponse.RESULT_OK, 0);
		}
		if (!replace)
		{
			// Answers the stored revision here, where the database connector answers 0.
			return new AccessControlResponse(AccessControlResponse.RESULT_ALREADY_EXISTS, record.revision);
		}
		if (record.locked)
		{
			// A replace neither waits nor checks the owner before failing on a lock.
			return new AccessControlResponse(AccessControlResponse.RESULT_LOCK_TIMEOUT, record.revision);
		}
		record.locked = true;
		record.userInfo = userInfo;
		record.revision++;
		return new AccessControlResponse(AccessControlResponse.RESULT_OK, record.revision);
	}

	public synchronized AccessControlResponse checkAccessRecord(String id, String userInfo)
	{
		Record record = (Record) records.get(id);
		if (record == null)
		{
			return new AccessControlResponse(AccessControlResponse.RESULT_NOT_FOUND, 0);
		}
		// The same owner rule as DBAccessControlConnector.isOwner: an empty or null owner lets
		// anyone in.
		if (record.userInfo != null && record.userInfo.length() > 0 && !record.userInfo.equals(userInfo))
		{
			return new AccessControlResponse(AccessControlResponse.RESULT_NOT_AUTHORIZED, record.revision);
		}
		if (record.locked)
		{
			return new AccessControlResponse(AccessControlResponse.RESULT_LOCK_TIMEOUT, record.revision);
		}
		record.locked = true;
		return new AccessControlResponse(AccessControlResponse.RESULT_OK, record.revision);
	}

	public synchronized AccessControlResponse releaseAccessRecord(String id, int revision)
	{
		Record record = (Record) records.get(id);
		if (record == null)
		{
			return new AccessControlResponse(AccessControlResponse.RESULT_NOT_FOUND, 0);
		}
		record.locked = false;
		// The revision never goes down: a stored 5 with 3 passed in stays 5.
		record.revision = Math.max(record.revision, revision);
		return new AccessControlResponse(AccessControlResponse.RESULT_OK, record.revision);
	}

	public synchronized AccessControlResponse touchAccessRecord(String userInfo, String id)
	{
		Record record = (Record) records.get(id);
		// Does not check the owner and changes nothing; it only reports whether the id exists and
		// its revision.
		return new AccessControlResponse(record == null ? AccessControlResponse.RESULT_NOT_FOUND : AccessControlResponse.RESULT_OK,
			record == null ? 0 : record.revision);
	}

	public synchronized AccessControlResponse destroyAccessRecord(String id)
	{
		// A removed locked record is dropped along with its lock.
		return new AccessControlResponse(records.remove(id) == null ? AccessControlResponse.RESULT_NOT_FOUND : AccessControlResponse.RESULT_OK, 0);
	}
}
