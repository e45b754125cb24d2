package examples;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.wpbs.feature.selector.BasicFeatureSelector;
import com.ibm.wpbs.feature.selector.BlockAdvancedRemovalSelector;
import com.ibm.wpbs.feature.selector.BlockBasicRemovalSelector;
import com.ibm.wpbs.feature.selector.WPBSCheckBspaceIFixPrereqSelector;

import org.eclipse.core.runtime.IStatus;

/**
 * Evaluates the feature rules (com.ibm.wpbs.feature.selector) as the installer agent does while features are chosen.
 * Args: the installed WPBS version (default 7.0.0.20091201_1612). A db2ls command on the PATH
 * counts as an installed DB2.
 */
public class FeatureRulesExample {

	public static void main(String[] args) {
		InstallerHost.Profile profile = new InstallerHost.Profile();
		profile.installed.put(InstallerHost.WPBS, args.length > 0 ? args[0] : "7.0.0.20091201_1612");
		IAgentJob install = InstallerHost.job(profile, "install", InstallerHost.BASIC);
		IAgentJob uninstall = InstallerHost.job(profile, "uninstall", InstallerHost.BASIC, InstallerHost.ADVANCED);

		show("add the Basic feature", new BasicFeatureSelector(), install);
		show("remove the Basic feature", new BlockBasicRemovalSelector(), uninstall);
		show("remove the Advanced feature", new BlockAdvancedRemovalSelector(), uninstall);
		show("install the Business Space iFix", new WPBSCheckBspaceIFixPrereqSelector(), install);
	}

	private static void show(String what, ISelectionExpression rule, IAgentJob job) {
		IStatus status = rule.evaluate(new InstallerHost.Context(null, job));
		System.out.println(what + ": " + (status.isOK() ? "allowed" : "refused: " + status.getMessage()));
	}
}
