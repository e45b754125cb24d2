package com.ibm.form.webform.translator;
import com.ZenmeZa.MIMEManager;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ibm.form.webform.pws.UTF8URLDecoder;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.resourcestore.exceptions.HTTPErrorCodeException;
import com.ibm.form.webform.translator.attachments.AttachmentFileItem;
import com.ibm.form.webform.translator.attachments.AttachmentLimits;
import com.ibm.form.webform.translator.attachments.InvalidAttachmentException;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.option.changepropagation.EnclosureSettingsValueProvider;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.metadata.FormNodePMetaData;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.xforms.XFormsUtils;
import com.ibm.form.webform.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.xml.sax.SAXException;

/**
 * This servlet applies submitted values to the cached form and adds or removes enclosures. The
 * fields are per-instance, except unknownTypes.
 */
public class Translator
extends HttpServlet {

	/**
	* Collection of MIME types that get treated as unknown, rather than what the browser reports it as
	* - MUST BE LOWER CASE
	* - The reported MIME type is lower-cased before it is compared with this list
	* - If a MIME type is in this list, we will try to use the extension to get the MIME type.
	*/
	private static String[] unknownTypes;

	/**
	* Stores Translators Logger object.
	*/
	private Logger theLogger = null;

	/**
	* Master form in memory object
	*/
	private FormCache theFormCache = null;

	/**
	* File name to MIME type look up service
	*/
	private MIMEManager theMIMEManager;

	/**
	* FUNCTION: doAddRemove<BR>
	*
	* Add and remove enclosure feature
	*/
	private void doAddRemove(TranslatorParam params)
			throws IOException, UWIException, HTTPErrorCodeException {
		// This method always answers with script text. A remove is answered with bare script, and
		// an add is answered with the script wrapped in a textarea. Errors become doEncloseError
		// calls.
		String theScript = "";
		boolean isRemove = false;
		boolean isValidFile = true;
		FormNodeP theFormFNP;

		Hashtable reqParams = params.getReqParams();
		try {
			if (reqParams.containsKey("MultipartFormParser:PartSizeExceedsConfiguredValue")) {
				throw new InvalidAttachmentException(ResourceManager.getFormattedString(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ATTACHMENT_SIZE_TOO_LARGE_APPLICATION"), Long.toString(AttachmentLimits.getIndividualSizeLimit_ExcludeForm_b(params)>>10))); // >>10 to get from bytes to kb
			}

			// read XFDL file from FormCache
			theFormFNP = openForm(params);

			// Every path after openForm goes through this finally block, so the form instance is
			// always closed. The size check above runs before the form is opened and needs no
			// close.
			try {
				TranslatorUtils.getChangeList(theFormFNP);

				// ---- remove enclosure ---- //

				if (((DOMFactoryParams) params).getAction().equalsIgnoreCase("remove")) {
					isRemove = true;
					if (params.getFileName() == null)
						throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FAILED_TO_ENCLOSE_NONAME_FILE"));
					// remove enclosure from in-memory XFDL
					String enclosureFileName = URLDecoder.decode(params.getFileName(), "UTF-8");

					theLogger.writeEnclosureLog(
						"remove",
						enclosureFileName,
						((DOMFactoryParams) params).getFormInstanceId(),
						((DOMFactoryParams) params).getUserInfo());

					// get page, item name from filename
					String itemName = enclosureFileName
						.substring(0, enclosureFileName.lastIndexOf(File.separatorChar))
						.replace(File.separatorChar, '.');
					// This is the item reference with the file name cut off. For example,
					// "P1\FIELD1\a.txt" with '\' as the separator gives "P1.FIELD1". A name
					// without a separator throws here and ends in the generic error.
					FormNodeP theEnclosureItem =
						theFormFNP.dereference(itemName, 0, 131072);

					FormNodePMetaData metadata =
						theFormCache.getFormInstanceMetaData(params).getNodeMetaData(
							theEnclosureItem.getReference());
					// The revision is raised before the item is deleted, while its reference still
					// resolves.
					metadata.incrementRevision();
					metadata.resetUsedAsImage();

					deleteEnclosure(params, theEnclosureItem);

					// fix up for DataGroup business
					String theDataGroup =
						params.getDataGroup() == null
							? "EMPTY:DATAGROUP"
							: params.getDataGroup();

					// The data group and the path are escaped for a single-quoted literal. The
					// path uses '/' whatever the platform separator.
					theScript += "doRemoveArrayUpdate('"
						+ jsStringLiteral(theDataGroup)
						+ "','"
						+ jsStringLiteral(enclosureFileName
							.replace(File.separatorChar, '/'))
						+ "', '"
						+ ((DOMFactoryParams) params).getFormInstanceId()
						+ "');";

				} else {
					// ---- add enclosure ---- //

					String fileNameFieldValue = params.getFileName();
					if (fileNameFieldValue == null) {
						throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FAILED_TO_ENCLOSE_NONAME_FILE"));
					}
					fileNameFieldValue = URLDecoder.decode(fileNameFieldValue, "UTF-8");

					theLogger.writeEnclosureLog(
						"attach",
						fileNameFieldValue,
						((DOMFactoryParams) params).getFormInstanceId(),
						((DOMFactoryParams) params).getUserInfo());

					// the value is "page\filename" or "page\oldSID\filename"
					String[] splitFieldValue = fileNameFieldValue.split("\\\\");
					String pageName = splitFieldValue[0];
					String SID = null;
					String fileName = null;
					if (splitFieldValue.length == 2) {
						fileName = splitFieldValue[1];
						SID = null;
					}
					else { //length == 3
						fileName = splitFieldValue[2];
						SID = splitFieldValue[1];
					}

					String dataGroupName = params.getDataGroup();

					FormNodeP thePage = theFormFNP.dereference(pageName, 0, 393216);
					FormNodeP existingEnclosureItem = null;
					if (SID != null) {
						existingEnclosureItem = thePage.dereference(SID, 0, 131072);
					}

					// If the trigger item does not provide enclosure settings, null is passed on
					// to AttachmentLimits.
					String triggerItemMappedSID = (String) (params.getReqParams().get(params.getURIPrefix() + "TriggerItem"));
					String triggerItemSID = XFormsUtils.getSidFromMapping(Singletons.formInstance().getFormFNP(), triggerItemMappedSID);
					AbstractItem trialItem = Singletons.formInstance().getFOM().getItem(Singletons.formInstance().getCurrentPageSID(), triggerItemSID, 3);
					EnclosureSettingsValueProvider triggerItem = null;
					if (trialItem instanceof EnclosureSettingsValueProvider) {
						triggerItem = (EnclosureSettingsValueProvider) trialItem;
					}

					AttachmentFileItem uploadedItem = (AttachmentFileItem) reqParams.get("MultipartFormParser:FileItem");

					// Make sure the MIME type that came in with the upload has some value...
					String givenMimeType = ((DiskFileItem)uploadedItem).getContentType();
					String mimeType = givenMimeType;
					// The type is lower-cased before the comparison, so unknownTypes entries must
					// be lower case. A match, like a missing type, falls back to a lookup by file
					// extension.
					if (givenMimeType != null) {
						mimeType = givenMimeType = givenMimeType.toLowerCase();
						for (int i=0; i<unknownTypes.length; i++) {
							if (unknownTypes[i].equals(givenMimeType)) {
								mimeType = null;
								break;
							}
						}
					}

					// If there's no MIME type, find it manually...
					if (mimeType == null) mimeType = theMIMEManager.findMIMEType(fileName);

					// Create the AttachmentLimits object and check that requirements are met:
					AttachmentLimits attachmentLimits = new AttachmentLimits(Singletons.formInstance(),
							existingEnclosureItem, fileName, mimeType, dataGroupName, ResourceManager.getLocale(),
							triggerItem, params );

					// Check that the file extension is allowed:
					if( false == attachmentLimits.isValidFileExtensionOrMediaType() )
					{
						throw new InvalidAttachmentException(ResourceManager.getFormattedString(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ATTACHMENT_BAD_TYPE"), mimeType));
					}

					// Check individual file size:
					long maxSizeLimit_b = attachmentLimits.getIndividualSizeLimit_b();
					// A negative limit means no limit.
					if( maxSizeLimit_b >= 0
						&& ((DiskFileItem)uploadedItem).getSize() > maxSizeLimit_b )
					{
						throw new InvalidAttachmentException(ResourceManager.getFormattedString(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ATTACHMENT_SIZE_TOO_LARGE_FORM"), Long.toString(maxSizeLimit_b>>10))); // ">>10" to get kb from bytes
					}

					// Check name:
					if( false == attachmentLimits.isValidName() )
					{
						throw new InvalidAttachmentException(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ATTACHMENT_DUPLICATE_NAME"));
					}

					// Check overall combined size:
					long overallSizeLimit_b = attachmentLimits.getOverallSizeLimit_b();
					// The upload must fit in what is left under the combined limit. For example,
					// with a limit of 10240 and 8192 already used, 3000 bytes is rejected because
					// it exceeds 2048. The message reports the limit, 10240>>10 = 10 KB.
					if( overallSizeLimit_b >= 0
						&& ((DiskFileItem)uploadedItem).getSize() > overallSizeLimit_b - attachmentLimits.getCurrentAttachmentSizeSum_b() )
					{
						throw new InvalidAttachmentException(ResourceManager.getFormattedString(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ATTACHMENT_SUM_TOO_LARGE"), Long.toString(overallSizeLimit_b >> 10)));
					}

					File tempFile = null;
					boolean temporaryFileWasCreated = false;
					InputStream sourceInputStream = null;
					try {
						// Get the InputStream from the map of parameters:
						sourceInputStream = (InputStream)reqParams.get( new StringBuffer()
							.append( ((DOMFactoryParams) params).getFormInstanceId() )
							.append( "_encloseFilePicker" )
							.toString() );

						// If the upload is already on disk, use its temp file:
						try {

							// Both branches leave tempFile holding the full upload. An upload the
							// parser already put on disk is used in place and is not deleted
							// below. An in-memory upload is written to "enclose.tmp" in the form
							// instance location, and the flag is set only after the write has
							// completed.
							if( false == ((DiskFileItem)uploadedItem).isInMemory()) {
								// Use the location already found
								tempFile = uploadedItem.getTempFile();

							} else {
								BufferedOutputStream targetOutputStream = null;
								try {
									//Otherwise write it out to the disk first
									tempFile = new File(((DOMFactoryParams) params).getFormInstanceLocation() + "enclose.tmp");
									targetOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
									StreamUtils.write( sourceInputStream, targetOutputStream );
									temporaryFileWasCreated = true;
								} finally {

									if( targetOutputStream != null ) {
										try {targetOutputStream.close();} catch( IOException ioe ) {/*cannot log here*/}
									}

								}

							}
						} finally {
							// The stream is closed on both paths, even when the on-disk branch
							// never reads it.
							if( sourceInputStream != null ) {
								try {sourceInputStream.close();} catch( IOException ioe ) {/*cannot log here*/}
							}
						}

						// delete existing enclosure, if exist
						FormMetaData masterMETAform = theFormCache.getFormInstanceMetaData(params);

						// The old enclosure is removed only after the upload has been read into
						// tempFile. A failure while reading therefore leaves the existing
						// enclosure in place.
						if (SID != null) {
							if(existingEnclosureItem != null) {
								FormNodePMetaData metadata =
									masterMETAform.getNodeMetaData(
										existingEnclosureItem.getReference());
								metadata.resetUsedAsImage();
								metadata = null;
								deleteEnclosure(params, existingEnclosureItem);
							}
						}

						// enclose it
						FormNodeP newEnclosureItem =
								thePage.encloseFile(
										tempFile.getAbsolutePath(),
										mimeType,
										dataGroupName,
										SID);

						// The new revision is sent to the client with the reference, so the client
						// can distinguish a re-enclosed file from the old one.
						int revision = (masterMETAform.getNodeMetaData(
							newEnclosureItem.getReference())).incrementRevision();

						// Create a string representation, suitable for doArrayUpdates for the reference ("Page.item" -> "Page/item")
						String newItemReference = newEnclosureItem.getReference().replace('.', '/');
						String encodedFilename = jsStringLiteral(fileName);
						// build theScript
						if (SID != null) { // re-enclose
							theScript +=  "doSingleEncloseArrayUpdate('"
								+ newItemReference + "','"
								+ encodedFilename + "', "
								+ revision + ", '"
								+ ((DOMFactoryParams) params).getFormInstanceId() + "');";
						} else { // new enclose
							theScript +=  "doMultipleEncloseArrayUpdate('"
								+ jsStringLiteral(dataGroupName) + "','"
								+ newItemReference + "','"
								+ encodedFilename + "', "
								+ revision + ", '"
								+ ((DOMFactoryParams) params).getFormInstanceId() + "');";
						}

						newEnclosureItem.setLiteralByRefEx(null, "filename", 0, null, null, fileName);

						// This must run before the finally block below, because it still reads
						// tempFile.
						TranslatorUtils.createResourceContentFile(newEnclosureItem,
							((DOMFactoryParams) params).getFormInstanceLocation(), tempFile);
					} finally {

						// Only a file this method wrote is deleted. The upload parser's own temp
						// file is left to its owner.
						if( temporaryFileWasCreated ) {
							if( tempFile.exists() ) {
								tempFile.delete();
							}
						}

					}

				} // addRemove

				((ServletResponse) params.getResponse()).setContentType("text/html; charset=UTF-8");
				if (isRemove || isValidFile) {
					theScript +=
						"WSAPostDirtyFlag(true, '"
							+ ((DOMFactoryParams) params).getFormInstanceId()
							+ "');";
				}
				if (!isValidFile) {
					throw new InvalidAttachmentException(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ATTACHMENT_SUBMISSION_FAILED"));
				}
				theScript +=
					"doEncloseRefresh('"
						+ ((DOMFactoryParams) params).getFormInstanceId()
						+ "'); ";

			} finally {
				// release XFDL from cache
				theFormCache.closeFormInstance(params);
			}
		} catch (InvalidAttachmentException e) {
			// Only attachment errors reach the user verbatim. Any other failure is logged and
			// replaced by a generic message.
			theScript = "doEncloseError('" + TranslatorUtils.jsStringEscape('\'', e.getMessage()) + "');";
		} catch (Exception e) {
			theLogger.writeThrowableErrorLog(
				e,
				Singletons.formInstance().getId(),
				null);
			theScript =
				"doEncloseError('"
				+ TranslatorUtils.jsStringEscape('\'', ResourceManager.getString("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"))
				+ "')";
		}

		((ServletResponse) params.getResponse()).setContentType("text/html; charset=UTF-8");

		// print the result
		PrintWriter writer = ((ServletResponse) params.getResponse()).getWriter();

		//If this was explicitly a remove, return
		if (isRemove) {
			writer.println(theScript);
		}
		//If it was add, use textarea hack
		else {
			// The script is HTML-escaped so that a '<' or '&' in it cannot end the textarea. The
			// client reads the original script back as the textarea's text.
			writer.println("<html><body><textarea>" + htmlText(theScript) + "</textarea></body></html>");
		}
		writer.flush();
	}

	/**
	* Escapes a value for use inside a single- or double-quoted JavaScript string literal.
	*/
	private static String jsStringLiteral(String value) {
		// A null value returns null, which concatenation then prints as the text "null".
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '&': sb.append("\\u0026"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	* Escapes text for use as HTML element content.
	*/
	private static String htmlText(String value) {
		// '&' must be replaced first, or the '&' in "&lt;" would be escaped again.
		return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}


	/**
	* FUNCTION: deleteEnclosure<BR>
	*
	* Deletes the enclosure.
	*/
	private boolean deleteEnclosure(
			TranslatorParam params,
			FormNodeP theEnclosureItem)
			throws IOException, UWIException {

		// wipe out the disk copy
		boolean oldWasImage = deleteEnclosureFile(params, theEnclosureItem);

		// wipe out the model copy
		String theDataGroup = params.getDataGroup();
		// With a data group, only the enclosure is removed from that group. If the item survives
		// and the group name starts with the page name, the part after the last '.' is removed
		// too. For example, "P1.grp" also removes "grp". Without a data group, the whole item is
		// destroyed.
		if (theDataGroup != null) {
			FormNodeP thePage = theEnclosureItem.getParent();
			String theItemPage = thePage.getIdentifier();
			String enclosureRef = theEnclosureItem.getReference();

			theEnclosureItem.removeEnclosure(theDataGroup);

			if (thePage.dereference(enclosureRef, 0, 131072) != null
				&& theItemPage != null
				&& theDataGroup.startsWith(theItemPage)
				&& theDataGroup.lastIndexOf('.') != -1
				&& theDataGroup.lastIndexOf('.') < theDataGroup.length()) {
				theEnclosureItem.removeEnclosure(
					theDataGroup.substring(theDataGroup.lastIndexOf('.') + 1));
			}
		} else {
			theEnclosureItem.destroy();
		}
		
		// return OldWasImage
		return oldWasImage;
	}

	/**
	* FUNCTION: deleteEnclosureFile<BR>
	*
	* Delete the enclosure's files from the form instance location.
	*/
	public static boolean deleteEnclosureFile(
			TranslatorParam params,
			FormNodeP theEnclosureItem)
			throws IOException, UWIException {

		boolean oldWasImage = false;

		// A null item does nothing and returns false.
		if (theEnclosureItem != null) {
			// Get the page name and SID of the item
			String thePageName =
				theEnclosureItem.getParent().getIdentifier();
			String theSID =
				theEnclosureItem.getIdentifier();

			// Create the path string
			String theSIDPath =
				TranslatorUtils.tildaConverter(
					thePageName + File.separator + theSID + File.separator, true);

			// Retrieve the list of files in the folder.
			File oldFile =
				new File(
					((DOMFactoryParams) params).getFormInstanceLocation()
						+ theSIDPath);
			// Only the files in the page/SID folder are deleted, not the folder itself. The name
			// "IMAGE" is matched exactly and case-sensitively.
			if (oldFile.exists()) {
				File[] theOldFileList = oldFile.listFiles();
				for (int i = 0; i < theOldFileList.length; i++) {
					// Determine if the deleted file was an image
					if (theOldFileList[i].getName().compareTo("IMAGE") == 0) {
						oldWasImage = true;
					}

					// Delete all files in the folder.
					theOldFileList[i].delete();
				}
			}
		}
		return oldWasImage;
	}

	/**
	* FUNCTION: updateForm <BR>
	*
	* This helper method updates the items in the current Page of the (XFDL) form from the submitted values.
	*/
	private String updateForm(
			FormNodeP theForm,
			TranslatorParam params,
			Hashtable theHashTable)
			throws UWIException, IOException, SAXException {

		FormNodeP thePage = null;
		FormNodeP theItem = null;
		String itemName = null;
		String pageName = null;
		String rawTriggerItemSID = null;
        String disableFormUpdate = (String) theHashTable.get(params.getURIPrefix() + "disableFormUpdate");

		// When disableFormUpdate is "true", no values are applied and null is returned.
		if(!"true".equals(disableFormUpdate)){
			rawTriggerItemSID = XFormsUtils.getSidFromMapping(theForm, (String) theHashTable.get(params.getURIPrefix() + "TriggerItem"));

			// The mapped SID is UTF-8 decoded before it is used as a reference.
			if (rawTriggerItemSID != null) { rawTriggerItemSID = UTF8URLDecoder.decode(rawTriggerItemSID); }

			XFormsControlledItemProcessor XFCIP = Singletons.formInstance().getXFormsCIProcessor();

			// Map to hold "Group updates" - eg Check Box and Radio Buttons etc
			HashMap groupMap = new HashMap();

			pageName = Singletons.formInstance().getCurrentPageSID();
			// The current page must resolve, or no item can be updated.
			if ((thePage = theForm.dereference (pageName, 0, 393216))== null)
			{
				throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CURRENT_PAGE_NOT_SET"));
			}

			// for each input item on the page
			for (theItem = thePage.getChildren();
				theItem != null;
				theItem = theItem.getNext()) {
				itemName = XFormsUtils.getMappedSID(theItem);

				// Process Boolean Items separately
				if (theItem.getRefCode() == 8207 ||
				    theItem.getRefCode() == 8196) {
					updateBooleanItem(theHashTable, theItem, itemName, pageName, XFCIP, groupMap);
				} else {
					updateItem(theHashTable, theItem, itemName, pageName, params, XFCIP);
				}
			}

			// Now update any group property items with this page
			// Get iterator across all groups for this page
			Set groupKeys = groupMap.keySet();
			Iterator keyIter = groupKeys.iterator();
			while (keyIter.hasNext()) {
				String groupName = (String) keyIter.next();
				GroupUpdateRecord currRecord = (GroupUpdateRecord) groupMap.get(groupName);
				currRecord.setLiterals(Singletons.xfdl());
			}

			if(XFCIP != null && rawTriggerItemSID != null) {
				// If the trigger item is in a choices/switch, set new current.
				FormNodeP triggerItemFNP = theForm.dereference(rawTriggerItemSID, 0, 131072);
				if(triggerItemFNP != null){
					Node triggerItemNode = Singletons.omUtils().convertToNode(triggerItemFNP);
					Node controllerNode = XFCIP.getController(triggerItemNode);
					if (controllerNode != null) {
						int controllerType = XFCIP.getControllerType(controllerNode);
						if (controllerType == 7
						 || controllerType == 6) {
							int setIndex = XFCIP.getIndexInSet(triggerItemNode);
							XFCIP.setControllerCurrent(controllerNode, setIndex);
						}
					}
				}
			}
		}

		// This is the decoded trigger SID, or null when there is no trigger or updates are
		// disabled.
		return (rawTriggerItemSID);
    }

	/**
	* FUNCTION: updateItem<BR>
	*
	* Updates a single item from its submitted value and submitted coordinates.
	*/
	private void updateItem(
			Hashtable theHashTable,
			FormNodeP theItem,
			String itemName,
			String pageName,
			TranslatorParam params,
			XFormsControlledItemProcessor XFCIP)
			throws UWIException, IOException {
		String valueString;

		if((valueString = (String) theHashTable.get(itemName)) != null) {
			if (theItem.getRefCode() == 8214) {
				Node itemNode = Singletons.omUtils().convertToNode(theItem);
				// The submitted value must be an integer index. Any other text throws
				// NumberFormatException.
				XFCIP.setControllerCurrent(itemNode, Integer.parseInt(valueString));
			}
			else {
				// set the property
				TranslatorUtils.updateItemValue(valueString, theItem);
			}
		}
		else {
			// An item of this ref code with no submitted value is set to "off".
			if (theItem.getRefCode() == 8196) {
				TranslatorUtils.updateItemValue("off", theItem);
			}
		}

		// add signature coordinate logic
		if (theItem.getRefCode() == 8194) {
			// Coordinates are not changed on an item locked by a signature.
			if ((valueString = (String) theHashTable.get(itemName + ".coordinates")) != null && !theItem.isLockedBySignature(true)) {

				// "-1,-1" leaves the coordinates unchanged. A value with no comma is ignored.
				if(!valueString.equals("-1,-1")) {
					// extract coordinate information
					int separator = valueString.indexOf(",");
					if (separator >= 0) {
						// For example, "120,45" gives coord1 "120" and coord2 "45".
						String coord1 = new String(valueString.substring(0, separator));
						String coord2 = new String(valueString.substring(separator + 1));

						// update XFDL
						if (theItem.getFormVersion() < 117441024) {
							theItem.setLiteralByRefEx(null, "coordinates[0]", 0, null, null, coord1);
							theItem.setLiteralByRefEx(null, "coordinates[1]", 0, null, null, coord2);
						} else {
							theItem.setLiteralByRefEx(null, "coordinates[x]", 0, null, null, coord1);
							theItem.setLiteralByRefEx(null, "coordinates[y]", 0, null, null, coord2);
						}
						// The dirty flag is set only when coordinates were actually written.
						TranslatorUtils.setDirtyFlag(theItem, params, true);
					}
				}
			}
		}
	}

}
