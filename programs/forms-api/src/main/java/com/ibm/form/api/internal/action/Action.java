package com.ibm.form.api.internal.action;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

/**
 * This class represents an intrinsic functionality operation. All parameters
 * and storage areas are encapsulated by this class. A
 * {@link com.ibm.form.api.internal.model.FormNode} is passed into the pre-parse
 * method. This allows access the to the Form container and its capabilities,
 * such as an XFDL parser map
 * 
 */
public abstract class Action implements IParse {

	/**
	 * Every name array has at least three leading slots. Index 2 is the last of them, and the
	 * array indices follow from index 3.
	 */
	public static final int OPTION_NAME_INDEX = 2;

	static final int OPTION_NAME_LENGTH = 3;

	private int _referenceType;

	private String _relativeReference;

	private String _arrayIndicesString;

	private String[] _prefixNameParts;

	private String[] _uriNameParts;

	private int _relativeIndex;

	private int _originalNumberParts;

	private FormNode _namespaceNode;

	private boolean _namespaceResolutionDone = false;

	boolean _preParseComplete = false;

	String[] _parseMapEntry = new String[0]; // A Zero Length array will result in a trigger down in the XFDLParserMap.

	/**
	 * This leaves reference type 0. preParse rejects that type with an IllegalStateException.
	 */
	public Action() {
		_referenceType = 0;
		_relativeReference = "";
		_arrayIndicesString = "";
		_prefixNameParts = new String[0];
		_uriNameParts = new String[0];
		_relativeIndex = 0;
		_originalNumberParts = 0;
		_namespaceNode = null;
	}

	public Action(String reference, int referenceType, FormNode namespaceNode) {
		initialize(reference, referenceType, namespaceNode);
	}

	/**
	 * Converts this action to a printable string.
	 */
	@Override
	public String toString() {
		return _relativeReference;
	}

	public String getArrayIndicesString() {
		return _arrayIndicesString;
	}

	public FormNode getNamespaceNode() {
		return _namespaceNode;
	}

	public int getNumberOfRelativeReferenceElements() {
		return _originalNumberParts;
	}

	/**
	 * @return the _parseMAP entry
	 */
	public String[] getParseMapEntry() {
		return _parseMapEntry;
	}

	/**
	 * Get names. This array may have two forms: unqualified or qualified by prepending the
	 * [xfdl:global | xfdl:value] relative part of the reference. Valid range is
	 * zero and above. Base 0 array.
	 * 
	 * @return Reference name array.
	 */
	public String[] getPrefixNames() {
		return _prefixNameParts;
	}

	public int getReferenceType() {
		return _referenceType;
	}

	/**
	 * This index is used to preprend index values, such as xfdl:global or xfdl:value, to the
	 * {@code String} names array found in getNames()and getURINames(). If getPrefixNames
	 * returns an index larger than zero, then "this" reference probably was relative and scoping
	 * had to be applied.
	 */
	public int getRelativeIndex() {
		return _relativeIndex;
	}

	/**
	 * This is the action reference as passed into the constructor. No modifications are made.
	 * 
	 * @return An action reference
	 */
	public String getRelativeReference() {
		return _relativeReference;
	}

	/**
	 * Same functionality as getPrefixNames except the prefix string IDs have been resolved to
	 * URIs.
	 * 
	 * @return URI, simple name array
	 */
	public String[] getURINames() {
		return _uriNameParts;
	}

	public boolean hasArrayIndices() {
		// setRelativeReference stores null here when the reference contains no '['.
		return null != _arrayIndicesString;
	}

	/**
	 * Prepare the action for parsing.
	 * Relative references are prefixed with the leading parts of the node's reference;
	 * "ae" array indices are normalized to "0".
	 */
	public boolean preParse(FormNode document) {
		// Pre-parsing runs once. Later calls return without validating or prefixing again.
		if (_preParseComplete) {
			return true;
		}

		document.validateReference(this);
		// These are the dot-separated parts of the node's own reference. They fill the null
		// leading slots that setRelativeReference reserved for relative references.
		String[] names = document.getReference(null).split("\\.");
		switch (getReferenceType()) {
			// A relative index of 1 or 2 means that many leading names come from the node. For
			// example, "a.b" was stored as [null, a, b] with index 1, and names[0] fills slot 0.
			case 65536:
				if (0 != _relativeIndex) {
					if (!(1 == _relativeIndex || 2 == _relativeIndex)) {
						throw new IllegalStateException();
					}

					//
					// Global or base on form
					//
					if (_relativeIndex > names.length) {
						throw new IllegalArgumentException();
					}
					prependPrefixNameParts(names, _relativeIndex);
				}
				break;
			case 131072:
				// For this type, only a single-name reference is relative: it was stored as [null,
				// name] with index 1.
				if (1 == _relativeIndex) {
					//
					// Base on the parent node.
					//
					if (_relativeIndex > names.length) {
						throw new IllegalArgumentException();
					}
					prependPrefixNameParts(names, _relativeIndex);
				} else if (!(0 == _relativeIndex)) {
					throw new IllegalStateException();
				}
				break;
			case 393216:
				break;
			case 589824:
				// Every branch of this inner switch returns, so control never falls through to the
				// outer default.
				switch (_relativeIndex) {
					case 0:
						_parseMapEntry = new String[_prefixNameParts.length];
						System.arraycopy(_prefixNameParts, 0, _parseMapEntry, 0, _parseMapEntry.length);
						_preParseComplete = true;
						return true;
					case 1:
					case 2:
						//
						// %identifier:"local_xpathString" or
						// %identifier%R:"local_xpathString"
						//
						if (_relativeIndex > names.length) {
							throw new IllegalArgumentException();
						}
						prependPrefixNameParts(names, _relativeIndex);
						_parseMapEntry = new String[_prefixNameParts.length];
						System.arraycopy(_prefixNameParts, 0, _parseMapEntry, 0, _parseMapEntry.length);
						_preParseComplete = true;
						return true;
					// Reached with relative index 3, which setRelativeReference gives only to a
					// reference starting with '['.
					default:
						//
						// %_local_xpathString
						//
						String instancePath = document.getReference(null);
						// Worked example: the action "[2]" holds [null, null, "", "2"], and the
						// node reference is "p.q.r[ae][1]". The node's first three names and
						// indices give [p, q, r, 0, 1], since "ae" becomes "0". The relative index
						// becomes 5, and the action's own index is appended to give [p, q, r, 0,
						// 1, 2].
						int startIndex = instancePath.indexOf("[");
						if (-1 != startIndex) {
							// The action's own indices sit after the three leading slots. They are
							// saved before those slots are overwritten.
							int numberArrays = _prefixNameParts.length - Action.OPTION_NAME_LENGTH;
							String[] arrayIndices = new String[numberArrays];
							System.arraycopy(_prefixNameParts, Action.OPTION_NAME_LENGTH, arrayIndices, 0, numberArrays);
							//
							// Take the leading names from the node's reference and
							// append the node's array indices.
							//
							System.arraycopy(names, 0, _prefixNameParts, 0, Action.OPTION_NAME_LENGTH);
							String arrayIndicies = instancePath.substring(startIndex);
							addArrayElements(arrayIndicies, Action.OPTION_NAME_LENGTH);
							// Splitting on '.' leaves the node's brackets in the third name, e.g.
							// "r[ae][1]". They are stripped to "r" because the indices were
							// already added as separate parts.
							int arrayParentLoc = _prefixNameParts[Action.OPTION_NAME_INDEX].indexOf("[");
							if (-1 != arrayParentLoc) {
								//
								// overwrite the Action.OPTION_NAME_INDEX array parent path
								// element with the version without explicit array elements
								//
								_prefixNameParts[Action.OPTION_NAME_INDEX] = _prefixNameParts[Action.OPTION_NAME_INDEX].substring(0, arrayParentLoc);
							}
							//
							// Normalize the array values.
							//
							for (int n = 3; n < _prefixNameParts.length; n++) {
								if ("ae".equals(_prefixNameParts[n])) {
									_prefixNameParts[n] = "0";
								}
							}
							//
							// Append the action's own array indices.
							//
							_relativeIndex = _prefixNameParts.length;
							String[] expansion = new String[_relativeIndex + numberArrays];
							System.arraycopy(_prefixNameParts, 0, expansion, 0, _relativeIndex);
							System.arraycopy(arrayIndices, 0, expansion, _relativeIndex, numberArrays);
							_prefixNameParts = expansion;

							_parseMapEntry = new String[_prefixNameParts.length];
							System.arraycopy(_prefixNameParts, 0, _parseMapEntry, 0, _parseMapEntry.length);
							_preParseComplete = true;
							return true;
						}
						//
						// %_local_xpathString
						//
						if (_relativeIndex > names.length) {
							throw new IllegalArgumentException();
						}
						prependPrefixNameParts(names, _relativeIndex);
						_parseMapEntry = new String[_prefixNameParts.length];
						System.arraycopy(_prefixNameParts, 0, _parseMapEntry, 0, _parseMapEntry.length);
						_preParseComplete = true;
						return true;
				}
			// Reached for any reference type other than the four supported ones, including the 0
			// set by the no-argument constructor.
			default:
				throw new IllegalStateException(LocalizedStringFormat.bind(Messages.InternalError1.toStringAsRequest(), _prefixNameParts.toString()));
		}
		// The parse map entry is a separate copy, so later changes to _prefixNameParts do not
		// alter it.
		_parseMapEntry = new String[_prefixNameParts.length];
		System.arraycopy(_prefixNameParts, 0, _parseMapEntry, 0, _parseMapEntry.length);
		_preParseComplete = true;
		return true;
	}

	/**
	 * Resolves the namespace prefixes of the reference names to URIs. Only the first
	 * call has an effect.
	 * 
	 * @param document
	 *            The node used for pre-parsing and, if none was given, namespace resolution
	 */
	public void resolveNamespace(FormNode document) {
		// Only the first call has an effect. The URI names are not refreshed afterwards.
		if (_namespaceResolutionDone) {
			return;
		}

		// preParse may overwrite the leading parts and the relative index, so it must run before
		// the names are copied.
		if (!_preParseComplete) {
			preParse(document);
		}

		// If no namespace node was given (ActionDestroy passes null), the document node is used.
		if (null == _namespaceNode) {
			_namespaceNode = document;
		}
		//
		// Always start fresh.
		//
		int length = _prefixNameParts.length;
		_uriNameParts = new String[length];
		System.arraycopy(_prefixNameParts, 0, _uriNameParts, 0, length);
		int start;
		if (hasArrayIndices()) {
			//
			// The first two elements in every reference are XML Namespace Prefixes.
			// They need no resolution.
			//
			start = 2;
		} else {
			if (65536 == _referenceType) {
				//
				// At index 2 is XML Namespace Prefix string that needs no resolution.
				//
				start = 2;
			} else {
				start = 3;
			}
		}
		// Parts before start stay as unresolved copies of the prefix names.
		if (length >= start) {
			for (int i = start; i < length; i++) {
				_uriNameParts[i] = resolveNamespace(_prefixNameParts[i]);
			}
		}
		_namespaceResolutionDone = true;
	}

	/**
	 * returns a -1 if the name is not an array index.
	 * 
	 * @param name
	 *            A reference name part
	 * @return the array index, or -1
	 */
	int arrayIndex(String name) {
		// Only names made entirely of digits count. An empty name, or digits too large for an int,
		// give -1 through the NumberFormatException.
		int nameIsNumber = -1;
		boolean nameIsString = false;
		char[] s = name.toCharArray();
		for (int j = 0; j < s.length; j++) {
			if (!Character.isDigit(s[j])) {
				nameIsString = true;
				break;
			}
		}

		if (!nameIsString) {
			try {
				nameIsNumber = (new Integer(name)).intValue();
			} catch (NumberFormatException e) {
			}
		}
		return nameIsNumber;
	}

	/**
	 * 
	 * @param document
	 *            The node from which the start node is found
	 * @param autoCreate
	 *            Automatically build non-existent portions of XFDL data
	 * @return returns the nodes referenced
	 */
	FormNode[] getNodes(FormNode document, boolean autoCreate) {
		FormNode currentNode = document.getStartNode(this);
		return currentNode.getNodes(this, getRelativeIndex(), autoCreate);
	}

	/**
	 * A common constructor insures that all common initialization is performed.
	 * 
	 * @param reference
	 *            An XFDL reference.
	 * @param referenceType
	 *            The type of reference
	 */
	void initialize(String reference, int referenceType, FormNode namespaceNode) {
		//
		// There has to be a reference.
		//
		if (null == reference) {
			// Null is rejected before the reference is split.
			throw new IllegalArgumentException(Messages.ParameterNull.toStringAsRequest());
		}
		//
		// Initialize Items that depend upon that.
		//
		setRelativeReference(reference, referenceType);
		// The type is checked only after the reference has been split. A malformed reference
		// therefore fails with InvalidReference before an unsupported type is reported.
		switch (_referenceType) {
			case 65536:
			case 131072:
			case 393216:
			case 589824:
				_namespaceNode = namespaceNode;
				return;
			default:
				throw new IllegalArgumentException(Messages.ReferenceTypeNotSupported.toStringAsRequest());

		}
	}

	/**
	 * The leading elements of the _prefixNameParts array are overwritten with the given names.
	 * 
	 * @param name
	 *            A qualified name
	 * @param number
	 *            The number of elements to copy
	 */
	void prependPrefixNameParts(String[] name, int number) {
		// This overwrites the slots and does not shift anything. Only the null slots reserved for
		// a relative reference should be covered.
		System.arraycopy(name, 0, _prefixNameParts, 0, number);
	}

	/**
	 * Sets a new namespace URI array into the action's name storage area.
	 * 
	 * @param names
	 *            A newly resolved URI array
	 */
	void resetURINameParts(String[] names) {
		_uriNameParts = new String[names.length];
		System.arraycopy(names, 0, _uriNameParts, 0, names.length);
	}

	/**
	 * Resolves an xml prefixed name
	 * 
	 * @param name
	 *            An xml prefixed name
	 * @return returns the equivalent URI qualified name
	 */
	String resolveNamespace(String name) {
		// Examples: "xfdl:page" looks up the prefix's URI, "null:x" gives "#x", "page" gets the
		// XFDL namespace URI plus "#page", and digits or "*"/"**" stay unchanged. A name with two
		// or more colons is rejected.
		String n[] = name.split(":");
		String resolvedName;

		switch (n.length) {
			case 1:
				//
				// Handle array indices first
				//
				int index = arrayIndex(n[0]);
				if (-1 != index) {
					resolvedName = n[0];
					break;
				}
				//
				// There was no namespace prefix, so there must have been a
				// default namespace.
				//
				if ("*".equals(n[0]) || "**".equals(n[0])) {
					resolvedName = n[0];
				} else {
					resolvedName = _namespaceNode.getXFDLNamespaceURI() + "#" + n[0];
				}
				break;
			case 2:
				if ("null".equals(n[0])) {
					resolvedName = "#" + n[1];
				} else {
					//
					// Resolve the prefix
					//
					String uri = _namespaceNode.getNamespaceURIFromPrefix(n[0]);
					resolvedName = uri + "#" + n[1];
				}
				break;
			default:
				throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.ParameterInvalid.toStringAsRequest(), n.toString()));
		}
		return resolvedName;
	}

	/**
	 * Sets the parse map entry.
	 * 
	 * @param mapReplacement
	 *            The new parse map entry
	 */
	void setParseMapEntry(String[] mapReplacement) {
		_parseMapEntry = mapReplacement;
	}

	/**
	 * Appends the bracketed array indices to the name parts, recursively.
	 * 
	 * @param arrayString
	 *            the string to parse
	 * @param numberNameElements
	 *            the number of name parts already filled
	 */
	private void addArrayElements(String arrayString, int numberNameElements) {
		// Each call appends the contents of one bracket pair and then recurses on the rest. When
		// full, the array grows by 4 slots, and it is trimmed to the used length at the end.
		int arrayIndex = arrayString.indexOf('[');
		if (-1 == arrayIndex) {
			/*
			 * Contract the name array
			 */
			if (numberNameElements != _prefixNameParts.length) {
				String[] shrunkNameArray = new String[numberNameElements];
				System.arraycopy(_prefixNameParts, 0, shrunkNameArray, 0, numberNameElements);
				_prefixNameParts = shrunkNameArray;
			}

			return;
		}
		int arrayCloseIndex = arrayString.indexOf(']', arrayIndex);
		// Three shapes are rejected: an unclosed '[', a '[' nested before the ']', and an empty
		// "[]".
		if (-1 == arrayCloseIndex) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.InvalidSubOptionFormat.toStringAsRequest(), _relativeReference));
		}
		int nextOpenBracketIndex = arrayString.indexOf('[', arrayIndex + 1);
		if ((-1 != nextOpenBracketIndex) && (nextOpenBracketIndex < arrayCloseIndex)) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.InvalidSubOptionFormat.toStringAsRequest(), _relativeReference));
		}
		if (1 == (arrayCloseIndex - arrayIndex)) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.InvalidSubOptionFormat.toStringAsRequest(), _relativeReference));
		}
		/*
		 * Expand the name array, if necessary
		 */
		int oldLength = _prefixNameParts.length;
		if (numberNameElements == oldLength) {
			String[] expandedNameArray = new String[oldLength + 4];
			System.arraycopy(_prefixNameParts, 0, expandedNameArray, 0, oldLength);
			_prefixNameParts = expandedNameArray;
		}
		_prefixNameParts[numberNameElements++] = arrayString.substring(arrayIndex + 1, arrayCloseIndex);
		//
		// We found array elements, now look for more.
		//
		addArrayElements(arrayString.substring(arrayCloseIndex + 1), numberNameElements);
	}

	/**
	 * This is called as part of the 'initialize' method originally called by the
	 * constructor, the reference name should be virgin on entry.
	 * 
	 * @param reference
	 *            An XFDL/XPATH reference.
	 * @param referenceType
	 *            The type of reference
	 */
	private void setRelativeReference(String reference, int referenceType) {
		//
		// Build a names array from the XFDL pointer.
		//
		_relativeReference = reference;
		// Only the high 16 bits are kept, so low bits such as the auto-create bit do not affect
		// the type.
		_referenceType = referenceType & 0xFFFF0000;
		int arrayIndex = reference.indexOf("[");
		if (-1 == arrayIndex) {
			_prefixNameParts = _relativeReference.split("\\.");
		} else if (0 == arrayIndex) { // This is going to be pre-parsed out in a virtual parse map
			_prefixNameParts = new String[0];
		} else {
			_prefixNameParts = _relativeReference.substring(0, arrayIndex).split("\\.");
		}
		// Switch the "proxy" wild chars with the more script standard "scripting snytax" chars
		for (int i = 0; i < _prefixNameParts.length; i++) {
			// Any part containing a wildcard collapses to exactly "**" or "*". For example, "a*b"
			// becomes "*".
			if (-1 != _prefixNameParts[i].indexOf("**")) {
				_prefixNameParts[i] = "**";
			} else if (-1 != _prefixNameParts[i].indexOf("*")) {
				_prefixNameParts[i] = "*";
			}
		}
		// For example, "a.b[1][2]" gives "[1][2]". Without a '[' this is null.
		_arrayIndicesString = (-1 == arrayIndex) ? null : _relativeReference.substring(arrayIndex);
		_originalNumberParts = _prefixNameParts.length;

		// Names are padded to three slots with null leading slots. For example, "x" of type 65536
		// becomes [null, null, x] with relative index 2. More than three names are rejected.
		switch (_originalNumberParts) {
			case 0: // We found [ at index 0, a markup xpath that will be worked out in the pre-parse stage
				if (0 == arrayIndex) {
					_prefixNameParts = new String[Action.OPTION_NAME_LENGTH];
					_prefixNameParts[Action.OPTION_NAME_INDEX] = ""; // place a place holder so template code can be developed around the other simple types
					_relativeIndex = Action.OPTION_NAME_LENGTH;
				} else {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.InvalidReference.toStringAsRequest(), _relativeReference));
				}
				break;
			case 1:
				switch (_referenceType) {
					case 65536:
					case 589824:
						/*
						 * Shift the single name to index 2
						 */
						String expandedArray[] = new String[_originalNumberParts + 2];
						System.arraycopy(_prefixNameParts, 0, expandedArray, 2, _originalNumberParts);
						_prefixNameParts = expandedArray;
						_relativeIndex = 2;
						break;
					case 131072:
						/*
						 * Shift the single name to index 1
						 */
						String expandedArray2[] = new String[_originalNumberParts + 1];
						System.arraycopy(_prefixNameParts, 0, expandedArray2, 1, _originalNumberParts);
						_prefixNameParts = expandedArray2;
						_relativeIndex = 1;
						break;
					case 393216:
						// no adjustment required.
						_relativeIndex = 0;
						break;
					default:
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.InvalidReference.toStringAsRequest(), _relativeReference));
				}
				break;
			// For two of the types, "a.b" becomes [null, a, b] with index 1. Other types keep the
			// two parts, with index 0.
			case 2:
				switch (_referenceType) {
					case 65536:
					case 589824:
						/*
						 * Shift the names over 1
						 */
						String expandedArray[] = new String[_originalNumberParts + 1];
						System.arraycopy(_prefixNameParts, 0, expandedArray, 1, _originalNumberParts);
						_prefixNameParts = expandedArray;
						_relativeIndex = 1;
						break;
					default:
						_relativeIndex = 0;
				}
				break;
			case 3:
				_relativeIndex = 0;
				break;
			default:
				throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.InvalidReference.toStringAsRequest(), _relativeReference));
		}

		// The dot check runs before the indices are appended as name parts.
		if (-1 != arrayIndex) {
			verifyArrayElements();
			addArrayElements(_arrayIndicesString, _prefixNameParts.length);
		}
	}

	/**
	 * Verifies that the array indices contain no period separators; hierarchical
	 * references such as "[ar1.ae.1]" are not allowed inside array indices.
	 */
	private void verifyArrayElements() {
		int arrayNestIndex = _arrayIndicesString.indexOf(".");
		if (-1 != arrayNestIndex) {
			throw new IllegalArgumentException(_relativeReference);
		}
	}
}
