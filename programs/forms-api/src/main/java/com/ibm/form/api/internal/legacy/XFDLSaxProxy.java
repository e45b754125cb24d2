/*
 * Lets forms be read through FormNodePSaxProxy while meeting the XFDL interface contract. Each of
 * the three two-argument readForm overloads (file path, byte stream, character reader) passes its
 * source and flags straight to a new FormNodePSaxProxy and returns it. addRef and release do
 * nothing, and queryInterface throws UnsupportedOperationException. Each remaining method throws
 * UWIException carrying the OperationNotSupported message. The class has no fields, so instances
 * share no state and need no call order.
 */
package com.ibm.form.api.internal.legacy;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.DoubleHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSUserData;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.ifx.IFX;
import com.ZenmeZa.ifx.IFXEvent;
import com.ZenmeZa.ifx.IFXListener;
import com.ZenmeZa.io.DataPool;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.stream.LFBinInputStream;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xfdl.XFDL;
import com.ibm.form.api.internal.utilities.Messages;

import java.io.InputStream;
import java.io.Reader;

/**
 * Holds no state, so one instance can serve any number of readForm calls, and each call returns
 * its own FormNodePSaxProxy.
 */
public class XFDLSaxProxy implements XFDL {

	public XFDLSaxProxy() {
	}
	
	/**
	 * No reference count is kept. Calls to addRef and release may come in any number or order with
	 * no effect.
	 */
	public void addRef() {
		// Not implemented
	}
	
	/**
	 * The path and flags reach FormNodePSaxProxy unchanged. Nothing here catches exceptions, so
	 * whatever its constructor throws reaches the caller as is.
	 */
	public FormNodeP readForm(String theFilePath, int theFlags) throws UWIException {
		return new FormNodePSaxProxy(theFilePath, theFlags);
	}
	
	/**
	 * The stream is handed to FormNodePSaxProxy and is not closed by this method.
	 */
	public FormNodeP readForm(InputStream theStream, int theFlags) throws UWIException {
		return new FormNodePSaxProxy(theStream, theFlags);
	}
	
	/**
	 * Same as the stream overload, but the source is a character Reader, which this method also
	 * leaves open.
	 */
	public FormNodeP readForm(Reader theReader, int theFlags) throws UWIException {
		return new FormNodePSaxProxy(theReader, theFlags);
	}
	
	/**
	 * Does nothing, matching addRef. Calling it does not stop later readForm calls from working.
	 */
	public void release() {
		// Not implemented
	}

	/**
	 * First of the unsupported operations. The message text comes from
	 * Messages.OperationNotSupported.toStringAsRequest() on each call, and the holder argument is
	 * never written.
	 */
	public short convertToDouble(String theValue, FormNodeP theNode, DoubleHolder theNewValue)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public short convertToLong(String theValue, FormNodeP theNode, IntHolder theNewValue)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP create(FormNodeP parent, int position, String name, String optionValue, String optionWeight, String optionEncoding)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP createForm(String theXFDLVersion, String theArrayPageID)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Encoding and decoding, from files or memory, all throw before touching their arguments or
	 * output holders.
	 */
	public void decodeFromFile(String theCSPfilename, String decodeString)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public void decodeFromMemory(String theInputBuffer, int theInputSize, ByteListHolder theOutputBuffer)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Signature and certificate queries throw rather than report false. Callers probing for
	 * signature support must therefore handle UWIException.
	 */
	public boolean digitalSignatureEngineAvailable(String theSignatureType, StringHolder theReason)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public void encodeFromFile(String theFileBuffer, String theEncodeFilename)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public void encodeFromMemory(byte[] theInputBuffer, StringHolder theTo, IntHolder theInputSize)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Item and option code lookups by name or number are not supported here.
	 */
	public short findCodeByName(String theName, int theFlags) throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public String findNameByCode(int theCode) throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public Certificate[] getEngineCertificateList(String theConfigFilename, IntHolder theCount)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP getFormFromResource(int theResource) throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Throws the unchecked UnsupportedOperationException instead of UWIException, since this
	 * signature declares no checked exception. A caller catching only UWIException will not catch
	 * it.
	 */
	public IFSObject queryInterface(String theInterfaceID) {
		throw new UnsupportedOperationException();
	}

	public short getItemTypeCount() throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public String getLibVersion() throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public short getOptionTypeCount() throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean isDigitalSignaturesAvailable() throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean isXmlDsigAvailable() throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * None of the readDocument variants work, whatever MIME type is asked for. The MIMEType holder
	 * is left unset.
	 */
	public FormNodeP readDocument(String theFilePath, int theFlags, String theDesiredMIMEType, StringHolder theMIMETypeHolder)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readDocument(Reader theCD, int theFlags, String theMIMEType, StringHolder theMIMETypeHolder)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readDocument(InputStream theCI, int theFlags, String theMIMEType, StringHolder theMIMETypeHolder)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readDocument(Reader theCD, int theFlags, String theMIMEType, String theSchemaLocationPairs, StringHolder theMIMETypeHolder)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readDocument(InputStream theCI, int theFlags, String theMIMEType, String theSchemaLocationPairs, StringHolder theMIMETypeHolder)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readDocumentPool(DataPool theCDP, int theFlags, String theDesiredMIMEType, StringHolder theMIMETypeHolder)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readDocumentPoolWithSchemas(DataPool theCDP, int theFlags, String theDesiredMIMEType, String theSchemaLocationPairs, StringHolder theMIMETypeHolder)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readDocumentWithSchemas(String theFilePath, int theFlags, String theDesiredMIMEType, String theSchemaLocationPairs, StringHolder readMIMEType)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Unlike the two-argument overloads, readForm with schema location pairs throws. Schemas
	 * therefore cannot be passed through to FormNodePSaxProxy.
	 */
	public FormNodeP readForm(InputStream theCI, int theFlags, String theSchemaLocationPairs)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readForm(Reader theCD, int theFlags, String theSchemaLocationPairs)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readFormFromString(String theCD, int theFlags)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Reading from a DataPool, with or without schemas, is not supported.
	 */
	public FormNodeP readFormPool(DataPool theCDP, int theFlags)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readFormPoolWithSchemas(DataPool theCDP, int theFlags, String theSchemaLocationPairs)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readFormWithSchemas(String theFilePath, int theFlags, String theSchemaLocationPairs)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Setters throw too, so no configuration can be changed through this object.
	 */
	public void setCheckRecUserData(short theCheckRecUserData) throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public void setLiterals(FormNodeP[] theNodeArray, String[] theLiteralArray) throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public void setLiteralsEx(FormNodeP[] theNodeArray, String[] theLiteralArray, String[] theAlsoEncodedLiteralArray)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Option and signer validation is not done here. Each call throws before any argument is
	 * inspected.
	 */
	public boolean signerExists(String theSignerInfo, String theOption) throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean validOption(String theItemRef, int theItemCode, String theOption, int theOptionCode)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean validOptionByVersion(int theVersion, String theItemRef, int theItemCode, String theOption, int theOptionCode)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * All listener and IFX methods throw. No events can be registered, sent or dispatched through
	 * this object.
	 */
	public void deregisterListener(IFXListener theIFXListener, int theDispatchClasses)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public IFX getIFX() throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean isListener(int theTypes) throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public void notifyListeners(IFXEvent theIFXEvent) throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public void registerListener(IFXListener theIFXListener, int theDispatchClasses, int theExecOrder)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * The LFBinInputStream variants throw, so only plain InputStream and Reader sources reach
	 * FormNodePSaxProxy.
	 */
	public FormNodeP readDocumentStreamWithSchemas(LFBinInputStream theLFIS, int theFlags, String theDesiredMIMEType, String theSchemaLocationPairs, StringHolder theMIMETypeHolder)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readFormStreamWithSchemas(LFBinInputStream theLFIS, int theFlags, String theSchemaLocationPairs)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readDocumentStream(LFBinInputStream theLFIS, int theFlags, String theDesiredMIMEType, StringHolder theMIMETypeHolder)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP readFormStream(LFBinInputStream theLFIS, int theFlags)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * systemQuery and systemUpdate throw and return no IFSUserData. The command string and data
	 * are ignored.
	 */
	public IFSUserData systemQuery(int theType, String theCommand) throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean systemUpdate(int theType, String theCommand, IFSUserData theData)
		throws UWIException {
		throw new UWIException(Messages.OperationNotSupported.toStringAsRequest());
	}
	
}
