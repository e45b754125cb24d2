package com.ibm.form.api.internal.model;

import com.ibm.form.api.internal.action.Action;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import org.xml.sax.Attributes;

/**
 * An object representing an array-element of an option.
 * It represents a generic option that within a form is considered to be an array.
 * In particular this class is used for elements with the name 'ae'.
 *
 */
public class ArrayOption extends Option {

	/**
	 * @param theParentOption The parent option.
	 * @param theNamespaceURI The namespace URI.
	 * @param theLocalName The associated XML tag.
	 * @param theArrayIndex The array index.
	 * @param theAttributes The attributes associated with the original XFDL tag.
	 * @param theNamespaceSupport The namespace support.
	 * @param isInstance True if this element is an instance of a template.
     */
	public ArrayOption(Option theParentOption, String theNamespaceURI, String theLocalName, int theArrayIndex, Attributes theAttributes, 
			FormNamespaceSupport theNamespaceSupport, boolean isInstance) {
		// The 5 is passed through to Option as is. setReferenceName must run before getParseMaps
		// because the parse maps are looked up by the final _referenceName.
		super(theParentOption, theNamespaceURI, theLocalName, theAttributes, 
			theNamespaceSupport, 5);
		setReferenceName(theParentOption, theLocalName, theArrayIndex, isInstance);
		_parseMaps = theParentOption.getParseMaps(_referenceName, new Integer(theArrayIndex).toString());
	}

	/**
	 * Get an instance's reference.
	 * @param theNode The node for which the reference must be retrieved.
	 * The node reference is build respect to parameter.
	 * @return The reference.
	 */
	@Override
	public String getReference(FormNode theNode) {
		// When the requested node is the parent itself, only the bracketed part is returned, e.g.
		// "[3]". Otherwise it is appended to the parent's reference.
		if (_parent.equals(theNode)) {
			return "[" + _referenceName + "]";
		}
		return _parent.getReference(theNode) + "[" + _referenceName + "]" ;
	}
	
	/**
	 * Find the first FormNode where the reference name matching should start.
	 * @param adapter The action object.
	 * @return The first FormNode that matches the start of the action's name.
	 * @see com.ibm.form.api.internal.model.FormNode#walkUp
	 */
	@Override
	public FormNode getStartNode(Action adapter) {
		// the number of extra levels to go up depends on the reference type
		switch (adapter.getReferenceType()) {
			// One level more than the relative element count, e.g. 2 elements gives walkUp(3). The
			// next two cases add 2 and 3.
			case 65536: {
				return walkUp(adapter.getNumberOfRelativeReferenceElements() + 1);
			}
			case 131072: {
				return walkUp(adapter.getNumberOfRelativeReferenceElements() + 2);
			}
			case 393216: {
				return walkUp(adapter.getNumberOfRelativeReferenceElements() + 3);
			}
			// Zero elements is valid for this type only, since validateReference allows 0 to 3
			// here, and it resolves to this node.
			case 589824: {
				int nbParts = adapter.getNumberOfRelativeReferenceElements();
				if (0 == nbParts) {
					return this;
				}
				return walkUp(nbParts + 1);
			}
		}
		// Every known type returns inside the switch, so reaching this line means an unrecognised
		// reference type.
		throw new IllegalStateException(LocalizedStringFormat.bind(Messages.InternalError1.toStringAsRequest(), new Integer(adapter.getReferenceType()).toString())); //$NON-NLS-1$
	}

	/**
	 * Validate the reference syntax of an action.
	 * @param adapter The action for which the reference must be validated.
	 */
	@Override
	public void validateReference(Action adapter) {
		// Types 65536, 131072 and 393216 reject array indices and need 1 to 3, 1 to 2 and exactly
		// 1 elements respectively.
		int length = adapter.getNumberOfRelativeReferenceElements();
		switch (adapter.getReferenceType()) {
			case 65536: {
				if (adapter.hasArrayIndices()) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(), adapter.getRelativeReference()));
				}
				if (! (1 <= length && 3 >= length)) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.OptionReferenceExpected.toStringAsRequest(), adapter.getRelativeReference()));
				}
				break;
			}
			case 131072: {
				if (adapter.hasArrayIndices()) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(), adapter.getRelativeReference()));
				}
				if (! (1 <= length && 2 >= length)) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.ItemReferenceExpected.toStringAsRequest(), adapter.getRelativeReference()));
				}
				break;
			}
			case 393216: {
				if (adapter.hasArrayIndices()) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(), adapter.getRelativeReference()));
				}
				if (1 != length) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.PageReferenceExpected.toStringAsRequest(), adapter.getRelativeReference()));
				}
				break;
			}
			// This type is the reverse: array indices are required, and any count from 0 to 3
			// passes.
			case 589824: {
				if (!adapter.hasArrayIndices()) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(), adapter.getRelativeReference()));
				}
				if (length > 3) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.OptionReferenceExpected.toStringAsRequest(), adapter.getRelativeReference()));
				}
				break;
			}
			// An unknown type is an internal error, not bad input, hence IllegalStateException
			// rather than IllegalArgumentException.
			default: {
				throw new IllegalStateException(LocalizedStringFormat.bind(Messages.InternalError1.toStringAsRequest(), new Integer(adapter.getReferenceType()).toString())); //$NON-NLS-1$
			}
		}
	}

	/**
	 * @param theParentOption The parent's option.
	 * @param theLocalName The tag name.
	 * @param theArrayIndex The array index.
	 * @param isInstance True if this element is an instance of a template.
	 */
	void setReferenceName(Option theParentOption, String theLocalName, int theArrayIndex, boolean isInstance) {
		// set the reference name
		Option[] children = (Option[])theParentOption.getAllChildren();
		// An "ae" element with a nonzero index is named by its index, e.g. index 2 gives "2".
		// Index 0 keeps its current name unless it collides.
		if ("ae".equals(theLocalName) && 0 != theArrayIndex) {
			_referenceName = new Integer(theArrayIndex).toString();
		} else {
			// _referenceName must already be set here. Null slots are skipped, and the index
			// string is used only if a child at another position shares the name.
			for (int i=0; i<children.length; i++) {
				if (null != children[i] && _referenceName.equals(children[i]._referenceName) && i != theArrayIndex) {
					_referenceName = new Integer(theArrayIndex).toString();
					break;
				}
			}
		}
		// retrieve the attribute 'id' if this element is an instance.
		if (isInstance) {
			_identifier = FormNode.getAttributeValue(_attributes, "id");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.api.internal.model.FormNode#walkUp(int)
	 */
	@Override
	FormNode walkUp(int theGoUp) {
		FormNode result = null;

		// Zero steps means this node. Otherwise the move to _optionRoot uses up one step and the
		// rest is delegated.
		if (0 == theGoUp) {
			result = this;
		} else {
			result = _optionRoot.walkUp(--theGoUp);
		}
		return result;
	}
	
}
