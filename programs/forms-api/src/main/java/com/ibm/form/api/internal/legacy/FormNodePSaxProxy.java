/*
 * Implements the FormNodeP node interface on top of the SAX-based Document and FormNode model by
 * turning each supported call into an IAction. A call checks its parameters, accepting only the
 * defaults for schemes, reference codes and flags. It then queues its action in the shared actions
 * list and runs executeAction, which hands the whole queue to the Document when this proxy opened
 * a source, or otherwise to the wrapped FormNode, and then clears the queue. A proxy opened from a
 * path, stream or reader starts with no node: executeAction copies the Document's form into
 * formNode, and forceParse queues a hints action so that accessors reading formNode directly see a
 * built tree. Nodes handed back to callers, such as dereference results and parents, are new
 * proxies over a FormNode with no Document of their own. Most interface methods with no
 * counterpart here throw UWIException with OperationNotSupported, and checked failures from the
 * model are rewrapped as UWIException by throwUWIException.
 */
package com.ibm.form.api.internal.legacy;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSUserData;
import com.ZenmeZa.IFSUserDataHolder;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.ShortHolder;
import com.ZenmeZa.ShortListHolder;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.editchecking.FTCheckRec;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.ifx.IFX;
import com.ZenmeZa.ifx.IFXEvent;
import com.ZenmeZa.ifx.IFXListener;
import com.ZenmeZa.io.DataPool;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.security.SecurityEngine;
import com.ZenmeZa.security.Signature;
import com.ZenmeZa.stream.LFBinInputStream;
import com.ZenmeZa.stream.LFBinOutputStream;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xfdl.FormNodePListHolder;
import com.ZenmeZa.xfdl.FormTraverser;
import com.ibm.form.api.Document;
import com.ibm.form.api.IAction;
import com.ibm.form.api.IActionExtractInstance;
import com.ibm.form.api.IActionUpdateInstance;
import com.ibm.form.api.internal.action.ActionDereference;
import com.ibm.form.api.internal.action.ActionExtractInstance;
import com.ibm.form.api.internal.action.ActionExtractXFormsInstance;
import com.ibm.form.api.internal.action.ActionGetLiteral;
import com.ibm.form.api.internal.action.ActionHints;
import com.ibm.form.api.internal.action.ActionSetLiteral;
import com.ibm.form.api.internal.action.ActionUpdateInstance;
import com.ibm.form.api.internal.action.ActionUpdateXFormsInstance;
import com.ibm.form.api.internal.action.ActionWrite;
import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.XFDL;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;
import com.ibm.form.api.internal.utilities.io.NonClosingOutputStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.output.WriterOutputStream;
import org.xml.sax.SAXException;

public class FormNodePSaxProxy implements FormNodeP {

	/**
	 * The only character-set option that the literal, info and reference methods accept besides
	 * null. The comparison uses equals, so it is case-sensitive and "unicode" in lower case is
	 * rejected as ParameterInvalid.
	 */
	private static final String UNICODE = "Unicode"; //$NON-NLS-1$

	/**
	 * The node this proxy stands for. A proxy opened from a source keeps this null until the
	 * finally block of executeAction copies document.getForm() into it, so accessors call
	 * forceParse before they dereference it. getLiteralEx is the one reader that returns null
	 * instead of forcing a parse.
	 */
	private FormNode formNode = null;
	/**
	 * Set only by the three source constructors. While it is non-null, executeAction sends queued
	 * actions to it instead of to formNode. Proxies built from an existing FormNode leave it null,
	 * so their actions go to that node's own process method.
	 */
	private Document document;
	/**
	 * Pending actions, shared by every operation of this proxy. Each operation appends its action,
	 * and forceParse may append a hints action first. executeAction then processes the whole list
	 * in insertion order and clears it. Hints queued by addHint therefore wait here and run in the
	 * same batch as the next executed operation. For an XFDL root, dispose sets the list to null,
	 * so nothing may be queued on that proxy after disposal.
	 */
	private List<IAction> actions = new ArrayList<IAction>();
	
	/**
	 * The FormNode behind a node of a form read through XFDLSaxProxy; null for null. Any other
	 * FormNodeP fails the cast with ClassCastException, as namespace nodes do in this class.
	 */
	public static FormNode toFormNode(FormNodeP node) {
		return null == node ? null : ((FormNodePSaxProxy) node).formNode;
	}

	/**
	 * Wraps a node that already exists, such as one resolved by dereferenceEx or returned as a
	 * parent. The document field stays null, so every action this proxy executes is processed by
	 * the node itself. The constructor does not check for null.
	 */
	FormNodePSaxProxy(FormNode formNode) {
		this.document = null;
		this.formNode = formNode;
	}

	/**
	 * Opens a form from a file path through Document. The four failure types Document can raise
	 * are each rethrown as UWIException with the same message and the original as cause. formNode
	 * is not set here; it is filled in by the first executeAction, which forceParse triggers on
	 * the first accessor call.
	 */
	FormNodePSaxProxy(String filePath, int options) throws UWIException {
		// initialize has an empty body; the call keeps the three source constructors alike.
		initialize();
		
		try {
			this.document = new Document(filePath, options);
		} catch (IllegalArgumentException ex) {
			throwUWIException(ex);
		} catch (ParserConfigurationException ex) {
			throwUWIException(ex);
		} catch (SAXException ex) {
			throwUWIException(ex);
		} catch (IOException ex) {
			throwUWIException(ex);
		}
	}
	
	/**
	 * Stream counterpart of the path constructor, with the same exception wrapping and the same
	 * null formNode until the first executeAction.
	 */
	FormNodePSaxProxy(InputStream stream, int options) throws UWIException {
		initialize();
		
		try {
			this.document = new Document(stream, options);
		} catch (IllegalArgumentException ex) {
			throwUWIException(ex);
		} catch (ParserConfigurationException ex) {
			throwUWIException(ex);
		} catch (SAXException ex) {
			throwUWIException(ex);
		} catch (IOException ex) {
			throwUWIException(ex);
		}
	}
	
	/**
	 * Reader counterpart of the path constructor, with the same exception wrapping and the same
	 * null formNode until the first executeAction.
	 */
	FormNodePSaxProxy(Reader reader, int options) throws UWIException {
		initialize();
		
		try {
			this.document = new Document(reader, options);
		} catch (IllegalArgumentException ex) {
			throwUWIException(ex);
		} catch (ParserConfigurationException ex) {
			throwUWIException(ex);
		} catch (SAXException ex) {
			throwUWIException(ex);
		} catch (IOException ex) {
			throwUWIException(ex);
		}
	}
	
	/**
	 * Only queues the hint. Nothing is applied until some later operation calls executeAction, so
	 * hints must be added before the call they are meant to affect, and they are processed ahead
	 * of that call's own action because they were queued first.
	 */
	public void addHint(String theHint, int theHintCode) throws UWIException {
		ActionHints action = new ActionHints(theHint, theHintCode);
		actions.add(action);
	}

	/**
	 * Queues one hint action per entry, in list order and all with the same code. An empty list
	 * queues nothing, and a null list throws NullPointerException from listIterator.
	 */
	public void addHints(List<String> hints, int hintCode) throws UWIException {
		ListIterator<String> iterator = hints.listIterator();
		while (iterator.hasNext()) {
			addHint(iterator.next(), hintCode);
		}
	}
	
	/**
	 * Reference counting has no effect here, and release is empty too. A proxy's resources are
	 * freed only through dispose or destroy.
	 */
	public void addRef() {
	}
	
	/**
	 * Namespace editing has no action in this model, so the call fails with an
	 * OperationNotSupported UWIException and leaves the proxy unchanged, as do the other methods
	 * that throw the same way.
	 */
	public void addNamespace(String theURI, String thePrefix)
													throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String buildTabbedList() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Signature lock counts, signature checks, validity checks and hint clearing are all
	 * unavailable. Each of these methods throws before touching any field, so calling one never
	 * disturbs the action queue.
	 */
	public void changeSigLockCount(short theChangeCount,
								   boolean theChangeDescendants,
								   boolean theNoErrors)
													throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean checkDataValidity(int theValidityCheckFlags,
									 String theModelID,
									 String theInstancePath,
									 StringListHolder theInvalidNodeList)
													 throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean checkSignatureStatus(int theCertificateMethods,
										FormNodeP theSignatureItem,
										boolean indicateChange)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public FormNodeP[] checkValidFormats() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean checkValidity(String name,
								 String dir,
								 FormNodePListHolder invalidList)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void clearHints() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void clearSigLockCount(boolean theNoErrors) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Structural edits such as copying, counting children, creating cells or nodes and duplicating
	 * are unsupported. The tree behind this proxy can only be changed through literal, attribute
	 * and instance operations.
	 */
	public FormNodeP copyNode() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public short countChildren() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public FormNodeP createCell(String theDataGroup, String theEnclosure)
													throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public FormNodeP createNode(int currentChild,
								String type,
								String value,
								String formula,
								String sid) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void createSignature(FormNodeP	 theNode,
								String		 theType)
										throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void deleteSignature(FormNodeP theSignatureItem)
													throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public short doesSignerExist(String theSigner) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public FormNodeP duplicate(FormNodeP theBaseNode,
							   int where,
							   String theIdentifier)
										throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Resolves a reference with no scheme and no namespace node. The reference is therefore
	 * evaluated in the namespace context of this proxy's own node, and reference code and options
	 * are passed through unchanged.
	 */
	public FormNodeP dereference(String theReference, 
								 int    theReferenceCode,
								 int    theRefOptions)
							throws UWIException {
		
		return dereferenceEx(null, theReference, theReferenceCode, 
										theRefOptions, null);
	}
	
	/**
	 * Queues an ActionDereference, runs it, and looks up the resolved node in the action's result
	 * map under the exact reference string that was passed in. For example, dereferenceEx(null,
	 * "PAGE1.FIELD1", 0, opts, null) reads the map entry keyed "PAGE1.FIELD1". If that entry is
	 * present it is wrapped in a new proxy; if it is absent the method returns null.
	 */
	public FormNodeP dereferenceEx(String theScheme,
								   String theReference, 
								   int    theReferenceCode,
								   int    theRefOptions,
								   FormNodeP  theNSNode)
											   throws UWIException {
		FormNodeP result = null;

			// theScheme parameter accepts null as a value
		if (null != theScheme) {
			// Any scheme other than null fails here before any action is built, with the scheme
			// text bound into the ParameterInvalid message.
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(), theScheme));
		}
			// theReferenceCode parameter accepts 0 as a value
		if (0 != theReferenceCode) {
			// Only reference code 0 passes. A code of 3, for instance, is rejected with "3" bound
			// into the message.
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(),
						new Integer(theReferenceCode).toString()));
		}
			//theNSNode parameter accepts null as a value
			
		FormNode nsNode = (null == theNSNode?
						   formNode:
						   ((FormNodePSaxProxy) theNSNode).formNode);
		// The namespace context is this proxy's node unless theNSNode is given. A given node is
		// cast to FormNodePSaxProxy, so a FormNodeP of any other class throws ClassCastException
		// here.
		ActionDereference action;
		try {
			action = new ActionDereference
						(theReference, theRefOptions, nsNode);
		} catch (Exception ex) {
			// Create action in order to satisfy that javac demands.
			action = null;
			// throwUWIException never returns, so when the action cannot be built the null action
			// is never queued.
			throwUWIException(ex);
		}
		// Any hints queued earlier by addHint are processed in the same batch as this dereference.
		actions.add(action);
		// executeAction clears the queue in its finally block, even when processing throws, so a
		// failed dereference leaves no stale action to be replayed by the next call.
		executeAction();
		
		// This local formNode shadows the field, which still holds this proxy's own node. remove
		// takes the entry out of the action's result map, which is discarded once this method
		// returns.
		FormNode formNode =
									action.getResult().remove(theReference);
		result = (null == formNode?
				  null:
				  new FormNodePSaxProxy(formNode));
		
		return result;
	}

	/**
	 * destroy and dispose behave the same; destroy never actually throws.
	 */
	public void destroy() throws UWIException {
		dispose();
	}

	/**
	 * Releases the wrapped node, and also the Document when this proxy owns one. An IOException
	 * from Document.dispose is swallowed, and the field is nulled in finally so a second dispose
	 * does not try again.
	 */
	public void dispose() {
		// A proxy opened from a source whose formNode was never filled in releases only its
		// Document here.
		if (null != formNode) {
			// Only when the wrapped node is an XFDL root are the queue and the Document released
			// before the node itself. For any other node the Document field is left as it is, and
			// for node proxies it is null anyway.
			if (formNode instanceof XFDL) {
				actions = null;
				if (null != document) {
					try {
						document.dispose();
					} catch (IOException ex) {
						// Ignore.
					} finally {
						document = null;
					}
				}
			}
			// Reached for every non-null node, XFDL or not, after any Document release above.
			formNode.dispose();
		} else if (null != document) {
			// Reached when no operation ever ran executeAction, so no node was ever fetched and
			// the Document is the only thing left to release.
			try {
				document.dispose();
			} catch (IOException ex) {
				// Ignore.
			} finally {
				document = null;
			}
		}
	}

	/**
	 * Enclosure and file extraction are unsupported; files can only be moved in and out as
	 * instance data through the encloseInstance and extractInstance families.
	 */
	public FormNodeP encloseFile(String theDataGroup, 
								 String theMIME, 
								 String theEnclosure, 
								 String theSID)
												 throws UWIException {
		
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Opens the named file, decodes it as UTF-8 and delegates to the Reader overload, which does
	 * the checking and queuing. A null name is rejected before any file is touched. The
	 * retrieval-flag and protocol checks run only in the Reader overload, after the file has been
	 * opened. A missing file becomes a UWIException through throwUWIException.
	 */
	public void encloseInstance(String theModelID,
								String theFullFileName, 
								int theRetrieveFlags, 
								String theRetrieveProtocol, 
								String theRoot,
								FormNodeP theNamespaceNode,
								boolean theCopyTempFilesFlag)
										   throws UWIException {
			//theRetrieveFlags parameter accepts 0 as a value
		if (null == theFullFileName) {
			throw new UWIException(
				Messages.InputSourceNull.toStringAsRequest());
		}
		Reader reader = null;
		try {
			// The bytes are decoded as UTF-8 whatever encoding the file declares inside itself,
			// because the Reader overload hands the action a Java string, not bytes.
			reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(theFullFileName),
									  "UTF-8")); //$NON-NLS-1$
			encloseInstance(theModelID, reader, theRetrieveFlags,
				theRetrieveProtocol, theRoot, theNamespaceNode,
				theCopyTempFilesFlag);
		} catch (FileNotFoundException ex) {
			throwUWIException(ex);
		} catch (UnsupportedEncodingException ex) {
			throwUWIException(ex);
		} finally {
			// Closing the buffered reader also closes the FileInputStream this method opened. A
			// close failure is rethrown as UWIException.
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException ex) {
					throwUWIException(ex);
				}
			}
		}
	}
	
	/**
	 * Stream counterpart of the path overload. The reader wraps the caller's stream directly, so
	 * the close in finally also closes the caller's InputStream; callers must not reuse it
	 * afterwards.
	 */
	public void encloseInstance(String theModelID,
								InputStream theInputStream,
								int theRetrieveFlags, 
								String theRetrieveProtocol, 
								String theRoot,
								FormNodeP theNamespaceNode,
								boolean theCopyTempFilesFlag)
										   throws UWIException {
			//theRetrieveFlags parameter accepts 0 as a value
		if (null == theInputStream) {
			throw new UWIException(
				Messages.InputSourceNull.toStringAsRequest());
		}
		Reader reader = null;
		try {
			reader = new BufferedReader(
						new InputStreamReader(theInputStream,
													  "UTF-8")); //$NON-NLS-1$
			encloseInstance(theModelID, reader, theRetrieveFlags,
					theRetrieveProtocol, theRoot, theNamespaceNode,
							theCopyTempFilesFlag);
		} catch (UnsupportedEncodingException ex) {
			throwUWIException(ex);
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException ex) {
					throwUWIException(ex);
				}
			}
		}
	}

	/**
	 * The overload that does the work of enclosing an instance. It checks the flags and the
	 * protocol, reads the whole reader into one string, normalises line breaks, and queues an
	 * ActionUpdateInstance with the model id, root, text, namespace node and copy flag. The reader
	 * itself is not closed here; the path and stream overloads close their own.
	 */
	public void encloseInstance(String theModelID,
								Reader theReader,
								int theRetrieveFlags, 
								String theRetrieveProtocol, 
								String theRoot,
								FormNodeP theNamespaceNode,
								boolean theCopyTempFilesFlag)
										   throws UWIException {
			//theRetrieveFlags parameter accepts 0 as a value
		if (0 != theRetrieveFlags) {
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(),
						new Integer(theRetrieveFlags).toString()));
		}
			//theRetrieveProtocol parameter accepts null as a value
		if (null != theRetrieveProtocol) {
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(), theRetrieveProtocol));
		}
		// The reader is checked after the flag and protocol checks, so a call with bad flags and a
		// null reader reports the flags.
		if (null == theReader) {
			throw new UWIException(
					LocalizedStringFormat.bind(
						 Messages.ParameterInvalid.toStringAsRequest(), theReader));
		}
		StringBuffer out = new StringBuffer();
		String s = null;
		BufferedReader bufferedReader = new BufferedReader(theReader);
		try {
			// A reader whose ready() is false is rejected with InputSourceNotReady before anything
			// is read. Callers must pass a source whose characters are already available, not one
			// that would block.
			if (!bufferedReader.ready()) {
				throw new UWIException(
						Messages.InputSourceNotReady.toStringAsRequest());
			}
			// The text is copied in 1024-character chunks until read returns -1. For example, 2500
			// characters arrive as chunks of 1024, 1024 and 452, then -1 ends the loop.
			char[] charBuf =  new char[1024];
			int read;
			while ((read = bufferedReader.read(charBuf)) != -1) {
				out.append(charBuf, 0, read);
			}
			s = out.toString();
			// toString never returns null, so the replacement always runs. It turns every carriage
			// return not followed by a line feed into a CR LF pair. For example, "a\rb\r\nc"
			// becomes "a\r\nb\r\nc"; existing pairs and bare line feeds are left alone.
			if (s != null) {
				s = s.replaceAll("\r(?!\n)", "\r\n");		//$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (IOException ex) {
			throwUWIException(ex);
		}
		// The namespace context defaults to this proxy's node. A supplied node must be a
		// FormNodePSaxProxy or the cast fails.
		FormNode nsNode = (null == theNamespaceNode?
										   formNode:
										   ((FormNodePSaxProxy) theNamespaceNode).formNode);
		IActionUpdateInstance action;
		// The action receives the normalised text, not the reader, so the reader's lifetime ends
		// with this method's caller.
		try {
			action = new ActionUpdateInstance
						(theModelID, theRoot, s, nsNode, theCopyTempFilesFlag);
		} catch (Exception ex) {
			// Create action in order to satisfy that javac demands.
			action = null;
			throwUWIException(ex);
		}
		actions.add(action);
		// The update runs immediately, together with any hints still waiting in the queue.
		executeAction();
	}
	
	public void extractFile(String theFullFileName) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Opens the named file for UTF-8 output, creating or truncating it, and delegates to the
	 * Writer overload. The Writer overload's parameter checks run only after the file has been
	 * opened for writing. Closing the buffered writer in finally flushes the text and closes the
	 * file.
	 */
	public void extractInstance(String theModelID,
								FormNodeP theRootNode,
								String theNSPrefixes,
								String theFilename,
								int theRetrievalFlags,
								String theRetrievalProtocol,
								String theRoot,
								FormNodeP theNamespaceNode)
										   throws UWIException {
		if (null == theFilename) {
			throw new UWIException(
				Messages.OutputSourceNull.toStringAsRequest());
		}
		Writer writer = null;
		try {
			writer = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(theFilename),
										"UTF-8")); //$NON-NLS-1$
			extractInstance(theModelID, theRootNode, theNSPrefixes, writer,
							theRetrievalFlags, theRetrievalProtocol, theRoot,
							theNamespaceNode);
		} catch (IOException ex) {
			throwUWIException(ex);
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException ex) {
					throwUWIException(ex);
				}
			}
		}
	}
	
	/**
	 * Output-stream counterpart of the path overload. The caller's stream is wrapped in
	 * NonClosingOutputStream before the UTF-8 writer is layered on. Closing that writer in finally
	 * flushes the buffered text through the wrapper.
	 */
	public void extractInstance(String theModelID,
								FormNodeP theRootNode,
								String theNSPrefixes,
								OutputStream theOutputStream,
								int theRetrievalFlags,
								String theRetrievalProtocol,
								String theRoot,
								FormNodeP theNamespaceNode)
										   throws UWIException {
		if (null == theOutputStream) {
			throw new UWIException(
				Messages.OutputSourceNull.toStringAsRequest());
		}
		Writer writer = null;
		try {
			writer = new BufferedWriter(
					new OutputStreamWriter(
							new NonClosingOutputStream(theOutputStream),
																	"UTF-8")); //$NON-NLS-1$
			extractInstance(theModelID, theRootNode, theNSPrefixes,
							writer, theRetrievalFlags, theRetrievalProtocol,
							theRoot, theNamespaceNode);
		} catch (IOException ex) {
			throwUWIException(ex);
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException ex) {
					throwUWIException(ex);
				}
			}
		}
	}
	
	/**
	 * The overload that does the work of extracting an instance. It accepts only a null root node,
	 * retrieval flags of 0 and a null protocol, queues an ActionExtractInstance, and writes the
	 * action's text to theWriter. A null result means the named model or instance was not found,
	 * and it is reported as XmlmodelNodeNotFound before anything is written.
	 */
	public void extractInstance(String theModelID,
								FormNodeP theRootNode,
								String theNSPrefixes,
								Writer theWriter,
								int theRetrievalFlags,
								String theRetrievalProtocol,
								String theRoot,
								FormNodeP theNamespaceNode)
										   throws UWIException {
		
			//theRetrievalFlags parameter accepts 0 as a value
		if (null != theRootNode) {
			// A non-null root node is rejected, with its toString text bound into the message.
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(), 
												theRootNode.toString()));
		}
		if (0 != theRetrievalFlags) {
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(),
						new Integer(theRetrievalFlags).toString()));
		}
			//theRetrievalProtocol parameter accepts null as a value
		if (null != theRetrievalProtocol) {
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(), theRetrievalProtocol));
		}
		if (null == theWriter) {
			throw new UWIException(
				Messages.OutputSourceNull.toStringAsRequest());
		}
		// Prefix lookups for theRoot and theNSPrefixes are resolved against this node unless
		// another proxy is supplied.
		FormNode nsNode = (null == theNamespaceNode?
				   formNode:
				   ((FormNodePSaxProxy) theNamespaceNode).formNode);
		IActionExtractInstance action;
		try {
			action = new ActionExtractInstance
						(theModelID, theRoot, theNSPrefixes, nsNode);
		} catch (Exception ex) {
			// Create action in order to satisfy that javac demands.
			action = null;
			throwUWIException(ex);
		}
		actions.add(action);
		executeAction();
					
		// The action's result is the complete serialised instance, held as one string.
		String textToWrite = action.getResult();
		if (null == textToWrite) {
			throw new UWIException(
				Messages.XmlmodelNodeNotFound.toStringAsRequest());
		}
		// A caller's BufferedWriter is written to directly and is neither flushed nor closed here;
		// the file and stream overloads pass such a writer and close it themselves. Any other
		// writer is wrapped in a new BufferedWriter, which is closed in finally, and that close
		// also closes the caller's writer.
		boolean isTheWriterBuffered = 
								(theWriter instanceof BufferedWriter);
		Writer writer = (isTheWriterBuffered?
						 theWriter:
						 new BufferedWriter(theWriter));
		try {
			writer.write(textToWrite);
		} catch (IOException ex) {
			throwUWIException(ex);
		} finally {
			if (!isTheWriterBuffered) {
				try {
					writer.close();
				} catch (IOException ex) {
					throwUWIException(ex);
				}
			}
		}
	}
	
	/**
	 * With a null filename the instance is written into an in-memory buffer; otherwise it is
	 * written to the named file as UTF-8. In both cases the returned bytes are taken from the
	 * action's result string, not from what was written. The helper throws when the model is not
	 * found, so the returned action always carries text.
	 */
	public byte[] extractXFormsInstance(String theModelID, 
									  String theRootRef,
									  boolean theRespectRelevantMIPsFlag, 
									  boolean theIgnoreValidationFlag,
									  FormNodeP theNamespaceNode,
									  String theFilename)
											   throws UWIException {
		Writer writer = null;
		IActionExtractInstance action = null;
		try {
			if(null == theFilename) {
				//Return a byte[] because a null theFilename signifies the result should be returned in a byte array
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				// This writer uses the platform default charset, and the buffer it fills is not
				// read after closing.
				writer = new BufferedWriter(new OutputStreamWriter(outputStream));
			} else {
				writer = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(theFilename),
											"UTF-8")); //$NON-NLS-1$
			}
			action = extractXFormsInstanceHelper (theModelID, theRootRef, 
									theRespectRelevantMIPsFlag, theIgnoreValidationFlag, 
									theNamespaceNode, writer);

		} catch (IOException ex) {
			throwUWIException(ex);
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException ex) {
					throwUWIException(ex);
				}
			}
		}

		// getBytes uses the platform default charset. Callers expecting UTF-8 bytes get them only
		// on platforms whose default is UTF-8.
		String result = action.getResult();
		if (result != null) 
			return result.getBytes();
		else
			return null;
	}
	
	/**
	 * Stream counterpart of the extraction. The caller's stream is wrapped in
	 * NonClosingOutputStream under a UTF-8 writer, and that writer is closed in finally once the
	 * helper has written and flushed. A null stream is reported with the InputSourceNull message.
	 */
	public void extractXFormsInstance(String theModelID, 
			  String theRootRef,
			  boolean theRespectRelevantMIPsFlag, 
			  boolean theIgnoreValidationFlag,
			  FormNodeP theNamespaceNode,
			  OutputStream theOutputStream)
										   throws UWIException {
		if (null == theOutputStream) {
			throw new UWIException(
				Messages.InputSourceNull.toStringAsRequest());
		}
		Writer writer = null;
		
		try {
			writer = new BufferedWriter(
				new OutputStreamWriter(new NonClosingOutputStream(theOutputStream), 
														"UTF-8")); //$NON-NLS-1$
			extractXFormsInstanceHelper (theModelID, theRootRef, 
								theRespectRelevantMIPsFlag, theIgnoreValidationFlag, 
								theNamespaceNode, writer);
		} catch (IOException ex) {
			throwUWIException(ex);
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException ex) {
					throwUWIException(ex);
				}
			}
		}
		
	}
	
	/**
	 * Passes the caller's writer straight to the helper. The helper flushes this writer but never
	 * closes it, so the caller keeps ownership.
	 */
	public void extractXFormsInstance(String theModelID, 
			  String theRootRef,
			  boolean theRespectRelevantMIPsFlag, 
			  boolean theIgnoreValidationFlag,
			  FormNodeP theNamespaceNode,
			  Writer theWriter)
			throws UWIException {
		extractXFormsInstanceHelper (theModelID, theRootRef,
									theRespectRelevantMIPsFlag, theIgnoreValidationFlag, 
									theNamespaceNode, theWriter);
	}
	
	/**
	 * Shared body of the three extraction overloads. It accepts only respectRelevantMIPs false and
	 * ignoreValidation true, queues an ActionExtractXFormsInstance, writes the text to the writer
	 * and flushes it. It returns the action so that the byte-array overload can read the result
	 * afterwards.
	 */
	private IActionExtractInstance extractXFormsInstanceHelper(String theModelID, 
				String theRootRef,
				boolean theRespectRelevantMIPsFlag, 
				boolean theIgnoreValidationFlag,
				FormNodeP theNamespaceNode,
				Writer theWriter) throws UWIException {
		
			//theRespectRelevantMIPsFlag parameter accepts false as a value.
			//Throw an exception if this parameter is set to true.
	if (theRespectRelevantMIPsFlag) {
		throw new UWIException(
				LocalizedStringFormat.bind(
					 Messages.ParameterInvalid.toStringAsRequest(), theRootRef));
	}
	
			//theIgnoreValidationFlag parameter accepts true as a value.
			//Throw an exception if this parameter is set to false.
	if (!theIgnoreValidationFlag) {
		throw new UWIException(
				LocalizedStringFormat.bind(
					 Messages.ParameterInvalid.toStringAsRequest(),
								new Boolean(theIgnoreValidationFlag).toString()));
	}
	
	// The writer is checked only after both flags, so a bad flag is reported even when the writer
	// is also null.
	if (null == theWriter) {
		throw new UWIException(
			Messages.InputSourceNull.toStringAsRequest());
	}
	// The root reference is resolved in this node's namespace context unless another proxy is
	// supplied.
	FormNode nsNode = (null == theNamespaceNode?
			   formNode:
			   ((FormNodePSaxProxy) theNamespaceNode).formNode);
	IActionExtractInstance action;
	try {
		action = new ActionExtractXFormsInstance
					(theModelID, theRootRef, nsNode);
	} catch (Exception ex) {
		// Create action in order to satisfy that javac demands.
		action = null;
		throwUWIException(ex);
	}
	actions.add(action);
	executeAction();
				
	String textToWrite = action.getResult();
	if (null == textToWrite) {
		// A null result means the model or root was not found, and it is reported as
		// XformsmodelsNodeNotFound before anything is written.
		throw new UWIException(
				Messages.XformsmodelsNodeNotFound.toStringAsRequest());
	}
	// Unlike extractInstance, neither branch closes the writer; both flush it. A non-buffered
	// caller writer is wrapped only for this write, and the flush pushes the text through to it.
	boolean isTheWriterBuffered = 
									(theWriter instanceof BufferedWriter);
	Writer writer = (isTheWriterBuffered? theWriter: 
									new BufferedWriter(theWriter));
	try {
		writer.write(textToWrite);
		writer.flush();
	} catch (IOException ex) {
		throwUWIException(ex);
	}
	// The byte-array overload depends on getting this action back to read its result a second
	// time.
	return action;
}
	
	/**
	 * Binary literal access by reference is unsupported in both directions; only string literals
	 * can be read or written through getLiteralByRef and setLiteralByRef.
	 */
	public void getBinFileLiteralByRef(String theReference,
									   int theReferenceCode,
									   String theFilename)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void getBinMemLiteralByRef(String theReference,
									  int theReferenceCode,
									  ByteListHolder theBinaryBlock)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public Certificate[] getCertificateList(String theOption,
											IntHolder theStatus)
											   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
		
	public FormNodeP[] getChangeList() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public FTCheckRec getCheckRec() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Sibling and child navigation is not available; getParent is the only tree navigation this
	 * proxy provides.
	 */
	public FormNodeP getChildren() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String[] getChildValuesByName(String[]			  theTagList,
										 String[]			  theRootItems,
										 String				  theDesiredProperty,
										 StringListHolder	  theRootItemList)
											  	   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String getComputation() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public FormNodeP[] getFormatChangeList() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public short getFormatResult() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String getFormattedComputation() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public short getDepth() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public int getFlags() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public int getFormFlags() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public int getFormVersion() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean getActiveForComputationalSystem() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void getActiveNamespaceURIs(StringListHolder theNamespaceURIs,
									   StringListHolder thePrefixes)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Attribute access works only without a namespace. A non-null namespace fails with
	 * OperationNotSupported, not ParameterInvalid. forceParse runs first so that a proxy opened
	 * from a source has a node to read.
	 */
	public String getAttribute(String theNamespace, String theAttribute)
										   throws UWIException {
		if (theNamespace != null) {
			throw new UWIException(
				Messages.OperationNotSupported.toStringAsRequest());
		}
		forceParse();
		// The attribute is looked up by its plain name on the wrapped node, so no namespace prefix
		// is resolved.
		return formNode.getAttributeValue(theAttribute);
	}
	
	public void getAttributeList(StringListHolder theNamespaces,
								 StringListHolder theAttributes)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String getIdentifier() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String[] getIdentityList(String type)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public FormNodeP getLast() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void getLineNumbers(IntHolder theStartLine,
							   IntHolder theEndLine) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Equivalent to getLiteralEx(null): the wrapped node's literal is read directly, with no
	 * action queued.
	 */
	public String getLiteral() throws UWIException {
		
		return getLiteralEx(null);
	}
	
	public void getLiteralWithEncoding(int theEncodingID, 
									   StringHolder theStringHolder,
									   IntHolder theStringSize)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Both the scheme and the namespace node are null, so the reference is resolved in this node's
	 * namespace context.
	 */
	public String getLiteralByRef(String theReference,
								  int theReferenceCode)
					throws UWIException {
		
		return getLiteralByRefEx(null, theReference, theReferenceCode, 
								 null, null);
	}
	
	/**
	 * With a null reference this reads the node's own literal through getLiteralEx, which applies
	 * its own option check. Otherwise the method validates the option, picks a reference type from
	 * the reference text and queues an ActionGetLiteral. It then takes the value out of the
	 * action's result map under the exact reference string; a missing entry gives null.
	 */
	public String getLiteralByRefEx(String theScheme, 
									String theReference, 
									int theReferenceCode,
									String theOption,
									FormNodeP theNSNode)
											   throws UWIException {
		
		String result = null;
		
			//theScheme parameter accepts null as a value
		if (null != theScheme) {
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(), theScheme));
		}
			//theReferenceCode parameter accepts 0 as a value
		if (0 != theReferenceCode) {
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(),
						new Integer(theReferenceCode).toString()));
		}
		// This shortcut comes before the option check below, but getLiteralEx performs the same
		// check, so a bad option fails either way.
		if (null == theReference) {
			return getLiteralEx(theOption);
		}
		if ((null != theOption) && !theOption.equals(UNICODE)) {
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(), theOption));
		}
		int theRefOptions;
		// The test looks for '[' anywhere in the reference. For example, "PAGE1.FIELD1" gets 65536
		// and "PAGE1.FIELD1[0]" gets 589824. setLiteralByRefEx uses the same rule, so reading and
		// writing the same reference resolve it the same way.
		boolean isOpenBracketInTheReference =
							(-1 != theReference.indexOf("[")); //$NON-NLS-1$
		// References containing '[' are resolved with a different reference type.
		if (isOpenBracketInTheReference) {
			theRefOptions = 589824; 
		} else {
			theRefOptions = 65536;
		}
		
		FormNode nsNode = (null == theNSNode?
				   formNode:
				   ((FormNodePSaxProxy) theNSNode).formNode);
		ActionGetLiteral action;
		try {
			action = new ActionGetLiteral
						(theReference, theRefOptions, nsNode);
		} catch (Exception ex) {
			// Create action in order to satisfy that javac demands.
			action = null;
			throwUWIException(ex);
		}
		// The read runs in a batch with any hints still waiting in the queue.
		actions.add(action);
		executeAction();
		
		// remove also empties the action's map of this entry. The map is looked up with the
		// reference exactly as given, so the caller's spelling must match the key the action
		// stores.
		result = action.getResult().remove(theReference);
		return result;
	}
	
	/**
	 * Checks the option and then reads the literal straight from the wrapped node, without
	 * forceParse.
	 */
	public String getLiteralEx(String theOption)
					   throws UWIException {
		String output = null;

			//theOption parameter accepts null as a value
		if ((((null == theOption) || theOption.equals(UNICODE)))) {
				; // unicode
		} else {
			throw new UWIException(
				LocalizedStringFormat.bind(
						Messages.ParameterInvalid.toStringAsRequest(), theOption));
		}
		
		// On a proxy opened from a source on which no operation has run yet, formNode is still
		// null, and this returns null instead of triggering a parse.
		if (null == formNode) {
			return null;
		}
		output = formNode.getLiteral();
		return output;
		
	}
	
	/**
	 * Each accessor below calls forceParse first, so the first one used on a proxy opened from a
	 * source builds the tree and fills in formNode.
	 */
	public String getLocalName() throws UWIException {
		forceParse();
		return this.formNode.getLocalName();
	}
	
	public String getNamespaceURI() throws UWIException {
		forceParse();
		return this.formNode.getNamespaceURI();
	}
	
	public String getNamespaceURIFromPrefix(String thePrefix)
										   throws UWIException {
		forceParse();
		return this.formNode.getNamespaceURIFromPrefix(thePrefix);
	}
	
	/**
	 * The returned value is the model's own node-type code, the same code getInfoEx switches on.
	 */
	public int getNodeType() throws UWIException {
		forceParse();
		return this.formNode.getType();
	}
	
	/**
	 * Always returns a new proxy, whose node is whatever the model reports as the parent; no null
	 * check is made on that node.
	 */
	public FormNodeP getParent() throws UWIException {
		forceParse();
		return new FormNodePSaxProxy(this.formNode.getParent());
	}
	
	/**
	 * Sibling navigation and prefix lookup are unsupported. getPrefixFromNamespaceURI below is the
	 * supported way to find a prefix.
	 */
	public FormNodeP getNext() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String getPrefix() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String getPrefixFromNamespaceURI(String theNamespaceURI)
										   throws UWIException {
		forceParse();
		return this.formNode.getPrefixFromNamespaceURI(theNamespaceURI);
	}
	
	public FormNodeP getPrevious() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Generic property access by tag is unsupported.
	 */
	public short getProperty(int theTag, int theType, IFSUserDataHolder theData)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Uses no scheme, no namespace node, this node as its own context and no fallback.
	 */
	public String getReference() throws UWIException {
		
		return getReferenceEx(null, null, null, false);
	}
	
	/**
	 * Accepts only the defaults for scheme, fallback and namespace node. The reference is computed
	 * by the wrapped node relative to a context node, which is this node unless another proxy is
	 * passed in.
	 */
	public String getReferenceEx(String theScheme, FormNodeP theNSNode,
								 FormNodeP theContextNode, boolean theFallbackFlag)
											   throws UWIException {
		
		String output = null;
			//theScheme parameter accepts null as a value
		if (null != theScheme) {
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(), theScheme));
		}
			//theFallbackFlag parameter accepts false as a value
		if (theFallbackFlag) {
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(),
						new Boolean(theFallbackFlag).toString()));
		}
			
			//theNSNode parameter accepts null as a value.
		if (null != theNSNode) {
			// A namespace node is rejected rather than ignored. The node itself is bound into the
			// message, so its string form appears there.
			throw new UWIException(
					LocalizedStringFormat.bind(
				Messages.ParameterInvalid.toStringAsRequest(), theNSNode));
		}
		
		forceParse();
		FormNode contextNode = (null == theContextNode?
										   formNode:
										   ((FormNodePSaxProxy) theContextNode).formNode);
		// The reference is built from the field's node, not from any proxy argument. Passing a
		// different context node changes only what the reference is made relative to.
		output = this.formNode.getReference(contextNode);
		return output;
	}
	
	/**
	 * Maps the copy flag onto an update type: true gives 1 and false gives 2. The filename or
	 * binary block is then handed to updateXFormsInstance, which requires exactly one of them.
	 */
	public void replaceXFormsInstance(String theModelID,
										  String theRootRef,
										  FormNodeP theNamespaceNode,
										  String theFilename,
										  byte[] theBinaryBlock,
										  boolean theCopyTempFilesFlag)
								throws UWIException {
		int updateType = (theCopyTempFilesFlag ? 
							1:
							2);
				
			updateXFormsInstance(theModelID, theRootRef, theNamespaceNode, theFilename,
								 theBinaryBlock, updateType);
	}

	public void replaceXFormsInstance(String theModelID,
										  String theRootRef,
										  FormNodeP theNamespaceNode,
										  InputStream theInputStream,
										  boolean theCopyTempFilesFlag)
								throws UWIException {
			// Same mapping of the copy flag as the path overload, applied to a stream.
			int updateType = (theCopyTempFilesFlag ? 
							1:
							2);
			
			updateXFormsInstance(theModelID, theRootRef, theNamespaceNode, theInputStream, 
								 updateType);
	}

	public void replaceXFormsInstance(String theModelID,
										  String theRootRef,
										  FormNodeP theNamespaceNode,
										  Reader theReader,
										  boolean theCopyTempFilesFlag)
								throws UWIException {
		
		// Same mapping of the copy flag as the path overload, applied to a reader.
		int updateType = (theCopyTempFilesFlag ? 
				1:
				2);
		updateXFormsInstance(theModelID, theRootRef, theNamespaceNode, theReader, 
							 updateType);
	}
	
	/**
	 * Identity, MIME type, reference-code and security-engine queries are unsupported; the proxy
	 * exposes only the node data the model carries.
	 */
	public String generateUniqueName(String theBaseIdentifier)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String getReadMIMEType() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public short getRefCode() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public SecurityEngine getSecurityEngine(int theProtectionType)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String getSecurityEngineName(int theProtectionType)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public FormNodeP getSerializedXmlSignature() 
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Signature state cannot be read or changed through this proxy.
	 */
	public short getSigLockCount() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public Signature getSignature() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String getSignatureDemographics(FormNodeP signatureNode,
										   boolean		  reportVerifyErrors,
										   ShortHolder	  verifyStatus)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean getSignatureIsSigned() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public short getSignatureVerificationStatus() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public FormNodeP[] getSyntheticChangeList(ShortListHolder theChangeCodeList)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Form-level queries such as top node, type, validation errors, version and XFDL attributes
	 * are unsupported.
	 */
	public FormNodeP getTopNode() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String getType() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String getValidationErrors() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public int getVersion() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
		
	public String getXFDLAttribute(String theAttributeName)
								throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String[] getXFDLAttributeList() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String getXMLLang() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Signature initialisation, state tests, format validation and transmit marking are all
	 * unsupported, and each throws before touching any field.
	 */
	public void initializeSignature(Certificate theCertificate,
									String		theInitialization)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean isControlled() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean isSigned(boolean excludeSignature) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean isLockedBySignature(boolean excludeSignature)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean isValidFormat(String theValue) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean isWriteable(boolean excludeSignature)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean isXFDL() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean isXmlSignature() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void markTransmitFlags(FormNodeP theTriggerNode, 
								  int theFlags,
								  short[] theCodeSet,
								  String[] theSetids)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void markTransmitFlagsEx(FormNodeP theTriggerNode, int theFlags,
								  String theSetids)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Form merging, debug output and pasting are unsupported.
	 */
	public void merge(FormNodeP theUpdateForm, int theFlags)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void mergeOptions(FormNodeP	theOptions,
							 int 		theFlags)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String nodeDebug(short theVerbose)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean okToTransmit() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public FormNodeP pasteNode(FormNodeP currentLocation, 
							   int where, String targetValueSid)
								throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Declared without a throws clause, so this method signals lack of support with an unchecked
	 * UnsupportedOperationException instead of UWIException. Callers catching only UWIException
	 * will not catch it.
	 */
	public boolean processRequirements(boolean theSkipECsEvaluationFlag,
								   StringHolder	   errorsAndWarnings) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Attribute removal is unsupported even though setAttribute works, so an attribute can be
	 * emptied through setAttribute but never removed.
	 */
	public void removeAttribute(String theNamespace, String theAttribute)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void removeEnclosure(String theDataGroup) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void removeNamespace(String thePrefix, String theURI)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void removeXFDLAttribute(String theName) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public boolean filterPermitsNode(int theFilterType, FormNodeP theTriggerNode)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public FormNodeP findByEnclosure(String theDataGroup, String theEnclosure)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String formatXmlSignatureDemographics(String theEngineName, 
												 int	theKeySize,
												 String theHashAlg,
												 String theCertificateChain,
												 String theCSP,
												 String theCSPType,
												 String theCreationMethod)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Uses no character option, so only null-or-Unicode output is produced.
	 */
	public void getInfo(StringHolder theType, StringHolder theLiteral,
			StringHolder theFormula, StringHolder theSID)
							throws UWIException {

		getInfoEx(theType, theLiteral, theFormula,
					theSID, null);
	}
	
	/**
	 * Fills each non-null holder from the wrapped node and leaves null holders untouched. For node
	 * types 2 to 5, both the type and the SID receive the prefix-qualified name; for type 1 and
	 * any other type, both receive null. The formula is always null. For example, a node of type 3
	 * gives the same name in theType and theSID.
	 */
	public void getInfoEx(StringHolder theType, StringHolder theLiteral,
						  StringHolder theFormula, StringHolder theSID,
						  String theCharacterOption)
										   throws UWIException {
		int nodeType;

			//theCharacterOption accepts null as a valid value.
		if ((((null != theCharacterOption)
				  && !theCharacterOption.equals(UNICODE)))) {
				throw new UWIException(
						LocalizedStringFormat.bind(
					Messages.ParameterInvalid.toStringAsRequest(),
							theCharacterOption));
			}	
	
		// The option is checked before forceParse, so an invalid option fails without building the
		// tree.
		forceParse();
		
		// The type is read once and used by both switches below.
		nodeType = formNode.getType();
		if (null != theType){
			switch (nodeType) {
				case 1:
					theType.value = null;
					break;
				case 2:
				case 3:
				case 4:
				case 5:
					theType.value = formNode.getPrefixQualifiedName();
					break;
				default:
					theType.value = null;
			}
		}
		if (null != theLiteral){
			theLiteral.value = this.formNode.getLiteral();
		}
		if (null != theFormula){
			theFormula.value = null;
		}
		if (null != theSID){
			switch (nodeType) {
				case 1:
					theSID.value = null;
					break;
				case 2:
				case 3:
				case 4:
				case 5:
					theSID.value = formNode.getPrefixQualifiedName();
					break;
				default:
					theSID.value = null;
			}
		}
	}
	
	/**
	 * Called by each source constructor and has no effect.
	 */
	private void initialize() throws UWIException {
		// nothing
	}
	
	/**
	 * Has no effect; releasing resources is done only by dispose.
	 */
	public void release() {
		// nothing
	}
	
	/**
	 * Processes the queued actions and clears the queue.
	 * @throws UWIException wrapping any failure raised while processing.
	 */
	private void executeAction() throws UWIException {
		// A proxy that opened a source always routes its queue through the Document, even after
		// formNode has been filled in. Only proxies built from an existing node process actions on
		// the node itself.
		try {
			if (null == document) {
				formNode.process(actions);				
			} else {
				document.process(actions);
			}
		} catch (ParserConfigurationException ex) {
			throwUWIException(ex);
		} catch (SAXException ex) {
			throwUWIException(ex);
		} catch (IOException ex) {
			throwUWIException(ex);
		} catch (IllegalStateException ex) {
			throwUWIException(ex);
		} catch (IllegalArgumentException ex) {
			throwUWIException(ex);
		} catch (UnsupportedOperationException ex) {
			throwUWIException(ex);
		} finally {
			// This runs even when processing failed, so the first executed call on a proxy opened
			// from a source leaves formNode filled in from the Document's form.
			if (null == formNode) {
				formNode = document.getForm();			
			}
			// Clearing here means every queued action, including earlier hints, is processed at
			// most once, whether processing succeeded or not.
			actions.clear();
		}
	}
		
	/**
	 * Queues ActionHints(2) and runs the queue when there is no node yet or the node's parser has
	 * made zero passes. Once a pass has been recorded, the call does nothing. Hints queued earlier
	 * run before this one because they were queued first.
	 */
	private void forceParse() throws UWIException {
		ActionHints action = null;
			// Builds the tree when it has not been parsed yet.
			if ((null == formNode) ||
						(0 == formNode.getParser().
									getParserData().getNumberOfPasses())) {
				action = new ActionHints(2);
				actions.add(action);
				executeAction();
		}
	}
	
	/**
	 * Data fragment saving, schema validation and the computational-system switch are unsupported.
	 */
	public void saveDataFragments()
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public String schemaValidate(boolean reportSchemaErrors,
								 String preamble,
								 String userURI,
								 String schemaCustomizations)
											  throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setActiveForComputationalSystem(boolean theActiveFlag)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Sets an unqualified attribute directly on the wrapped node, without queuing an action, after
	 * forceParse has made sure the node exists. A non-null namespace fails with
	 * OperationNotSupported.
	 */
	public void setAttribute(String theNamespace,
							 String theAttribute,
							 String theValue)
										   throws UWIException {
		if (theNamespace != null) {
			throw new UWIException(
			Messages.OperationNotSupported.toStringAsRequest());
		}
		forceParse();
		
		// The attribute is written by name, and both the node and its parent are then marked with
		// status 2.
		formNode.setAttributeValue(theAttribute, theValue);
		// Marks the node and its parent as changed.
		formNode.setStatus(2);
		formNode.setParentStatus(2);
	}
	
	/**
	 * Binary literals cannot be written by reference, from memory or from a file.
	 */
	public void setBinMemLiteralByRef(String theReference,
									  int theReferenceCode,
									  byte[] theBinaryBlock)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setBinFileLiteralByRef(String theReference,
									   int theReferenceCode,
									   String theFilename)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Computations, coordinates, flags, formulas and identifiers cannot be set; only literals and
	 * unqualified attributes are writable through this proxy.
	 */
	public void setComputation(String theComputation) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setComputationAndLiteral(String computation,
										 String theLiteral)
											   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setCoordinates(int theX, int theY, int theMapW,
			int theMapH, int theMapScaleW, int theMapScaleH)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setFlags(int theFlags) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setFormFlags(int theFlags) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setFormattedComputation(String theComputation)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setFormula(String theComputation)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setIdentifier(String theIdentifier)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Equivalent to setLiteralEx(null, theLiteral).
	 */
	public void setLiteral(String theLiteral)
										   throws UWIException {
		setLiteralEx(null, theLiteral);
	}

	/** Sets the internally stored <code>String</code> as the constitutive value of
	 * the node.
	 * 
	 * @param theCacheFlags the character set; only null or "Unicode" are accepted.
	 * @param theLiteral Sets the internally stored literal to this String.
	 * 
	 * @throws UWIException if the character set is not supported or the
	 * node cannot be parsed.
	 **/
	public void setLiteralEx(String theCacheFlags, String theLiteral)
										   throws UWIException {
		
			// theCacheFlags accepts null as a value.
		if ((((null != theCacheFlags)
				  && !theCacheFlags.equals(UNICODE)))) {
				throw new UWIException(
						LocalizedStringFormat.bind(
					Messages.ParameterInvalid.toStringAsRequest(),
						theCacheFlags));
			}
		// The literal is set directly on the node rather than queued, so any hints waiting from
		// addHint stay queued until the next executeAction.
		forceParse();
		formNode.setLiteral(theLiteral);
	}
	
	public void setLiteralByRef(String theReference, int theReferenceCode,
			String theLiteral)
										   throws UWIException {
		setLiteralByRefEx(null, theReference, theReferenceCode, 
				null, null, theLiteral);
	}
	
	/**
	 * Mirrors getLiteralByRefEx. With a null reference it sets this node's own literal through
	 * setLiteralEx, which checks the option. Otherwise it checks the option, chooses the reference
	 * type from the presence of '[', and queues an ActionSetLiteral that runs at once. For
	 * example, "PAGE1.FIELD1" is written with 65536 and "PAGE1.FIELD1[0]" with 589824.
	 */
	public void setLiteralByRefEx(String theScheme,
			String theReference, int theReferenceCode, String theOption,
			FormNodeP theNSNode, String theLiteral)
										   throws UWIException {
		//Check theScheme
		// theScheme accepts null as a value.
		if(null != theScheme) {
			throw new UWIException(
				LocalizedStringFormat.bind(
					Messages.ParameterInvalid.toStringAsRequest(), theScheme));
		}
		// theReferenceCode accepts 0 as a value.
		if(0 != theReferenceCode) {
			throw new UWIException(
				LocalizedStringFormat.bind(
					Messages.ParameterInvalid.toStringAsRequest(),
					new Integer(theReferenceCode).toString()));
		}
		// This shortcut ignores the namespace node, since no reference needs resolving.
		if (null == theReference) {
			setLiteralEx(theOption, theLiteral);
			return;
		}
		// theOption accepts null as a value.
		if ((null != theOption) && !theOption.equals(UNICODE)) {
			throw new UWIException(
				LocalizedStringFormat.bind(
					Messages.ParameterInvalid.toStringAsRequest(), theOption));				
		}
		int referenceType;
		// Check if theReference comes with normal or legacy syntax.
		boolean isFirstOpenBracketDifferentToMinusOne = 
								(-1 != theReference.indexOf("[")); //$NON-NLS-1$
		if(isFirstOpenBracketDifferentToMinusOne) {
			referenceType = 589824;
		} else {
			referenceType = 65536;
		}
			 
		// The reference is resolved in this node's namespace context unless another proxy is
		// given.
		FormNode nsNode = (null == theNSNode?
				formNode:
				((FormNodePSaxProxy) theNSNode).formNode);
		
		ActionSetLiteral action;
		try {
			action = new ActionSetLiteral(theReference,
					referenceType, theLiteral, nsNode);
		} catch (Exception ex) {
			// Create action in order to satisfy that javac demands.
			action = null;
			throwUWIException(ex);
		}
		actions.add(action);
		// The write happens in the same batch as any pending hints, and the queue is cleared
		// afterwards whether or not it succeeded.
		executeAction();
	}
	
	/**
	 * Encoded literals, verification status, property setting, MIME type, reference code, type,
	 * XFDL attributes and the XML language cannot be set.
	 */
	public void setLiteralWithEncoding(int theEncoding,
									   String theLiteral,
									   int theSize)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setSignatureVerificationStatus(short theStatus)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setProperty(int theTag, int theType, IFSUserData theData)
										   throws UWIException	{
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setReadMIMEType(String theMIMEType)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setRefCode(int theRefCode)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setType(String theType)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public void setXFDLAttribute(String theAttributeName, 
								 String theAttributeValue)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void setXMLLang(String theXmlLang)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Signing and traversal are unsupported.
	 */
	public Signature signForm(Certificate	theCertificate,
							   StringDictionary theKeyFixesExpected,
							   IntHolder		theKeysMissing)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void traverse(String theItemType,
						 int theItemCode, 
						 String theOptionType,
						 int theOptionCode, 
						 int theMaxDepth, 
						 FormTraverser theTraverseProc, 
						 IFSUserData theUserData)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void uninitializeSignature()
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Always throws and never returns, so every caller treats a call to it as the end of its own
	 * path. The cause is attached so the original stack stays available.
	 */
	private void throwUWIException(Exception ex) throws UWIException {
		
		// Wraps the exception, keeping its message.
		throw new UWIException(ex.getMessage(), ex);
	}
	
	/**
	 * Exactly one source must be given: a filename with a null block, or a block with a null
	 * filename. Both null or both set are rejected as ParameterInvalid. The block is decoded as
	 * UTF-8 into a string reader, a file is opened as UTF-8, and the Reader overload then reads
	 * and closes it.
	 */
	public void updateXFormsInstance(String theModelID,
								 String theRootRef,
								 FormNodeP theNamespaceNode,
								 String theFilename,
								 byte[] theBinaryBlock,
								 int updateType)
												   throws UWIException {
		Reader reader = null;
		
		if (null == theFilename) {
			if (null == theBinaryBlock) {
				throw new UWIException(
						LocalizedStringFormat.bind(
							 Messages.ParameterInvalid.toStringAsRequest(),
						theBinaryBlock));				
			}
			try {
				reader = new BufferedReader(
						new StringReader(new String(theBinaryBlock, "UTF-8"))); //$NON-NLS-1$
			} catch (UnsupportedEncodingException ex) {
				throw new UWIException(
						LocalizedStringFormat.bind(
							 Messages.ParameterInvalid.toStringAsRequest(),
						theBinaryBlock));				
			}
		} else {
			// Supplying both a filename and a block is rejected before the file is opened.
			if (null != theBinaryBlock) {
				throw new UWIException(
						LocalizedStringFormat.bind(
							 Messages.ParameterInvalid.toStringAsRequest(),
						theBinaryBlock));				
			}
			try {
				reader = new BufferedReader(
						new InputStreamReader(
							new FileInputStream(theFilename), "UTF-8")); //$NON-NLS-1$
			} catch (FileNotFoundException ex) {
				throwUWIException(ex);
			} catch (UnsupportedEncodingException ex) {
				throwUWIException(ex);
			}
		}
		try {		
			updateXFormsInstance(theModelID, theRootRef,
												 theNamespaceNode, reader,
												 updateType);
		} finally {
			// The reader is closed here as well as in the Reader overload; a second close of a
			// BufferedReader has no further effect.
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException ex) {
					throwUWIException(ex);
				}
			}
		}
	}
	
	/**
	 * Decodes the caller's stream as UTF-8. Both this method's finally block and the Reader
	 * overload close the reader, which also closes the caller's stream.
	 */
	public void updateXFormsInstance(String theModelID,
								 String theRootRef,
								 FormNodeP theNamespaceNode,
								 InputStream theInputStream,
								 int updateType)
												   throws UWIException {
		if (null == theInputStream) {
			throw new UWIException(
				Messages.InputSourceNull.toStringAsRequest());
		}
		Reader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(theInputStream, "UTF-8")); //$NON-NLS-1$
			updateXFormsInstance(theModelID, theRootRef,
								 theNamespaceNode, reader, updateType);
		} catch (UnsupportedEncodingException ex) {
			throwUWIException(ex);
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException ex) {
					throwUWIException(ex);
				}
			}
		}
	}
	
	/**
	 * The overload that does the work of updating an XForms instance. Like encloseInstance, it
	 * reads the reader fully and normalises lone carriage returns. Unlike encloseInstance, it has
	 * no flag checks and closes the reader in finally, ignoring close failures, and it queues
	 * ActionUpdateXFormsInstance with the update type passed through unchanged.
	 */
	public void updateXFormsInstance(String theModelID,
								 String theRootRef,
								 FormNodeP theNamespaceNode,
								 Reader theReader,
								 int updateType)
												   throws UWIException {
		if (null == theReader) {
			throw new UWIException(
				Messages.InputSourceNull.toStringAsRequest());
		}
		StringBuffer out = new StringBuffer();
		String s = null;
		BufferedReader bufferedReader = new BufferedReader(theReader);
		try {
			// A reader that is not ready is rejected before reading, so the source's data must
			// already be available.
			if (!bufferedReader.ready()) {
				throw new UWIException(
						Messages.InputSourceNotReady.toStringAsRequest());
			}
			char[] charBuf =  new char[1024];
			int read;
			while ((read = bufferedReader.read(charBuf)) != -1) {
				out.append(charBuf, 0, read);
			}
			// As in encloseInstance, each CR without a following LF becomes CR LF; "x\ry" becomes
			// "x\r\ny".
			s = out.toString();
			if (s != null) {
				s = s.replaceAll("\r(?!\n)", "\r\n");		//$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (IOException ex) {
			throwUWIException(ex);
		} finally {
			// The close happens before the action is built, because the action only needs the
			// collected string.
			try {
				bufferedReader.close();
			} catch (IOException ex) {
				// Ignore.
			}
		}
		// A namespace node that is not a FormNodePSaxProxy fails the cast here.
		FormNode nsNode = (null == theNamespaceNode?
				   formNode:
				   ((FormNodePSaxProxy) theNamespaceNode).formNode);
		IActionUpdateInstance action;
		try {
			action = new ActionUpdateXFormsInstance
						(theModelID, theRootRef, s, nsNode, updateType);
		} catch (Exception ex) {
			// Create action in order to satisfy that javac demands.
			action = null;
			throwUWIException(ex);
		}
		actions.add(action);
		// The instance update runs immediately, together with any pending hints.
		executeAction();
	}

	/**
	 * HMAC validation and signature verification are unsupported.
	 */
	public short validateHMACWithHashedSecret(byte[] theHashedSecret,
											  Certificate theServerCert,
											  IntHolder theFlags)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
		
	public short validateHMACWithSecret(String theShadowSecret,
										Certificate theServerCert,
										IntHolder theFlags)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public short verifyAllSignatures(boolean showInUI)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public short verifyAllSignaturesAndLock(boolean showInUI, boolean lock)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public short verifySignature(FormNodeP theSignatureItem,
								 StringHolder theCertificateList,
								 boolean showInUI)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public short verifySignatureAndLock(FormNodeP theSignatureItem,
									   StringHolder theCertificateList,
									   boolean showInUI,
									   boolean lock,
									   IntHolder theSignatureStatusCode)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Version checks and every writeDocument variant are unsupported; forms are written only
	 * through the writeForm overloads below.
	 */
	public short versionCheck(String theProtocolVersion)
										   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void writeDocument(String theFilename,
							  FormNodeP theTriggerNode,
							  int theIncludeFlags,
							  String theIntermediateMIME,
							  StringHolder theFinalMIME)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void writeDocument(Writer theWriter,
							  FormNodeP theTriggerNode,
							  int theIncludeFlags,
							  String theIntermediateMIME,
							  StringHolder theFinalMIME)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void writeDocument(OutputStream theOutputStream,
							  FormNodeP theTriggerNode,
							  int theIncludeFlags,
							  String theIntermediateMIME,
							  StringHolder theFinalMIME)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void writeDocumentPool(DataPool theDataPool,
								  FormNodeP theTriggerNode,
								  int theIncludeFlags,
								  String theIntermediateMIME,
								  StringHolder theFinalMIME)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void writeDocumentStream(LFBinOutputStream theOutputStream,
									FormNodeP theTriggerNode,
									int theIncludeFlags,
									String theIntermediateMIME,
									StringHolder theFinalMIME)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	/**
	 * Accepts only a null trigger node and include flags of 0. It runs forceParse so the parser
	 * data exists, then queues an ActionWrite that targets the named file with the encoding
	 * recorded by the form's parser.
	 */
	public void writeForm(String theFilename, FormNodeP theTriggerNode,
			int theIncludeFlags) throws UWIException {
		if (null != theTriggerNode) {
 			throw new UWIException(
 					LocalizedStringFormat.bind(
 						 Messages.ParameterInvalid.toStringAsRequest(),
 						theTriggerNode.toString()));
 		}
 		// Only include flags of 0 pass; for example, 8 is rejected with "8" bound into the
 		// message.
 		if (0 != theIncludeFlags) {
 			throw new UWIException(
 					LocalizedStringFormat.bind(
 						 Messages.ParameterInvalid.toStringAsRequest(),
 						new Integer(theIncludeFlags).toString()));
 		}
 		
 		// forceParse has to run before the encoding is read, because a proxy opened from a source
 		// has no node, and so no parser data, until then.
 		forceParse();
 		ActionWrite action; 	
		try {
			action = new ActionWrite
						(theFilename,
						 formNode.getParser().getParserData().getEncoding());
		} catch (Exception ex) {
			// Create action in order to satisfy that javac demands.
			action = null;
			throwUWIException(ex);
		}
		actions.add(action);
		executeAction();
	}
	
	/**
	 * Same checks and steps as the filename overload, but the ActionWrite targets the caller's
	 * stream. This method does not close that stream.
	 */
	public void writeForm(OutputStream theOutputStream,
							  FormNodeP theTriggerNode,
							  int theIncludeFlags)
												   throws UWIException {
		if (null != theTriggerNode) {
 			throw new UWIException(
 					LocalizedStringFormat.bind(
 						 Messages.ParameterInvalid.toStringAsRequest(),
 						theTriggerNode.toString()));
 		}
 		if (0 != theIncludeFlags) {
 			throw new UWIException(
 					LocalizedStringFormat.bind(
 						 Messages.ParameterInvalid.toStringAsRequest(),
 						new Integer(theIncludeFlags).toString()));
 		}
 		
 		// The encoding passed to the action comes from the parser of the wrapped node.
 		forceParse();
 		ActionWrite action; 	
		try {
			action = new ActionWrite
			(theOutputStream,
			 formNode.getParser().getParserData().getEncoding());
		} catch (Exception ex) {
			// Create action in order to satisfy that javac demands.
			action = null;
			throwUWIException(ex);
		}
		actions.add(action);
		executeAction();
	}
	
	/**
	 * Bridges a Writer to the OutputStream overload. The trigger node and flags are checked only
	 * there, and that call's forceParse finds the tree already built by the one here.
	 */
	public void writeForm(Writer theWriter,
							  FormNodeP theTriggerNode,
							  int theIncludeFlags)
												   throws UWIException {
		if (null == theWriter) {
			throw new UWIException(
				Messages.OutputSourceNull.toStringAsRequest());
		}
 		
 		forceParse();
 		// WriterOutputStream decodes the bytes written to it as UTF-8 and passes the characters to
 		// theWriter.
 		OutputStream outputStream = new WriterOutputStream(theWriter, "UTF-8"); //$NON-NLS-1$
 		try {
 			writeForm(outputStream, theTriggerNode, theIncludeFlags);
 		} finally {
 			// Closing the WriterOutputStream flushes any remaining decoded characters and closes
 			// theWriter as well, and close failures are ignored. The outputStream variable is
 			// never null at this point.
 			if (null != outputStream) {
 				try {
 					outputStream.close();
 				} catch (IOException ex) {
 					// Ignore.
 				}
 			}
 		}
	}
	
	/**
	 * Pool, stream and string targets for writing forms and options are unsupported.
	 */
	public void writeFormPool(DataPool theDataPool,
								  FormNodeP theTriggerNode,
								  int theFlags)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}
	
	public void writeFormStream(LFBinOutputStream theOutputStream,
								FormNodeP theTriggerNode,
								int theFlags)
												   throws UWIException {
		throw new UWIException(
						Messages.OperationNotSupported.toStringAsRequest());
	}

	public void writeFormToString(StringHolder theStringHolder,
								  FormNodeP theTriggerNode,
								  int theFlags)
													throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public void writeOption(DataPool theDataPool,
							short	 theCurrentListIndex,
							short	 theSearchDepth,
							FormNodeP	 theStartNode,
							IntHolder  theOptStartPosition,
							IntHolder  theOptEndPosition)	
													throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Unlike its neighbours this is an empty method that succeeds without doing anything, so
	 * callers relying on a model update get no error and no effect.
	 */
	public void xmlModelUpdate() throws UWIException {
	}

	/**
	 * XForms model updates, value access and model-info exchange are unsupported; instance-level
	 * extract and replace are the only XForms operations available.
	 */
	public void xFormsModelUpdate(String theModelID)
												   throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean updateXFormsValue(String theModelID,
			String theRefPath, FormNodeP theNamespaceNode, 
			int theQueryFlag, String theMIME, String theValue) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());    
	}

	public String extractXFormsValue(String theModelID,
					   String theRefPath, 
					   FormNodeP theNamespaceNode,
					   int theQueryFlag, 
					   BooleanHolder theBusyFlag) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());    

	}
	public boolean updateXFormsModelInfo(String theModelID,
										 int theInfoTypes, 
										 int theUpdateFlags,
										 String[] theTargetParams, 
										 String[] theValueParams,
										 LFBinInputStream theAnnotSrc
										 ) throws UWIException {
		throw new UWIException(
				Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean extractXFormsModelInfo(String theModelID, int theInfoTypes,
			String[] theTargetParams, LFBinOutputStream stream, StringListHolder others)
									throws UWIException {
		throw new UWIException(
				Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Stream and pool variants of instance extraction, enclosure, update and replacement are all
	 * unsupported. Only the String, InputStream, OutputStream, Reader and Writer forms above are
	 * implemented.
	 */
	public void extractInstanceToStream(String theInstanceID, FormNodeP theTriggerItem,
			String theIncludeNamespacePrefixes, LFBinOutputStream theStream, int theFlags,
			String theScheme, String theRootReference, FormNodeP theNSNode) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public void extractInstanceToPool(String instanceID, FormNodeP currentCVAL, String vfo, DataPool dataPool,
			int flags, String instanceScheme, String instanceRootName, FormNodeP entry) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public void encloseInstanceFromStream(String ref, LFBinInputStream stream, int format, String type, String fsid,
			FormNodeP entry, boolean replaceSave) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
		
	}

	public void encloseInstanceFromPool(String instanceID, DataPool dataPool, int format, String instanceScheme,
			String instanceRootName, FormNodeP entry, boolean replaceSave) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());		
	}

	public void extractXFormsInstanceToPool(String theModelID, String theRootRef, boolean theRespectRelevantMIPsFlag,
			boolean theIgnoreValidationFlag, FormNodeP theNamespaceNode, DataPool dataPool) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());		
	}

	public void extractXFormsInstanceToStream(String theModelID, String theRootRef,
			boolean theRespectRelevantMIPsFlag, boolean theIgnoreValidationFlag, FormNodeP theNamespaceNode,
			LFBinOutputStream stream) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());		
	}

	public void updateXFormsInstanceFromPool(String theModelID, String theRootRef, FormNodeP theNamespaceNode,
			DataPool dataPool, int saveType) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());				
	}

	public void updateXFormsInstanceFromStream(String theModelID, String theRootRef, FormNodeP theNamespaceNode,
			LFBinInputStream stream, int saveType) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());						
	}

	public void replaceXFormsInstanceFromPool(String theModelID, String theRootRef, FormNodeP theNamespaceNode,
			DataPool dataPool, boolean includeTemp) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());						
	}

	public void replaceXFormsInstanceFromStream(String theModelID, String theRootRef, FormNodeP theNamespaceNode,
			LFBinInputStream stream, boolean includeTemp) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());						
	}

	/**
	 * Tag-based literal queries, model listing and synthetic change lists are unsupported.
	 */
	public String[] getLiteralsByTag(int flags, String contextTag, String[] filterTagList, FormNodeP nsNode, StringListHolder returnValueTags) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public String[] getXFormsModels() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public void addToSyntheticChangeList(String option) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	/* (non-Javadoc)
	 * @see com.ZenmeZa.xfdl.FormNodeP#getBinValue(java.lang.String, int, java.io.OutputStream)
	 */
	public void getBinValue(String theReference, int theReferenceCode, OutputStream theStream) throws UWIException {
		// Binary values cannot be read by reference, either to a plain stream or to an
		// LFBinOutputStream.
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	/* (non-Javadoc)
	 * @see com.ZenmeZa.xfdl.FormNodeP#getBinValueToStream(java.lang.String, int, com.ZenmeZa.stream.LFBinOutputStream)
	 */
	public void getBinValueToStream(String theReference, int theReferenceCode, LFBinOutputStream theStream) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Page attachment and current-page control are unsupported.
	 */
	public void attachPage(String pageSID) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public void detachPage(String pageSID) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean isPageAttached(String pageSID) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public FormNodeP getCurrentPage(StringHolder pageSID) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public void setCurrentPage(String pageSID) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean isAttachAllRequired(String xfdlBehaviorType) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * The listener and IFX event methods are unsupported, so no events are ever delivered through
	 * this proxy.
	 */
	public void deregisterListener(IFXListener aListener, int aType) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public IFX getIFX() throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean isListener(int aType) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public void notifyListeners(IFXEvent anEvent) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public void registerListener(IFXListener aListener, int aType, int aPriority) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Generic form queries and updates are unsupported.
	 */
	public IFSUserData formQuery(int theQueryType, String theQueryParam) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	public boolean formUpdate(int theUpdateType, String theUpdateParam, IFSUserData theAuxData) throws UWIException {
		throw new UWIException(
							Messages.OperationNotSupported.toStringAsRequest());
	}

	/**
	 * Like processRequirements, this method has no throws clause and uses an unchecked
	 * UnsupportedOperationException instead of UWIException.
	 */
	public IFSObject queryInterface(String theID) {
		throw new UnsupportedOperationException();
	}

}
