package com.ibm.form.webform.translator.metadata;

import java.io.Serializable;

/**
 * What the translator keeps about one node of a form instance: the revision of its data (raised
 * on each change, so the browser fetches a changed image or enclosure again), whether it is
 * shown as an image, and the item sets an iWidget stored for it.
 */
public class FormNodePMetaData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int revision = 0;

	private boolean usedAsImage = false;

	private String iWidgetItemSets = null;

	public int getRevision()
	{
		return revision;
	}

	/** Raises the revision by one and returns the new revision. */
	public int incrementRevision()
	{
		return ++revision;
	}

	public void resetRevision()
	{
		revision = 0;
	}

	public boolean isUsedAsImage()
	{
		return usedAsImage;
	}

	public void setUsedAsImage(boolean usedAsImage)
	{
		this.usedAsImage = usedAsImage;
	}

	public void resetUsedAsImage()
	{
		usedAsImage = false;
	}

	public String getIWidgetItemSets()
	{
		return iWidgetItemSets;
	}

	public void setIWidgetItemSets(String iWidgetItemSets)
	{
		this.iWidgetItemSets = iWidgetItemSets;
	}

	void restore(int revision, boolean usedAsImage, String iWidgetItemSets)
	{
		this.revision = revision;
		this.usedAsImage = usedAsImage;
		this.iWidgetItemSets = iWidgetItemSets;
	}
}
