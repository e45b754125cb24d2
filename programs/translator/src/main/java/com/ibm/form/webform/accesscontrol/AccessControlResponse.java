package com.ibm.form.webform.accesscontrol;

/**
 * The answer to an access record request: a result code and the record's revision.
 */
public class AccessControlResponse
{
	/** The request was carried out (a lock was taken where the request locks). */
	public static final int RESULT_OK = 0;

	/** The record stayed locked by another holder until the wait ran out. */
	public static final int RESULT_LOCK_TIMEOUT = 1;

	/** There is no record with that id. */
	public static final int RESULT_NOT_FOUND = 2;

	/** A record with that id already exists. */
	public static final int RESULT_ALREADY_EXISTS = 3;

	/** The record belongs to another user. */
	public static final int RESULT_NOT_AUTHORIZED = 4;

	private final int result;

	private final int revision;

	public AccessControlResponse(int result, int revision)
	{
		this.result = result;
		this.revision = revision;
	}

	public int getResult()
	{
		return result;
	}

	public int getRevision()
	{
		return revision;
	}

	public boolean getWasSuccessful()
	{
		return result == RESULT_OK;
	}
}
