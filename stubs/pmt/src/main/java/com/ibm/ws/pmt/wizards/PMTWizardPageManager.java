// Stand-in for the profile wizard's page manager (not served by any registry): knows the profile
// template the wizard is creating.
package com.ibm.ws.pmt.wizards;

public class PMTWizardPageManager {

	private static ProfileTemplate currentTemplate;

	public static ProfileTemplate getCurrentTemplate() {
		return currentTemplate;
	}

	public static void setCurrentTemplate(ProfileTemplate template) {
		currentTemplate = template;
	}
}
