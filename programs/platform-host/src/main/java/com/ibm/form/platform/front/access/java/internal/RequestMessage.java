package com.ibm.form.platform.front.access.java.internal;

import java.util.HashMap;

/**
 * Message exchanged between server side and client side using a serializable hashmap (together with data related keys).
 * This map is used by internal views. These views are able to receive such message as dispatching parameter and 
 * by adding new fields to send to the client side thru a response in new format. 
 */
public class RequestMessage extends HashMap {
	/**
	 * Fixed so messages serialized on one side of the exchange deserialize on the other.
	 */
	private static final long serialVersionUID = 7923825174686108748L;
	
	public static final String MESSAGE_NAME 		= "name";
	
	public static final String MESSAGE_NAME_ACTION 		= "action";
	public static final String MESSAGE_NAME_VIEW		= "view";
	public static final String MESSAGE_NAME_RENDER		= "render";
	
	public static final String MESSAGE_REQUEST = "request";
	public static final String MESSAGE_MODELANDVIEW		= "modelandview";
	
}
