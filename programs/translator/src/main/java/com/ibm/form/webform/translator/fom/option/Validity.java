/*
 * Fixed set of three validity states, each with a numeric code, text and a valid flag. Equality
 * and hashing use only the code, and toString returns the text.
 */
package com.ibm.form.webform.translator.fom.option;

public class Validity {
	
	public static Validity VALID = new Validity(0, "valid", true);
	public static Validity INVALID_MANDATORY = new Validity(1, "mandatory", false);
	public static Validity INVALID_FORMAT = new Validity(2, "format", false);
	
	private int code;	
	private String text = null;
	private boolean valid = false;

	/**
	 * The private constructor keeps the states limited to the three constants.
	 */
	private Validity(int code, String text, boolean valid) {
		this.code = code;
		this.text = text;
		this.valid = valid;
	}

	public int hashCode(){
		return code;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof Validity)) {
			return false;
		}
		return (this.code == ((Validity)obj).code);
	}

	public boolean isValid() {
		return valid;
	}
	
	public int getAsNumber() {
		return code;
	}

	public String getAsText() {
		return text;
	}
	
	public String toString() {
		return getAsText();
	}
}
