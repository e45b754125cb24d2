package com.ibm.form.webform.translator.metadata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the translator keeps about a form instance besides the form itself: its template, the
 * flags it was read with, the current page, the registered watch expressions (JSON) and the
 * metadata of its nodes, by node reference.
 */
public class FormMetaData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String id;

	private final String templateID;

	private final int readFormFlags;

	private String currentPageSID;

	private String watches;

	private final Map nodeMetaData = new HashMap();

	public FormMetaData(String id, String templateID, int readFormFlags, String currentPageSID, String watches)
	{
		this.id = id;
		this.templateID = templateID;
		this.readFormFlags = readFormFlags;
		this.currentPageSID = currentPageSID;
		this.watches = watches;
	}

	public String getId()
	{
		return id;
	}

	public String getTemplateID()
	{
		return templateID;
	}

	public int getReadFormFlags()
	{
		return readFormFlags;
	}

	public synchronized String getCurrentPageSID()
	{
		return currentPageSID;
	}

	public synchronized void setCurrentPageSID(String currentPageSID)
	{
		this.currentPageSID = currentPageSID;
	}

	public synchronized String getWatches()
	{
		return watches;
	}

	public synchronized void setWatches(String watches)
	{
		this.watches = watches;
	}

	/**
	 * Returns the metadata of the node with the given reference, making it if there is none yet.
	 */
	public synchronized FormNodePMetaData getNodeMetaData(String reference)
	{
		FormNodePMetaData data = (FormNodePMetaData) nodeMetaData.get(reference);
		if (data == null)
		{
			data = new FormNodePMetaData();
			nodeMetaData.put(reference, data);
		}
		return data;
	}

	/** Returns a copy of the node metadata map (reference to FormNodePMetaData). */
	synchronized Map getAllNodeMetaData()
	{
		return new HashMap(nodeMetaData);
	}
}
