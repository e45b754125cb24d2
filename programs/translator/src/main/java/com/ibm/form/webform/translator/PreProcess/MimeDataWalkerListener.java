package com.ibm.form.webform.translator.PreProcess;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.TreeWalker;
import com.ibm.form.webform.translator.TreeWalkerListener;
import com.ibm.form.webform.translator.singletons.Singletons;

public class MimeDataWalkerListener implements TreeWalkerListener
{
	private OMUtils omUtils = null;
	
	
	public MimeDataWalkerListener()
		throws UWIException
	{
		omUtils = Singletons.omUtils();
	}
	
	
	public void handleNode(TreeWalker walker, Node node)
		throws UWIException
	{
		// For each embedded data item that is walked, make sure the mimedata
		// child holding its attachment is marked with the transmit flag as well.
		FormNodeP fnp = omUtils.convertToFormNodeP(node);
		
		// Only nodes with this ref code have a mimedata child looked up; every other node is left
		// alone.
		if (fnp.getRefCode() == 8198)
		{
			// Check if there is a mimedata child and set its transmit flag if there is
			FormNodeP mimeDataFNP = fnp.dereferenceEx(null, "mimedata", 0, 65536, null);

			if (mimeDataFNP != null)
			{
				// ORing in 1 keeps the existing flags and sets the same transmit bit used on
				// pages.
				mimeDataFNP.setFlags(mimeDataFNP.getFlags() | 1);
			}
		}
	}
} // end class
