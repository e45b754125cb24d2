package com.ibm.form.webform.translator.utilities;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;

public class FormNodePUtils
{

	/**
	 *
	 * Given an arbitrary FormNodeP, get the root node
	 * for the document (should be a XFDL element).
	 */
	public static FormNodeP getFormNode(FormNodeP domNode) throws UWIException
	{
	  FormNodeP node = domNode;
	  FormNodeP p;

	  while ((p = node.getParent()) != null)
	    node = p;

	  return node;
	}
}
