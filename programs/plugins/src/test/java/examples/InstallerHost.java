package examples;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IInvokeContext;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IFeatureGroup;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The installer agent's part for the plug-in examples and tests: a profile, jobs for the
 * com.ibm.ws.WPBS offering, and the context the agent hands to selection rules, wizard pages and
 * install actions.
 */
public class InstallerHost {

	public static final String WPBS = "com.ibm.ws.WPBS";
	public static final String BASIC = "wpbs.profile.feature";
	public static final String ADVANCED = "wpbs.advanced.feature";

	/** An installation profile: user data by key, and the versions of installed offerings. */
	public static class Profile implements IProfile {
		public final Map<String, String> userData = new TreeMap<>();
		public final Map<String, String> installed = new HashMap<>();

		public String getOfferingUserData(String key, String offeringId) {
			return userData.get(key);
		}

		public void setOfferingUserData(String key, String value, String offeringId) {
			userData.put(key, value);
		}

		public void removeUserData(String key) {
			userData.remove(key);
		}

		public String getInstalledOfferingVersion(String offeringId) {
			return installed.get(offeringId);
		}
	}

	public static IFeature feature(String id, String name) {
		return new IFeature() {
			public com.ibm.cic.common.core.model.IIdentity getIdentity() {
				return () -> id;
			}

			public com.ibm.cic.common.core.model.IInformation getInformation() {
				return () -> name;
			}
		};
	}

	/** The WPBS offering: the Basic and Advanced features, the Advanced one in a subgroup. */
	public static IOffering wpbs() {
		IFeatureGroup advanced = group(List.of(feature(ADVANCED, "Advanced")), List.of());
		IFeatureGroup root = group(List.of(), List.of(advanced, group(List.of(feature(BASIC, "Basic")), List.of())));
		return new IOffering() {
			public com.ibm.cic.common.core.model.IIdentity getIdentity() {
				return () -> WPBS;
			}

			public IFeatureGroup getFeatureGroup() {
				return root;
			}
		};
	}

	private static IFeatureGroup group(Collection<IFeature> features, Collection<IFeatureGroup> groups) {
		return new IFeatureGroup() {
			public Collection<IFeature> getFeatures() {
				return features;
			}

			public Collection<IFeatureGroup> getGroups() {
				return groups;
			}
		};
	}

	/** kind: "install", "update" or "uninstall"; features: the ids the job selects. */
	public static IAgentJob job(IProfile profile, String kind, String... features) {
		IOffering offering = wpbs();
		List<IFeature> selected = new ArrayList<>();
		for (String id : features)
			selected.add(feature(id, id.equals(BASIC) ? "Basic" : "Advanced"));
		return new IAgentJob() {
			public IOffering getOffering() {
				return offering;
			}

			public boolean isUpdate() {
				return kind.equals("update");
			}

			public boolean isUninstall() {
				return kind.equals("uninstall");
			}

			public IProfile getAssociatedProfile() {
				return profile;
			}

			public IFeature[] getFeaturesArray() {
				return selected.toArray(new IFeature[0]);
			}
		};
	}

	/** What the agent hands over: adapts to the job (and all jobs), the agent and its UI. */
	public static class Context implements ISelectionExpression.EvaluationContext, IAdaptable, IInvokeContext {
		private final IAgentJob[] jobs;
		private final FormToolkit toolkit;

		public Context(FormToolkit toolkit, IAgentJob... jobs) {
			this.jobs = jobs;
			this.toolkit = toolkit;
		}

		public IProfile getProfile() {
			return jobs[0].getAssociatedProfile();
		}

		public <T> T getAdapter(Class<T> type) {
			Object adapter = null;
			if (type == IAgentJob.class)
				adapter = jobs[0];
			else if (type == IAgentJob[].class)
				adapter = jobs;
			else if (type == IAgent.class)
				adapter = new IAgent() {
				};
			else if (type == IAgentUI.class)
				adapter = (IAgentUI) () -> toolkit;
			return type.cast(adapter);
		}

		public String toString() {
			return Arrays.toString(jobs);
		}
	}
}
