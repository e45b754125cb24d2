/*
 * Finds one child node inside an XForms model instance and passes it to the subclass step doit.
 * initialize checks a model id, an instance XPath and an update mode, then builds a reference
 * under the xformsmodels root. preParse adds a trailing "**" to the parse map entry and records
 * the parser's pass number. postParse finds the model and instance, resolves the rest of the
 * reference inside that instance, and calls doit. A lookup miss during the recorded pass returns
 * false; a miss in any other pass throws.
 */
package com.ibm.form.api.internal.action;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.Option;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class ActionXFormsModelsInstance extends Action {

	private static final String XFORMSMODELS_ROOT = "global.global.xformsmodels";
	/**
	 * Only the low three bits of the caller's update mode are kept: 9 becomes 1, while 8 becomes 0
	 * and is rejected in initialize.
	 */
	private static final int UPDATE_MODE_MASK = 7;

	String _modelID;
	String _instanceXPath;
	String _instanceId;
	Option _foundInstance;
	Option _foundChild;
	int _updateMode;
	boolean _autoCreate;
	/**
	 * postParse compares this with the current pass count; when they are equal, a miss returns
	 * false instead of throwing.
	 */
	int _firstParseNumber; // see function preParse

	public boolean postParse(FormNode node, boolean overrideAutoCreate)
			throws IOException, ParserConfigurationException,
			SAXException {

		// Resolve namespace
		resolveNamespace(node);

		// get nodes by instanceID
		getNodesByInstanceID(node);

		// continue ?
		if (null == _foundInstance) {
			// Only the pass recorded by preParse tolerates a missing instance.
			if (node.getParser().getParserData().getNumberOfPasses() == _firstParseNumber) {
				return false;
			}
			// xformsmodels node not found.
			throw new IllegalArgumentException(
					Messages.XformsmodelsNodeNotFound.toStringAsRequest());
		}

		// get nodes by reference
		getNodesByReference(overrideAutoCreate);

		// continue ?
		if (null == _foundChild) {
			if (node.getParser().getParserData().getNumberOfPasses() == _firstParseNumber) {
				return false;
			}
			// xformsmodels node not found.
			throw new IllegalArgumentException(
					Messages.XformsmodelsNodeNotFound.toStringAsRequest());
		}

		return doit();
	}

	/**
	 * Subclass step that postParse runs only after both _foundInstance and _foundChild are set;
	 * its result becomes postParse's result.
	 */
	abstract boolean doit() throws IOException, ParserConfigurationException, SAXException;

	@Override
	public boolean preParse(FormNode node) {

		// completed already ?
		if (_preParseComplete) {
			// Returning early stops a second call from appending another "**" and from overwriting
			// _firstParseNumber.
			return true;
		}

		boolean result = super.preParse(node);

		// append '**' to the parse map entry
		if (result) {
			// Builds a copy one element longer with "**" last, so {"a","b"} becomes
			// {"a","b","**"}; this is skipped when the parent preParse returns false.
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

	void initialize(String modelID, String instanceXPath, FormNode namespaceNode, int updateMode,
			boolean autoCreate) {
		// A null model id becomes "", which getNodesByInstanceID treats as "take the first model
		// in the XForms namespace".
		_modelID = null == modelID ? "" : modelID;
		if (-1 != _modelID.indexOf("*")) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(
					Messages.InvalidReference.toStringAsRequest(), _modelID));
		}

		String[] referenceParts = checkXPathSupport(instanceXPath);
		// Clears nodes from any earlier call so that postParse cannot use stale results.
		_foundInstance = null;
		_foundChild = null;
		_updateMode = UPDATE_MODE_MASK & updateMode;
		if (0 == _updateMode) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(
					Messages.InvalidReference.toStringAsRequest(),
					new Integer(updateMode).toString()));
		}
		_autoCreate = autoCreate;

		// For "a/b", where both names pass the index check, the parts are
		// "[0]","[null:a]","[null:b]", which gives
		// "global.global.xformsmodels[*][*][0][null:a][null:b]".
		String reference = XFORMSMODELS_ROOT + "[*][*]";

		for (int i = 0; i < referenceParts.length; i++) {
			reference += referenceParts[i];
		}

		initialize(reference, 589824, namespaceNode);
	}

	/**
	 * Rewrites tokens in place from startIndex onward into bracketed prefix:local form: "x"
	 * becomes "[null:x]" and "p:x" becomes "[p:x]". An unprefixed name that arrayIndex reports as
	 * an index is rejected, and so is an explicit "null" prefix. A name with two colons splits
	 * into three parts and is kept whole.
	 */
	private void checkPrefixName(int startIndex, String[] tokens) {
		for (int i = startIndex; i < tokens.length; i++) {
			String prefixName = tokens[i];
			String[] nameParts = prefixName.split(":");
			if (1 == nameParts.length) {
				// no prefix
				if (-1 != arrayIndex(nameParts[0])) {
					// that index is reserved
					throw new IllegalArgumentException(LocalizedStringFormat.bind(
							Messages.InvalidReference.toStringAsRequest(), nameParts[0]));
				}
				prefixName = "null:" + prefixName;
			} else {
				// with prefix
				if ("null".equals(nameParts[0])) {
					// that prefix is reserved
					throw new IllegalArgumentException(LocalizedStringFormat.bind(
							Messages.InvalidReference.toStringAsRequest(), nameParts[0]));
				}
			}
			tokens[i] = "[" + prefixName + "]";
		}
	}

	/**
	 * Also sets _instanceXPath and _instanceId as side effects. For "instance('data')/p:x",
	 * _instanceId becomes "data" and the result is ["[0]","[p:x]"]. A path starting with "/" drops
	 * the empty first token and adds no "[0]". Any other relative path gets "[0]" added in front.
	 */
	private String[] checkXPathSupport(String theInstanceXPath) {
		_instanceXPath = theInstanceXPath;

		// Reject if "*" is found anywhere.
		if (null != theInstanceXPath && -1 != theInstanceXPath.indexOf("*")) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(
					Messages.InvalidReference.toStringAsRequest(), theInstanceXPath));
		}

		// null, "" or "." should return default instance with array index of zero.
		if (null == theInstanceXPath || "".equals(theInstanceXPath) || ".".equals(theInstanceXPath)) {
			_instanceId = "";
			return new String[] { "[0]" };
		}

		// Process whether has instanceid
		String[] tokens = theInstanceXPath.split("\\/");
		// split drops trailing empty strings, so input made only of slashes, such as "/", yields
		// zero tokens.
		if (0 == tokens.length) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(
					Messages.InvalidReference.toStringAsRequest(), theInstanceXPath));
		}
		if (tokens[0].startsWith("instance('")) {
			String[] parts = tokens[0].split("'");
			// "instance('a')" splits into "instance(", "a", ")". "instance('a'" gives only two
			// parts.
			if (3 != parts.length) {
				// Reject unless format is instance('<instance id>')
				throw new IllegalArgumentException(LocalizedStringFormat.bind(
						Messages.ParameterInvalid.toStringAsRequest(), theInstanceXPath));
			}
			// "instance('a', x)" also gives three parts, but its last part is ", x)" instead of
			// ")".
			if (!parts[2].equals(")")) {
				// Reject if format is instance('<instance id>', xx)
				throw new IllegalArgumentException(LocalizedStringFormat.bind(
						Messages.ParameterInvalid.toStringAsRequest(), theInstanceXPath));
			}

			_instanceId = parts[1];

			// Reject if "instance id" is a space or "."
			if (" ".equals(_instanceId) || ".".equals(_instanceId)) {
				throw new IllegalArgumentException(LocalizedStringFormat.bind(
						Messages.ParameterInvalid.toStringAsRequest(), theInstanceXPath));
			}

			tokens[0] = "[0]";

			// Convert names to "[prefix:local]" form
			checkPrefixName(1, tokens);

			return tokens;
		} else {
			// An absolute path such as "/x" becomes ["[null:x]"], with no "[0]" slot.
			if (tokens[0].equals("")) {
				_instanceId = "";

				String[] newArray = new String[tokens.length - 1];
				System.arraycopy(tokens, 1, newArray, 0, newArray.length);

				// Convert names to "[prefix:local]" form
				checkPrefixName(0, newArray);

				return newArray;
			}
		}

		_instanceId = "";

		String[] newArray = new String[tokens.length + 1];
		newArray[0] = "[0]";
		System.arraycopy(tokens, 0, newArray, 1, tokens.length);

		// Convert names to "[prefix:local]" form
		checkPrefixName(1, newArray);

		return newArray;
	}

	/**
	 * Temporarily replaces the URI name parts with the first three plus the XForms model name and
	 * calls getNodes, which must return exactly one node. It then scans that node's parent for the
	 * first XForms model whose identifier equals _modelID (any model when _modelID is empty), and
	 * scans that model for the instance matching _instanceId (the first non-null instance when
	 * _instanceId is empty). The original parts are restored on each normal return, and
	 * _foundInstance stays null on any miss.
	 */
	private void getNodesByInstanceID(FormNode node)
			throws IOException, ParserConfigurationException, SAXException {
		// Remember the original parts
		int length = getURINames().length;
		String[] origURINames = new String[length];
		System.arraycopy(getURINames(), 0, origURINames, 0, length);

		// Get all instances
		String name = "http://www.w3.org/2002/xforms#model";
		String[] modelRoot = new String[4];
		// Needs at least three existing URI name parts.
		System.arraycopy(getURINames(), 0, modelRoot, 0, modelRoot.length - 1);
		modelRoot[3] = name;
		resetURINameParts(modelRoot);
		_foundInstance = null;
		FormNode[] nodes = getNodes(node, false);
		if (1 != nodes.length) {
			resetURINameParts(origURINames);
			return;
		}

		// Check namespace, model id and instance id

		Option xformsmodels = (Option) nodes[0].getParent();
		Option[] models = (Option[]) xformsmodels.getAllChildren();

		Option model = null;
		for (int i = 0; i < models.length; i++) {
			if (null == models[i]) {
				continue;
			}
			// Model must have specified namespace value
			if (!name.equals(models[i].getURIQualifiedName())) {
				continue;
			}
			// No model id given: take the first model
			if ("".equals(_modelID)) {
				model = models[i];
				break;
			}
			// Model must have specified id value
			if (_modelID.equals(models[i].getInstanceIdentifier())) {
				model = models[i];
				break;
			}
		}

		// Model not found
		if (null == model) {
			resetURINameParts(origURINames);
			return;
		}

		// Find the instance
		Option[] instances = (Option[]) model.getAllChildren();
		for (int i = 0; i < instances.length; i++) {
			if (null == instances[i]) {
				continue;
			}
			if ("".equals(_instanceId)) {
				_foundInstance = instances[i];
				break;
			}
			if (instances[i].getInstanceIdentifier().equals(_instanceId)) {
				_foundInstance = instances[i];
				break;
			}
		}

		resetURINameParts(origURINames);
	}

	/**
	 * Must run only after _foundInstance is non-null, which postParse ensures. Resolution starts
	 * at index 5 of the reference inside the instance, and a true override turns auto-creation
	 * off. _foundChild is set only when exactly one node matches.
	 */
	private void getNodesByReference(boolean overrideAutoCreate)
			throws IOException, ParserConfigurationException, SAXException {
		boolean autoCreate = overrideAutoCreate ? false : _autoCreate;

		FormNode[] nodes = _foundInstance.getNodes(this, 5, autoCreate);
		_foundChild = 1 == nodes.length ? (Option) nodes[0] : null;
	}
}
