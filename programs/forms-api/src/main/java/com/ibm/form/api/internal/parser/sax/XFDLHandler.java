package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.GlobalPage;
import com.ibm.form.api.internal.model.Page;
import com.ibm.form.api.internal.model.XFDL;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XFDLHandler is a SAX handler that is responsible for the start and end of an XFDL
 * form
 * 
 */
class XFDLHandler extends SAXHandler
{
	/** XFDL associated with this handler. */
	private XFDL _xfdl;

	/** Number of page tags encountered. */
	private int _numberOfPages = 0;

	/**
	 * Constructor.
	 * 
	 * @param parent The parent handler.
	 * @param namespaceURI The namespace of the element.
	 * @param tag The tag that defines the element to be handled.
	 * @param attributes The attributes to be associated with the element that is to be handled.
	 */
	XFDLHandler(FormHandler parent, String namespaceURI, String tag, Attributes attributes)
	{
		super(parent);

		// This constructor is for the first pass only: it builds the XFDL model from the root
		// element. Later passes must use the other constructor.
		if (0 == _parser.getParserData().getNumberOfPasses())
		{
			// The attributes are copied because SAX may reuse the Attributes object after this
			// callback returns.
			this._xfdl = new XFDL(namespaceURI, tag, new AttributesImpl(attributes), parent.namespace, _parser);
		}
		else
		{
			throw new IllegalStateException();
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param parent The parent handler.
	 * @param xfdl The XFDL object associated with this handler.
	 */
	XFDLHandler(FormHandler parent, XFDL xfdl)
	{
		super(parent);

		// Later passes reuse the model built on the first pass and give it the parser's cache map.
		if (0 == _parser.getParserData().getNumberOfPasses())
		{
			throw new IllegalStateException();
		}
		else
		{
			this._xfdl = xfdl;
			this._xfdl.setParseMaps(_parser.getParserData().getCacheMap());
		}
	}

	/*
	 * Releases the reference to the XFDL object.
	 */
	public void dispose()
	{
		_xfdl = null;
	}

	/*
	 * The <code>ContentHandler</code> interface callback to start the interpretation of namespace associations.
	 */
	public void startPrefixMapping(String prefix, String namespaceURI) throws SAXException
	{
		if (null == this.namespace)
		{
			this.namespace = new FormNamespaceSupport();
		}

		this.namespace.declarePrefix(prefix, namespaceURI);
	}

	/*
	 * The <code>ContentHandler</code> interface callback to end the interpretation of namespace associations.
	 */
	public void endPrefixMapping(String prefix) throws SAXException
	{
		// No need to do anything here.

	}

	/**
	 * Gets the node that is associated with this context.
	 * 
	 * @return The node that this context handles. This will return the XFDL node.
	 */
	FormNode getNode()
	{
		return _xfdl;
	}

	/*
	 * The <code>ContentHandler</code> interface callback to start the element. The handler will be placed onto the handler stack.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Increment the number of pages that have been encountered.
		_numberOfPages++;

		XFDLParserData data = _parser.getParserData();

		if (0 != data.getNumberOfPasses())
		{
			String sid = FormNode.getAttributeValue(attributes, "sid");
			// After the first pass the structure is already known, so only the local name decides
			// whether this is a global page.
			processPage(namespaceURI, qName, sid, attributes, "globalpage".equals(localName));
		}
		else if (1 == _numberOfPages)
		{
			String sid = GlobalPage.isGlobalPage(namespaceURI, localName, attributes);

			if (null == sid)
			{
				throw new SAXException(FormNode.errorCode);
			}
			else
			{
				processPage(namespaceURI, qName, sid, attributes, true);
			}
		}
		else
		{
			String sid = Page.isPage(namespaceURI, localName, attributes);

			if (null == sid)
			{
				sid = GlobalPage.isGlobalPage(namespaceURI, localName, attributes);

				if (null == sid)
				{
					throw new SAXException(FormNode.errorCode);
				}
				else
				{
					processPage(namespaceURI, qName, sid, attributes, true);
				}
			}
			else
			{
				processPage(namespaceURI, qName, sid, attributes, false);
			}
		}
	}

	/*
	 * The <code>ContentHandler</code> interface callback to end the element. On the first pass the element must be the XFDL element. The
	 * memory footprint of the XFDL object is minimized and this handler is popped from the handler stack.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		XFDLParserData data = _parser.getParserData();

		// On the first pass the closing element must be the XFDL element.
		if ((0 == data.getNumberOfPasses()) && (null == XFDL.isXFDLElement(namespaceURI, localName)))
		{
			// Invalid XFDL content
			throw new SAXException(FormNode.errorCode);
		}

		// Minimize the footprint because we are done.
		_xfdl.minimizeMemoryFootPrint();
		// Pop the current handler because we are done and allow the next
		// handler to perform the work.
		_parser.popContext();
	}

	/**
	 * Processes the page.
	 * 
	 * @param namespaceURI The namespace.
	 * @param tag The XFDL tag name.
	 * @param sid The unique identifier for the node.
	 * @param attributes The attributes for the node.
	 * @param isGlobal Flag indicating whether or not this node is a GlobalPage.
	 */
	private void processPage(String namespaceURI, String tag, String sid, Attributes attributes, boolean isGlobal)
	{
		// A page that is not to be parsed, or whose handler asks to ignore it, has its whole
		// subtree skipped by an IgnoreHandler.
		if (_xfdl.shouldParseChild(sid))
		{
			SAXHandler context;

			if (isGlobal)
			{
				// Construct a handler for the global page.
				context = new GlobalPageHandler(this, namespaceURI, tag, attributes);
			}
			else
			{
				// Construct a handler for the page.
				context = new PageHandler(this, namespaceURI, tag, sid, attributes);
			}

			if (context.ignoreChild())
			{
				context.dispose();
				// The page is to be ignored so skip its content.
				_parser.pushContext(new IgnoreHandler(this));
			}
			else
			{
				_parser.pushContext(context);
			}
		}
		else
		{
			// The page is not to be parsed so just ignore it.
			_parser.pushContext(new IgnoreHandler(this));
		}

		// Declarations are dropped after each page so they do not carry over to the next one.
		// startPrefixMapping creates the support again when needed.
		this.namespace = null;
	}
}
