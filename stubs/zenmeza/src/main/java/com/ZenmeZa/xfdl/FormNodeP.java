/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xfdl;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.ShortHolder;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.security.Signature;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * A node of a form: the form itself, a page, an item, an option or an argument of an option
 * (node types 1 to 5, depths 0 to 4). References and reference options: see
 * com.ZenmeZa.internal.FormNodeImpl. Item and option type codes keep the callers' values
 * (value 16438, activated 16465, field 8199, cell 8195, data 8198, ...).
 */
public interface FormNodeP extends IFSObject {
	void addNamespace(String theURI, String thePrefix) throws UWIException;
	String buildTabbedList() throws UWIException;
	FormNodeP[] checkValidFormats() throws UWIException;
	FormNodeP createCell(String theCellSID, String theGroup) throws UWIException;
	void deleteSignature(FormNodeP theSignatureItem) throws UWIException;
	FormNodeP duplicate(FormNodeP theBaseNode, int where, String theIdentifier) throws UWIException;
	FormNodeP dereference(String theReference, int theReferenceCode, int theRefOptions) throws UWIException;
	FormNodeP dereferenceEx(String theScheme, String theReference, int theReferenceCode, int theRefOptions, FormNodeP theNSNode) throws UWIException;
	void destroy() throws UWIException;
	FormNodeP encloseFile(String theFileName, String theMIME, String theDataGroup, String theSID) throws UWIException;
	void encloseInstance(String theModelID, Reader theReader, int theRetrieveFlags, String theRetrieveProtocol, String theRoot, FormNodeP theNamespaceNode, boolean theCopyTempFilesFlag) throws UWIException;
	void extractFile(String theFullFileName) throws UWIException;
	void extractInstance(String theModelID, FormNodeP theRootNode, String theNSPrefixes, Writer theWriter, int theRetrievalFlags, String theRetrievalProtocol, String theRoot, FormNodeP theNamespaceNode) throws UWIException;
	void extractXFormsInstance(String theModelID, String theRootRef, boolean theRespectRelevantMIPsFlag, boolean theIgnoreValidationFlag, FormNodeP theNamespaceNode, Writer theWriter) throws UWIException;
	Certificate[] getCertificateList(String theOption, IntHolder theStatus) throws UWIException;
	FormNodeP[] getChangeList() throws UWIException;
	FormNodeP getChildren() throws UWIException;
	String[] getChildValuesByName(String[] theTagList, String[] theRootItems, String theDesiredProperty, StringListHolder theRootItemList) throws UWIException;
	String getComputation() throws UWIException;
	short getFormatResult() throws UWIException;
	short getDepth() throws UWIException;
	int getFlags() throws UWIException;
	int getFormFlags() throws UWIException;
	int getFormVersion() throws UWIException;
	String getAttribute(String theNamespace, String theAttribute) throws UWIException;
	void getAttributeList(StringListHolder theNamespaces, StringListHolder theAttributes) throws UWIException;
	String getIdentifier() throws UWIException;
	String getLiteral() throws UWIException;
	void getLiteralWithEncoding(int theEncodingID, StringHolder theStringHolder, IntHolder theStringSize) throws UWIException;
	String getLiteralByRef(String theReference, int theReferenceCode) throws UWIException;
	String getLiteralByRefEx(String theScheme, String theReference, int theReferenceCode, String theOption, FormNodeP theNSNode) throws UWIException;
	String getLiteralEx(String theOption) throws UWIException;
	String getLocalName() throws UWIException;
	String getNamespaceURI() throws UWIException;
	String getNamespaceURIFromPrefix(String thePrefix) throws UWIException;
	int getNodeType() throws UWIException;
	FormNodeP getParent() throws UWIException;
	FormNodeP getNext() throws UWIException;
	String getPrefix() throws UWIException;
	String getPrefixFromNamespaceURI(String theNamespaceURI) throws UWIException;
	FormNodeP getPrevious() throws UWIException;
	String getReference() throws UWIException;
	String getReferenceEx(String theScheme, FormNodeP theNSNode, FormNodeP theContextNode, boolean theFallbackFlag) throws UWIException;
	void replaceXFormsInstance(String theModelID, String theRootRef, FormNodeP theNamespaceNode, Reader theReader, boolean theCopyTempFilesFlag) throws UWIException;
	String getReadMIMEType() throws UWIException;
	short getRefCode() throws UWIException;
	String getSecurityEngineName(int theProtectionType) throws UWIException;
	short getSigLockCount() throws UWIException;
	Signature getSignature() throws UWIException;
	String getSignatureDemographics(FormNodeP signatureNode, boolean reportVerifyErrors, ShortHolder verifyStatus) throws UWIException;
	boolean getSignatureIsSigned() throws UWIException;
	short getSignatureVerificationStatus() throws UWIException;
	FormNodeP getTopNode() throws UWIException;
	String getType() throws UWIException;
	int getVersion() throws UWIException;
	String getXMLLang() throws UWIException;
	boolean isSigned(boolean excludeSignature) throws UWIException;
	boolean isLockedBySignature(boolean excludeSignature) throws UWIException;
	boolean isValidFormat(String theValue) throws UWIException;
	boolean isXFDL() throws UWIException;
	boolean isXmlSignature() throws UWIException;
	void removeAttribute(String theNamespace, String theAttribute) throws UWIException;
	void removeEnclosure(String theDataGroup) throws UWIException;
	String formatXmlSignatureDemographics(String theEngineName, int theStatus, String theHashAlg, String theCertificateChain, String theCSP, String theCSPType, String theCreationMethod) throws UWIException;
	void getInfoEx(StringHolder theType, StringHolder theLiteral, StringHolder theFormula, StringHolder theSID, String theCharacterOption) throws UWIException;
	void setActiveForComputationalSystem(boolean theActiveFlag) throws UWIException;
	void setAttribute(String theNamespace, String theAttribute, String theValue) throws UWIException;
	void setFormula(String theComputation) throws UWIException;
	void setLiteralEx(String theCacheFlags, String theLiteral) throws UWIException;
	void setLiteralByRefEx(String theScheme, String theReference, int theReferenceCode, String theOption, FormNodeP theNSNode, String theLiteral) throws UWIException;
	Signature signForm(Certificate theCertificate, StringDictionary theKeyFixesExpected, IntHolder theKeysMissing) throws UWIException;
	void updateXFormsInstance(String theModelID, String theRootRef, FormNodeP theNamespaceNode, InputStream theInputStream, int updateType) throws UWIException;
	void updateXFormsInstance(String theModelID, String theRootRef, FormNodeP theNamespaceNode, Reader theReader, int updateType) throws UWIException;
	short verifyAllSignatures(boolean showInUI) throws UWIException;
	short verifySignature(FormNodeP theSignatureItem, StringHolder theCertificateList, boolean showInUI) throws UWIException;
	void writeDocument(OutputStream theOutputStream, FormNodeP theTriggerNode, int theIncludeFlags, String theIntermediateMIME, StringHolder theFinalMIME) throws UWIException;
	void writeForm(String theFilename, FormNodeP theTriggerNode, int theIncludeFlags) throws UWIException;
	void writeForm(OutputStream theOutputStream, FormNodeP theTriggerNode, int theIncludeFlags) throws UWIException;
	void xmlModelUpdate() throws UWIException;
	void attachPage(String pageSID) throws UWIException;
	void setCurrentPage(String pageSID) throws UWIException;
	boolean isAttachAllRequired(String xfdlBehaviorType) throws UWIException;
	void setFlags(int theFlags) throws UWIException;
}
