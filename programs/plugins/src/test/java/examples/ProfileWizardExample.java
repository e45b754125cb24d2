package examples;

import com.ibm.ws.pmt.bpm.uiutilities.BPMUIUtilities;
import com.ibm.ws.pmt.bpm.wizards.fragments.BPMOptionalFeaturesPanel;
import com.ibm.ws.pmt.bpm.wizards.fragments.BPMPortsPanel;
import com.ibm.ws.pmt.wizards.PMTWizard;
import com.ibm.ws.pmt.wizards.PMTWizardPageManager;
import com.ibm.ws.pmt.wizards.ProfileTemplate;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The two BPM panels in the profile wizard, as the wizard lists and creates them (needs a
 * display, e.g. Xvfb). Args: [template type, default "default"]. Prints, for basic and advanced
 * mode, in and outside a deployment environment, the panels shown and their descriptions.
 */
public class ProfileWizardExample {

	public static void main(String[] args) {
		PMTWizardPageManager.setCurrentTemplate(new ProfileTemplate(args.length > 0 ? args[0] : "default"));
		Display display = new Display();
		Shell shell = new Shell(display);
		for (boolean advanced : new boolean[] { false, true })
			for (boolean deploymentEnvironment : new boolean[] { false, true }) {
				BPMUIUtilities.setDeploymentEnvironment(deploymentEnvironment);
				System.out.println((advanced ? "advanced" : "basic") + (deploymentEnvironment ? ", deployment environment" : "") + ":");
				for (IWizardPage page : shownPages(advanced, shell))
					System.out.println("  " + page.getName() + ": " + description(page.getControl()));
			}
		display.dispose();
	}

	/** The wizard's part: the panels it shows, in order, each created in the parent. */
	public static List<IWizardPage> shownPages(boolean advanced, Composite parent) {
		PMTWizard wizard = new PMTWizard(advanced);
		wizard.addPage(new BPMOptionalFeaturesPanel());
		wizard.addPage(new BPMPortsPanel());
		List<IWizardPage> shown = new ArrayList<>();
		for (IWizardPage page = wizard.getStartingPage(); page != null; page = wizard.getNextPage(page)) {
			page.createControl(parent);
			shown.add(page);
		}
		return shown;
	}

	/** The text of the panel's description label. */
	public static String description(Control panel) {
		return ((Label) ((Composite) panel).getChildren()[0]).getText();
	}
}
