// Stand-in for org.eclipse.hyades.logging.events.cbe.MsgCatalogToken of Eclipse TPTP event logging
// (not served by any registry).
package org.eclipse.hyades.logging.events.cbe;

/**
 * One substitution value of a catalog message.
 */
public class MsgCatalogToken {

	private String value;

	MsgCatalogToken() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
