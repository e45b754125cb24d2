/*
 * Presents a java.util.List of DOM nodes through the org.w3c.dom.NodeList interface, reading from
 * the held list on every call.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ListBackedNodeList implements NodeList
{
	private List<Node> mList = null;
	
	ListBackedNodeList(List<Node> pList)
	{
		mList = pList;
	}

	/**
	 * @see org.w3c.dom.NodeList#getLength()
	 */
	@Override
	public int getLength()
	{
		return mList.size();
	}

	/**
	 * @see org.w3c.dom.NodeList#item(int)
	 */
	@Override
	public Node item(int pIndex)
	{
		return mList.get(pIndex);
	}
}
