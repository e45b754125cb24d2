package com.ibm.form.webform.translator;

import java.io.Serializable;

/**
 * The last AJAX change transaction of a session and the response sent for it. A browser that
 * repeats a transaction (same id) after a lost response gets the kept response again instead of
 * having the change applied twice.
 */
public class AjaxTransactionRecord implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String transactionID;

	private String result = null;

	public AjaxTransactionRecord(String transactionID)
	{
		this.transactionID = transactionID;
	}

	public String getTransactionID()
	{
		return transactionID;
	}

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	/** Two records are equal when they are for the same transaction id. */
	public boolean equals(Object other)
	{
		if (!(other instanceof AjaxTransactionRecord))
		{
			return false;
		}
		String otherID = ((AjaxTransactionRecord) other).transactionID;
		return (transactionID == null) ? otherID == null : transactionID.equals(otherID);
	}

	public int hashCode()
	{
		return (transactionID == null) ? 0 : transactionID.hashCode();
	}
}
