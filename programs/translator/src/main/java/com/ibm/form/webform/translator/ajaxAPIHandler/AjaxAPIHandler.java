/*
 * Serves the browser's form API calls against one form tree. handleAjaxAPICall stores the form
 * root in formFNP, decodes the "NodePRef" request value into a FormNodeP and first asks
 * CommandFactory for a Command. If none is returned, doAPICallDispatch picks a private handler
 * from the "ActionType" value, ignoring case. Each handler reads its own request values through
 * getParamByName and calls the matching FormNodeP method. It wraps the outcome in a
 * change-response object and returns that object's formatFinalResponse string. Handlers that
 * change the form clear the node's change list first, then return what the lazily built
 * ItemUpdater reports for the page named by pageSID.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.translator.ItemUpdater;
import com.ibm.form.webform.translator.Logger;
import com.ibm.form.webform.translator.OptionDialog;
import com.ibm.form.webform.translator.TranslatorParam;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIFormNodePResultResponse;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIJSONResultResponse;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIMultiFormNodePResultResponse;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIUWIExceptionResultResponse;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIValueResultResponse;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIValuesResultResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.RefreshChangeResponse;
import com.ibm.form.webform.translator.signature.SignatureInformation;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

import org.apache.commons.httpclient.util.URIUtil;

/**
 * AjaxAPIHandler takes care of all api call from client through javascript
 * AjaxAPIHandler class is responsible to handle all of request send from
 * client through javascript. All the method call to java end through javascript object
 * will be handled here. After the java end does all of the process, this class will
 * serialize the processing result (information that will be used by the javascript object
 * in the frontend) and send it back to the frontend through the response object.
 * 
 * 
 */
public class AjaxAPIHandler {

  /**
   * Logger given to the constructor; it is handed to each TranslatorUtils this class creates and
   * to the CommandContext built per call.
   */
  private Logger theLogger = null;
	private OptionDialog optionDialog = null;
	/**
	 * Parameter object from the constructor. It builds the ItemUpdater, and encloseFile and
	 * extractFile cast it to DOMFactoryParams for the temp-file folder. doAPICallDispatch passes
	 * this field, not the params argument of handleAjaxAPICall, to the XForms handlers and
	 * xmlModelUpdate.
	 */
	private TranslatorParam params = null;
	/**
	 * Created on first use by getItemUpdater and then reused by every later call on this handler
	 * instance.
	 */
	private ItemUpdater itemUpdater = null;
	/**
	 * Form root set at the start of each handleAjaxAPICall. Every FormNodePEncoder encode/decode
	 * and every updateFromAjaxAPICall here uses it, so the handlers only work after that
	 * assignment has run.
	 */
	private FormNodeP formFNP = null;

	/**
	 * Numeric codes that the client sends as text. getInfoEx maps 3 to 6 onto the four getInfoEx
	 * holders; 1 and 2 yield a null value there. getAttributeList uses 1 for namespace URIs and 2
	 * for local names. For example, an infoType of "4" returns the literal.
	 */
	static final int FormNodeP_NAMESPACE = 1;
	static final int FormNodeP_LOCALNAME = 2;
	static final int FormNodeP_TYPE      = 3;
	static final int FormNodeP_LITERAL   = 4;
	static final int FormNodeP_COMPUTE   = 5;
	static final int FormNodeP_IDENTIFIER= 6;

	/**
	 * Create the AjaxAPIHandler with a Logger for logging information for class.
	 * 
	 * @param theLogServer Reference to a Logger object
	 */
	public AjaxAPIHandler(Logger theLogServer, OptionDialog optionDialog, TranslatorParam params){
		// The ItemUpdater is not built here; getItemUpdater builds it on first use, so
		// construction cannot fail with a UWIException.
		theLogger = theLogServer;
		this.optionDialog = optionDialog;
		this.params = params;
		}

	/**
	 * Lazy creation. If the ItemUpdater constructor throws, the field stays null, the exception
	 * reaches the caller, and the next call tries again.
	 */
	private ItemUpdater getItemUpdater() throws UWIException {
		if (itemUpdater == null) {
			itemUpdater = new ItemUpdater(optionDialog, params);
		}
		return itemUpdater;
	}

    
  /**
   * Deletes the excess part of the FormNodeP strings
   * 
   * @param nodePRef a String representation of the nodeRef
   * @return String representation of the minimum size nodeRef
   * @throws UWIException 
   */
  private String deleteExcessNodeP(String nodePRef) throws UWIException {
    // A null reference passes through unchanged, so callers may hand over an unresolved encoding.
    if(nodePRef == null)
      return null;
    // Splits the encoded reference into per-node parts. The shortened result below is rebuilt by
    // joining the kept parts with "$".
    ArrayList<String> nodeRefList = FormNodePEncoder.getNodePRefList(nodePRef);
    int length = nodeRefList.size();
    // With one or two parts there is nothing to drop, so the input string is returned as is.
    if(length < 3) {
      return nodePRef;
    }
    else {
      // The first part is always kept and opens the result.
      ArrayList<String> resultList = new ArrayList<String>();
      resultList.add(nodeRefList.get(0));
      Hashtable<String,String> originalHt;
      FormNodeP testNodeP;
      FormNodeP namespaceNode;
      Hashtable<String,String> tempHT;
      // For each part i, the inner loop tries candidate parts from the last one backward. It
      // resolves each candidate against the form with scheme null and code 0. It then checks
      // whether part i resolves relative to that candidate. A referenceType that is missing or not
      // a number makes Integer.parseInt throw NumberFormatException.
      for(int i = 0; i < length; i++) {
        originalHt = FormNodePEncoder.getNodeRefHT(nodeRefList.get(i));
        namespaceNode = null;
        for(int j = 0; j < length; j++) {
          testNodeP = null;
          // length - 1 - j walks from the last part toward the first, so the candidate furthest
          // down the list is tried first.
          tempHT = FormNodePEncoder.getNodeRefHT(nodeRefList.get(length - 1 - j));
          // The node found for the previous candidate is passed back in as the namespace node, so
          // each candidate is resolved in the context of the one tried before it.
          namespaceNode = formFNP.dereferenceEx(
                                            null,
                                            getParamByName(tempHT,"reference"),
                                            0, 
                                            Integer.parseInt(getParamByName(tempHT, "referenceType")),
                                            namespaceNode
                                            );
          // Checks whether the outer part i can be reached when the current candidate node is its
          // namespace node.
          testNodeP = formFNP.dereferenceEx(
                                        null,
                                        getParamByName(originalHt, "reference"),
                                        0, 
                                        Integer.parseInt(getParamByName(originalHt, "referenceType")),
                                        namespaceNode
                                        );
          // On a hit, the candidate part is kept and i jumps to its index, so the outer loop
          // resumes after it. Setting j to length ends the inner loop. With parts p0..p3, if p0
          // resolves against p3 on the first try, i becomes 3 and the loop ends, giving "p0$p3".
          if(testNodeP != null) {
            resultList.add(nodeRefList.get(length - 1 - j));
            i = length - 1 - j;
            j = length;
          }
        }
      }
      // Joins the kept parts in the order they were added, separated by "$".
      StringBuffer result = new StringBuffer(resultList.get(0));
      for(int count = 1; count < resultList.size(); count++) {
        result.append("$").append(resultList.get(count));
      }
      return result.toString();
    }
  }
  
  /**
	 * Deserialize the FormNodeP and called the appropriate method based on the action type.
	 * 
	 * @param theForm The root node for form
	 * @param params The parameter object, which stored request and session object
	 * @return The result of processing from request send by user.
	 * @throws UWIException 
	 */
	public String handleAjaxAPICall(FormNodeP theForm, TranslatorParam params) throws UWIException {
	  // Stays null only if the command or dispatcher returns null; an unknown action yields ""
	  // instead.
	  String result = null;
	  
		try {
			// Must be set before decoding, because FormNodePEncoder.decode and every handler read
			// formFNP.
			this.formFNP = theForm;
			Hashtable reqParams = params.getReqParams();

		  // Get the NodeRef string from the request
			String nodeRefString = getParamByName(reqParams, "NodePRef");
		  
			// Deserialize the object to a java object
			FormNodeP triggerNodeP = FormNodePEncoder.decode(formFNP, nodeRefString);
			
	    // Prepare for the command dispatcher to call the command
			CommandContext context = new CommandContext(params, formFNP,
					theLogger, getItemUpdater());
			
			// A registered Command takes priority; the CommandContext carries the params, form
			// root, logger and updater it needs. getItemUpdater runs before this lookup, so the
			// updater is built even when a Command handles the call.
			Command command = CommandFactory.getInstance().createCommand(
					context, reqParams);
			// With no Command, the string ActionType is matched in doAPICallDispatch against the
			// decoded trigger node.
			if (command != null)
				 result = context.execute(command);
			else
				// do the old fashion way
				result = doAPICallDispatch(theForm, triggerNodeP, reqParams);
		} catch (Exception ex) {
			// Any Exception from decoding, dispatch or a handler is logged and turned into a
			// formatted error response, so the client always receives a response string rather
			// than a server failure.
			Singletons.logger().writeThrowableErrorLog(ex);
			return (new JSAPIUWIExceptionResultResponse(ex).formatFinalResponse());
		}

    return result;
  }
	

	/**
	 * Maps the ActionType text onto a handler. An action with no matching branch leaves result as
	 * "".
	 */
	private String doAPICallDispatch(FormNodeP theForm, FormNodeP tempNodeP,
			Hashtable reqParams) throws UWIException {
		String result = "";
		  // A missing ActionType makes the next line throw NullPointerException, which
		  // handleAjaxAPICall turns into an error response.
		  String actionType = (String) reqParams.get("ActionType");
			// Branches are tested top to bottom and the first case-insensitive match wins, so an
			// action name listed twice is served by its first entry.
			if (actionType.equalsIgnoreCase("getLiteralEx")) {
				result = getLiteralEx( tempNodeP);
			} else if (actionType.equalsIgnoreCase("setLiteralEx")) {
				result = setLiteralEx( theForm, tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getNodeType")) {
				result = getNodeType( tempNodeP);
			} else if (actionType.equalsIgnoreCase("getParent")) {
				result = getParent( tempNodeP);
			} else if (actionType.equalsIgnoreCase("dereferenceEx")) {
				result = dereferenceEx( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getChildren")) {
				result = getChildren( tempNodeP);
			} else if (actionType.equalsIgnoreCase("checkValidFormats")) {
				result = checkValidFormats( tempNodeP);
			} else if (actionType.equalsIgnoreCase("getFormVersion")) {
				result = getFormVersion( tempNodeP);
			} else if (actionType.equalsIgnoreCase("getLocalName")) {
				result = getLocalName( tempNodeP);
			} else if (actionType.equalsIgnoreCase("getNamespaceURI")) {
				result = getNamespaceURI( tempNodeP);
			} else if (actionType.equalsIgnoreCase("getNamespaceURIFromPrefix")) {
				result = getNamespaceURIFromPrefix( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getPrefix")) {
				result = getPrefix( tempNodeP);
			} else if (actionType.equalsIgnoreCase("getPrefixFromNamespaceURI")) {
				result = getPrefixFromNamespaceURI( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("isSigned")) {
				result = isSigned( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("isValidFormat")) {
				result = isValidFormat( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("isXFDL")) {
				result = isXFDL( tempNodeP);
			} else if (actionType.equalsIgnoreCase("getNext")) {
				result = getNext( tempNodeP);
			} else if (actionType.equalsIgnoreCase("getPrevious")) {
				result = getPrevious( tempNodeP);
			} else if (actionType.equalsIgnoreCase("getSigLockCount")) {
				result = getSigLockCount( tempNodeP);
			} else if (actionType.equalsIgnoreCase("deleteSignature")) {
				result = deleteSignature( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("createCell")) {
				result = createCell( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("addNamespace")) {
				result = addNamespace( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getSecurityEngineName")) {
				result = getSecurityEngineName( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getSignatureVerificationStatus")) {
				result = getSignatureVerificationStatus( tempNodeP);
			} else if (actionType.equalsIgnoreCase("verifyAllSignatures")) {
				result = verifyAllSignatures( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("verifySignature")) {
				result = verifySignature( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getAttribute")) {
				result = getAttribute( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getAttributeList")) {
				result = getAttributeList( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("setAttribute")) {
				result = setAttribute( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getLiteralByRefEx")) {
				result = getLiteralByRefEx( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("setLiteralByRefEx")) {
				result = setLiteralByRefEx( theForm, tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("destroy")) {
				result = destroy( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("duplicate")) {
				result = duplicate(reqParams, tempNodeP);
			} else if (actionType.equalsIgnoreCase("setFormula")) {
				result = setFormula( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getReferenceEx")) {
				result = getReferenceEx( theForm, tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getInfoEx")) {
				result = getInfoEx( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("setActiveForComputationalSystem")) {
				result = setActiveForComputationalSystem( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("extractInstance")) {
				result = extractInstance( theForm, tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getAttribute")) {
				result = getAttribute( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("getAttributeList")) {
				result = getAttributeList( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("removeAttribute")) {
				result = removeAttribute( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("setAttribute")) {
				setAttribute( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("encloseFile")) {
				result = encloseFile( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("extractFile")) {
				result = extractFile( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("removeEnclosure")) {
				result = removeEnclosure( tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("encloseInstance")) {
				result = encloseInstance(tempNodeP, reqParams);
			} else if (actionType.equalsIgnoreCase("extractXFormsInstance")) {
				// These XForms handlers get the decoded node, the form root and the params field,
				// and read their own values from its request.
				result = extractXFormsInstance(tempNodeP, theForm, params);
			} else if (actionType.equalsIgnoreCase("updateXFormsInstance")) {
				result = updateXFormsInstance(tempNodeP, theForm, params);
			} else if (actionType.equalsIgnoreCase("xmlModelUpdate")) {
				result = xmlModelUpdate(tempNodeP, params);
			}
		return result;
	}


  /**
   * Writes the client's data to a temp file in the form instance folder, encloses that file
   * through the six-argument overload, then deletes the file. The file name is the current time in
   * milliseconds followed by "enclose.tmp".
   */
  private String encloseFile(FormNodeP tempNodeP, Hashtable reqParams) throws UWIException {
    String strData = getParamByName(reqParams, "data");
    // Converted with the platform default charset. These bytes are used only for the two base64
    // decodings; the "xml" path re-encodes strData as UTF-8.
    byte[] data = strData.getBytes();
    String dataEncoding = getParamByName(reqParams, "dataEncoding");
    String mimeType = getParamByName(reqParams, "mimeType");
    String dataGroup = getParamByName(reqParams, "dataGroup");
    String identifier = getParamByName(reqParams, "identifier");
    String pageSID = getParamByName(reqParams, "pageSID");
    File tempFile = null;
    TranslatorUtils theTranslatorUtils = new TranslatorUtils(theLogger);
    long fileUID = System.currentTimeMillis();
    //used to make sure a file is created then deleted in the instance directory
    String tempFilePath = new StringBuffer()
        .append(((DOMFactoryParams) params).getFormInstanceLocation())
        .append(fileUID)
        .append("enclose.tmp")
        .toString();
    tempFile = new File(tempFilePath);
    byte[] decodedByte = null;
    // Only "base64-gzip" and "base64" (any case) are decoded here; "xml" data is written below as
    // given.
    if(dataEncoding.equalsIgnoreCase("base64-gzip"))
      decodedByte = theTranslatorUtils.Base64GzipToBinary(data);
    else if(dataEncoding.equalsIgnoreCase("base64"))
      decodedByte = theTranslatorUtils.base64Decode(data);

    String result = "";
    // XML text is stored as UTF-8 bytes without decoding.
    if(dataEncoding.equalsIgnoreCase("xml")) {
      try {
        FileOutputStream out = new FileOutputStream(tempFilePath);
        try {
          out.write(strData.getBytes("UTF-8"));
        } finally {
          out.close();
        }
      }
      catch(IOException e) {
        // On a write failure the partial temp file is removed, and an error response is returned
        // instead of an exception.
        e.printStackTrace();
        tempFile.delete();
        return new JSAPIUWIExceptionResultResponse(e).formatFinalResponse();
      }
      result = encloseFile(tempNodeP, tempFilePath, mimeType, dataGroup, identifier, pageSID);
    }
    else {
      try {
        BufferedOutputStream theFileOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
        try {
          theFileOutputStream.write(decodedByte);
        } finally {
          theFileOutputStream.close();
        }
      } catch (IOException exc) {
        // Same cleanup for the decoded-bytes path: delete the temp file and report the IOException
        // as a response.
        tempFile.delete();
        return new JSAPIUWIExceptionResultResponse(exc).formatFinalResponse();
      }
      result = encloseFile(tempNodeP, tempFilePath, mimeType, dataGroup, identifier, pageSID);
    }
    // Runs after the enclose call returns. If that call throws, this delete is skipped and the
    // exception propagates.
    tempFile.delete();
    return result;
  }

  /**
   * Encloses an XML instance given as text. flags must be numeric, because new Integer throws
   * NumberFormatException on a null or non-numeric value. theParamNSNode is decoded to the
   * namespace node, and replaceNode counts as true only for "true" in any case.
   */
  private String encloseInstance(FormNodeP tempNodeP, Hashtable reqParams) throws UWIException {
    String theParamPNSNode = getParamByName(reqParams, "theParamNSNode");
    String instanceID = getParamByName(reqParams, "instanceID");
    String data = getParamByName(reqParams, "data");
    Integer flags = new Integer(getParamByName(reqParams, "flags"));
    String scheme = getParamByName(reqParams, "scheme");
    String rootReference = getParamByName(reqParams, "rootReference");
    String replaceNode = getParamByName(reqParams, "replaceNode");
    String pageSID = getParamByName(reqParams, "pageSID");
    FormNodeP nsParamNode = FormNodePEncoder.decode(formFNP, theParamPNSNode);
    StringReader theInStream = null;
    try {
      // The StringReader constructor throws on null data; the catch leaves theInStream null, and
      // that null is passed on.
      theInStream = new StringReader(data); 
    } catch (Exception e) {
    }
    // The change list is cleared before the change and read back through updateFromAjaxAPICall
    // afterwards. Every handler that changes the form follows this order.
    TranslatorUtils.clearChangeList(tempNodeP);
    tempNodeP.encloseInstance(instanceID, theInStream, flags, scheme, rootReference, nsParamNode, "true".equalsIgnoreCase(replaceNode));
    return getItemUpdater().updateFromAjaxAPICall(formFNP, pageSID).formatFinalResponse();
  }

  private String extractInstance(FormNodeP theForm, FormNodeP tempNodeP,
                                 Hashtable reqParams) throws UWIException {
    // triggerItem and refNSNode are optional; an absent or empty value leaves the matching node
    // null rather than decoding.
    String triggerItemRef = getParamByName(reqParams, "triggerItem");
    String refNSNodeRef = getParamByName(reqParams, "refNSNode");
    Writer theWriter = new StringWriter();
    FormNodeP triggerNodeP = null;
    if(triggerItemRef != null)
      triggerNodeP = FormNodePEncoder.decode(formFNP, triggerItemRef);
    FormNodeP refNSNodeP = null;
    if(refNSNodeRef != null)
      refNSNodeP = FormNodePEncoder.decode(formFNP, refNSNodeRef);
    // The instance is written into the StringWriter, and its text becomes the single value of the
    // response. flags must be numeric or parseInt throws.
    tempNodeP.extractInstance(
      getParamByName(reqParams, "instanceID"),
      triggerNodeP,
      getParamByName(reqParams, "includeNamespacePrefixes"),
      theWriter,
      Integer.parseInt(getParamByName(reqParams, "flags")),
      getParamByName(reqParams, "scheme"),
      getParamByName(reqParams, "rootReference"),
      refNSNodeP
    );
    return new JSAPIValueResultResponse(theWriter.toString()).formatFinalResponse();
  }
  
  /**
   * Reads modelID, instanceXPath and the two flags from the request of the params given. A missing
   * XPath becomes "", and both flags are true only for "true".
   */
  private String extractXFormsInstance(FormNodeP thisForm, FormNodeP rootForm,
                                       TranslatorParam params) throws UWIException {
    Hashtable reqParams = params.getReqParams();
    String modelID = getParamByName(reqParams, "modelID");
    String instanceXPath = getParamByName(reqParams, "instanceXPath");
    instanceXPath = instanceXPath == null ? "" : instanceXPath;
    String respectRelevantMIP = getParamByName(reqParams, "respectRelevantMIP");
    String ignoreFailures = getParamByName(reqParams, "ignoreFailures");
    String refNSNodeRef = getParamByName(reqParams, "refNSNode");
    FormNodeP refNSNodeP = null;
    if(refNSNodeRef != null)
      refNSNodeP = FormNodePEncoder.decode(formFNP, refNSNodeRef);
    StringWriter sw = new StringWriter();
    
    // Output is collected in memory and returned as one value response.
    thisForm.extractXFormsInstance(modelID, instanceXPath,
                                   "true".equalsIgnoreCase(respectRelevantMIP),
                                   "true".equalsIgnoreCase(ignoreFailures),
                                    refNSNodeP, sw);
    return new JSAPIValueResultResponse(sw.toString()).formatFinalResponse();
  }
                                      
  /**
   * Replaces or updates XForms instance data from the request text. A missing nodeRef or data
   * becomes "", and updateType must be numeric.
   */
  private String updateXFormsInstance(FormNodeP thisForm, FormNodeP rootForm,
                                      TranslatorParam params) throws UWIException {
    Hashtable reqParams = params.getReqParams();
    // pageSID comes straight from the ServletRequest here, not from the parsed request table used
    // by most other handlers.
    String pageSID = ((ServletRequest) params.getRequest()).getParameter("pageSID");
    String modelID = getParamByName(reqParams, "modelID");
    String nodeRef = getParamByName(reqParams, "nodeRef");
    nodeRef = nodeRef == null ? "" : nodeRef;
    String data = getParamByName(reqParams, "data");
    data = data == null ? "" : data;
    String updateType = getParamByName(reqParams, "updateType");
    String refNSNodeRef = getParamByName(reqParams, "refNSNode");
    FormNodeP refNSNodeP = null;
    if(refNSNodeRef != null)
      refNSNodeP = FormNodePEncoder.decode(formFNP, refNSNodeRef);
    // The change list is cleared on the triggering node, while the update itself runs on the form
    // root passed as rootForm.
    TranslatorUtils.clearChangeList(thisForm);
    rootForm.updateXFormsInstance(modelID, nodeRef, refNSNodeP,
                                  new StringReader(data),
                                  Integer.parseInt(updateType));
    return getItemUpdater().updateFromAjaxAPICall(formFNP, pageSID).formatFinalResponse();
  }

  /**
   * Forces the model-updater to request notification messages from the core
   * process.
   * <p>
   * @param thisNode	The node that triggered this ajax call.
   * @param params	The translator parameters holding the request.
   * @return  The response string.
   * @throws UWIException
   */
  private String xmlModelUpdate(FormNodeP thisNode, TranslatorParam params)
  throws UWIException {
    // pageSID again comes straight from the ServletRequest; the ItemUpdater builds the whole
    // response string itself.
    String pageSID = ((ServletRequest)params.getRequest()).getParameter("pageSID");
    ItemUpdater aUpdater = getItemUpdater();
    return aUpdater.updateXMLModel(thisNode, pageSID);
  }

  /**
   * Needs both a node and an activeFlag. Otherwise it returns an empty value and makes no change.
   * Any flag other than "true" in some case sets false.
   */
  private String setActiveForComputationalSystem(FormNodeP tempNodeP,
                                                 Hashtable reqParams) throws UWIException {
    String activeFlag = getParamByName(reqParams, "activeFlag");
    String pageSID = getParamByName(reqParams, "pageSID");
    if( tempNodeP != null && activeFlag != null) {
      TranslatorUtils.clearChangeList(tempNodeP);
      tempNodeP.setActiveForComputationalSystem("true".equalsIgnoreCase(activeFlag));
      return getItemUpdater().updateFromAjaxAPICall(formFNP, pageSID).formatFinalResponse();
        }
    return new JSAPIValueResultResponse("").formatFinalResponse();
  }

  private String setLiteralByRefEx(FormNodeP theForm, FormNodeP tempNodeP,
                                   Hashtable reqParams) throws UWIException {
    // newReferenceCode must be numeric. newNSNode is decoded even when the node is null, and
    // decoding errors are raised before the null check.
    String refScheme = getParamByName(reqParams, "refScheme");
    String newReference = getParamByName(reqParams, "newReference");
    String newReferenceCode = getParamByName(reqParams, "newReferenceCode");
    String newNSNode = getParamByName(reqParams, "newNSNode");
    String literal = getParamByName(reqParams, "literal");
    String pageSID = getParamByName(reqParams, "pageSID");

    FormNodeP nsNodeP = FormNodePEncoder.decode(formFNP, newNSNode);

    if (tempNodeP != null) {
	  TranslatorUtils.clearChangeList(tempNodeP);
	  // Fourth argument is passed as null; the response is the ItemUpdater's report for the page.
	  tempNodeP.setLiteralByRefEx(
	    refScheme,
	    newReference,
	    Integer.parseInt(newReferenceCode),
	    null,
	    nsNodeP,
	    literal);
	  return getItemUpdater().updateFromAjaxAPICall(formFNP, pageSID).formatFinalResponse();
	}
	return new JSAPIValueResultResponse("").formatFinalResponse();
  }

  /**
   * One getInfoEx call fills all four holders, and infoType then selects which one to return. For
   * example, "5" returns compute.value. Codes 1, 2 or any other number give a null value, and a
   * non-numeric infoType throws NumberFormatException.
   */
  private String getInfoEx(FormNodeP tempNodeP, Hashtable reqParams) throws UWIException {
    String strInfoType = getParamByName(reqParams, "infoType");
    AbstractChangeResponse response;
    if (tempNodeP != null) {
      StringHolder type = new StringHolder();
      StringHolder literal = new StringHolder();
      StringHolder compute = new StringHolder();
      StringHolder identifier = new StringHolder();
      tempNodeP.getInfoEx(type, literal, compute, identifier, null);

      int infoType = Integer.parseInt(strInfoType);
      String result = null;
      switch (infoType) {
        case FormNodeP_NAMESPACE:
          break;
        case FormNodeP_LOCALNAME:
          break;
        case FormNodeP_TYPE:
          result = type.value;
          break;
        case FormNodeP_LITERAL:
          result = literal.value;
          break;
        case FormNodeP_COMPUTE:
          result = compute.value;
          break;
        case FormNodeP_IDENTIFIER:
          result = identifier.value;
          break;
      }
      response = new JSAPIValueResultResponse(result);
    } else {
      response = new JSAPIValueResultResponse("");
    }
    return response.formatFinalResponse();
  }

  /**
   * Builds a reference string for the node. The namespace node and start point are decoded only
   * when sent, and addNamespaces is true only for "true".
   */
  private String getReferenceEx(FormNodeP theForm, FormNodeP tempNodeP,
                                Hashtable reqParams) throws UWIException {
    String refScheme = getParamByName(reqParams, "refScheme");
    String refNSNode = getParamByName(reqParams, "refNSNode");
    String startPoint = getParamByName(reqParams, "startPoint");
    String addNamespaces = getParamByName(reqParams, "addNamespaces");

    AbstractChangeResponse response;
    if (tempNodeP != null) {
      FormNodeP nsNodeP = null;
      if (refNSNode != null)
        nsNodeP = FormNodePEncoder.decode(formFNP,  refNSNode);

      FormNodeP startNodeP = null;
      if (startPoint != null)
        startNodeP = FormNodePEncoder.decode(formFNP,  startPoint);

      String result = tempNodeP.getReferenceEx(refScheme,nsNodeP,startNodeP,"true".equalsIgnoreCase(addNamespaces));
      response = new JSAPIValueResultResponse(result);
    } else {
      response = new JSAPIValueResultResponse("");
    }
    return response.formatFinalResponse();
  }

  /**
   * Sets the compute without clearing the change list or asking the ItemUpdater for updates. The
   * reply is always an empty value.
   */
  private String setFormula(FormNodeP tempNodeP, Hashtable reqParams) throws UWIException {
    String compute = getParamByName(reqParams, "compute");
    if (tempNodeP != null)
      tempNodeP.setFormula(compute);
    return (new JSAPIValueResultResponse("")).formatFinalResponse();
  }

  /**
   * Copies the node at the position given by the numeric "where" value, optionally relative to a
   * decoded base node. The reply holds two responses: first a refresh, then the encoded new node,
   * so the client can redraw and still reach the copy.
   */
  private String duplicate(Hashtable reqParams, FormNodeP tempNodeP)
      throws UWIException {
    String where = getParamByName(reqParams, "where");
    String identifier = getParamByName(reqParams, "identifier");
    String baseNodeRef = getParamByName(reqParams, "baseNode");
    FormNodeP baseNodeP = null;
    if (baseNodeRef != null)
      baseNodeP = FormNodePEncoder.decode(formFNP, baseNodeRef);
    FormNodeP returnNodeP = tempNodeP.duplicate(baseNodeP, Integer
        .parseInt(where), identifier);

    ChangeResponseList responseList = new ChangeResponseList();
    responseList.add(new RefreshChangeResponse());

    responseList.add(getNeededFormNodeP(returnNodeP));
    return responseList.formatFinalResponse();
  }

  /**
   * After destroying the node, the reply is a full refresh rather than item updates, since the
   * node no longer exists to be described.
   */
  private String destroy(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    TranslatorUtils.clearChangeList(tempNodeP);
    tempNodeP.destroy();
    RefreshChangeResponse response = new RefreshChangeResponse();
    return response.formatFinalResponse();
  }

  /**
   * Read-only counterpart of setLiteralByRefEx; the value is looked up with the same reference,
   * code and namespace node, and a null scheme context argument.
   */
  private String getLiteralByRefEx(FormNodeP tempNodeP, Hashtable reqParams) throws UWIException {
    String refScheme = getParamByName(reqParams, "refScheme");
    String newReference = getParamByName(reqParams, "newReference");
    String newReferenceCode = getParamByName(reqParams, "newReferenceCode");
    String newNSNode = getParamByName(reqParams, "newNSNode");
          
    FormNodeP newNode = FormNodePEncoder.decode(formFNP, newNSNode);


    AbstractChangeResponse response;
    if (tempNodeP != null) {
      response =
  		new JSAPIValueResultResponse(
  			tempNodeP.getLiteralByRefEx(refScheme, newReference,
  					Integer.parseInt(newReferenceCode), null, newNode));
    } else {
      response = new JSAPIValueResultResponse("");
    }
    return response.formatFinalResponse();
  }

  /**
   * Removes the enclosure in the named data group and returns the page updates; there is no null
   * check on the node, so a null node throws and surfaces as an error response.
   */
  private String removeEnclosure(FormNodeP tempNodeP, Hashtable reqParams) throws UWIException {
    String dataGroup = getParamByName(reqParams, "dataGroup");
    String pageSID = getParamByName(reqParams, "pageSID");
    ItemUpdater itemUpt = getItemUpdater();
    
    TranslatorUtils.clearChangeList(tempNodeP);
    tempNodeP.removeEnclosure(dataGroup);
    
    return (itemUpt.updateFromAjaxAPICall(formFNP, pageSID)).formatFinalResponse();
  }

  /**
   * Encloses an existing file. The reply lists the page updates first and then the encoded node
   * the enclose call returned, in that order.
   */
  private String encloseFile(FormNodeP tempNodeP, String filename, String mimiType,
                             String dataGroup, String identifier, String pageSID) throws UWIException {

    TranslatorUtils.clearChangeList(tempNodeP);
    FormNodeP returnNodeP = tempNodeP.encloseFile(filename,mimiType,dataGroup,identifier);
    
    ChangeResponseList responseList = new ChangeResponseList();
    responseList.add(getItemUpdater().updateFromAjaxAPICall(formFNP, pageSID));
    responseList.add(getNeededFormNodeP(returnNodeP));
    return responseList.formatFinalResponse();     
  }

  /**
   * Has the core write the enclosure to a temp file named by the current time plus "extract.tmp",
   * reads the whole file into memory, and deletes it. The content is then encoded as the client
   * asked.
   */
  private String extractFile(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String dataEncoding = getParamByName(reqParams, "dataEncoding");

    long fileUID = System.currentTimeMillis();
    // used to extract a file then read it in to be sent back to frontend
    // later on, the temp file then will be deleted
    String tempName = new StringBuffer()
        .append(((DOMFactoryParams) params).getFormInstanceLocation())
        .append(fileUID).append("extract.tmp").toString();
    tempNodeP.extractFile(tempName);

    String fileContent = "";

    TranslatorUtils theTranslatorUtils = new TranslatorUtils(theLogger);
    byte[] theResults = null;
    try {
      File theOutFile = new File(tempName);
      try {
        FileInputStream theInStream = new FileInputStream(theOutFile);
        try {
          // The buffer size comes from the file length cast to int, and one read call fills it.
          theResults = new byte[(int) theOutFile.length()];
          theInStream.read(theResults);
        } finally {
          theInStream.close();
        }
      } finally {
        // The temp file is deleted in finally, so it is removed even when opening or reading
        // fails.
        theOutFile.delete();
      }
      // "base64" and "base64-gzip" encode the raw bytes. Any other value treats the bytes as UTF-8
      // text and URI-encodes every character. A null dataEncoding throws NullPointerException
      // here.
      if (dataEncoding.equalsIgnoreCase("base64")) {
        byte[] filedata = theTranslatorUtils.base64Encode(theResults);
        fileContent = new String(filedata);
      } else if (dataEncoding.equalsIgnoreCase("base64-gzip")) {
        byte[] filedata = theTranslatorUtils.BinaryToBase64Gzip(theResults);
        fileContent = new String(filedata);
      } else {
        // read the content as UTF-8 and URI-encode all of its characters
        fileContent = new String(theResults,"UTF-8");
        try {
          fileContent = URIUtil.encodeAll(fileContent, "UTF-8");
        } catch (Exception exc) {
          // If URI encoding fails, the stack trace is printed and the unencoded UTF-8 text is
          // returned instead.
          exc.printStackTrace();
        }
      }
    } catch (IOException exc) {
      // Read errors become an error response; the temp file has already been removed by the
      // finally above.
      return new JSAPIUWIExceptionResultResponse(exc).formatFinalResponse();
    }
    return (new JSAPIValueResultResponse(fileContent)).formatFinalResponse();
  }

  /**
   * Verifies the signature named by the separate SigNodePRef value; the signature node is passed
   * as its own target. The result is turned into text by appending "", and a reference that does
   * not resolve yields "".
   */
  private String verifySignature(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String flag = getParamByName(reqParams, "reportAsErrorsFlag");
    String nodeRefString = getParamByName(reqParams, "SigNodePRef");
    FormNodeP SignNodeP = FormNodePEncoder.decode(formFNP, nodeRefString);

    AbstractChangeResponse response;
    if (SignNodeP != null)
      response =
        new JSAPIValueResultResponse(SignNodeP.verifySignature(SignNodeP,null,
                "true".equalsIgnoreCase(flag)) + "");
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * The flag is true only for "true"; the verification result is sent back as text.
   */
  private String verifyAllSignatures(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String flag = getParamByName(reqParams, "reportAsErrorsFlag");
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(tempNodeP
          .verifyAllSignatures("true".equalsIgnoreCase(flag)) + "");
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * Reports the node's stored verification status as text, without running a verification.
   */
  private String getSignatureVerificationStatus(FormNodeP tempNodeP)
      throws UWIException {
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(tempNodeP
          .getSignatureVerificationStatus()
          + "");
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * operation must be numeric; the engine name is returned as text.
   */
  private String getSecurityEngineName(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String operation = getParamByName(reqParams, "operation");
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(tempNodeP
          .getSecurityEngineName(Integer.parseInt(operation))
          + "");
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * Sets one attribute and returns the page updates. A null node gets an empty value and no
   * change.
   */
  private String setAttribute(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String uri = getParamByName(reqParams, "uri");
    String localName = getParamByName(reqParams, "localName");
    String attributeValue = getParamByName(reqParams, "attributeValue");
    AbstractChangeResponse response;
    String pageSID = getParamByName(reqParams, "pageSID");
    if (tempNodeP != null) {
    	TranslatorUtils.clearChangeList(tempNodeP);
      tempNodeP.setAttribute(uri, localName, attributeValue);
      response = getItemUpdater().updateFromAjaxAPICall(formFNP, pageSID);
    } else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }
  
  /**
   * Removes one attribute. There is no null check, so a null node throws and becomes an error
   * response upstream.
   */
  private String removeAttribute(FormNodeP tempNodeP, Hashtable reqParams) throws UWIException {
    String uri = getParamByName(reqParams, "uri");
    String localName = getParamByName(reqParams, "localName");
    String pageSID = getParamByName(reqParams, "pageSID");
    
    TranslatorUtils.clearChangeList(tempNodeP);
    tempNodeP.removeAttribute(uri,localName);
    
    return getItemUpdater().updateFromAjaxAPICall(formFNP, pageSID).formatFinalResponse();
  }
  
  /**
   * One call fills both lists. A namespaces value of 1 returns the namespace URIs and 2 returns
   * the local names. Any other number leaves the NullChangeResponse.T default, and a non-numeric
   * value throws NumberFormatException.
   */
  private String getAttributeList(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    AbstractChangeResponse response = NullChangeResponse.T;
    if (tempNodeP != null) {
      StringListHolder namespaceList = new StringListHolder();
      StringListHolder attributeList = new StringListHolder();
      tempNodeP.getAttributeList(namespaceList, attributeList);

      String namespaces = getParamByName(reqParams, "namespaces");
      int nameSpace = Integer.parseInt(namespaces);
      switch (nameSpace) {
        case FormNodeP_NAMESPACE:
          if (namespaceList == null)
            response = new JSAPIValueResultResponse("");
          else
            response = new JSAPIValuesResultResponse(namespaceList.value);
          break;
        case FormNodeP_LOCALNAME:
          if (attributeList == null)
            response = new JSAPIValueResultResponse("");
          else
            response = new JSAPIValuesResultResponse(attributeList.value);
          break;
      }
    } else {
      response = new JSAPIValueResultResponse("");
    }
    return response.formatFinalResponse();
  }

  /**
   * Looks up one attribute by namespace URI and local name and returns its value.
   */
  private String getAttribute(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String namespaceURI = getParamByName(reqParams, "namespaceURI");
    String localName = getParamByName(reqParams, "localName");
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(tempNodeP.getAttribute(namespaceURI, localName));
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * Declares a namespace prefix on the node, then returns the page updates; a null node gets an
   * empty value.
   */
  private String addNamespace(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String uri = getParamByName(reqParams, "uri");
    String prefix = getParamByName(reqParams, "prefix");
    AbstractChangeResponse response;
    String pageSID = getParamByName(reqParams, "pageSID");
    if (tempNodeP != null) {
    	TranslatorUtils.clearChangeList(tempNodeP);
      tempNodeP.addNamespace(uri, prefix);
      response = getItemUpdater().updateFromAjaxAPICall(formFNP, pageSID);
    } else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * Deletes the signature through the form root, then returns page updates. The trigger node's
   * change list is cleared before anything else.
   */
  private String deleteSignature(FormNodeP triggerItemFNP, Hashtable reqParams)
      throws UWIException {
  	ItemUpdater itemUpdater = getItemUpdater();
  	TranslatorUtils.clearChangeList(triggerItemFNP);
    String pageSID = getParamByName(reqParams, "pageSID");
    String signatureItem = getParamByName(reqParams, "signatureItem");
    FormNodeP signatureItemP = FormNodePEncoder.decode(formFNP, signatureItem);
    formFNP.deleteSignature(signatureItemP);
    // For signatures that are not XML signatures, the reference string is decoded again after
    // deleteSignature instead of reusing signatureItemP. The item is destroyed only if that new
    // lookup still resolves.
    if(false == triggerItemFNP.isXmlSignature()) {
      signatureItemP = FormNodePEncoder.decode(formFNP, signatureItem);
      if(signatureItemP != null)
        signatureItemP.destroy();
    }
    ChangeResponseList responseList = new ChangeResponseList();
    responseList.add(itemUpdater.updateFromAjaxAPICall(formFNP, pageSID));
    // Signature information is added as JSON only when the trigger node's ref code equals 8194;
    // otherwise the reply holds just the page updates.
    if(8194 == triggerItemFNP.getRefCode())
      responseList.add(new JSAPIJSONResultResponse(new SignatureInformation(triggerItemFNP)));
    return responseList.formatFinalResponse();
  }

  /**
   * Creates a cell in the named group. The reply holds the page updates, then the encoded new
   * cell.
   */
  private String createCell(FormNodeP sourceNodeP, Hashtable reqParams)
      throws UWIException {
    String cellName = getParamByName(reqParams, "cellName");
    String groupName = getParamByName(reqParams, "groupName");
    String pageSID = getParamByName(reqParams, "pageSID");
    TranslatorUtils.clearChangeList(sourceNodeP);
    FormNodeP returnNodeP = sourceNodeP.createCell(cellName, groupName);
    ChangeResponseList responseList = new ChangeResponseList();
    responseList.add(getItemUpdater().updateFromAjaxAPICall(formFNP, pageSID));
    responseList.add(getNeededFormNodeP(returnNodeP));
    return responseList.formatFinalResponse();
  }

  /**
   * The lock count is sent back as text; a null node gets "".
   */
  private String getSigLockCount(FormNodeP tempNodeP) throws UWIException {
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(tempNodeP.getSigLockCount() + "");
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * getChildren is called twice, once to test for null and once to encode; a node without children
   * gets an empty value.
   */
  private String getChildren(FormNodeP sourceNodeP) throws UWIException {
    AbstractChangeResponse response;
    if( sourceNodeP == null || sourceNodeP.getChildren() == null)
      response = new JSAPIValueResultResponse("");
    else
      response = getNeededFormNodeP(sourceNodeP.getChildren());
    return response.formatFinalResponse();
  }

  /**
   * If the parent is the form root itself, the client receives the literal reference "null"
   * instead of an encoded root. A node with no parent gets NullChangeResponse.T, and a null node
   * gets "".
   */
  private String getParent(FormNodeP sourceNodeP) throws UWIException {
    AbstractChangeResponse response;
    if( sourceNodeP == null)
      response = new JSAPIValueResultResponse("");
    else if(sourceNodeP.getParent() != null && ((Object) sourceNodeP.getParent()).equals(formFNP))
      response = new JSAPIFormNodePResultResponse("null");
    else if(sourceNodeP.getParent() != null)
      response = getNeededFormNodeP(sourceNodeP.getParent());
    else
      response = NullChangeResponse.T;
    return response.formatFinalResponse();
  }

  /**
   * An empty value means either no node or no previous sibling; otherwise the sibling is encoded
   * relative to formFNP.
   */
  private String getPrevious(FormNodeP sourceNodeP) throws UWIException {
    AbstractChangeResponse response;
    if( sourceNodeP == null || sourceNodeP.getPrevious() == null)
      response = new JSAPIValueResultResponse("");
    else
      response = getNeededFormNodeP(sourceNodeP.getPrevious());
    return response.formatFinalResponse();
  }

  /**
   * Same pattern as getPrevious, for the next sibling.
   */
  private String getNext(FormNodeP sourceNodeP) throws UWIException {
    AbstractChangeResponse response;
    if( sourceNodeP == null || sourceNodeP.getNext() == null)
      response = new JSAPIValueResultResponse("");
    else
      response = getNeededFormNodeP(sourceNodeP.getNext());
    return response.formatFinalResponse();
  }

  /**
   * The node type is returned as its text form.
   */
  private String getNodeType(FormNodeP tempNodeP) throws UWIException {
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(tempNodeP.getNodeType() + "");
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * Reads the literal with a null scheme argument.
   */
  private String getLiteralEx(FormNodeP tempNodeP) throws UWIException {
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(tempNodeP.getLiteralEx(null));
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * An empty string is treated the same as an absent key and becomes null. Callers then see false
   * from "true".equalsIgnoreCase(...) and NumberFormatException from Integer.parseInt(...). A
   * non-String value would throw ClassCastException.
   */
  private String getParamByName(Hashtable reqParams, String name) {
    String tempString = (String)reqParams.get(name);
    if((tempString == null) || (0 == tempString.length()))
        tempString = null;
    return tempString;
  }

  /**
   * Encodes the node relative to formFNP, so the client can send the reference back in a later
   * NodePRef.
   */
  private JSAPIFormNodePResultResponse getNeededFormNodeP(
      FormNodeP sourceNodeP) throws UWIException {
    return new JSAPIFormNodePResultResponse(FormNodePEncoder.encode(formFNP, sourceNodeP));
  }

  private String setLiteralEx(FormNodeP theForm, FormNodeP tempNodeP,
                            Hashtable reqParams) throws UWIException {
  // Read directly rather than through getParamByName, so an empty literal stays "" instead of
  // turning into null.
  String literal = (String)reqParams.get("literal");
  String pageSID = getParamByName(reqParams, "pageSID");
  TranslatorUtils.clearChangeList(tempNodeP);
  tempNodeP.setLiteralEx(null,literal);

  return getItemUpdater().updateFromAjaxAPICall(formFNP, pageSID).formatFinalResponse();
}

/**
 * The boolean is sent as "true" or "false"; a null node gets "".
 */
private String isXFDL(FormNodeP tempNodeP) throws UWIException {
  AbstractChangeResponse response;
  if (tempNodeP != null)
    response = new JSAPIValueResultResponse(String.valueOf(tempNodeP.isXFDL()));
   else
    response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * Asks whether validValue fits the node's format; an absent value reaches isValidFormat as null.
   */
  private String isValidFormat(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String validValue = getParamByName(reqParams, "validValue");
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(String.valueOf(tempNodeP.isValidFormat(validValue)));
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * excludeSelf is true only for "true"; the answer is sent as "true" or "false".
   */
  private String isSigned(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String excludeSelf = getParamByName(reqParams, "excludeSelf");
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(String.valueOf(tempNodeP.isSigned("true".equalsIgnoreCase(excludeSelf))));
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * Looks up the prefix bound to nsURI as seen from this node.
   */
  private String getPrefixFromNamespaceURI(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String nsURI = getParamByName(reqParams, "nsURI");
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response =
        new JSAPIValueResultResponse(tempNodeP.getPrefixFromNamespaceURI(nsURI));
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * Returns the node's own prefix as a value response.
   */
  private String getPrefix(FormNodeP tempNodeP) throws UWIException {
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(tempNodeP.getPrefix());
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * Reverse of getPrefixFromNamespaceURI: the URI bound to nsPrefix as seen from this node.
   */
  private String getNamespaceURIFromPrefix(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String nsPrefix = getParamByName(reqParams, "nsPrefix");
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response =
        new JSAPIValueResultResponse(tempNodeP.getNamespaceURIFromPrefix(nsPrefix));
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * Returns the node's namespace URI.
   */
  private String getNamespaceURI(FormNodeP tempNodeP) throws UWIException {
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(tempNodeP.getNamespaceURI());
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * Returns the node's local name.
   */
  private String getLocalName(FormNodeP tempNodeP) throws UWIException {
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(tempNodeP.getLocalName());
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * The form version is returned as its text form.
   */
  private String getFormVersion(FormNodeP tempNodeP) throws UWIException {
    AbstractChangeResponse response;
    if (tempNodeP != null)
      response = new JSAPIValueResultResponse(tempNodeP.getFormVersion() + "");
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
  }

  /**
   * A null node passes a null array. Each invalid item is encoded relative to formFNP by the
   * multi-node response.
   */
  private String checkValidFormats(FormNodeP tempNodeP) throws UWIException {
    FormNodeP[] invalidItems = null;
    if (tempNodeP != null)
      invalidItems = tempNodeP.checkValidFormats();
    return new JSAPIMultiFormNodePResultResponse(formFNP, invalidItems).formatFinalResponse();
  }

  /**
   * Resolves a reference from the trigger node. The code and type must be numeric, and theNSNode
   * is decoded as the namespace context.
   */
  private String dereferenceEx(FormNodeP tempNodeP, Hashtable reqParams)
      throws UWIException {
    String theScheme = getParamByName(reqParams, "theScheme");
    String theReference = getParamByName(reqParams, "theReference");
    String theReferenceCode = getParamByName(reqParams, "theReferenceCode");
    String referenceType = getParamByName(reqParams, "referenceType");
    String theNSNode = getParamByName(reqParams, "theNSNode");
    FormNodeP nsNode = FormNodePEncoder.decode(formFNP, theNSNode);
    tempNodeP =
      tempNodeP.dereferenceEx(
        theScheme,
        theReference,
        Integer.parseInt(theReferenceCode),
        Integer.parseInt(referenceType),
        nsNode);
    AbstractChangeResponse response;
    if (tempNodeP != null){
      // The found node is encoded and then shortened by deleteExcessNodeP before it is returned; a
      // reference that does not resolve gets "".
      String result = deleteExcessNodeP(FormNodePEncoder.encode(formFNP, tempNodeP));
      response = new JSAPIFormNodePResultResponse(result);
    }
    else
      response = new JSAPIValueResultResponse("");
    return response.formatFinalResponse();
    }

}
