package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.IAction;
import com.ibm.form.api.internal.action.Action;
import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.utilities.FormLogger;

import java.io.IOException;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class XFDLParser extends DefaultHandler implements LexicalHandler {
	
	public static final int PARSE_NOT_IN_DOCUMENT  	=  -1; 
	public static final int XFDL_LEVEL		   	    =   0;
	public static final int PAGE_LEVEL			    =   1;
	public static final int ITEM_LEVEL				=   2;
	public static final int OPTION_LEVEL			=   3;
	
	private static final String NAMESPACES_FEATURE_ID 			 = "http://xml.org/sax/features/namespaces"; //$NON-NLS-1$
	
	private static final String VALIDATION_FEATURE_ID 			 = "http://xml.org/sax/features/validation"; //$NON-NLS-1$
	
	private static final String SCHEMA_VALIDATION_FEATURE_ID 			 = "http://apache.org/xml/features/validation/schema"; //$NON-NLS-1$
    
	private static final String SCHEMA_FULL_CHECKING_FEATURE_ID 			 = "http://apache.org/xml/features/validation/schema-full-checking"; //$NON-NLS-1$
	
	private static final boolean  DEFAULT_NAMESPACES  		   			= true;   	
						
	private static final boolean  DEFAULT_VALIDATION  		   			= false	;	
						
	private static final boolean  DEFAULT_SCHEMA_VALIDATION  		   			= false	;	
						
	private static final boolean  DEFAULT_SCHEMA_FULL_CHECKING  		   			= false	;	
						
	private static final String LEXICAL_HANDLER_PROPERTY_ID 	 = "http://xml.org/sax/properties/lexical-handler"; //$NON-NLS-1$
	
	private static SAXParserFactory parserFactory = null;
	
	// The saxParser that's used to parse the document
	private SAXParser saxParser;
	
	// Parser data
	private XFDLParserData parserData;
	
	// The context stack
	private Stack/*<SAXHandler>*/ context = new Stack/*<SAXHandler>*/();
	// The current context
	private SAXHandler currentContext = null;
	// The current level in the document
	private int currentLevel = -1;
	
	public XFDLParser(final String filePath) throws ParserConfigurationException, SAXException {
		createParser();
		parserData = new XFDLParserData(filePath);
	}
	
	public XFDLParser(final InputSource inputSource) throws ParserConfigurationException, SAXException {
		createParser();
		parserData = new XFDLParserData(inputSource);
	}
	
	public void dispose() throws IOException {
		saxParser = null;
		context = null;
		currentContext = null;
		if(null != parserData) {
			parserData.dispose();
			parserData = null;
		}
	}
	
	public XFDLParserData getParserData() {
		return parserData;
	}
	
	/**
	 * Runs one parse pass over the document, starting with the given handler
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException 
	 */
	public void parse(final SAXHandler firstHandler) throws ParserConfigurationException, SAXException, IOException {
		Logger logger = FormLogger.getLogger();
		if(logger.isLoggable(Level.FINE)) {
			logger.fine("Parser invoked (" + (parserData.getNumberOfPasses() + 1) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		InputSource inputSource = parserData.getInputSource();
		pushContext(firstHandler);
		saxParser.parse(inputSource, this);
		if(1 != context.size())
			throw new IllegalStateException();
		context.pop();
		parserData.incrementNumberOfPasses(); 
		parserData.clearFetchMap();
		parserData.clearHintsMap();
	}
	
	public void parse(final SAXHandler handler, final FormNode node, final List<IAction> actions) throws ParserConfigurationException, SAXException, IOException {
		if(preParse(node, actions)) {
			parse(handler);
		}
	}
		
	/**
	 * The return value is a hint as to whether we should continue invoking
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 */
	public boolean process(final FormNode node, final List<IAction> actions, final boolean overrideAutoCreate) throws ParserConfigurationException, SAXException, IOException {
		if(null == actions) {
			return false;
		}
		if(0 != parserData.getNumberOfPasses()) { 
			return !postParse(node, actions, overrideAutoCreate);
		}
		return false; 
	}
	
	public void pushContext(final SAXHandler parseContext) {
		context.push(parseContext);
		currentContext = parseContext;
	}
	
	public void popContext() throws EmptyStackException {
		currentContext.dispose();
		context.pop();
		currentContext = (SAXHandler)context.peek();
	}
	
	public int getCurrentLevel() {
		return currentLevel;
	}
	
	/** *S***S***S***S***S***S***S***S***S***S***S ENTITY RESOLVER S***S***S***S***S***S***S***S***S***S***S */
	
	/**
	 * Delegates entity resolution to the current context
	 */
	public InputSource resolveEntity(String publicId, String systemId)
	throws SAXException {
		return currentContext.resolveEntity(publicId, systemId);
	}
	
	/** *S***S***S***S***S***S***S***S***S***S***S DEF HANDLER S***S***S***S***S***S***S***S***S***S***S */
	
	/**
	 * Our definition of notation decl doesn't require it so we
	 * just propagate
	 */
	public void notationDecl(
			String name,
			String publicId,
			String systemId)
	throws SAXException {
		currentContext.notationDecl(name, publicId, systemId);
	}
	
	public void unparsedEntityDecl(
			String name,
			String publicId,
			String systemId,
			String notationName)
	throws SAXException {
		currentContext.unparsedEntityDecl(name, publicId, systemId, notationName);
	}
	
	/** *S***S***S***S***S***S***S***S***S***S***S CONTENT HANDLER S***S***S***S***S***S***S***S***S***S***S */
	/**
	 * Passes the document locator on to the current context
	 */
	public void setDocumentLocator(Locator locator) {
		currentContext.setDocumentLocator(locator);
	}
	
	/**
	 * The start of the document, the innermost (0th)
	 */
	public void startDocument() throws SAXException {
		currentContext.startDocument();
		currentLevel++;
	}

	
	/**
	 * The end of the document, the innermost (0th)
	 */
	public void endDocument() throws SAXException {
		currentLevel--;
		currentContext.endDocument();
	}
	
	/**
	 * Prefix mapping stuff
	 */
	public void startPrefixMapping(
			String prefix,
			String uri)
	throws SAXException {
		currentContext.startPrefixMapping(prefix, uri);
	}
	
	/**
	 * Ends the prefix
	 */
	public void endPrefixMapping(String prefix)
	throws SAXException {
		currentContext.endPrefixMapping(prefix);
	}
	
	/**
	 * Bump level and invoke
	 */
	public void startElement(
			String uri,
			String localName,
			String qName,
			Attributes attributes)
	throws SAXException {
		currentContext.startElement(uri, localName, qName, attributes);
		currentLevel++;
	}
	
	/**
	 * Decrement and then invoke
	 */
	public void endElement(
			final String uri,
			final String localName,
			final String qName)
	throws SAXException {
		currentLevel--;
		currentContext.endElement(uri, localName, qName);
	}

	public void characters(
			final char[] ch,
			final int start,
			final int length)
	throws SAXException {
		currentContext.characters(ch, start, length);
	}
	
	public void ignorableWhitespace(
			final char[] ch,
			final int start,
			final int length)
	throws SAXException {
		currentContext.ignorableWhitespace(ch, start, length);
	}
	
	public void processingInstruction(final String target, final String data)
	throws SAXException {
		currentContext.processingInstruction(target, data);
	}
	
	public void skippedEntity(String name) throws SAXException {
		currentContext.skippedEntity(name);
	}
	
	/** *S***S***S***S***S***S***S***S***S***S***S ERROR HANDLER S***S***S***S***S***S***S***S***S***S***S */
	
	public void warning(SAXParseException exception) throws SAXException {
		currentContext.warning(exception);
	}
	
	public void error(SAXParseException exception) throws SAXException {
		currentContext.error(exception);
	}
	
	public void fatalError(SAXParseException exception) throws SAXException {
		currentContext.fatalError(exception);
	}
	
	/** *S***S***S***S***S***S***S***S***S***S***S LEXICAL HANDLER S***S***S***S***S***S***S***S***S***S***S */
	
	
	public void startDTD(String name, String publicId, String systemId) throws SAXException {
		currentContext.startDTD(name, publicId, systemId);
		currentLevel++;
	}
	
	public void endDTD() throws SAXException {
		currentLevel--;
		currentContext.endDTD();
	}
	
	public void startEntity(String name) throws SAXException {
		currentContext.startEntity(name);
		currentLevel++;
	}
	
	public void endEntity(String name) throws SAXException {
		currentLevel--;
		currentContext.endEntity(name);
	}
	
	public void startCDATA() throws SAXException {
		currentContext.startCDATA();
		currentLevel++;
	}

	public void endCDATA() throws SAXException {
		currentLevel--;
		currentContext.endCDATA();
	}


	public void comment(char[] ch, int start, int length) throws SAXException {
		currentContext.comment(ch, start, length);
	}
	

	/**
	 * Creates the parser as well as sets it's properties
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	private void createParser() throws ParserConfigurationException, SAXException {
		
		if(null == parserFactory) {
			boolean namespaces 		   = DEFAULT_NAMESPACES;
			boolean validation 		   = DEFAULT_VALIDATION;
			boolean schemaValidation 		   = DEFAULT_SCHEMA_VALIDATION;
			boolean schemaFullChecking 		   = DEFAULT_SCHEMA_FULL_CHECKING;
			
			parserFactory = SAXParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			parserFactory.setValidating(false);
			parserFactory.setFeature(NAMESPACES_FEATURE_ID, namespaces);
			try {
				parserFactory.setFeature(VALIDATION_FEATURE_ID, validation);
			}
			catch(SAXException e) { 
				;// OK, it's a non-validating parser and we don't care
			}
			try {
				parserFactory.setFeature(SCHEMA_VALIDATION_FEATURE_ID, schemaValidation);
			}
			catch(SAXException e) { 
				;// OK, it's a non-validating parser and we don't care
			}
			try {
				parserFactory.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, schemaFullChecking);
			}
			catch(SAXException e) { 
				;// OK, it's a non-validating parser and we don't care
			}
			
		}
		
		saxParser = parserFactory.newSAXParser();
		
		saxParser.setProperty(LEXICAL_HANDLER_PROPERTY_ID, this);
	}
	
	/**
	 * Override called after the last step from the parse
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 */
	private boolean postParse(final FormNode node, final List/*<IAction>*/ actions, final boolean overrideAutoCreate) throws ParserConfigurationException, SAXException, IOException {
		boolean result = false;
		Iterator iter = actions.iterator();
		while(iter.hasNext()) {
			Action action = (Action)iter.next();
			if(!action.postParse(node, overrideAutoCreate)) {
				result = true;
				// If we have to prune, then add the prune node to the
				// fetch map
				node.getParser().getParserData().addEntryToFetchMap(action.getParseMapEntry());
			}
		}
		return result;
	}
		
	/**
	 * Prepare the parse
	 */
	private boolean preParse(final FormNode node, final List/*<IAction>*/ actions) {
		boolean result = true;
		Iterator iter = actions.iterator();
		while(iter.hasNext()) {
			Action action = (Action)iter.next();
			if(!action.preParse(node)) {
				result = false;
			}
			node.getParser().getParserData().addEntryToFetchMap(action.getParseMapEntry());
			
		}
		parserData.mergeMaps();
		return result;
	}
	
	
}
