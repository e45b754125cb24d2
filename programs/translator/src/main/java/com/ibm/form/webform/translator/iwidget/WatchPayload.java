/*
 * Collects the current payload of each fired watch from the form's XForms watch processor and
 * converts it into text for the client. For every id in the input array it fetches a node list and
 * renders each node to a string according to its node type. It then wraps the id and the strings
 * in a WatchTriggerResultResponse. Responses follow the order of the input array, and each result
 * list follows the order of the payload nodes. The payload and each element's owner document are
 * released after use.
 */
package com.ibm.form.webform.translator.iwidget;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.dom.Document;
import com.ZenmeZa.dom.Element;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.dom.NodeList;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.stream.CustomLFBinOutputStream;
import com.ZenmeZa.stream.LFBinOutputStream;
import com.ZenmeZa.xforms.XFormsWatchProcessor;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.WatchTriggerResultResponse;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.utilities.XMLUtilities;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles extraction of the payload of a watch to return back to the client.
 *
 */
public class WatchPayload {
	/**
	 * Used when the owner document's declared encoding is not supported by the JVM.
	 */
	private static final String DEFAULT_ENCODING = "ISO-8859-1";

	public static ChangeResponseList extractWatchPayloads(int[] watchesToFireArray)
		throws UWIException
	{
	    ChangeResponseList responseList = new ChangeResponseList();
	    
        XFormsWatchProcessor watchProcessor =
                Singletons.formInstance().getXFormsWatchProcessor();
	    
        for (int i = 0; i < watchesToFireArray.length; i++) {
            int           watchId         = watchesToFireArray[i];
            List          resultTextList  = new ArrayList();
            String        resultText;
            IFSObject     payload         = watchProcessor.getWatchPayload(watchId, 1, null);
            NodeList      payloadNodeList = (NodeList) payload;
            // A null payload still produces a response, with an empty result list.
            if (payloadNodeList != null) {
                try {
                    for (int j = 0; j < payloadNodeList.getLength(); j++) {
                        Node payloadNode = payloadNodeList.item(j);
                        resultText = "";
                        switch (payloadNode.getNodeType()) {
                        case 9:
                            // Document: continue with its first child
                            payloadNode = ((Document) payloadNode).getFirstChild();
                            // FALLTHROUGH

                        case 1:
                            {
                                Element element = (Element) payloadNode;
                                Document d = payloadNode.getOwnerDocument();
                                ByteArrayOutputStream oStream = null;
                                try {
                                    // The element's bytes are decoded with the document's own
                                    // encoding so its text matches how it was written into the
                                    // byte buffer.
                                    String encoding = d.getActualEncoding();
                                    // Render the element as text in the document's encoding
                                    oStream = new ByteArrayOutputStream();
                                    LFBinOutputStream oAPIStream = new CustomLFBinOutputStream(oStream);
                                    element.writeToStream(oAPIStream, null, 0, null);
                                    try {
                                        resultText = oStream.toString(encoding);
                                    }
                                    catch (java.io.UnsupportedEncodingException e) {
                                        // If that encoding name is unknown, decoding retries with
                                        // ISO-8859-1; only a failure there reaches the outer
                                        // catch.
                                        resultText = oStream.toString(DEFAULT_ENCODING);
                                    }
                                }
                                catch (java.io.UnsupportedEncodingException e) {
                                    // Fall back to the platform default encoding
                                    resultText = oStream.toString();
                                }
                                finally {
                                    // Free up the API object
                                    ((IFSObject) d).release();
                                }
                                // Only the element branch trims; the text-like node types below
                                // keep their whitespace.
                                resultText = resultText.trim();
                            }
                            break;
                            
                        case 2:
                        case 3:
                        case 7:
                        case 8:
                            // These node types send their text content XML-escaped rather than
                            // serialized as markup.
                            resultText = XMLUtilities.encodeXMLData(payloadNode.getTextContent());
                            break;
						
						case 4:
                        case 5:
                        case 6:
                        case 10:
                        case 11:
                        case 12:
                            // These node types are treated as impossible in a payload and abort
                            // the whole call.
                            throw new IllegalStateException("Unexpected node type: " + payloadNode.getNodeType());

                        // Type codes not listed above contribute an empty string, keeping one
                        // entry per node.
                        default:
                            resultText = "";
                            break;
                        }
                        // One string per node, so result index j matches payload node j.
                        resultTextList.add(resultText);
                    }
                }
                finally {
                    // Released in finally so the payload is freed even when a node throws.
                    payload.release();
                }
            }
            responseList.add(new WatchTriggerResultResponse(watchId, resultTextList));            
        }
        
	    return responseList;
	}
}
