package com.ibm.form.api;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.parser.sax.FormHandler;
import com.ibm.form.api.internal.parser.sax.XFDLParser;
import com.ibm.form.api.internal.utilities.LocalFile;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This base class provides the basic and common functions used to read in and process an XFDL
 * file.
 * 
 * To read and process a form Create a Document object (using one of the public constructors).
 * Call process with an IAction to be peformed.
 * 
 */
public class Document {

	/**
	 * The local file if data is being read in from an inputStream.
	 */
	private LocalFile _file = null;

	/**
	 * The java mapping representation of the parser script after parsing
	 * is complete. This is used for subsequent calls to process.
	 */
	private FormNode _form;

	/**
	 * Parser information used for reading from data streams.
	 */
	private XFDLParser _parser;

	/**
	 * The flags used to read the file.
	 */
	private int _flags;

	/**
	 * Document constructor used to read in a form from a file.
	 * 
	 * @param s 
	 * The fully qualified path to the file to be read
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public Document(String s, int flags) throws ParserConfigurationException, SAXException, IOException {
		// A null path is rejected before any flag check or parser creation.
		if (null == s) {
			throw new IllegalArgumentException(Messages.OutputSourceNull.toStringAsRequest());
		}
		initialize(s, flags);
	}

	/**
	 * <p>
	 * Document constructor used to read in a form from an input stream.
	 * </p>
	 * <b>Note</b>: This constructor copies each byte of the InputStream into a local file.
	 * 
	 * @param in
	 * The input stream to decode.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public Document(InputStream in, int flags) throws ParserConfigurationException, SAXException, IOException {
		if (null == in) {
			throw new IllegalArgumentException(Messages.OutputSourceNull.toStringAsRequest());
		}

		// The finally block deletes the temporary copy whenever initialize did not finish. This
		// covers SAXException, ParserConfigurationException and runtime exceptions too, which the
		// IOException catch never sees.
		boolean initialized = false;
		try {
			//
			// The inputStream will be read into a file.
			//
			_file = new LocalFile(in);
			// The parser reads by path, so the stream is copied to a local file first and that
			// file's canonical path is parsed.
			String filename = _file.getCanonicalPath();
			initialize(filename, flags);
			initialized = true;
		} catch (IOException e) {
			throw e;
		} finally {
			if (!initialized) {
				if (null != _file) {
					_file.dispose();
					_file = null;
				}
			}
		}
	}

	/**
	 * <p>
	 * Document constructor used to read in a form from a character stream.
	 * </p>
	 * <b>Note</b>: This constructor copies each character of the Reader into a local file.
	 * 
	 * @param reader The character stream to read from.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public Document(Reader reader, int flags) throws ParserConfigurationException, SAXException, IOException {
		if (null == reader) {
			throw new IllegalArgumentException(Messages.OutputSourceNull.toStringAsRequest());
		}

		// As in the stream constructor, the local copy is removed unless initialization completed.
		boolean initialized = false;
		try {
			//
			// The Reader will be read into a file.
			//
			_file = new LocalFile(reader);
			String filename = _file.getCanonicalPath();
			initialize(filename, flags);
			initialized = true;
		} catch (IOException e) {
			throw e;
		} finally {
			if (!initialized) {
				if (null != _file) {
					_file.dispose();
					_file = null;
				}
			}
		}
	}

	/**
	 * Releases the parser, the local file and the form.
	 * 
	 * @throws IOException
	 */
	public void dispose() throws IOException {
		// Each field is nulled after disposal, so a second call to dispose does nothing.
		if (null != _parser) {
			_parser.dispose();
			_parser = null;
		}

		if (null != _file) {
			_file.dispose();
			_file = null;
		}

		if (null != _form) {
			_form.dispose();
			_form = null;
		}
	}

	/**
	 * Gets the form encoding.
	 * 
	 * @return String
	 */
	public String getEncoding() {
		// After dispose, _parser is null and this throws NullPointerException.
		return _parser.getParserData().getEncoding();
	}

	/**
	 * Gets the {@link FormNode} associated with the Form.
	 * 
	 * @return {@link FormNode}
	 */
	public FormNode getForm() {
		return _form;
	}

	/**
	 * List of actions to carry out on the
	 * {@link Document}. This method can be called
	 * multiple times.
	 * <p/>
	 * After the first call to {@link Document#process(List)},
	 * all calls thereafter invoke the {@link FormNode#process(List)} method.
	 * 
	 * @param actions
	 * {@link IAction} objects.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public void process(List<IAction> actions) throws ParserConfigurationException, SAXException, IOException {
		//
		// Handle the special cases of process being called before or after the first pass.
		//
		if (0 == _parser.getParserData().getNumberOfPasses()) {
			//
			// The first call.
			//
			if (null != _form) {
				//
				// A form already exists without a completed pass.
				//
				throw new IllegalStateException();
			}

			// The handler builds the form while the parser runs. The first pass then applies the
			// actions to that form.
			FormHandler handler = new FormHandler(_parser);
			try {
				try {
					_parser.parse(handler, handler.getForm(), actions);
					//
					// Do the first Pass duties
					//
					_parser.process(handler.getForm(), actions, false); // Don't initialize the form.
				} finally {
					// _form is set even when parsing or the first pass throws. The partial form
					// can then still be released by dispose. A later first-pass call will meet the
					// IllegalStateException above.
					_form = handler.getForm();
				}
			} finally {
				// The handler is released only after its form has been taken over.
				handler.dispose();
			}
		} else {
			//
			// Do an interleaved  form process call AFTER the first call to process.
			//
			_form.process(actions);
		}

	}

	/**
	 * Initialize the form.
	 * 
	 * @param s 
	 * The fully qualified path of the flat file source
	 * @param flags
	 * The flags used to read the file
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private void initialize(String s, int flags) throws ParserConfigurationException, SAXException, IOException {
		final int SPEED_FLAGS = 92445704;
		_flags = flags;
		// Only two flag values are accepted. Anything else fails here, before the file is opened.
		if (!(209886216 == _flags || SPEED_FLAGS == _flags)) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.ParameterInvalid.toStringAsRequest(), new Integer(flags).toString()));
		}
		//
		// Open the file
		//
		_parser = new XFDLParser(s);
	}
}
