// Stand-in for org.eclipse.hyades.logging.events.cbe.CommonBaseEvent of Eclipse TPTP event logging
// (not served by any registry): the members the platform's logging calls, plus the getters the
// formatter, the log record and the template handler need.
package org.eclipse.hyades.logging.events.cbe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One event: who reported it (source component), what happened (situation), when, how severe, the
 * message, catalog data for the message, and extended and context data.
 */
public class CommonBaseEvent {

	/** The longest msg, context value and context type the format allows. */
	static final int MAX_MSG_LENGTH = 1024;
	static final int MAX_CONTEXT_TYPE_LENGTH = 64;
	static final int MAX_TOKEN_LENGTH = 256;
	/** Severity runs from 0 (unknown) to 70 (most severe). */
	static final int MAX_SEVERITY = 70;

	/** The attribute names of the source component, in the order setSourceComponentId takes them. */
	public static final String[] SOURCE_COMPONENT_ATTRIBUTES = {"application", "component", "subComponent",
			"componentType", "componentIdType", "executionEnvironment", "instanceId", "location", "locationType",
			"processId", "threadId"};
	private static final String[] SOURCE_COMPONENT_REQUIRED = {"component", "subComponent", "componentType",
			"componentIdType", "location", "locationType"};

	/** The attribute names of the message data element, in the order setMsgDataElement takes them. */
	public static final String[] MSG_DATA_ATTRIBUTES = {"msgCatalog", "msgCatalogId", "msgCatalogType", "msgId",
			"msgIdType", "msgLocale"};

	private String globalInstanceId;
	private long creationTime;
	private boolean creationTimeSet;
	private short severity;
	private boolean severitySet;
	private String msg;
	private Map<String, String> sourceComponentId;
	private Situation situation;
	private final List<ExtendedDataElement> extendedDataElements = new ArrayList<ExtendedDataElement>();
	private final List<String[]> contextDataElements = new ArrayList<String[]>();
	private Map<String, String> msgData;
	private MsgCatalogToken[] msgCatalogTokens;
	private ContentHandler contentHandler;

	public CommonBaseEvent() {
	}

	void setContentHandler(ContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}

	public String getGlobalInstanceId() {
		return globalInstanceId;
	}

	public void setGlobalInstanceId(String globalInstanceId) {
		this.globalInstanceId = globalInstanceId;
	}

	public long getCreationTimeAsLong() {
		return creationTime;
	}

	public boolean isSetCreationTime() {
		return creationTimeSet;
	}

	public void setCreationTimeAsLong(long millis) {
		creationTime = millis;
		creationTimeSet = true;
	}

	public short getSeverity() {
		return severity;
	}

	public boolean isSetSeverity() {
		return severitySet;
	}

	public void setSeverity(short severity) {
		this.severity = severity;
		severitySet = true;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSourceComponentId(String application, String component, String subComponent,
			String componentType, String componentIdType, String executionEnvironment, String instanceId,
			String location, String locationType, String processId, String threadId) {
		setSourceComponentId(attributes(SOURCE_COMPONENT_ATTRIBUTES, application, component, subComponent,
				componentType, componentIdType, executionEnvironment, instanceId, location, locationType,
				processId, threadId));
	}

	/** Sets the source component from its attributes by name (null clears it). */
	public void setSourceComponentId(Map<String, String> attributes) {
		sourceComponentId = attributes == null ? null : new LinkedHashMap<String, String>(attributes);
	}

	/** The source component's attributes that are set, by name; null when none was set. */
	public Map<String, String> getSourceComponentId() {
		return sourceComponentId == null ? null : Collections.unmodifiableMap(sourceComponentId);
	}

	public Situation getSituation() {
		return situation;
	}

	public void setSituation(Situation situation) {
		this.situation = situation;
	}

	public void addExtendedDataElement(ExtendedDataElement element) {
		extendedDataElements.add(element);
	}

	/** Adds a string-array element holding the values, and returns it. */
	public ExtendedDataElement addExtendedDataElement(String name, String[] values) {
		ExtendedDataElement element = new ExtendedDataElement();
		element.setName(name);
		element.setTypeAsInt(ExtendedDataElement.TYPE_STRING_ARRAY);
		element.setValues(values);
		extendedDataElements.add(element);
		return element;
	}

	public List<ExtendedDataElement> getExtendedDataElements() {
		return Collections.unmodifiableList(extendedDataElements);
	}

	/** The top-level extended data elements with this name, in the order they were added. */
	public List<ExtendedDataElement> getExtendedDataElements(String name) {
		List<ExtendedDataElement> result = new ArrayList<ExtendedDataElement>();
		for (ExtendedDataElement element : extendedDataElements) {
			if (name == null ? element.getName() == null : name.equals(element.getName())) {
				result.add(element);
			}
		}
		return result;
	}

	public void addContextDataElementWithValue(String type, String name, String value) {
		contextDataElements.add(new String[]{type, name, value});
	}

	/** Each context data element as {type, name, value}. */
	public List<String[]> getContextDataElements() {
		List<String[]> result = new ArrayList<String[]>();
		for (String[] c : contextDataElements) {
			result.add(c.clone());
		}
		return result;
	}

	public void setMsgDataElement(String msgCatalog, String msgCatalogId, MsgCatalogToken[] msgCatalogTokens,
			String msgCatalogType, String msgId, String msgIdType, String msgLocale) {
		setMsgDataElement(attributes(MSG_DATA_ATTRIBUTES, msgCatalog, msgCatalogId, msgCatalogType, msgId,
				msgIdType, msgLocale), msgCatalogTokens);
	}

	/** Sets the message data from its fields by name and its tokens. */
	public void setMsgDataElement(Map<String, String> fields, MsgCatalogToken[] tokens) {
		msgData = fields == null ? null : new LinkedHashMap<String, String>(fields);
		msgCatalogTokens = tokens == null ? null : tokens.clone();
	}

	/** The message data fields that are set, by name; null when there is no message data. */
	public Map<String, String> getMsgDataElement() {
		return msgData == null ? null : Collections.unmodifiableMap(msgData);
	}

	public MsgCatalogToken[] getMsgCatalogTokens() {
		return msgCatalogTokens == null ? null : msgCatalogTokens.clone();
	}

	/** Copies a catalog token array through a factory-independent path (used by templates). */
	public static MsgCatalogToken[] copyTokens(MsgCatalogToken[] tokens) {
		if (tokens == null) {
			return null;
		}
		MsgCatalogToken[] copy = new MsgCatalogToken[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			copy[i] = new MsgCatalogToken();
			copy[i].setValue(tokens[i] == null ? null : tokens[i].getValue());
		}
		return copy;
	}

	/** A token holding the value (used by the XML reader). */
	public static MsgCatalogToken createToken(String value) {
		MsgCatalogToken token = new MsgCatalogToken();
		token.setValue(value);
		return token;
	}

	/** Lets the factory's content handler fill in what this event has not set. */
	public void complete() {
		if (contentHandler != null) {
			contentHandler.completeEvent(this);
		}
	}

	/**
	 * Completes the event, then checks it: creation time, source component and situation are
	 * required; severity, lengths and extended data values must be within the format's limits.
	 */
	public void validate() throws ValidationException {
		complete();
		if (!creationTimeSet) {
			throw new ValidationException("creationTime is required");
		}
		if (globalInstanceId != null && (globalInstanceId.length() < 32 || globalInstanceId.length() > 64)) {
			throw new ValidationException("globalInstanceId must have 32 to 64 characters: " + globalInstanceId);
		}
		if (severitySet && (severity < 0 || severity > MAX_SEVERITY)) {
			throw new ValidationException("severity out of range 0.." + MAX_SEVERITY + ": " + severity);
		}
		if (msg != null && msg.length() > MAX_MSG_LENGTH) {
			throw new ValidationException("msg longer than " + MAX_MSG_LENGTH + " characters");
		}
		if (sourceComponentId == null) {
			throw new ValidationException("sourceComponentId is required");
		}
		for (String required : SOURCE_COMPONENT_REQUIRED) {
			if (sourceComponentId.get(required) == null) {
				throw new ValidationException("sourceComponentId." + required + " is required");
			}
		}
		if (situation == null) {
			throw new ValidationException("situation is required");
		}
		situation.validate();
		for (ExtendedDataElement element : extendedDataElements) {
			element.validate("extendedDataElements");
		}
		for (String[] c : contextDataElements) {
			if (c[0] == null || c[1] == null) {
				throw new ValidationException("context data element needs a type and a name");
			}
			if (c[0].length() > MAX_CONTEXT_TYPE_LENGTH) {
				throw new ValidationException("context data type longer than " + MAX_CONTEXT_TYPE_LENGTH);
			}
			if (c[2] != null && c[2].length() > MAX_MSG_LENGTH) {
				throw new ValidationException("context value longer than " + MAX_MSG_LENGTH);
			}
		}
		if (msgData != null && msgData.get("msgId") != null && msgData.get("msgId").length() > MAX_TOKEN_LENGTH) {
			throw new ValidationException("msgId longer than " + MAX_TOKEN_LENGTH);
		}
		if (msgCatalogTokens != null) {
			for (MsgCatalogToken token : msgCatalogTokens) {
				if (token == null || token.getValue() == null) {
					throw new ValidationException("message catalog token without a value");
				}
				if (token.getValue().length() > MAX_TOKEN_LENGTH) {
					throw new ValidationException("message catalog token longer than " + MAX_TOKEN_LENGTH);
				}
			}
		}
	}

	private static Map<String, String> attributes(String[] names, String... values) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				map.put(names[i], values[i]);
			}
		}
		return map;
	}
}
