package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.Option;
import com.ibm.form.api.internal.model.XFDL;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * WriteHandler is a SAX handler that is responsible for the parsing and
 * writing of the document for output.
 * 
 */
public class WriteHandler extends SAXHandler
{
	/** Buffer for storing the character data temporarily. */
	private char[] _chars;
	/** Length of the character data buffer. */
	private int _charsLength;

	/** Buffer to store character data. */
	private StringBuffer _charBuffer;

	/** A counter to keep track of the number of option nodes seen at each level. */
	private OptionCount _optionCount;

	/** OutputStreamWriter used to output the XML. */
	private OutputStreamWriter _out;

	/** The XFDL object that represents the IFX file. */
	private XFDL _xfdl;

	/** The stack of OutputNodeElements that will have been created. */
	private Stack<OutputNode> _nodes;

	/** The current element. */
	private OutputNode _currentElement;

	/**
	 * Turns on and off the use of FormNode to output.
	 */
	private boolean _echo;

	/**
	 * The number of nested elements that have been ignored at times when echoing the XML.
	 */
	private int _numberIgnored;

	/** Flag signalling whether or not character data should be output to the stream. */
	private boolean _suppressCharacters;

	/**
	 * Canonicalizes XML attribute value data.
	 * 
	 * @param value
	 *            An attribute value to be canonicalized.
	 * 
	 * @return The canonicalized attribute value contained in a StringBuffer.
	 */
	public static StringBuffer canonicalizeAttribute(String value)
	{
		StringBuffer canon = new StringBuffer(value.length() + 16);
		int i = 0;
		int end = value.length();
		boolean endOfLine = true;
		char ch;

		while (i < end)
		{
			ch = value.charAt(i);

			switch (ch)
			{
			// XML parsers turn a literal CR into LF and, in attributes, turn newline and tab into
			// spaces. Writing them as character references keeps the exact value.
			case '\r':
				// Carriage return, hex D
				canon.append("&#xD;");
				i++;
				break;

			case '\n':
				// Line separator, hex A
				canon.append("&#xA;");

				// The ++i here is the only step past the newline, and it runs only while endOfLine
				// is true, which it always is here. A following space is swapped for a literal
				// line break, so "a\n b" becomes "a&#xA;\nb"; without a space the newline is just
				// the reference.
				if (endOfLine && ++i < end && (' ' == value.charAt(i)))
				{
					canon.append("\n");
					i++;
				}

				break;

			case '\t':
				// Tab, hex 9
				canon.append("&#9;");
				i++;
				break;

			case '<':
				// Less than sign
				canon.append("&lt;");
				i++;
				break;

			// The value is written between double quotes, so '"' must be escaped. The apostrophe
			// and '>' are left as they are.
			case '"':
				// Double quote
				canon.append("&quot;");
				i++;
				break;

			case '&':
				StringBuffer buffer = new StringBuffer();
				// Only numeric references are kept unchanged, so "&#x41;" passes through with i +=
				// 6 and is not escaped twice. Any other ampersand, including one in "&amp;",
				// becomes "&amp;".
				int charRefSize = WriteHandler.isCharRef(buffer, value, i);

				if (0 == charRefSize)
				{
					// Ampersand
					canon.append("&amp;");
					i++;
				}
				else
				{
					canon.append(buffer.toString());
					i += charRefSize;
				}
				break;

			default:
				canon.append(ch);
				i++;
			}
		}

		return canon;
	}

	/**
	 * Canonicalizes XML tag value data.
	 * 
	 * @param value
	 *            A tag value to be canonicalized.
	 * 
	 * @return The canonicalized tag value contained in a StringBuffer.
	 */
	public static StringBuffer canonicalizeValue(String value)
	{
		StringBuffer canon = new StringBuffer(value.length() + 16);
		int i = 0;
		int end = value.length();
		char ch;

		while (i < end)
		{
			ch = value.charAt(i);

			switch (ch)
			{
			case '\r':
				// Carriage return, hex D
				canon.append("&#xD;");
				i++;
				break;

			case '\n':
				// Line separator, hex A
				canon.append(ch);
				i++;
				break;

			case '<':
				// Less than sign
				canon.append("&lt;");
				i++;
				break;

			case '>':
				// Greater than sign
				canon.append("&gt;");
				i++;
				break;

			case '&':
				StringBuffer buffer = new StringBuffer();
				int charRefSize = WriteHandler.isCharRef(buffer, value, i);

				if (0 == charRefSize)
				{
					// Ampersand
					canon.append("&amp;");
					i++;
				}
				else
				{
					canon.append(buffer.toString());
					i += charRefSize;
				}
				break;

			default:
				canon.append(ch);
				i++;
			}
		}

		return canon;
	}

	/**
	 * Determines whether the string contains a character reference.
	 * 
	 * @param result
	 *            A buffer to copy the character reference into.
	 * @param string
	 *            The string to search.
	 * @param offset
	 *            The offset in the string to start the search.
	 * 
	 * @return The length of the character reference, or zero if it is not a complete
	 *         character reference.
	 */
	static int isCharRef(StringBuffer result, String string, int offset)
	{
		// Searches only the tail starting at offset, so the returned length is counted from that
		// ampersand.
		char[] charArray = string.substring(offset).toCharArray();
		int res = WriteHandler.isCharRef(result, charArray, 0, charArray.length);

		// A reference cut off by the end of the string counts as no reference, so the caller
		// escapes the ampersand as plain text.
		if (-1 == res)
		{
			// End of the string occurred before the end of the reference
			return 0;
		}
		else
		{
			return res;
		}
	}

	/**
	 * Determines whether the character array contains a character reference.
	 * 
	 * @param result
	 *            A buffer to copy the character reference into.
	 * @param ch
	 *            The character array to search.
	 * @param offset
	 *            The offset in the string to start the search.
	 * @param length
	 *            The length of the array.
	 * 
	 * @return The length of the character reference, zero if it is not a character
	 *         reference and -1 if the string terminates before the character
	 *         reference ends.
	 */
	static int isCharRef(StringBuffer result, char[] ch, int offset, int length)
	{
		if ('&' != ch[offset])
		{
			// Should always be an ampersand
			return 0;
		}

		int startOffset = offset;

		if (++offset >= length)
		{
			// End of the array occurred before a complete character reference found
			return -1;
		}
		else if ('#' != ch[offset])
		{
			// The '&' character should always be followed by a '#'
			return 0;
		}

		if (++offset >= length)
		{
			// End of array occurred before a complete character reference found
			return -1;
		}

		// Only a lowercase 'x' starts the hex form. "&#X41;" falls to the decimal loop, stops at
		// 'X', and gives 0.
		if ('x' == ch[offset])
		{
			if (++offset >= length)
			{
				// End of array occurred before a complete character reference found
				return -1;
			}

			// Digits are appended to result as they are read. When 0 or -1 is returned, result may
			// hold a partial prefix, which callers throw away.
			result.append("&#x");

			while (-1 != Character.digit(ch[offset], 16))
			{
				result.append(ch[offset]);

				if (++offset >= length)
				{
					// End of array occurred before a complete character reference found
					return -1;
				}
			}
		}
		else
		{
			result.append("&#");

			while (Character.isDigit(ch[offset]))
			{
				result.append(ch[offset]);

				if (++offset >= length)
				{
					// End of array occurred before a complete character reference found
					return -1;
				}
			}
		}

		if (';' == ch[offset])
		{
			result.append(";");
			offset++;

			// The length covers everything from the ampersand up to the ';'. For example, "&#65;"
			// gives 5.
			return offset - startOffset;
		}

		// End reference marker not found
		return 0;
	}

	/**
	 * Constructor.
	 * 
	 * @param stream
	 *            A stream to write the parent XFDL to.
	 * @param parent
	 *            The XFDL parent.
	 * 
	 * @throws IllegalArgumentException
	 *             Thrown if the stream or the parent is null.
	 * @throws UnsupportedEncodingException
	 *             Thrown if the UTF-8 is not a supported character encoding.
	 */
	public WriteHandler(OutputStream stream, XFDL parent) throws IllegalArgumentException, UnsupportedEncodingException
	{
		// No parser is known yet. setParser must be called before the parse, because the callbacks
		// read _parser.getCurrentLevel().
		super((XFDLParser) null);
		_optionCount = new OptionCount(5);
		_nodes = new Stack<OutputNode>();
		_echo = false;
		_numberIgnored = 0;
		// Output starts suppressed, so text read before the root element stays in the buffers
		// until a tag flushes it.
		_suppressCharacters = true;

		if (null == stream)
		{
			throw new IllegalArgumentException(Messages.ParameterNull.toStringAsRequest());
		}
		else if (null == parent)
		{
			throw new IllegalArgumentException(Messages.ParameterNull.toStringAsRequest());
		}

		namespace = new FormNamespaceSupport();
		// Matches the encoding declared in startDocument.
		_out = new OutputStreamWriter(stream, "UTF-8");
		_xfdl = parent;
	}

	/**
	 * This method gets the node that is associated with this handler.
	 * <p>
	 * This method returns null in the write handler because it does not preserve any
	 * of the nodes that it is parsing. It just writes them out to an output stream.
	 * 
	 * @return Always returns <code>null</code> in this implementation.
	 */
	FormNode getNode()
	{
		return null;
	}

	/**
	 * The <code>ContentHandler</code> interface callback method for character data.
	 * <p>
	 * The character data is escaped and buffered, and it is written out unless
	 * character output is currently suppressed.
	 * 
	 * @param ch
	 *            The array of character data.
	 * @param start
	 *            The start offset of the character data.
	 * @param length
	 *            The length of the characters data.
	 * 
	 * @throws SAXException
	 *             Thrown if a problem is encountered.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Keep track of any character data that is still held from an earlier call.
		if (null == _chars)
		{
			_chars = ch;
		}
		else
		{
			char chars[] = new char[length + _charsLength + 16];
			System.arraycopy(_chars, 0, chars, 0, _charsLength);
			System.arraycopy(ch, start, chars, _charsLength, length);
			_chars = chars;
			start = 0;
			length += _charsLength;
		}

		// Start a character buffer to store the parsable data.
		if (null == _charBuffer)
		{
			_charBuffer = new StringBuffer(_chars.length + 32);
		}

		// Ensure that the character buffer can receive the new data without having to
		// expand
		_charBuffer.ensureCapacity(_charBuffer.length() + _chars.length + 32);

		// Canonicalize the character data and copy it into the character buffer.
		int i = start;
		int end = start + length;

		while (i < end)
		{
			switch (_chars[i])
			{
			case '&':
				// Ampersand
				_charBuffer.append("&amp;");
				i++;
				break;

			case '<':
				// Less-than sign
				_charBuffer.append("&lt;");
				i++;
				break;

			case '>':
				// Greater-than sign
				_charBuffer.append("&gt;");
				i++;
				break;

			case '\r':
				// Carriage Return (hex D)
				_charBuffer.append("&#xD;");
				i++;
				break;

			default:
				_charBuffer.append(_chars[i]);
				i++;
			}
		}

		// Provided that we're not ignoring character data, output the parsable
		// character data and destroy the character buffer.
		if (!_suppressCharacters)
		{
			// Text in _charBuffer is already escaped. getBuffers and output write it as it is, so
			// escaping it again would double the entities.
			output(_charBuffer.toString());
			_charBuffer = null;
		}

		// Destroy the character data buffer.
		_chars = null;
	}

	/*
	 * The <code>LexicalHandler</code> interface callback to process parsed comments
	 * in the document.
	 * 
	 * @param ch The character data of the comment string.
	 * 
	 * @param start The buffer start offset.
	 * 
	 * @param length The buffer length.
	 * 
	 * @throws SAXException Thrown if a problem is encountered while writing to the
	 * output stream.
	 */
	public void comment(char[] ch, int start, int length) throws SAXException
	{
		outputBuffers();
		// Buffered text is flushed first so the comment keeps its place among the surrounding
		// text.
		output("<!--" + new String(ch, start, length) + "-->");

		// SAX reports no character data outside the root element, so a line break is added after
		// top-level comments.
		if (0 == _parser.getCurrentLevel())
		{
			output("\n");
		}
	}

	/*
	 * The <code>DocumentHandler</code> interface callback to end the document.
	 * 
	 * @throws SAXException Thrown if a problem is encountered while writing to the
	 * output stream.
	 */
	public void endDocument() throws SAXException
	{
		try
		{
			outputBuffers();
			// Flushed but not closed, so the caller keeps ownership of the stream.
			_out.flush();
		}
		catch (IOException ex)
		{
			throw new SAXException(ex.getMessage(), ex);
		}
	}

	/*
	 * The <code>ContentHandler</code> interface callback to end the element.
	 * <p>
	 * Although the end element tag on most elements does not require any extra
	 * processing the end element tags need to be used in order to track which level
	 * in the XML document subtree has been reached.
	 * 
	 * @param namespaceURI The namespace.
	 * 
	 * @param localName The name of the element without namespace information.
	 * 
	 * @param qName The element name with namespace information.
	 * 
	 * @throws SAXException Thrown if a problem is encountered while writing to the
	 * output stream.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		if (_echo)
		{
			// We are currently echoing the XML so output the end tag.
			outputEndElement(qName);

			// _numberIgnored counts the open elements nested inside the echoed one. Zero means
			// this end tag closes the echoed element itself.
			if (0 == _numberIgnored)
			{
				// We have just output the end tag for the element that was output in
				// echo mode so stop echoing, no more top level elements will be echoed.
				_echo = false;
				// Any characters will be captured in the character buffer so no
				// characters are to be output.
				disableCharacterOutput();
			}
			else
			{
				// Decrement the number ignored
				_numberIgnored--;
			}
		}
		else
		{
			// The parser's current level has not been properly incremented yet so this
			// specified whether or not we are processing a top-level element.
			int level = _parser.getCurrentLevel();

			// Output according to the level in the XFDL hierarchy that we are in.
			switch (level)
			{
			// The root OutputNode is never popped, so popContext can always peek at a parent.
			case 0:
				// The top-level element needs no FormNode representation.
				outputBuffers();
				outputEndElement(qName);
				break;

			case 1: // Page and GlobalPage content
			case 2: // Object content - ProgressExtension, Embed and ActionURL
				// The full FormNode structures do not exist for these elements at these
				// levels so their end tags are output as read in.
				outputBuffers();
				outputEndElement(qName);
				// Pop the the end of this nested element.
				popContext();
				break;

			default:
				// If this is an option item and it had its value changed then there is
				// content contained in the options that needs to be stripped out.
				if (((Option) _currentElement._node).hasValueChanged())
				{
					// Strip out all of the characters currently in the buffer.
					clearBuffers();

					String literal = ((Option) _currentElement._node).getLiteral();

					if (null != literal)
					{
						// The literal had been changed so output the new literal to the
						// buffer.
						output(canonicalizeValue(literal.replace("&", "&#38;")).toString());
					}
				}
				else
				{
					// The option had not its value changed so it must be
					// checked for any new children that might have been added. The
					// new children are output ahead of the buffered character content.
					outputNewNode();
					// The FormNode is still the representation of the XML so output
					// the characters and disable further output.
					outputBuffers();
					// Any content between this element and another child element must
					// be ignored as whitespace.
					disableCharacterOutput();
				}

				// Output the end tag for the processed element.
				outputEndElement(qName);
				// Move up the current context node from this child to the parent node.
				popContext();
			}
		}
	}

	/*
	 * The <code>ContentHandler</code> interface callback to end the interpretation of
	 * namespace associations. This implementation does nothing.
	 */
	public void endPrefixMapping(String prefix) throws SAXException
	{
		// No need to do anything here.
	}

	/*
	 * Releases the references held by this handler. The output stream is not closed.
	 */
	public void dispose()
	{
		_chars = null;
		_charBuffer = null;
		_out = null;
		_xfdl = null;
		_nodes = null;
		namespace = null;

		super.dispose();
	}

	/**
	 * Associates a parser with this handler. Normally there is only one parser that a
	 * handler works with. In some cases, however, the same handler may be used over
	 * multiple parse invocations. A <code>WriteHandler</code> is one such handler.
	 * 
	 * @param parser
	 *            The parser to associate with this handler.
	 */
	public void setParser(XFDLParser parser)
	{
		_parser = parser;
	}

	/*
	 * The <code>ContentHandler</code> interface callback method to start the document
	 * parsing.
	 * 
	 * @throws SAXException Thrown if a problem is encountered while writing to the
	 * output stream.
	 */
	public void startDocument() throws SAXException
	{
		output("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	/*
	 * The <code>ContentHandler</code> interface callback to start the element.
	 * 
	 * @param namespaceURI The namespace.
	 * 
	 * @param localName The name of the element without namespace information.
	 * 
	 * @param qName The element name with namespace information.
	 * 
	 * @param attributes The attributes contained in the tag.
	 * 
	 * @throws SAXException Thrown if a problem is encountered while writing to the
	 * output stream.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (_echo)
		{
			// The last element was ignored so just echo the XML getting rid of whitespace.
			_numberIgnored++;
			outputStartElement(qName, attributes);
			// Prefix declarations apply only to the element they were read on. Clearing them stops
			// them being repeated on later tags.
			clearNamespace();
		}
		else
		{
			// The parser's current level has not been properly incremented yet so this
			// specifies the level that the current element is at in the tree.
			int level = _parser.getCurrentLevel();
			OutputNode newElement = null;
			Option child;
			FormNode formNode = null;
			String optionName;
			String sid;

			// Output according to the level in the XFDL hierarchy that we are in.
			switch (level)
			{
			case 0:
				// There is only one top level element so no other processing is needed
				// except to create an INode and push it onto the stack.
				_optionCount.reset(level + 1);
				newElement = new OutputNode(level, _xfdl);
				// Must come before outputStartElement, which reads the start tag's namespaces and
				// attributes from _currentElement when not echoing.
				pushContext(newElement);

				// Just output the namespace prefix directive and any attributes.
				outputBuffers();
				outputStartElement(qName, attributes);
				break;

			case 1: // Page and GlobalPage content
			case 2: // Object content - ProgressExtension, Embed and ActionURL
				// Try to find the corresponding FormNode representing this element for
				// further processing. If no match is found then there is no
				// representation for these elements and must be processed.
				_optionCount.reset(level + 1);

				// Get the sid of the element from its attributes.
				sid = FormNode.getAttributeValue(attributes, "sid");

				// Search for the corresponding FormNode using the sid.
				formNode = _currentElement.getChild(sid);

				if (null == formNode)
				{
					// The representation wasn't found so the element is output as read in.
					echoElement(qName, attributes, level);
				}
				else
				{
					// A corresponding FormNode has been found for this XFDL node and can
					// be processed using the normal mechanism.
					newElement = new OutputNode(level, formNode);
					// Push this new node onto the stack and process it.
					pushContext(newElement);
					processStartElement(qName, attributes, level);
				}
				break;

			case 3:
				// Options are looked up by their namespace and local name.
				_optionCount.reset(level + 1);
				// The next level's counter is reset and this level's is advanced; counts start at
				// -1, so the first option counts as 0.
				_optionCount.add(level);

				// Options are matched by namespace URI plus local name. The prefix in qName is
				// ignored.
				optionName = getOptionSearchName(namespaceURI, qName);
				child = (Option) _currentElement.getChild(optionName);

				if (null == child)
				{
					echoElement(qName, attributes, level);
				}
				else
				{
					// The option was found.
					newElement = new OutputNode(level, child);
					// Push this new node onto the stack and process it.
					pushContext(newElement);
					processStartElement(qName, attributes, level);
				}
				break;

			default:
				_optionCount.reset(level + 1);
				_optionCount.add(level);

				// Iterate through the remaining  children of the current parent element
				while (null != (child = _currentElement.getNextChild()))
				{
					if (4 != child.status)
					{
						// The option wasn't a user added option so try to match its name.
						newElement = new OutputNode(level, child);
						// processStartElement can potentially result in popping this
						// result.
						pushContext(newElement);
						processStartElement(qName, attributes, level);
						// clearNamespace must run here because the return skips the one at the end
						// of the method.
						clearNamespace();
						return;
					}
					else
					{
						// The option was a user added object so keep processing the new
						// child until don't find any user added child objects.
						newElement = new OutputNode(level, child);
						// processStartElement will always pop this node call it next
						pushContext(newElement);
						// A status-4 child is written from its node and popped again inside
						// processStartElement, so the loop goes on to the next remaining child.
						processStartElement(qName, attributes, level);
					}
				}

				// The node wasn't found which means that this is a user added node and
				// can just be output directly
				echoElement(qName, attributes, level);
			}

			clearNamespace();
		}
	}

	/*
	 * The <code>ContentHandler</code> interface callback to start the interpretation
	 * of namespace associations.
	 * 
	 * @throws SAXException This method can throw an exception that will cause the
	 * parse to be aborted.
	 */
	public void startPrefixMapping(String prefix, String namespaceURI) throws SAXException
	{
		namespace.declarePrefix(prefix, namespaceURI);
	}

	/**
	 * Deletes all of the contents of the character and character buffers. It is
	 * executed when the current node has changed and the old characters should be
	 * discarded. Usually this is because the option node that they were contained in
	 * had its value changed.
	 */
	private void clearBuffers()
	{
		_charBuffer = null;
		_chars = null;
	}

	/**
	 * Clears the namespace support for the code.
	 * <p>
	 * Namespaces may be declared again at any location in the document, so clearing
	 * the declarations after each element keeps the overhead down.
	 */
	private void clearNamespace()
	{
		namespace.clear();
	}

	/**
	 * Disables the outputing of any characters from this point on that are not
	 * embedded in a FormNode.
	 * <p>
	 * When a FormNode value is changed any characters that may be embedded in the
	 * child elements need to be completely ignored. Disabling character output will
	 * accomplish this outcome by actually saving the characters in the buffers and
	 * deleting them prior to being output.
	 */
	private void disableCharacterOutput()
	{
		_suppressCharacters = true;
	}

	/**
	 * Outputs the current element as read in and switches to echo mode so that its
	 * child elements are output as read in as well.
	 * 
	 * @param tag
	 *            The tag that defines the element to be output.
	 * @param attributes
	 *            The attributes to be associated with another node that is to be
	 *            output.
	 * @param level
	 *            The level in the XML document tree that the element is located at.
	 * 
	 * @throws SAXException
	 *             This method should not throw an exception but writing to the output
	 *             stream could potentially result in one being thrown.
	 */
	private void echoElement(String tag, Attributes attributes, int level) throws SAXException
	{
		// Prior to the start of this element there may have been a new line character
		// along with some indenting characters so the indent count needs be set.
		if ("".equals(_optionCount.getIndent(level)))
		{
			// Get the buffered characters.
			String chars = getBuffers();
			// Locate the carriage return for this element so we can determine the indenting
			// that needs to be done.
			int lastReturn = chars.lastIndexOf('\n');

			if ((-1 != lastReturn) && (chars.length() != lastReturn))
			{
				// Get the number of characters following the return.
				String indent = chars.substring(lastReturn + 1);
				// Set the indent for any following child nodes that may be needed.
				_optionCount.setIndent(level, indent);
			}

			// Output the buffered characters.
			output(chars);
		}
		else
		{
			// Just clear out any existing character data.
			outputBuffers();
		}

		// The element has no FormNode representation so it and its content are echoed
		// as read in, including the character data.
		enableCharacterOutput();
		// Echo mode must be set before outputStartElement so the start tag is written from the
		// attributes as read in, not from a FormNode.
		_echo = true;
		_numberIgnored = 0;
		outputStartElement(tag, attributes);
	}

	/**
	 * Re-enabled the output of characters occurring between nodes.
	 * <p>
	 * This is called prior to echoing any child nodes that have been changed.
	 */
	private void enableCharacterOutput()
	{
		_suppressCharacters = false;
	}

	/**
	 * Finishes any remaining character data that is being buffered in the
	 * <code>_chars</code> buffer. The character data is stored after canonicalizing it.
	 * 
	 * @return A character buffer with the canonicalized character data, or
	 *         <code>null</code> if there is none.
	 */
	private StringBuffer finishCharacters()
	{
		// Ensure that there is character data that needs to be finished off.
		if (null == _chars)
		{
			return null;
		}

		// Canonicalize the character data within the character array.
		StringBuffer value = new StringBuffer(_charsLength + 16);
		int i = 0;

		for (i = 0; i < _charsLength; i++)
		{
			switch (_chars[i])
			{
			case '&':
				// Ampersand
				value.append("&amp;");
				break;

			case '<':
				// Less-than sign
				value.append("&lt;");
				break;

			case '>':
				// Greater-than sign
				value.append("&gt;");
				break;

			case '\r':
				// Carriage Return (hex D)
				value.append("&#xD;");
				break;

			default:
				value.append(_chars[i]);
			}
		}

		_chars = null;

		return value;
	}

	/**
	 * Gets all of the buffer data and empties the buffers.
	 * <p>
	 * The <code>_charBuffer</code> data is returned and emptied first, followed by the
	 * canonicalized data contained in the <code>_chars</code> buffer.
	 * <p>
	 * If there is no character data in the buffers then an empty string will be
	 * returned.
	 * 
	 * @return All of the character information present in the buffer.
	 */
	private String getBuffers()
	{
		String result = "";

		if (null != _charBuffer)
		{
			// Order matters: the already escaped _charBuffer text comes before the raw _chars
			// data, which is escaped here. With neither buffer present the result is "".
			result += _charBuffer.toString();
			_charBuffer = null;
		}

		StringBuffer extra = finishCharacters();

		if (null != extra)
		{
			result += extra.toString();
		}

		return result;
	}

	/**
	 * Gets the name that the option is to be searched for in the restoring of the XML.
	 * <p>
	 * The name is made of the namespace, a '#' and the local part of the qualified
	 * name.
	 * 
	 * @param namespace
	 *            The namespace of the option.
	 * @param tag
	 *            The qualified name of the option.
	 * 
	 * @return The name that the option should be searched for.
	 */
	private String getOptionSearchName(String namespace, String tag)
	{
		String[] name = tag.split(":");
		// "custom:field" in namespace N gives "N#field". An unprefixed tag is used whole.
		return namespace + "#" + name[name.length - 1];
	}

	/**
	 * Writes output to the current output stream.
	 * 
	 * @param string
	 *            The string to be written to the output stream.
	 * 
	 * @throws SAXException
	 *             Occurred while writing to the output stream
	 */
	private void output(String string) throws SAXException
	{
		try
		{
			_out.write(string.toCharArray(), 0, string.length());
		}
		catch (IOException ex)
		{
			// The IOException is kept as the cause.
			throw new SAXException(ex.getMessage(), ex);
		}
	}

	/**
	 * Outputs the remaining buffered characters and empties the buffers.
	 * 
	 * @throws SAXException
	 *             Thrown if a problem is encountered while writing to the output
	 *             stream.
	 */
	private void outputBuffers() throws SAXException
	{
		output(getBuffers());
	}

	/**
	 * Outputs an end tag. If the end tag is for the XFDL element then a newline is
	 * buffered after it.
	 * 
	 * @param element
	 *            The name of the element to close.
	 * 
	 * @throws SAXException
	 *             Thrown if a problem is encountered while writing to the output
	 *             stream.
	 */
	private void outputEndElement(String element) throws SAXException
	{
		output("</" + element + ">");

		if (element.equals("XFDL"))
		{
			// Readd a trailing carriage return for the newly seen top-level element.
			_charBuffer = new StringBuffer("\n");
		}
	}

	/**
	 * Checks to see if the current element has any new children and if so, outputs the
	 * children in order.
	 * <p>
	 * The character data buffered before the new children is output after them. If
	 * there was no buffered character data then a newline and the indent of the
	 * current level are output instead.
	 * 
	 * @throws SAXException
	 *             This method should not throw an exception but writing to the output
	 *             stream could potentially result in one being thrown.
	 */
	private void outputNewNode() throws SAXException
	{
		String chars = null;

		// Buffered text is taken only when a new child exists, so in the usual case it stays
		// buffered for the caller.
		if (_currentElement.newChildExists())
		{
			chars = getBuffers();
		}

		// Get the new children of the current FormNode and output them.
		while (_currentElement.newChildExists())
		{
			// Output the new child node.
			outputNode(_currentElement.getNextChild());
		}

		if (null != chars)
		{
			// Without any buffered characters, start a new line at the current indent.
			if ("".equals(chars))
			{
				// With no buffered text, a line break and this level's indent keep the end tag on
				// its own line.
				output("\n" + _optionCount.indent[_currentElement._level]);
			}

			// Output any remaining character literal data embedded in the FormNode that
			// has not been output yet.
			output(chars);
		}
	}

	/**
	 * Outputs the node's XML to the output stream.
	 * 
	 * @param childNode
	 *            The XFDL node to be output.
	 * 
	 * @throws SAXException
	 *             Thrown if a problem is encountered while writing to the output
	 *             stream.
	 */
	private void outputNode(FormNode childNode) throws SAXException
	{
		// Each node gets a new empty set. Nothing is shared between calls.
		output("\n" + childNode.generateXML(_currentElement._level + 1, _optionCount.indent, new HashSet<String>(0)));
	}

	/**
	 * Helper method to output the given tag and attributes.
	 * 
	 * @param tag
	 * @param attributes
	 * @throws SAXException
	 */
	private void outputStartElement(String tag, Attributes attributes) throws SAXException
	{
		// Output the element tag name and all of its attributes. Ignore any character
		// data because it is normal content that should be contained in a child FormNode.
		output("<" + tag);

		if (_echo)
		{
			output(namespace.getNamespaceDescription());

			if (null != attributes)
			{
				StringBuffer buffer;

				// Write the tags attributes out using their qualified names.
				for (int i = 0; i < attributes.getLength(); i++)
				{
					// SAX hands over decoded values, so every ampersand is written as a reference.
					buffer = canonicalizeAttribute(attributes.getValue(i).replace("&", "&#38;"));
					output(" " + attributes.getQName(i) + "=\"" + buffer.toString() + "\"");
				}
			}
		}
		else
		{
			// When not echoing, the incoming attributes are not used; the namespaces and
			// attributes come from the model node.
			output(_currentElement._node.getNamespaceDescription(new HashSet<String>()));
			output(_currentElement._node.getAttributeDescription());
		}

		output(">");
	}

	/**
	 * Removes the context from the stack.
	 * 
	 * @throws EmptyStackException
	 *             Thrown if there are more end tags than start tags.
	 */
	private void popContext() throws EmptyStackException
	{
		_nodes.pop();
		// peek throws EmptyStackException if the stack is empty after the pop.
		_currentElement = _nodes.peek();
	}

	/**
	 * Processes the current element in order to output and child nodes for the read in
	 * child XFDL element.
	 * 
	 * @param tag
	 *            The tag that defines the element to be output.
	 * @param attributes
	 *            The attributes to be associated with another node that is to be
	 *            output.
	 * @param level
	 *            The level in the XML document tree that the node element belongs to.
	 * 
	 * @throws SAXException
	 *             Thrown if the FormNode is an invalid status.
	 */
	private void processStartElement(String tag, Attributes attributes, int level) throws SAXException
	{
		int status = _currentElement._node.status;
		String chars;

		switch (status)
		{
		// No matching node is used: the element is echoed and its context popped at once, while
		// echo mode covers its children.
		case 1:
			echoElement(tag, attributes, level);
			// After the child has been processed the current context wasn't moved
			// upward so move the context back up. This work for all processing that
			// doesn't involve processing additional child elements.
			popContext();
			break;

		case 2:
			// Same indent capture as in echoElement. It has to happen before the start tag so the
			// text written first is the text that preceded the element.
			if ("".equals(_optionCount.getIndent(level)))
			{
				// Get the buffered characters.
				chars = getBuffers();
				// Locate the carriage return for this element so we can determine the indenting
				// that needs to be done.
				int lastReturn = chars.lastIndexOf('\n');

				if ((-1 != lastReturn) && (chars.length() != lastReturn))
				{
					// Get the number of characters following the return.
					String indent = chars.substring(lastReturn + 1);
					// Set the indent for any following child nodes that may be needed.
					_optionCount.setIndent(level, indent);
				}

				// Output the buffered characters.
				output(chars);
			}
			else
			{
				// Just clear out any existing character data.
				outputBuffers();
			}

			// Output the element tag name and all of its attributes. Ignore any
			// character data because it is normal content that should be contained
			// in a child FormNode.
			outputStartElement(tag, attributes);

			// If this is an option item and it had its value changed then there is
			// content contained in the options that needs to be output.
			if ((_currentElement._node instanceof Option) && ((Option) _currentElement._node).hasValueChanged())
			{
				String literal = ((Option) _currentElement._node).getLiteral();

				if (null != literal)
				{
					// The literal had been changed so output the option's literal.
					output(canonicalizeValue(literal.replace("&", "&#38;")).toString());
				}

				// End any remaining outstanding elements that were within the current
				// element. Its children will be ignored.
				outputEndElement(tag);
				// The tag is closed at once with the new literal. The element's original content
				// goes to an IgnoreHandler on the parser's own handler stack; popContext below
				// pops this class's separate OutputNode stack.
				_parser.pushContext(new IgnoreHandler(this));
				popContext();
			}

			break;

		case 4:
			// Output the node from its FormNode, keeping the whitespace that preceded it.
			chars = getBuffers();
			// The level is lowered by one because outputNode writes at _level + 1. An element read
			// at level 4 is therefore generated at level 4, its own depth.
			_currentElement._level--;
			outputNode(_currentElement._node);
			popContext();

			// Any character data that is kept by the parser that we are trying to throw
			// out is whitespace that must be output since it is not contained within a
			// FormNode.
			clearBuffers();
			output(chars);
			break;

		case 8:
			_currentElement._level--;
			outputNode(_currentElement._node);
			_parser.pushContext(new IgnoreHandler(this));
			popContext();
			// Any character data is already stored in the new node so just clear the
			// buffer.
			clearBuffers();
			break;

		// Nothing is written for this element: its content goes to an IgnoreHandler, and the
		// buffered text is dropped.
		case 16:
			_parser.pushContext(new IgnoreHandler(this));
			// Any character data is already stored in the new node so just clear the
			// buffer.
			clearBuffers();
			popContext();
			break;

		default:
			// Only statuses 1, 2, 4, 8 and 16 are handled.
			throw new SAXException(LocalizedStringFormat.bind(Messages.InternalError1.toStringAsRequest(),
					new Integer(_currentElement._node.status).toString()));
		}
	}

	/**
	 * Pushes the context onto the stack.
	 * 
	 * @param context
	 *            The OutputNode that defines the new context.
	 */
	private void pushContext(OutputNode context)
	{
		_nodes.push(context);
		_currentElement = context;
	}

	/**
	 * An <code>OutputNode</code> is a wrapper for an <code>FormNode</code> that is
	 * also used as an element in a stack to define the context within the XFDL
	 * hierarchy. The important element associated with a node is the list of children
	 * that belong to the node.
	 */
	class OutputNode
	{
		/** The level in the document tree. */
		int _level;

		/** The FormNode associated with this object. */
		FormNode _node;

		/** Flag indicating if the content of an option node can be ignored or not. */
		private boolean ignoreChildren = false;

		/** List of all of the FormNodes children belonging to this XFDLNode. */
		private List<FormNode> children;

		/**
		 * Constructor.
		 * 
		 * @param level
		 *            The hierarchical level in the XFDLNode.
		 * @param node
		 *            The XFDLNode represented by this object.
		 */
		OutputNode(int level, FormNode node)
		{
			_level = level;
			_node = node;

			// For status 16, children stays null. Such a node is popped in processStartElement
			// right after being pushed and is never searched.
			if (16 != node.status)
			{
				// Arrays.asList returns a fixed-size list, so a new list is created to
				// allow children to be removed.
				@SuppressWarnings("unchecked")
				List<FormNode> list = Arrays.asList(node.getAllChildren());
				this.children = new ArrayList<FormNode>(list);

				if (node instanceof Option)
				{
					this.ignoreChildren = ((Option) node).hasValueChanged();
				}
				else
				{
					this.ignoreChildren = false;
				}
			}
		}

		/**
		 * Returns this element as a string.
		 * <p>
		 * For this implementation we return the nodes reference as the representation.
		 * 
		 * @return The reference to the node formnode.
		 */
		public String toString()
		{
			return _node.getReference(null);
		}

		/**
		 * Gets the known child class associated with this node. The child must be
		 * explicitly requested.
		 * 
		 * @param sid
		 *            The SID key used to identify the string.
		 * 
		 * @return The known child object.
		 */
		FormNode getChild(String sid)
		{
			FormNode child = _node.getChild(sid);
			// When the node has no such child, remove(null) leaves the list as it is.
			children.remove(child);

			return child;
		}

		/**
		 * Gets the next child class belonging to this node.
		 * 
		 * @return The next XFDLNode that is a child of this class.
		 */
		Option getNextChild()
		{
			if (children.isEmpty())
			{
				return null;
			}

			// Children are taken in model order, and each is handed out at most once.
			return (Option) children.remove(0);
		}

		/**
		 * Gets the flag indicating whether or not the content of the option node can be
		 * ignored.
		 * <p>
		 * If an option had its value changed then the character data it originally
		 * contained is to be ignored.
		 * 
		 * @return <code>true</code> if the children nodes of this node can be ignored.
		 */
		boolean getIgnoreChildren()
		{
			return this.ignoreChildren;
		}

		/**
		 * Checks to see if there are any newly added children.
		 * <p>
		 * The first remaining child is looked at. If it is the only remaining child, a
		 * status of 4 or 8 counts as a new child; otherwise only a status of 4 does.
		 * 
		 * @return <code>true</code> if there are any new child nodes for the current
		 *         element.
		 */
		boolean newChildExists()
		{
			if (children.isEmpty())
			{
				return false;
			}

			Option user = (Option) children.get(0);

			if (1 == children.size())
			{
				// A status of 8 counts as new only when it is the last remaining child. Otherwise
				// only status 4 does.
				if (4 == user.status || 8 == user.status)
				{
					// The last remaining child is to be output.
					return true;
				}
			}
			else if (4 == user.status)
			{
				// There is a new child node that is to be output.
				return true;
			}

			return false;
		}
	}

	/**
	 * The <code>OptionCount</code> class is a counter mechanism for keeping track of
	 * how many options have been seen at each level in the document.
	 * <p>
	 * When writing out a node with a number of child options it is important to know
	 * where the child option is that is inserted into the tree is to be placed. It is
	 * even more important to know where the end of the options are.
	 */
	class OptionCount
	{
		/** Initial value of the counter. */
		final static int INITIAL_VALUE = -1;

		/** Amount to increase the size of the array by if it needs to grow. */
		final static int GROW_SIZE = 4;

		/** Array of values. */
		int[] count;

		/** Array of indent values. */
		String[] indent;

		/**
		 * Constructor.
		 * 
		 * @param size
		 *            The initial size of the counter array.
		 */
		OptionCount(int size)
		{
			this.count = new int[size];
			this.indent = new String[size];

			for (int i = 0; i < size; i++)
			{
				this.count[i] = INITIAL_VALUE;
				this.indent[i] = "";
			}
		}

		/**
		 * Increments the counter.
		 * <p>
		 * The counter is incremented when an option is seen so we can keep track of which
		 * option was last added.
		 * 
		 * @param level
		 *            The level the counter will be incremented for.
		 */
		public void add(int level)
		{
			this.count[level]++;
		}

		/**
		 * Gets the count.
		 * 
		 * @param level
		 *            The level that the count is to be returned from.
		 * 
		 * @return The counted items at the given level.
		 */
		public int getCount(int level)
		{
			return this.count[level];
		}

		/**
		 * Gets the indent.
		 * 
		 * @param level
		 *            The level that the count is to be returned from.
		 * 
		 * @return The indent for the parent element.
		 */
		public String getIndent(int level)
		{
			return this.indent[level];
		}

		/**
		 * Resets the counter.
		 * <p>
		 * Once a child element has been seen in an XML document and all options that
		 * belong to it have been seen then the count needs to be reset so that a new
		 * parent element can have its child options counted.
		 * 
		 * @param level
		 *            The level the counter will be reset for.
		 */
		public void reset(int level)
		{
			// Only reset grows the arrays. add, getIndent and setIndent index them directly, so
			// startElement calls reset(level + 1) before using the same level.
			if (level >= this.count.length)
			{
				this.expand(level);
			}

			this.count[level] = INITIAL_VALUE;
		}

		/**
		 * Sets the indent.
		 * 
		 * @param level
		 *            The level the option should exist at.
		 * @param indent
		 *            The new indent to be set.
		 */
		public void setIndent(int level, String indent)
		{
			this.indent[level] = indent;
		}

		/**
		 * Expands the array so that it can accept the new count.
		 * 
		 * @param level
		 *            The level that the array must be able to hold.
		 */
		private void expand(int level)
		{
			int newSize = this.count.length;

			// Grows by GROW_SIZE, or to level + GROW_SIZE when the level is further out. With
			// length 5, level 5 gives 9 slots and level 12 gives 16.
			if ((level - this.count.length) > OptionCount.GROW_SIZE)
			{
				newSize = level + OptionCount.GROW_SIZE;
			}
			else
			{
				newSize += OptionCount.GROW_SIZE;
			}

			int[] newCount = new int[newSize];
			String[] newIndent = new String[newSize];
			System.arraycopy(this.count, 0, newCount, 0, this.count.length);
			System.arraycopy(this.indent, 0, newIndent, 0, this.count.length);

			// Initialise the new entries.
			for (int i = this.count.length; i < newCount.length; i++)
			{
				newCount[i] = INITIAL_VALUE;
				newIndent[i] = "";
			}

			this.count = newCount;
			this.indent = newIndent;
		}
	}
}
