/*
 * Serializes a saj JSON node tree to a Writer by double dispatch: each node's accept calls back
 * the matching visit method, which writes that node and recurses into its children. Objects open
 * on a new line at the current indent and push one _indentStr level for their properties; each
 * property line starts with the indent, so nesting shows as stepped blocks, while arrays and
 * scalars stay inline. The _indent buffer is the only state shared between calls, so one instance
 * serves one tree walk at a time. Strings are single-quoted with escapes, and writer IOExceptions
 * are rethrown wrapped in ServicesPlatformException.
 */
package com.ibm.form.platform.service.rest.jaxrs.writers;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.json.saj.JSONWriteMode;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.FalseNode;
import com.ibm.json.saj.ast.IdentifierNode;
import com.ibm.json.saj.ast.NodeVisitor;
import com.ibm.json.saj.ast.NullNode;
import com.ibm.json.saj.ast.NumberNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.StringNode;
import com.ibm.json.saj.ast.TrueNode;
import com.ibm.json.saj.ast.ValueNode;
import com.ibm.json.saj.util.CharacterSequence;
import com.ibm.json.saj.util.CharacterUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

/**
 * Node visitor writing JSON with line breaks and indentation for objects.
 *
 */
public class PrettyJsonWritingVisitor implements NodeVisitor
{
	public static final JSONWriteMode PRETTY = new JSONWriteMode(PrettyJsonWritingVisitor.class);
	
	private Writer _w;
	
	private static final String DEFAULT_INDENT_STR = "   ";
	/**
	 * Text added for each nesting level; three spaces unless setIndentStr replaces it.
	 */
	private String _indentStr = DEFAULT_INDENT_STR;
	
	/**
	 * Current indentation, one _indentStr per open object; it grows when an object starts and
	 * shrinks when it ends.
	 */
	private StringBuffer _indent;
	
	public PrettyJsonWritingVisitor(Writer w)
	{
		_w = w;
		_indent = new StringBuffer();
	}
	
	/**
	 * Change it only between walks: closing an object removes _indentStr.length() characters, so
	 * swapping strings mid-walk removes a different amount than was added.
	 */
	public void setIndentStr(String indentStr)
	{
		_indentStr = indentStr;
	}
	
    public void visit(ObjectNode node) throws SajException {
        try {
        	_w.write("\n");
        	_w.write(_indent.toString());
        	_w.write("{\n");
        	
        	// With the default, a top-level object's properties get 3 spaces, an object nested in
        	// one of them gets 6, and closing the inner object trims back to 3.
        	_indent.append(_indentStr);
        	
            for (Iterator i = node.iterator(); i.hasNext(); ) {
                PropertyNode childNode = (PropertyNode) i.next();
                childNode.accept(this);
                // Commas go between properties only, never after the last one.
                if (i.hasNext()) {
                    _w.write(",\n");
                }
            }
            
            // The length check keeps the delete start from going negative when the buffer is
            // shorter than one level.
            if(_indent.length() >=_indentStr.length())
            	_indent.delete(_indent.length() - _indentStr.length(), Integer.MAX_VALUE);
            
            _w.write("\n");
            _w.write(_indent.toString());
            _w.write("}");
        } catch (IOException e) {
            throw new ServicesPlatformException(e);
        }
    }

	
    public void visit(PropertyNode node) throws SajException {
        try {
        	_w.write(_indent.toString());
            // The name is written by the visit method that matches its node type, with no space
            // around the colon; an object value then starts on its own line.
            node.getName().accept(this);
            _w.write(":");
            node.getValue().accept(this);
        } catch (IOException e) {
            throw new ServicesPlatformException(e);
        }
    }

	
    public void visit(IdentifierNode node) throws SajException {
        try {
            _w.write(node.getName());
        } catch (IOException e) {
            throw new ServicesPlatformException(e);
        }
    }

	
    public void visit(ArrayNode node) throws SajException {
        try {
            _w.write("[");
            // Array elements are separated by a bare comma with no line break, though an object
            // element still starts its own indented line.
            for (Iterator i = node.iterator(); i.hasNext(); ) {
                ValueNode childNode = (ValueNode) i.next();
                childNode.accept(this);
                if (i.hasNext()) {
                    _w.write(",");
                }
            }
            _w.write("]");
        } catch (IOException e) {
            throw new ServicesPlatformException(e);
        }
    }

	
    public void visit(NumberNode node) throws SajException {
        try {
            _w.write(node.getValue());
        } catch (IOException e) {
            throw new ServicesPlatformException(e);
        }
    }

	
    public void visit(StringNode node) throws SajException {
        try {
            _w.write('\'');
            CharacterSequence seq = new CharacterSequence(node.getValue());
            while (seq.canShift()) {
                char c = seq.current();
                // Characters flagged by CharacterUtils.isUnicode become a backslash-u escape
                // zero-padded to four hex digits, e.g. 0xE9 gives hex e9 and is written with two
                // leading zeros.
                if (CharacterUtils.isUnicode(c)) {
                    _w.write("\\u");
                    String s = Integer.toString(c, 16);
                    for (int i = 0; i < 4 - s.length(); i++) {
                        _w.write('0');
                    }
                    _w.write(s);
                } else if (CharacterUtils.isControlCharacter(c)) {
                    switch (c) {
                        case '\b':
                            _w.write("\\b");
                            break;
                        case '\t':
                            _w.write("\\t");
                            break;
                        case '\n':
                            _w.write("\\n");
                            break;
                        case '\f':
                            _w.write("\\f");
                            break;
                        case '\r':
                            _w.write("\\r");
                            break;
                        // Other control characters use a \x escape padded to two hex digits; for
                        // example 0x1 gives \x01.
                        default:
                            _w.write("\\x");
                            String s = Integer.toString(c, 16);
                            for(int i = 0; i < 2 - s.length(); i++) {
                                _w.write('0');
                            }
                            _w.write(s);
                            break;
                    }
                } else if (c == '\'') {
                    _w.write("\\'");
                } else {
                    _w.write(c);
                }
                seq.shift();
            }
            _w.write('\'');
        } catch (IOException e) {
            throw new ServicesPlatformException(e);
        }
    }
	
    public void visit(TrueNode node) throws SajException {
        try {
            _w.write(node.getValue());
        } catch (IOException e) {
            throw new ServicesPlatformException(e);
        }
    }
	
    public void visit(FalseNode node) throws SajException {
        try {
            _w.write(node.getValue());
        } catch (IOException e) {
            throw new ServicesPlatformException(e);
        }
    }
	
    public void visit(NullNode node) throws SajException {
        try {
            _w.write(node.getValue());
        } catch (IOException e) {
            throw new ServicesPlatformException(e);
        }
    }
}
