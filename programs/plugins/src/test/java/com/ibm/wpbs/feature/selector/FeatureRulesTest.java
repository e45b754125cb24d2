/*
 * Checks the four feature selection rules by evaluating each one against jobs that InstallerHost
 * builds over a single Profile. A db2ls script written into target/test-path stands for an
 * installed DB2. Only installDb2 creates the script, and the AfterEach hook deletes it, so a test
 * sees DB2 only after it calls installDb2. JUnit makes a new instance for each test, so each test
 * gets its own empty profile.
 */
package com.ibm.wpbs.feature.selector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.ISelectionExpression;

import examples.InstallerHost;
import examples.InstallerHost.Profile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The feature rules, evaluated as the installer agent does. */
class FeatureRulesTest {

	/** First on the tests' PATH (see the surefire settings in the pom). */
	private static final Path DB2LS = Paths.get("target/test-path/db2ls");

	/**
	 * The prerequisite test puts versions into installed, so this must stay an instance field and
	 * not be shared between tests.
	 */
	private final Profile profile = new Profile();

	/**
	 * The toolkit is null because rules only need the job, which the context returns for
	 * IAgentJob.class.
	 */
	private static IStatus evaluate(ISelectionExpression rule, IAgentJob job) {
		return rule.evaluate(new InstallerHost.Context(null, job));
	}

	private static void installDb2() throws Exception {
		Files.createDirectories(DB2LS.getParent());
		// The script prints one fixed line: an install path and a level, separated by spaces.
		Files.writeString(DB2LS, "#!/bin/sh\necho '/opt/ibm/db2/V9.5  9.5.0.0'\n");
		// Without the execute bits, the shell could not run the script from the PATH, and DB2
		// would look absent.
		Files.setPosixFilePermissions(DB2LS, PosixFilePermissions.fromString("rwxr-xr-x"));
	}

	/**
	 * Tests that never call installDb2 leave no script, so deleteIfExists avoids failing on a
	 * missing file.
	 */
	@AfterEach
	void removeDb2() throws Exception {
		Files.deleteIfExists(DB2LS);
	}

	@Test
	void basicFeatureIsRefusedOnlyWhileDb2IsInstalled() throws Exception {
		IAgentJob install = InstallerHost.job(profile, "install", InstallerHost.BASIC);
		// No script has been written yet, so no DB2 is found and adding Basic is allowed.
		assertTrue(evaluate(new BasicFeatureSelector(), install).isOK());

		installDb2();
		IStatus refused = evaluate(new BasicFeatureSelector(), install);
		assertEquals(IStatus.ERROR, refused.getSeverity());
		// Passing the message as the failure text shows the actual refusal when the word Basic is
		// missing.
		assertTrue(refused.getMessage().contains("Basic"), refused.getMessage());
		// an update of an installed offering is never refused
		assertTrue(evaluate(new BasicFeatureSelector(), InstallerHost.job(profile, "update", InstallerHost.BASIC)).isOK());
	}

	@Test
	void removalRulesRefuseRemovingTheirOwnFeatureOnly() {
		// Removing Basic is refused by the Basic rule only, and the Advanced rule lets it pass.
		IAgentJob removeBasic = InstallerHost.job(profile, "uninstall", InstallerHost.BASIC);
		assertEquals(IStatus.ERROR, evaluate(new BlockBasicRemovalSelector(), removeBasic).getSeverity());
		assertTrue(evaluate(new BlockAdvancedRemovalSelector(), removeBasic).isOK());
		IAgentJob removeAdvanced = InstallerHost.job(profile, "uninstall", InstallerHost.ADVANCED);
		assertEquals(IStatus.ERROR, evaluate(new BlockAdvancedRemovalSelector(), removeAdvanced).getSeverity());
	}

	@Test
	void prerequisiteRuleComparesTheInstalledVersion() {
		IAgentJob fix = InstallerHost.job(profile, "install");
		// With no WPBS version in the profile, the iFix prerequisite is refused.
		assertEquals(IStatus.ERROR, evaluate(new WPBSCheckBspaceIFixPrereqSelector(), fix).getSeverity());
		profile.installed.put(InstallerHost.WPBS, "7.0.0.20091130_2359");
		// Build stamp 20091130_2359 is still too old. The next line's 20091201_1612 is the first
		// accepted value here, so the threshold lies between the two.
		assertEquals(IStatus.ERROR, evaluate(new WPBSCheckBspaceIFixPrereqSelector(), fix).getSeverity());
		profile.installed.put(InstallerHost.WPBS, "7.0.0.20091201_1612");
		assertTrue(evaluate(new WPBSCheckBspaceIFixPrereqSelector(), fix).isOK());
		profile.installed.put(InstallerHost.WPBS, "7.0.1");
		// A later release, 7.0.1, with no build stamp, must also pass.
		assertTrue(evaluate(new WPBSCheckBspaceIFixPrereqSelector(), fix).isOK());
	}
}
