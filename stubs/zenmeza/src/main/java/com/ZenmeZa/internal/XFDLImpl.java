/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.DTK;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xfdl.XFDL;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

/**
 * Reads forms: the XML is parsed into the JDK DOM and the form node (the root element) returned.
 * Compressed forms (base64-gzip, see Xfdl.parse) are decoded on reading. The read flags are kept
 * (FormNodeP.getFormFlags); the engine behaviour most of them select (computations, XForms) the
 * stand-in does not have.
 */
public class XFDLImpl extends IFSObjectImplBase implements XFDL {

	public FormNodeP readForm(String theFilePath, int theFlags) throws UWIException {
		try (InputStream in = new FileInputStream(theFilePath)) {
			return readForm(in, theFlags);
		} catch (IOException e) {
			throw new UWIException(e);
		}
	}

	public FormNodeP readForm(InputStream theStream, int theFlags) throws UWIException {
		org.w3c.dom.Document document = Xfdl.parse(theStream);
		Xfdl.state(document).readFlags = theFlags;
		return FormNodeImpl.wrap(document.getDocumentElement());
	}

	/** Decodes base64 data (as held in mimedata); gzipped content is unzipped. */
	public void decodeFromMemory(String theInputBuffer, int theInputSize, ByteListHolder theOutputBuffer)
			throws UWIException {
		String data = theInputBuffer.length() > theInputSize ? theInputBuffer.substring(0, theInputSize) : theInputBuffer;
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(data.trim());
		} catch (IllegalArgumentException e) {
			throw new UWIException(e);
		}
		if (bytes.length > 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
			try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
				bytes = in.readAllBytes();
			} catch (IOException e) {
				throw new UWIException(e);
			}
		}
		theOutputBuffer.value = bytes;
	}

	/** True when a signature service for XML signatures is registered in the IFX. */
	public boolean isXmlDsigAvailable() throws UWIException {
		IFSObject service = DTK.getGlobalIFX().lookupInterface("com.ZenmeZa.security.SignatureService", 0, 0, null, null); //$NON-NLS-1$
		return service != null;
	}

	/** Sets the literal of each node to the literal at the same index. */
	public void setLiterals(FormNodeP[] theNodeArray, String[] theLiteralArray) throws UWIException {
		if (theNodeArray.length != theLiteralArray.length) {
			throw new UWIException("Nodes and literals differ in number"); //$NON-NLS-1$
		}
		for (int i = 0; i < theNodeArray.length; i++) {
			theNodeArray[i].setLiteralEx(null, theLiteralArray[i]);
		}
	}

	/**
	 * Which options each XFDL version allows is schema knowledge of the engine the stand-in does
	 * not hold: an option is taken as valid when its type code is known, for any version and item.
	 */
	public boolean validOptionByVersion(int theVersion, String theItemRef, int theItemCode, String theOption,
			int theOptionCode) throws UWIException {
		if (theOption != null) {
			return XfdlCodes.optionCode(theOption) != 0;
		}
		return XfdlCodes.optionName(theOptionCode) != null;
	}
}
