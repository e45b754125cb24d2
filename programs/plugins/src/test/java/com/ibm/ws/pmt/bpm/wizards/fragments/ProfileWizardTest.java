/*
 * Checks which BPM panels the profile wizard shows, in which order and with what description,
 * through ProfileWizardExample.shownPages. The current template and the deployment environment
 * flag are static state. Each test sets the template itself, and the AfterEach hook clears the
 * flag so it does not leak into the next test.
 */
package com.ibm.ws.pmt.bpm.wizards.fragments;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.ws.pmt.bpm.uiutilities.BPMUIUtilities;
import com.ibm.ws.pmt.wizards.PMTWizardPageManager;
import com.ibm.ws.pmt.wizards.ProfileTemplate;

import examples.ProfileWizardExample;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The BPM panels in the profile wizard (on a display, e.g. Xvfb). */
class ProfileWizardTest {

	@AfterEach
	void reset() {
		// A test that turned the flag on would otherwise hide the optional features panel in later
		// tests.
		BPMUIUtilities.setDeploymentEnvironment(false);
	}

	/**
	 * Returns only page names, which is enough to compare which panels appear and in what order.
	 */
	private static List<String> shown(boolean advanced, Shell shell) {
		return ProfileWizardExample.shownPages(advanced, shell).stream().map(IWizardPage::getName).collect(Collectors.toList());
	}

	@Test
	void panelsShowTheirDescriptionsAndOptionalFeaturesOnlyInAdvancedMode() {
		// The dmgr template selects the deployment manager wording in the ports description.
		PMTWizardPageManager.setCurrentTemplate(new ProfileTemplate("dmgr"));
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			// Advanced mode outside a deployment environment shows both panels, with the optional
			// features panel first.
			List<IWizardPage> pages = ProfileWizardExample.shownPages(true, shell);
			assertEquals("Choose the optional features to add to the BPM profile.", ProfileWizardExample.description(pages.get(0).getControl()));
			assertEquals("Choose the ports of the BPM deployment manager. Each port must be free on this machine.",
					ProfileWizardExample.description(pages.get(1).getControl()));

			// Basic mode drops the optional features panel.
			assertEquals(List.of("PortsPanel"), shown(false, shell));
			BPMUIUtilities.setDeploymentEnvironment(true);
			// Inside a deployment environment, even advanced mode shows only the ports panel.
			assertEquals(List.of("PortsPanel"), shown(true, shell));
		} finally {
			display.dispose();
		}
	}

	@Test
	void portsDescriptionFollowsTheTemplateType() {
		PMTWizardPageManager.setCurrentTemplate(new ProfileTemplate("managed"));
		assertEquals("Choose the ports of the BPM managed node. Each port must be free on this machine.", new BPMPortsPanel().getDescriptionText());
		PMTWizardPageManager.setCurrentTemplate(new ProfileTemplate("unknown"));
		// A template type with no description gives back the string ports.description.unknown
		// itself.
		assertEquals("ports.description.unknown", new BPMPortsPanel().getDescriptionText());
	}
}
