/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xfdl;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.error.UWIException;

import java.io.InputStream;

/**
 * The engine's form reader: reads a form (plain XML, or the base64-gzip compressed form) into a
 * FormNodeP tree held as XML in the JDK DOM. The form node is the root element.
 */
public interface XFDL extends IFSObject {
	FormNodeP readForm(String theFilePath, int theFlags) throws UWIException;
	FormNodeP readForm(InputStream theStream, int theFlags) throws UWIException;
	void decodeFromMemory(String theInputBuffer, int theInputSize, ByteListHolder theOutputBuffer) throws UWIException;
	boolean isXmlDsigAvailable() throws UWIException;
	void setLiterals(FormNodeP[] theNodeArray, String[] theLiteralArray) throws UWIException;
	boolean validOptionByVersion(int theVersion, String theItemRef, int theItemCode, String theOption, int theOptionCode) throws UWIException;
}
