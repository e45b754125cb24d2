package com.ibm.form.webform.accesscontrol.connectors;

import com.ibm.form.webform.accesscontrol.AccessControlResponse;
import com.ibm.form.webform.accesscontrol.exception.AccessControlException;
import com.ibm.form.webform.db.DatabaseException;

/**
 * Keeps the access records of form instances and form templates, shared by every translator
 * that uses the same store. A record holds the owning user, a revision number and a lock: while
 * one request holds the lock, others wait for it.
 */
public interface AccessControlConnector
{
	/**
	 * Creates the record and locks it. If it exists already, replace = true locks it and raises
	 * its revision (answering RESULT_OK with the new revision); replace = false answers
	 * RESULT_ALREADY_EXISTS.
	 */
	AccessControlResponse createAccessRecord(String id, String userInfo, String hostName, boolean replace)
		throws AccessControlException, DatabaseException;

	/**
	 * Locks the record for the user, waiting while another holder has it locked. A record
	 * created without a user is anyone's; otherwise another user gets RESULT_NOT_AUTHORIZED.
	 */
	AccessControlResponse checkAccessRecord(String id, String userInfo)
		throws AccessControlException, DatabaseException;

	/** Unlocks the record, keeping the given revision if it is newer than the stored one. */
	AccessControlResponse releaseAccessRecord(String id, int revision)
		throws AccessControlException, DatabaseException;

	/** Notes that the record was used now. */
	AccessControlResponse touchAccessRecord(String userInfo, String id)
		throws AccessControlException, DatabaseException;

	/** Removes the record. */
	AccessControlResponse destroyAccessRecord(String id)
		throws AccessControlException, DatabaseException;
}
