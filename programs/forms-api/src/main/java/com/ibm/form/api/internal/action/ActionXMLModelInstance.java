package com.ibm.form.api.internal.action;

import com.ibm.form.api.internal.model.ArrayOption;
import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.Option;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Resolves an xmlmodel instance by instance id and/or a child by reference. doit runs only when an
 * instance is found.
 */
public abstract class ActionXMLModelInstance extends Action {

	private static final String XML_MODEL_ROOT = "global.global.xmlmodel[instances]";

	String _instanceId; // instance id; empty for the default instance
	boolean _searchByInstanceID;
	boolean _searchByReference;
	Option _foundInstance;
	Option _foundChild;
	int _replaceNode; // 1-yes,2-no
	boolean _autoCreate;
	boolean _initialReferenceNull; // true when no reference was given
	int _firstParseNumber; // see function preParse

	public boolean postParse(FormNode node, boolean overrideAutoCreate)
			throws IOException, ParserConfigurationException,
			SAXException {

		// Resolve namespace
		resolveNamespace(node);

		// Process all search methods in order.

		// [1] Get xmlmodel instance object in "getNodesByInstanceID".
		if (_searchByInstanceID) {
			// This must run first: getNodesByReference returns early when an id was given but no
			// instance matched, and otherwise resolves relative to the found instance.
			getNodesByInstanceID(node);
		}

		// [2] Get child Option node in "getNodesByReference".
		if (_searchByReference) {
			getNodesByReference(node, overrideAutoCreate);

			// Derive the instance from the found child.
			if (null == _foundChild) {
				_foundInstance = null;
			} else if (16 == _foundChild.status) {
				_foundInstance = null;
			} else {
				// Get instance Option node through parent Option node.
				_foundInstance = (Option) _foundChild.getParent();
			}
		} else {
			// No reference: use the instance found by instance id.
			if (null == _foundInstance || 16 == _foundInstance.status) {
				_foundChild = null;
				_foundInstance = null;
			} else {
				// We create first child object if it does not exist.
				if (0 == _foundInstance.getChildCount()) {
					ArrayOption ao = new ArrayOption(_foundInstance,
							_foundInstance.getNamespaceURI(), "ae", 0, null, null, false);
					_foundInstance.addChild(ao, true);
				}
				// Get the first child in instance Option node and cast to Option.
				_foundChild = (Option) _foundInstance.getChild(0);
			}
		}

		// continue ?
		if (null == _foundInstance) {
			// A missing instance never throws here. The result is false on every pass.
			if (node.getParser().getParserData().getNumberOfPasses() == _firstParseNumber) {
				return false;
			}
			// xmlmodel instance not found; do not continue.
			return false;
		}

		return doit();
	}

	abstract boolean doit() throws IOException, ParserConfigurationException, SAXException;

	@Override
	public boolean preParse(FormNode node) {

		// completed already ?
		if (_preParseComplete) {
			return true;
		}

		boolean result = super.preParse(node);

		// append '**' to the parse map entry
		if (result) {
			String[] old = _parseMapEntry;

			String[] newEntry = new String[old.length + 1];

			System.arraycopy(old, 0, newEntry, 0, old.length);

			newEntry[old.length] = "**";

			_parseMapEntry = newEntry;
		}

		// remember initial pass number
		_firstParseNumber = node.getParser().getParserData().getNumberOfPasses();

		return result;
	}

	//--------------------------------------------------------------------------

	void initialize(String instanceID, String reference, FormNode namespaceNode, boolean replaceNode, boolean autoCreate) {
		// The "instanceID" and "reference" parameters shall not be null together
		if (null == instanceID && null == reference) {
			// At least one of instanceID and reference must be non-null. Either alone is allowed.
			throw new IllegalArgumentException(Messages.ParameterNull.toStringAsRequest());
		}

		// Whether we can search by instance id.
		_searchByInstanceID = null != instanceID;

		// Whether we can search by reference.
		_searchByReference = null != reference;

		// Process empty string ,default value.
		_instanceId = null == instanceID ? "" : instanceID;

		// Init null value for reference.
		_initialReferenceNull = null == reference;

		String root = XML_MODEL_ROOT;
		// The default id selects index 0 and any other id "[*]". For example, reference "[a]" with
		// no id gives "global.global.xmlmodel[instances][0][a]".
		root += "".equals(_instanceId) ? "[0]" : "[*]";

		// Case 1: There is no reference.
		if (null == reference) {
			initialize(root, 589824, namespaceNode);
		}
		// Case 2: Condition 1: The reference parameter has a wildcard.
		else if (-1 != reference.indexOf("*")) {
			// It should not have wildcard.
			throw new IllegalArgumentException(LocalizedStringFormat.bind(
					Messages.InvalidReference.toStringAsRequest(), reference));

		}
		// Condition 2: The reference parameter is an absolute path.
		else if (reference.startsWith(XML_MODEL_ROOT)) {
			initialize(reference, 589824, namespaceNode);

			// An absolute reference is used as given, and getNodesByReference then resolves it
			// from the start node at index 0.
			_searchByInstanceID = false; // Should not by instance id.
		}
		// Case 3: The reference parameter is relative and starts with "[".
		else if (0 == reference.indexOf("[")) {
			// Prefix the root, then append the reference parameter.
			initialize(root + reference, 589824, namespaceNode);
		}
		// Default: Reject.
		else {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(
					Messages.InvalidReference.toStringAsRequest(), reference));
		}

		_replaceNode = replaceNode ? 1 : 2;
		_autoCreate = autoCreate;
	}

	private void getNodesByInstanceID(FormNode node)
			throws IOException, ParserConfigurationException, SAXException {
		// Remember the original parts
		int length = getURINames().length;
		String[] origURINames = new String[length];
		System.arraycopy(getURINames(), 0, origURINames, 0, length);

		String uri = node.getXFDLNamespaceURI();
		// Longer name lists are cut back to the four parts of the instances node, so getNodes
		// returns that node itself. Shorter lists are used as they are.
		if (length > 4) {
			resetURINameParts(new String[]{"global", "global", uri + "#xmlmodel", uri + "#instances"});
		}

		_foundInstance = null;
		// Not found ?
		FormNode[] nodes = getNodes(node, false);
		if (1 != nodes.length) {
			resetURINameParts(origURINames);
			return;
		}

		ArrayOption modelOption = (ArrayOption) nodes[0];
		FormNode[] children = modelOption.getAllChildren();
		for (int i = 0; i < children.length; i++) {
			if (null == children[i]) {
				// A missing first instance with the default instance id ends the search
				if (0 == i && "".equals(_instanceId)) {
					break;
				}

				continue;
			}
			ArrayOption instance = (ArrayOption) children[i];
			if ("".equals(_instanceId)) {
				// Using default instance id, select the first instance
				_foundInstance = instance;
				break;
			}

			if (instance.getInstanceIdentifier().equals(_instanceId)) {
				_foundInstance = instance;
				break;
			}
		}

		resetURINameParts(origURINames);
	}

	private void getNodesByReference(FormNode node, boolean overrideAutoCreate)
			throws IOException, ParserConfigurationException, SAXException {
		// Instance id was given but no instance was found
		if (_searchByInstanceID && null == _foundInstance) {
			return;
		}

		boolean autoCreate = overrideAutoCreate ? false : _autoCreate;
		FormNode startNode;
		int startIndex;

		// With no instance the whole reference is resolved. Otherwise it is resolved relative to
		// the instance.
		if (null == _foundInstance) {
			// No instance: resolve the whole reference
			startNode = node;
			startNode = startNode.getStartNode(this);
			startIndex = 0;
		} else {
			// Resolve the reference relative to the instance
			startNode = _foundInstance;
			startIndex = 5;
		}

		FormNode[] nodes = startNode.getNodes(this, startIndex, autoCreate);
		_foundChild = 1 == nodes.length ? (Option) nodes[0] : null;
	}
}
