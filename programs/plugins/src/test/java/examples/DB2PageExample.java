package examples;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.ui.wizards.ISkippableWizardPage;
import com.ibm.wpbs.panel.CreateComposerPropFile;
import com.ibm.wpbs.panel.DB2CredentialsValidation;
import com.ibm.wpbs.panel.DB2CredentialsValidationUtils;
import com.ibm.wpbs.panel.DB2InfoInputPage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The DB2 information page as the installer agent shows it (needs a display, e.g. Xvfb), then
 * the two install actions as the agent runs them in a silent install. Args: [folder] [--show];
 * the folder gets extensions/composer.override.css.properties (default: a new temporary folder);
 * --show keeps the page open until its window is closed.
 */
public class DB2PageExample {

	/** Instance, fenced and DAS users (Linux), or the administrator (Windows): user, password, confirm. */
	public static final String[] USERS = DB2CredentialsValidationUtils.isWindows()
			? new String[] { "db2admin", "secret1", "secret1" }
			: new String[] { "db2inst1", "secret1", "secret1", "db2fenc1", "secret2", "secret2", "dasusr1", "secret3", "secret3" };

	public static void main(String[] args) throws Exception {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("DB2 information");
		shell.setLayout(new FillLayout());
		FormToolkit toolkit = new FormToolkit(display);
		InstallerHost.Profile profile = new InstallerHost.Profile();
		DB2InfoInputPage page = showPage(shell, toolkit, InstallerHost.job(profile, "install", InstallerHost.BASIC));
		List<Text> fields = textFields(page.getControl());
		System.out.println("opened: " + page.getErrorMessage());
		fields.get(0).setText("db2/relative");
		System.out.println("relative location: " + page.getErrorMessage());
		fields.get(0).setText(DB2CredentialsValidationUtils.isWindows() ? "C:\\IBM\\DB2" : "/opt/db2/V9.5");
		for (int i = 0; i < USERS.length; i++)
			fields.get(i + 1).setText(USERS[i]);
		System.out.println("all typed: complete " + page.isPageComplete() + ", profile " + profile.userData);
		shell.setSize(700, 600);
		shell.open();
		while (List.of(args).contains("--show") && !shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		toolkit.dispose();
		display.dispose();

		silentInstall(args.length > 0 && !args[0].startsWith("--") ? new File(args[0]) : Files.createTempDirectory("wpbs").toFile());
	}

	/** The agent's part: hands the page its jobs and UI, asks whether to show it, creates it. */
	public static DB2InfoInputPage showPage(Composite parent, FormToolkit toolkit, IAgentJob job) {
		DB2InfoInputPage page = new DB2InfoInputPage();
		page.setInitializationData(new InstallerHost.Context(toolkit, job));
		if (page.shouldSkip() || page.evalPageEntry() != ISkippableWizardPage.EvalStatus.EVAL_STOP)
			return null;
		page.createControl(parent);
		page.setInitialData();
		return page;
	}

	/** The page's text fields in order: install location, then user, password, confirm per user. */
	public static List<Text> textFields(Control control) {
		List<Text> texts = new ArrayList<>();
		if (control instanceof Text)
			texts.add((Text) control);
		else if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				texts.addAll(textFields(child));
		return texts;
	}

	private static void silentInstall(File folder) throws Exception {
		InstallerHost.Profile profile = new InstallerHost.Profile();
		InstallerHost.Context context = new InstallerHost.Context(null, InstallerHost.job(profile, "install", InstallerHost.BASIC));
		String[] keys = DB2CredentialsValidationUtils.isWindows()
				? new String[] { "db2AdminUserName", "db2AdminPassword" }
				: new String[] { "db2InstanceUserName", "db2InstancePassword", "db2FencedUserName", "db2FencedPassword", "db2DASUserName", "db2DASPassword" };
		List<String> arguments = new ArrayList<>(List.of("db2InstallLoc=/opt/db2/V9.5"));
		for (int i = 0; i < keys.length; i++)
			arguments.add(keys[i] + "=" + USERS[i / 2 * 3 + i % 2]);
		try {
			new DB2CredentialsValidation().run(context, arguments.toArray(new String[0]));
			System.out.println("silent run: accepted, profile " + profile.userData);
			arguments.set(1, keys[0] + "=");
			new DB2CredentialsValidation().run(context, arguments.toArray(new String[0]));
		} catch (CoreException e) {
			System.out.println("silent run with an empty user: refused: " + e.getStatus().getMessage());
		}
		Files.createDirectories(folder.toPath().resolve("extensions"));
		new CreateComposerPropFile().run(context, new String[] { folder.getPath() });
		Path written = folder.toPath().resolve("extensions/composer.override.css.properties");
		System.out.println("wrote " + written + ":\n" + Files.readString(written));
	}
}
