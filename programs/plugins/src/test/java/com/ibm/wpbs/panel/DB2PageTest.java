/*
 * Runs DB2InfoInputPage and the two install actions through InstallerHost contexts, the way the
 * agent would. It checks that the page and the silent action reject the same input, and that
 * accepted values end up in the profile's userData. Only the page test needs an SWT Display, which
 * it disposes of itself. The composer test writes into a JUnit temporary folder.
 */
package com.ibm.wpbs.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import examples.DB2PageExample;
import examples.InstallerHost;
import examples.InstallerHost.Profile;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The DB2 page (on a display, e.g. Xvfb) and the install actions, run as the agent runs them. */
class DB2PageTest {

	/**
	 * Each test reads or seeds this map, so it starts empty for every test instance.
	 */
	private final Profile profile = new Profile();

	@Test
	void pageValidatesWhatIsTypedAndStoresItInTheProfile() {
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			FormToolkit toolkit = new FormToolkit(display);
			// showPage returns null when the page is skipped or evalPageEntry does not answer
			// EVAL_STOP, which is the case for an install that selects only Advanced.
			assertNull(DB2PageExample.showPage(shell, toolkit, InstallerHost.job(profile, "install", InstallerHost.ADVANCED)));
			DB2InfoInputPage page = DB2PageExample.showPage(shell, toolkit, InstallerHost.job(profile, "install", InstallerHost.BASIC));
			// Index 0 is the install location. Each user then takes three fields in a row: user,
			// password, confirm.
			List<Text> fields = DB2PageExample.textFields(page.getControl());
			// Nothing has been typed yet, so the first error reported is the missing instance
			// user.
			assertEquals(Messages.error_missingInstanceUsername, page.getErrorMessage());

			// The offset of one skips the location field. USERS fills the user triples in order.
			for (int i = 0; i < DB2PageExample.USERS.length; i++)
				fields.get(i + 1).setText(DB2PageExample.USERS[i]);
			assertTrue(page.isPageComplete());
			assertEquals("db2inst1", profile.userData.get("user.db2.instance.username"));
			// Field 0 was never typed, so this path must come from what the page filled in during
			// showPage.
			assertEquals("/opt/IBM/db2/V9.5", profile.userData.get("user.db2.installPath"));

			fields.get(0).setText("db2/relative");
			assertFalse(page.isPageComplete());
			// The error names the rejected path, so a user can see which value is wrong.
			assertTrue(page.getErrorMessage().contains("db2/relative"));
			fields.get(4).setText("db2inst1"); // fenced user = instance user
			fields.get(0).setText("/opt/db2/V9.5");
			// Typing a valid location runs validation again, and the error that remains is the
			// fenced user being the same as the instance user.
			assertEquals(Messages.error_sameInstanceFencedUsername, page.getErrorMessage());
		} finally {
			// Disposing in finally frees the display even when an assertion fails, so the next
			// test can create its own.
			display.dispose();
		}
	}

	@Test
	void uninstallRemovesTheStoredValues() {
		profile.userData.put("user.db2.installPath", "/opt/db2/V9.5");
		profile.userData.put("user.db2.instance.username", "db2inst1");
		DB2InfoInputPage page = new DB2InfoInputPage();
		page.setInitializationData(new InstallerHost.Context(null, InstallerHost.job(profile, "uninstall", InstallerHost.BASIC)));
		// Entering the page during an uninstall job must delete every stored DB2 value. The
		// assertion prints what is left.
		page.evalPageEntry();
		assertTrue(profile.userData.isEmpty(), profile.userData.toString());
	}

	@Test
	void silentRunChecksTheSameRules() throws CoreException {
		InstallerHost.Context context = new InstallerHost.Context(null, InstallerHost.job(profile, "install", InstallerHost.BASIC));
		// The instance password a=b contains '=', and the first run must still accept it.
		String[] args = { "db2InstallLoc=/opt/db2/V9.5", "db2InstanceUserName=db2inst1", "db2InstancePassword=a=b",
				"db2FencedUserName=db2fenc1", "db2FencedPassword=secret2", "db2DASUserName=dasusr1", "db2DASPassword=secret3" };
		new DB2CredentialsValidation().run(context, args);

		// Index 3 is the fenced user. Setting it equal to the instance user must throw.
		args[3] = "db2FencedUserName=db2inst1";
		CoreException same = assertThrows(CoreException.class, () -> new DB2CredentialsValidation().run(context, args));
		assertEquals(Messages.error_sameInstanceFencedUsername, same.getStatus().getMessage());
		args[0] = "db2InstallLoc=relative/db2";
		CoreException badPath = assertThrows(CoreException.class, () -> new DB2CredentialsValidation().run(context, args));
		// Both the path and the users are now wrong, yet the path is reported, so the silent check
		// looks at the location first.
		assertTrue(badPath.getStatus().getMessage().contains("relative/db2"));
	}

	@Test
	void composerPropertiesGoIntoTheExtensionsFolder(@TempDir Path folder) throws Exception {
		// The context is null here. Without an extensions folder, the action must neither write
		// the file nor create the folder.
		new CreateComposerPropFile().run(null, new String[] { folder.toString() }); // no extensions folder: nothing written
		assertFalse(Files.exists(folder.resolve("extensions")));

		Files.createDirectory(folder.resolve("extensions"));
		new CreateComposerPropFile().run(null, new String[] { folder.toString() });
		Properties written = new Properties();
		try (FileReader reader = new FileReader(folder.resolve("extensions/composer.override.css.properties").toFile())) {
			written.load(reader);
		}
		// Exactly six entries are expected, so an extra or lost key fails the test.
		assertEquals(6, written.size());
		assertTrue(written.getProperty("ibm.CreateMapPipe.designWFS_display_CSS.data.1.value").contains("BODY_MAX_WIDTH = 2000"));
		assertEquals("pipe:ibm.CallPipelinePipe.designWFS_display", written.getProperty("ibm.CreateMapPipe.designWFS_display_CSS.pidOutputs.main"));
	}
}
