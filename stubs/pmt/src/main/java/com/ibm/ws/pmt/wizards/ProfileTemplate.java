// Stand-in for the profile wizard's template (not served by any registry; the name is this
// stand-in's own, the plug-ins reach it only through getCurrentTemplate()): a kind of profile,
// such as a stand-alone server or a deployment manager.
package com.ibm.ws.pmt.wizards;

public class ProfileTemplate {

	private final String type;

	public ProfileTemplate(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
