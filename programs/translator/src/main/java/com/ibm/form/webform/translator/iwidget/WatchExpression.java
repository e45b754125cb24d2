/*
 * Turns a JSON string into watch expressions keyed by their id. buildExpressions decodes the text
 * once and accepts either a single object or an array of objects. It hands each object map to the
 * private constructor, which checks the entries and fills the fields. Decoding or validation
 * failures surface as InvalidJSONRepresentationException carrying the offending JSON. After
 * construction the only change possible is resetDoFireNow, which clears the fire flag.
 */
package com.ibm.form.webform.translator.iwidget;

import com.ibm.form.webform.json.JSONDecoder;
import com.ibm.form.webform.json.JSONEncoder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Models a watch expression decoded from its JSON representation.
 *
 */

public class WatchExpression implements Serializable {
	private static final long serialVersionUID = 1282910732134811673L;

	/**
	 * Indexes into the fieldSeen array used by the constructor; NFIELDS is the array size, and
	 * because payloadRef is the only optional entry, NFIELDS - 1 is the smallest allowed entry
	 * count.
	 */
	private static final int ID_FIELD          = 0;
	private static final int MODEL_FIELD       = 1;
	private static final int TRIGGER_REF_FIELD = 2;
	private static final int PAYLOAD_REF_FIELD = 3;       // Optional
	private static final int DOFIRENOW_FIELD   = 4;
	private static final int NFIELDS           = 5;

	private static final String ID_FIELD_NAME          = "id";
	private static final String MODEL_FIELD_NAME       = "model";
	private static final String TRIGGER_REF_FIELD_NAME = "triggerRef";
	private static final String PAYLOAD_REF_FIELD_NAME = "payloadRef";
	private static final String DOFIRENOW_FIELD_NAME   = "doFireNow";
	
	/**
	 * The two-string constructors append the failing part in brackets, so "[1,2]" with part "2"
	 * gives the message "[1,2] [2]".
	 */
	public static class InvalidJSONRepresentationException extends Exception {
		private static final long serialVersionUID = 3921718884277942466L;
		
		public InvalidJSONRepresentationException(String fullJSONString) {
			super(fullJSONString);
		}
		public InvalidJSONRepresentationException(String fullJSONString,
			                                      Exception e) {
			super(fullJSONString, e);
		}
		public InvalidJSONRepresentationException(String fullJSONString,
			                                      String part) {
			this(fullJSONString + " [" + part + "]");
		}
		public InvalidJSONRepresentationException(String fullJSONString,
    	                                          String part, Exception e) {
			this(fullJSONString + " [" + part + "]", e);
		}
	}

	public static Map buildExpressions(String watches_json)
		throws InvalidJSONRepresentationException
	{
		Map expressionMap = new HashMap();
		// A null string yields an empty map rather than an error.
		if (watches_json != null) {
			Object decodedObject = null;
			try {
				decodedObject = JSONDecoder.decode(watches_json);
			}
			catch (Exception e) {
				throw new InvalidJSONRepresentationException(watches_json, e);
			}
			
			if (decodedObject instanceof List) {
				for (Iterator i = ((List) decodedObject).iterator(); i.hasNext(); ) {
					Object e = i.next();
					// Every array element must itself be an object; the message appends the
					// re-encoded bad element.
					if (! (e instanceof Map)) {
						throw new InvalidJSONRepresentationException(watches_json, 
                                                                     JSONEncoder.encode(e));
					}
					WatchExpression watch = new WatchExpression((Map) e);
					// Duplicate ids overwrite, so the last expression with a given id wins.
					expressionMap.put(watch.id, watch);
				}
			}
			else if (decodedObject instanceof Map) {
				WatchExpression watch = new WatchExpression((Map) decodedObject);
				expressionMap.put(watch.id, watch);
			}
			else {
				// Any other decoded top-level value, such as a number or string, is rejected.
				throw new InvalidJSONRepresentationException(watches_json);
			}
		}
		
		return expressionMap;
	}
	
	private Long    id;
	private String  model;
	private String  triggerRef;
	private String  payloadRef;
	private boolean doFireNow;

	private WatchExpression(Map values) throws InvalidJSONRepresentationException {
		// Counts entries only: 4 or 5 pass, so {id, model, triggerRef, doFireNow} is accepted with
		// or without payloadRef, while 3 or 6 entries fail here.
		if (values.size() != (NFIELDS - 1) && values.size() != NFIELDS) {
			throw new InvalidJSONRepresentationException("Incorrect number of fields in \"" +
                                                         JSONEncoder.encode(values) + "\"");
		}
		
		boolean fieldSeen[] = new boolean[NFIELDS];
		for (int i = 0; i < fieldSeen.length; i++) {
			fieldSeen[i] = false;
		}
		
		Object field;
		// id must be a non-null Number; otherwise it stays unseen and the final check throws.
		if (   values.containsKey(ID_FIELD_NAME)
			&& (field = values.get(ID_FIELD_NAME)) != null
			&& field instanceof Number
		   )
		{
			id = (Long) field;
			fieldSeen[ID_FIELD] = true;
		}
		// A present key with a null value still counts as seen, leaving model null.
		if (values.containsKey(MODEL_FIELD_NAME)) {
			Object field1 = values.get(MODEL_FIELD_NAME);
			if (field1 == null) {
				model = null;
			}
			else {
				model = field1.toString();
			}
			fieldSeen[MODEL_FIELD] = true;
		}
		if (values.containsKey(TRIGGER_REF_FIELD_NAME)) {
			Object field1 = values.get(TRIGGER_REF_FIELD_NAME);
			if (field1 == null) {
				triggerRef = null;
			}
			else {
				triggerRef = field1.toString();
			}
			fieldSeen[TRIGGER_REF_FIELD] = true;
		}
		// Explicitly defaults to null because payloadRef is optional and may be absent or null.
		payloadRef = null;
		if (values.containsKey(PAYLOAD_REF_FIELD_NAME)) {
			Object field1 = values.get(PAYLOAD_REF_FIELD_NAME);
			if (field1 != null) {
				payloadRef = field1.toString();
			}
			fieldSeen[PAYLOAD_REF_FIELD] = true;
		}
		// Only a real Boolean is accepted; a string such as "true" leaves the flag unseen.
		if (   values.containsKey(DOFIRENOW_FIELD_NAME)
		    && (field = values.get(DOFIRENOW_FIELD_NAME)) != null
		    && field instanceof Boolean
		   )
		{
			doFireNow = ((Boolean) field).booleanValue();
			fieldSeen[DOFIRENOW_FIELD] = true;
		}
			
		// payloadRef is left out of this check, so its absence never fails validation.
		if (! (
			       fieldSeen[ID_FIELD]
			    && fieldSeen[MODEL_FIELD]
			    && fieldSeen[TRIGGER_REF_FIELD]
			    && fieldSeen[DOFIRENOW_FIELD]
			  ))
		{
			throw new InvalidJSONRepresentationException("Missing or invalid fields in \"" +
                                                         JSONEncoder.encode(values) + "\"");
		}
	}
	
	/**
	 * Narrows the stored Long to int.
	 */
	public int getId() {
		return id.intValue();
	}
	
	public String getModelId() {
		return model;
	}
	
	public String getTriggerReference() {
		return triggerRef;
	}
	
	public String getPayloadReference() {
		return payloadRef;
	}
	
	public boolean doFireNow() {
		return doFireNow;
	}
	
	public void resetDoFireNow() {
		doFireNow = false;
	}
}
