/*
 * Wizard panel that collects an install directory plus either one admin account on Windows or
 * instance, fenced and DAS accounts elsewhere, validates them on every edit, and writes accepted
 * values into the matching job's profile as offering user data. createControl builds the widgets,
 * fills them from the profile through readFromResponseFile, then validates. setInitialData later
 * puts the platform default path into the field and the profile. verifyComplete is the single
 * gate: it stops at the first error and writes to the profile only when every check passes. The
 * shared profile field is found lazily through findJobByOfferingId, and evalPageEntry erases the
 * stored keys on uninstall.
 */
package com.ibm.wpbs.panel;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.agent.ui.extensions.CustomPanel;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.ui.wizards.ISkippableWizardPage;

import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Which text fields exist depends on the platform: the txtAdmin fields are created only on
 * Windows, and the instance, fenced and DAS fields only elsewhere. The other group stays null for
 * the page's lifetime, so any code that reads these fields must branch on the platform in the same
 * way as createDB2InfoControl.
 */
public class DB2InfoInputPage extends CustomPanel {

	public static final String COPYRIGHT = "(c) Copyright Example Vendor 2009."; //$NON-NLS-1$

 
	/**
	 * Feature id that shouldSkip looks for in the matching job's feature list. The page is shown
	 * only when the job carries this feature.
	 */
	private static final String PROFILE_WPBS_FEATURE = "wpbs.profile.feature"; //$NON-NLS-1$

	// input controls

	private Label labelAdminUsername = null;

	private Label labelAdminPassword = null;

	private Label labelAdminConfirmPassword = null;

	private Text txtAdminUsername = null;

	private Text txtAdminPassword = null;

	private Text txtAdminConfirmPassword = null;

	private Label labelFencedUsername = null;

	private Label labelFencedPassword = null;

	private Label labelFencedConfirmPassword = null;

	private Text txtFencedUsername = null;

	private Text txtFencedPassword = null;

	private Text txtFencedConfirmPassword = null;

	private Label labelInstanceUsername = null;

	private Label labelInstancePassword = null;

	private Label labelInstanceConfirmPassword = null;

	private Text txtInstanceUsername = null;

	private Text txtInstancePassword = null;

	private Text txtInstanceConfirmPassword = null;

	private Label labelDASUsername = null;

	private Label labelDASPassword = null;

	private Label labelDASConfirmPassword = null;

	private Text txtDASUsername = null;

	private Text txtDASPassword = null;

	private Text txtDASConfirmPassword = null;

	private Text txtdb2InstallLocation = null;

	private Button btndb2InstallLocationBrowse = null;

	private FormToolkit toolkit;

	/**
	 * Profile of the first job whose offering id matches in findJobByOfferingId. It is null until
	 * a lookup fills it. setInitialData and verifyComplete fill it on demand and return early when
	 * no such job exists; readFromResponseFile, evalPageEntry and shouldSkip overwrite it on each
	 * call.
	 */
	private IProfile profile = null;

	/**
	 * Stays empty until setDefaultDB2InstallLoc runs, and that method is only called from
	 * setInitialData. createDB2InfoControl seeds the path field from this value, so if the
	 * controls are built first, the field starts empty.
	 */
	private String defaultDB2InstallPath = ""; //$NON-NLS-1$

	public DB2InfoInputPage() {
		super(Messages.panel_title);
		// The description uses the same split as the rest of the page: Windows and 32-bit Linux
		// share one text, and every other system gets the other.
		if (DB2CredentialsValidationUtils.isWindows() || DB2CredentialsValidationUtils.isLinuxX32bitOS())
			this.setDescription(Messages.panel_description_turbo);
		else
			this.setDescription(Messages.panel_description_db2);
	}

	/**
	 * Checks Windows first, then 32-bit Linux, and treats everything else as the 64-bit case. It
	 * only sets the field; callers decide whether the value reaches the text box or the profile.
	 */
	private void setDefaultDB2InstallLoc() {
		if (DB2CredentialsValidationUtils.isWindows())
			defaultDB2InstallPath = "C:\\Program Files\\IBM\\Lotus Forms\\Turbo\\3.5"; //$NON-NLS-1$
		else if (DB2CredentialsValidationUtils.isLinuxX32bitOS())
			defaultDB2InstallPath = "/opt/IBM/LotusForms/Turbo/3.5"; //$NON-NLS-1$
		else
			// 64bit
			defaultDB2InstallPath = "/opt/IBM/db2/V9.5"; //$NON-NLS-1$
	}

	/**
	 * Replaces whatever the path field holds, including a value just read from a response file,
	 * with the platform default. If no matching job can be found, it returns before changing the
	 * field or the profile.
	 */
	public void setInitialData() {
		// Look up the profile of the WPBS offering job if not known yet
		if (profile == null) {
			IAgentJob job = findJobByOfferingId(getInitializationData().getAdapter(IAgentJob[].class));
			if (job == null) {
				return;
			}
			profile = job.getAssociatedProfile();
		}

		setDefaultDB2InstallLoc();
		// SWT fires the modify listener on setText, so verifyComplete already runs once here,
		// before the profile write below.
		txtdb2InstallLocation.setText(defaultDB2InstallPath);

		// Stores the default with addBackSlash applied, even when the credential fields are still
		// invalid. verifyComplete would only write after every check passes.
		profile
				.setOfferingUserData(
						"user.db2.installPath", //$NON-NLS-1$
						(DB2CredentialsValidationUtils.addBackSlash(defaultDB2InstallPath)),
						"com.ibm.ws.WPBS"); //$NON-NLS-1$

		verifyComplete();
	}

	public void createControl(Composite parent) {
		IAgentUI ui = this.getInitializationData().getAdapter(
				IAgentUI.class);
		// The toolkit must be set before createDB2InfoControl runs, because every composite and
		// label there comes from it.
		toolkit = ui.getFormToolkit();
		// Create the top-level composite
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 10;
		gridLayout.horizontalSpacing = 5;
		composite.setLayout(gridLayout);

		ScrolledForm form = toolkit.createScrolledForm(composite);
		Composite body1 = form.getBody();
		GridLayout formLayout = new GridLayout();
		body1.setLayout(formLayout);

		GridData formData = new GridData();
		formData.horizontalAlignment = GridData.FILL;
		formData.grabExcessHorizontalSpace = true;
		composite.setLayoutData(formData);

		// Create controls for enabling the user to enter DB2 information
		createDB2InfoControl(form.getBody());
		// The text fields exist from here on, so readFromResponseFile can fill them. Each setText
		// it makes fires a modify listener, which runs verifyComplete before the explicit call
		// below.
		setControl(composite);

		// Load initial data from response file if one was supplied
		this.readFromResponseFile();

		// Validate initial data entry
		verifyComplete();

		// Set controls into appropriate starting state
		setControlStates();
	}

	private void handleDB2InstallLocationButtonPressed(Composite parent) {
		// The title and message come from one of two message pairs, chosen by the same platform
		// split as the constructor.
		DirectoryDialog dd = new DirectoryDialog(parent.getShell(), SWT.SAVE);
		if (DB2CredentialsValidationUtils.isWindows()
				|| DB2CredentialsValidationUtils.isLinuxX32bitOS()) {
			// turbo
			dd
					.setText(Messages.db2InstallLocation_selectPathTitle);
			dd
					.setMessage(Messages.db2InstallLocation_selectPathMessage);
		} else {
			// 64-bit linux
			dd
					.setText(Messages.db2InstallLocation_selectPathTitle_linux64);
			dd
					.setMessage(Messages.db2InstallLocation_selectPathMessage_linux64);
		}
		// The dialog opens at whatever the path field currently holds, so a typed or default path
		// becomes the starting folder.
		dd.setFilterPath(this.getProfileStartingPath());
		String dir = dd.open();
		// open returns null on cancel, which leaves the field and any error unchanged. On a pick,
		// the error is cleared first, then setText fires the modify listener, which revalidates
		// and may set a new error.
		if (dir != null) {
			setErrorMessage(null);
			txtdb2InstallLocation.setText(dir);
		}
	}

	/**
	 * Returns the currently entered install location, used as the starting
	 * path of the directory dialog.
	 * 
	 * @return a suggested path String
	 */
	private String getProfileStartingPath() {
		String path = txtdb2InstallLocation.getText();
		return path;
	}

	/**
	 * Builds a one-column stack: an info label, a three-cell row (label, path field, Browse
	 * button), a second info label, and a two-column grid of label and field pairs. Windows gets
	 * three admin fields; other systems get nine fields in instance, fenced, DAS order. Every text
	 * field gets a listener that calls verifyComplete.
	 */
	private void createDB2InfoControl(Composite parent) {
		Label labelToolTip = null;
		Label install_label = null;
		Composite advancedComposite = null;
		{
			GridLayout gridLayout = new GridLayout();
			gridLayout.verticalSpacing = 5;
			gridLayout.numColumns = 1;
			GridData gridData = new GridData(GridData.FILL_VERTICAL);

			Composite composite = toolkit.createComposite(parent);
			composite.setLayout(gridLayout);
			composite.setLayoutData(gridData);

			GridData layoutGridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
			// With SWT.WRAP, the width hint of 550 sets where the long info text breaks into
			// lines, and the minimum of 500 keeps it from shrinking narrower.
			layoutGridData.minimumWidth = 500;
			layoutGridData.widthHint = 550;
			layoutGridData.horizontalIndent = 0;
			// Joins the free-space text and the platform description with a blank line between
			// them. Only the two Linux branches share the same free-space message.
			if (DB2CredentialsValidationUtils.isWindows()) {
				labelToolTip = toolkit
						.createLabel(
								composite,
								Messages.panel_free_space_info_win + "\n\n" + Messages.panel_description_turbo,SWT.LEFT | SWT.WRAP); //$NON-NLS-1$
			} else if (DB2CredentialsValidationUtils.isLinuxX32bitOS()) {
				labelToolTip = toolkit
						.createLabel(
								composite,
								Messages.panel_free_space_info_linux + "\n\n" + Messages.panel_description_turbo,SWT.LEFT | SWT.WRAP); //$NON-NLS-1$
			} else {
				labelToolTip = toolkit
						.createLabel(
								composite,
								Messages.panel_free_space_info_linux + "\n\n" + Messages.panel_description_db2,SWT.LEFT | SWT.WRAP); //$NON-NLS-1$
			}
			labelToolTip.setLayoutData(layoutGridData);

			{
				Composite customJdbcComp = toolkit.createComposite(composite);
				GridLayout layout = new GridLayout();
				// Three columns keep the label, the path field and the Browse button on one row.
				layout.numColumns = 3;
				customJdbcComp.setLayout(layout);

				GridData customGd = new GridData(GridData.FILL_HORIZONTAL);
				customGd.horizontalIndent = 20;
				customJdbcComp.setLayoutData(customGd);

				install_label = toolkit
						.createLabel(customJdbcComp, Messages.field_installLocation, SWT.LEFT);

				{
					txtdb2InstallLocation = new Text(customJdbcComp, SWT.SINGLE
							| SWT.BORDER);
					txtdb2InstallLocation.setText(defaultDB2InstallPath);
					GridData gdJdbcControl = new GridData(
							GridData.FILL_HORIZONTAL);
					gdJdbcControl.grabExcessHorizontalSpace = true;
					txtdb2InstallLocation.setLayoutData(gdJdbcControl);
				}

				btndb2InstallLocationBrowse = new Button(customJdbcComp,
						SWT.PUSH);
				btndb2InstallLocationBrowse
						.setText(Messages.button_db2InstallLocation_browse);

				//Add listeners to validate input
				txtdb2InstallLocation.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						verifyComplete();
					}
				});

				btndb2InstallLocationBrowse
						.addSelectionListener(new SelectionListener() {
							// Default selection events are ignored; only widgetSelected opens the
							// directory dialog.
							public void widgetDefaultSelected(SelectionEvent e) {
							}

							public void widgetSelected(SelectionEvent e) {
								// The row composite is passed only so the dialog can take its
								// shell as parent.
								handleDB2InstallLocationButtonPressed(customJdbcComp);
							}
						});
			}

			advancedComposite = null;

			// This second split has only two cases: Windows, and everything else, with 32-bit and
			// 64-bit Linux treated alike.
			if (DB2CredentialsValidationUtils.isWindows()) {
				layoutGridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
				layoutGridData.minimumWidth = 500;
				layoutGridData.widthHint = 550;
				layoutGridData.horizontalIndent = 0;
				labelToolTip = toolkit
						.createLabel(
								composite,
								Messages.panel_additional_description_win + "\n" + Messages.panel_additional_description,SWT.LEFT | SWT.WRAP); //$NON-NLS-1$
				labelToolTip.setLayoutData(layoutGridData);

			} else {
				// linux
				layoutGridData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
				layoutGridData.minimumWidth = 500;
				layoutGridData.widthHint = 550;
				layoutGridData.horizontalIndent = 0;
				labelToolTip = toolkit
						.createLabel(
								composite,
								Messages.panel_additional_description_linux + "\n" + Messages.panel_additional_description,SWT.LEFT | SWT.WRAP); //$NON-NLS-1$ 
				labelToolTip.setLayoutData(layoutGridData);

			}

			{
				advancedComposite = toolkit.createComposite(composite);
				GridLayout layout = new GridLayout();
				// Two columns pair each label with its text field on one row.
				layout.numColumns = 2;
				advancedComposite.setLayout(layout);

				GridData customGd = new GridData(GridData.FILL_HORIZONTAL);
				customGd.horizontalIndent = 20;
				advancedComposite.setLayoutData(customGd);

				if (DB2CredentialsValidationUtils.isWindows()) {
					labelAdminUsername = toolkit.createLabel(advancedComposite,
							Messages.field_admin_username, SWT.LEFT);

					txtAdminUsername = new Text(advancedComposite, SWT.SINGLE
							| SWT.BORDER);
					// Each name and password field is limited to 20 characters.
					txtAdminUsername
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.widthHint = 150;
					txtAdminUsername.setLayoutData(gridData);

					txtAdminUsername.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent e) {
							verifyComplete();
						}
					});

					labelAdminPassword = toolkit.createLabel(advancedComposite,
							Messages.field_password, SWT.LEFT);

					// SWT.PASSWORD masks the typed characters. The confirm field below is masked
					// the same way.
					txtAdminPassword = new Text(advancedComposite, SWT.SINGLE
							| SWT.BORDER | SWT.PASSWORD);
					txtAdminPassword
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.grabExcessHorizontalSpace = true;
					txtAdminPassword.setLayoutData(gridData);

					txtAdminPassword.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent e) {
							verifyComplete();
						}
					});

					labelAdminConfirmPassword = toolkit.createLabel(
							advancedComposite,
							Messages.field_confirm_password, SWT.LEFT);

					txtAdminConfirmPassword = new Text(advancedComposite,
							SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
					txtAdminConfirmPassword
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.grabExcessHorizontalSpace = true;
					txtAdminConfirmPassword.setLayoutData(gridData);

					txtAdminConfirmPassword
							.addModifyListener(new ModifyListener() {
								public void modifyText(ModifyEvent e) {
									verifyComplete();
								}
							});
				} else {

					// The instance fields come first because verifyComplete passes the instance
					// username into the fenced and DAS name checks.
					labelInstanceUsername = toolkit.createLabel(
							advancedComposite,
							Messages.field_instance_username, SWT.LEFT);

					txtInstanceUsername = new Text(advancedComposite, SWT.SINGLE
							| SWT.BORDER);
					txtInstanceUsername
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.grabExcessHorizontalSpace = true;
					txtInstanceUsername.setLayoutData(gridData);

					txtInstanceUsername.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent e) {
							verifyComplete();
						}
					});

					labelInstancePassword = toolkit.createLabel(
							advancedComposite,
							Messages.field_password, SWT.LEFT);

					txtInstancePassword = new Text(advancedComposite, SWT.SINGLE
							| SWT.BORDER | SWT.PASSWORD);
					txtInstancePassword
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.grabExcessHorizontalSpace = true;
					txtInstancePassword.setLayoutData(gridData);

					txtInstancePassword.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent e) {
							verifyComplete();
						}
					});

					labelInstanceConfirmPassword = toolkit.createLabel(
							advancedComposite,
							Messages.field_confirm_password, SWT.LEFT);

					txtInstanceConfirmPassword = new Text(advancedComposite,
							SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
					txtInstanceConfirmPassword
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.grabExcessHorizontalSpace = true;
					txtInstanceConfirmPassword.setLayoutData(gridData);

					txtInstanceConfirmPassword
							.addModifyListener(new ModifyListener() {
								public void modifyText(ModifyEvent e) {
									verifyComplete();
								}
							});

					labelFencedUsername = toolkit.createLabel(
							advancedComposite,
							Messages.field_fenced_username, SWT.LEFT);

					txtFencedUsername = new Text(advancedComposite, SWT.SINGLE
							| SWT.BORDER);
					txtFencedUsername
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.grabExcessHorizontalSpace = true;
					txtFencedUsername.setLayoutData(gridData);

					txtFencedUsername.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent e) {
							verifyComplete();
						}
					});

					labelFencedPassword = toolkit.createLabel(
							advancedComposite,
							Messages.field_password, SWT.LEFT);

					txtFencedPassword = new Text(advancedComposite, SWT.SINGLE
							| SWT.BORDER | SWT.PASSWORD);
					txtFencedPassword
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.grabExcessHorizontalSpace = true;
					txtFencedPassword.setLayoutData(gridData);

					txtFencedPassword.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent e) {
							verifyComplete();
						}
					});

					labelFencedConfirmPassword = toolkit.createLabel(
							advancedComposite,
							Messages.field_confirm_password, SWT.LEFT);

					txtFencedConfirmPassword = new Text(advancedComposite,
							SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
					txtFencedConfirmPassword
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.grabExcessHorizontalSpace = true;
					txtFencedConfirmPassword.setLayoutData(gridData);

					txtFencedConfirmPassword
							.addModifyListener(new ModifyListener() {
								public void modifyText(ModifyEvent e) {
									verifyComplete();
								}
							});

					labelDASUsername = toolkit.createLabel(advancedComposite,
							Messages.field_das_username, SWT.LEFT);

					txtDASUsername = new Text(advancedComposite, SWT.SINGLE
							| SWT.BORDER);
					txtDASUsername
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.grabExcessHorizontalSpace = true;
					txtDASUsername.setLayoutData(gridData);

					txtDASUsername.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent e) {
							verifyComplete();
						}
					});

					labelDASPassword = toolkit.createLabel(advancedComposite,
							Messages.field_password, SWT.LEFT);

					txtDASPassword = new Text(advancedComposite, SWT.SINGLE
							| SWT.BORDER | SWT.PASSWORD);
					txtDASPassword
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.grabExcessHorizontalSpace = true;
					txtDASPassword.setLayoutData(gridData);

					txtDASPassword.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent e) {
							verifyComplete();
						}
					});

					labelDASConfirmPassword = toolkit.createLabel(
							advancedComposite,
							Messages.field_confirm_password, SWT.LEFT);

					txtDASConfirmPassword = new Text(advancedComposite,
							SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
					txtDASConfirmPassword
							.setTextLimit(20);
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.grabExcessHorizontalSpace = true;
					txtDASConfirmPassword.setLayoutData(gridData);

					txtDASConfirmPassword
							.addModifyListener(new ModifyListener() {
								public void modifyText(ModifyEvent e) {
									verifyComplete();
								}
							});
				}
			}
		}
	}

	/**
	 * Returns the first job whose offering id is in the one-entry list, skipping jobs with no
	 * offering. It returns null when nothing matches or the array is empty. Example: for jobs [A
	 * without offering, B with another id, C with the listed id], A and B are skipped and C is
	 * returned.
	 */
	public static IAgentJob findJobByOfferingId(IAgentJob[] jobs) {
		Vector supportedOfferings = new Vector();
		supportedOfferings.add("com.ibm.ws.WPBS"); //$NON-NLS-1$
		IAgentJob job = null;
		for (int i = 0; i < jobs.length; i++) {
			job = jobs[i];
			IOffering offering = job.getOffering();
			if (offering == null
					|| !supportedOfferings.contains(offering.getIdentity()
							.getId()))
				continue;
			return job;

		}

		return null;
	}

	/**
	 * Reads DB2 information from responses supplied in a response file (if any)
	 * and updates the page control components accordingly
	 */
	private void readFromResponseFile() {

		// This requires a matching job, because the lookup result is dereferenced directly, unlike
		// the null-checked lookups in setInitialData and verifyComplete.
		profile = DB2InfoInputPage.findJobByOfferingId(
				DB2InfoInputPage.this.getInitializationData().getAdapter(
						IAgentJob[].class)).getAssociatedProfile();

		// Read from response file if data set
		if (profile
				.getOfferingUserData(
						"user.db2.installPath", //$NON-NLS-1$
						"com.ibm.ws.WPBS") != null) { //$NON-NLS-1$
			txtdb2InstallLocation
					.setText(profile
							.getOfferingUserData(
									"user.db2.installPath", //$NON-NLS-1$
									"com.ibm.ws.WPBS")); //$NON-NLS-1$
		}

		// Only the fields created for this platform are touched, matching the split in
		// createDB2InfoControl; the other group is null here.
		if (DB2CredentialsValidationUtils.isWindows()) {
			if (profile.getOfferingUserData(
					"user.db2.admin.username", //$NON-NLS-1$
					"com.ibm.ws.WPBS") != null) { //$NON-NLS-1$
				txtAdminUsername.setText(profile
						.getOfferingUserData(
								"user.db2.admin.username", //$NON-NLS-1$
								"com.ibm.ws.WPBS")); //$NON-NLS-1$
			}

			if (profile.getOfferingUserData(
					"user.db2.admin.password", //$NON-NLS-1$
					"com.ibm.ws.WPBS") != null) { //$NON-NLS-1$
				txtAdminPassword.setText(profile
						.getOfferingUserData(
								"user.db2.admin.password", //$NON-NLS-1$
								"com.ibm.ws.WPBS")); //$NON-NLS-1$
	
			}
		} else {
			if (profile
					.getOfferingUserData(
							"user.db2.instance.username", //$NON-NLS-1$
							"com.ibm.ws.WPBS") != null) { //$NON-NLS-1$
				txtInstanceUsername
						.setText(profile
								.getOfferingUserData(
										"user.db2.instance.username", //$NON-NLS-1$
										"com.ibm.ws.WPBS")); //$NON-NLS-1$
			}
			

			if (profile
					.getOfferingUserData(
							"user.db2.instance.password", //$NON-NLS-1$
							"com.ibm.ws.WPBS") != null) { //$NON-NLS-1$
				txtInstancePassword
						.setText(profile
								.getOfferingUserData(
										"user.db2.instance.password", //$NON-NLS-1$
										"com.ibm.ws.WPBS")); //$NON-NLS-1$
			}

			if (profile
					.getOfferingUserData(
							"user.db2.fenced.username", //$NON-NLS-1$
							"com.ibm.ws.WPBS") != null) { //$NON-NLS-1$
				txtFencedUsername
						.setText(profile
								.getOfferingUserData(
										"user.db2.fenced.username", //$NON-NLS-1$
										"com.ibm.ws.WPBS")); //$NON-NLS-1$
			}

			if (profile
					.getOfferingUserData(
							"user.db2.fenced.password", //$NON-NLS-1$
							"com.ibm.ws.WPBS") != null) { //$NON-NLS-1$
				txtFencedPassword
						.setText(profile
								.getOfferingUserData(
										"user.db2.fenced.password", //$NON-NLS-1$
										"com.ibm.ws.WPBS")); //$NON-NLS-1$
			}

			if (profile
					.getOfferingUserData(
							"user.db2.das.username", //$NON-NLS-1$
							"com.ibm.ws.WPBS") != null) { //$NON-NLS-1$
				txtDASUsername
						.setText(profile
								.getOfferingUserData(
										"user.db2.das.username", //$NON-NLS-1$
										"com.ibm.ws.WPBS")); //$NON-NLS-1$
			}

			if (profile
					.getOfferingUserData(
							"user.db2.das.password", //$NON-NLS-1$
							"com.ibm.ws.WPBS") != null) { //$NON-NLS-1$
				txtDASPassword
						.setText(profile
								.getOfferingUserData(
										"user.db2.das.password", //$NON-NLS-1$
										"com.ibm.ws.WPBS")); //$NON-NLS-1$
			}
		}
	}


	/**
	 * Runs the checks in a fixed order. At the first status matching ERROR, it marks the page
	 * incomplete, shows that message and returns; statuses of other severities let the checks
	 * continue. Only after every check passes does it write the values to the profile, clear the
	 * error and mark the page complete.
	 */
	private void verifyComplete() {
		IStatus status = null;

		// This check takes no field input, so its result alone can block the page before any field
		// is looked at.
		status = DB2CredentialsValidationUtils.validateUser();
		if (status.matches(IStatus.ERROR)) {
			setPageComplete(false);
			setErrorMessage(status.getMessage());
			return;
		}

		// User install location validation
		status = DB2CredentialsValidationUtils
				.validateInstallLoc(txtdb2InstallLocation.getText());
		if (status.matches(IStatus.ERROR)) {
			setPageComplete(false);
			setErrorMessage(status.getMessage());
			return;
		}

		if (DB2CredentialsValidationUtils.isWindows()) {
			// Validate User Name
			status = DB2CredentialsValidationUtils
					.validateDB2AdminUserName(txtAdminUsername.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			// Validate Password
			status = DB2CredentialsValidationUtils
					.validateDB2AdminPwd(txtAdminPassword.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			// Confirm Passwords
			status = DB2CredentialsValidationUtils
					.validateDB2AdminConfirmPwd(txtAdminConfirmPassword
							.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			// The password and its confirmation are compared only after each has passed its own
			// check. So the mismatch message appears only once both values are individually
			// acceptable.
			status = DB2CredentialsValidationUtils
					.validateDB2AdminPwdConfirmPwdMatch(txtAdminPassword
							.getText(), txtAdminConfirmPassword.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}
		} else {
			
			// instance user validation
		
			
			status = DB2CredentialsValidationUtils
					.validateDB2InstanceUserName(txtInstanceUsername
							.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

		
		
			status = DB2CredentialsValidationUtils
					.validateDB2InstancePwd(txtInstancePassword.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

		
			status = DB2CredentialsValidationUtils
					.validateDB2InstanceConfirmPwd(txtInstanceConfirmPassword
							.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			status = DB2CredentialsValidationUtils
					.validateDB2InstancePwdConfirmPwdMatch(txtInstancePassword
							.getText(), txtInstanceConfirmPassword.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			// Fenced user name validation

			status = DB2CredentialsValidationUtils
					.validateDB2FencedUserName(txtFencedUsername.getText(),
							txtInstanceUsername.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			status = DB2CredentialsValidationUtils
					.validateDB2FencedPwd(txtFencedPassword.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			status = DB2CredentialsValidationUtils
					.validateDB2FencedConfirmPwd(txtFencedConfirmPassword
							.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			status = DB2CredentialsValidationUtils
					.validateDB2FencedPwdConfirmPwdMatch(txtFencedPassword
							.getText(), txtFencedConfirmPassword.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			// DAS user name validation
			status = DB2CredentialsValidationUtils.validateDB2DASUserName(
					txtDASUsername.getText(), txtInstanceUsername.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			status = DB2CredentialsValidationUtils.validateDB2DASPwd(txtDASPassword
					.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			status = DB2CredentialsValidationUtils.validateDB2DASConfirmPwd(txtDASConfirmPassword
					.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			status = DB2CredentialsValidationUtils.validateDB2DASPwdConfirmPwdMatch(txtDASPassword.getText(),
					txtDASConfirmPassword.getText());
			if (status.matches(IStatus.ERROR)) {
				setPageComplete(false);
				setErrorMessage(status.getMessage());
				return;
			}

			// Turbo 32-bit specific checks
			if (DB2CredentialsValidationUtils.isLinuxX32bitOS()) {
				status = DB2CredentialsValidationUtils.validateTurboSpecificParams(txtInstanceUsername.getText(),
						txtInstancePassword.getText(),txtDASUsername.getText(),
						txtDASPassword.getText());
				if (status.matches(IStatus.ERROR)) {
					setPageComplete(false);
					setErrorMessage(status.getMessage());
					return;
				}

			}

		}

		// Look up the profile of the WPBS offering job if not known yet
		if (profile == null) {
			IAgentJob job = findJobByOfferingId(this.getInitializationData().getAdapter(IAgentJob[].class));
			if (job == null) {
				return;
			}
			profile = job.getAssociatedProfile();
		}

		// Values are trimmed before storing, and the path also goes through addBackSlash; the text
		// fields themselves keep the untrimmed text.
		profile.setOfferingUserData("user.db2.installPath", //$NON-NLS-1$
				(DB2CredentialsValidationUtils.addBackSlash(txtdb2InstallLocation.getText().trim())),"com.ibm.ws.WPBS"); //$NON-NLS-1$

		if (DB2CredentialsValidationUtils.isWindows()) {
			profile.setOfferingUserData("user.db2.admin.username", txtAdminUsername //$NON-NLS-1$
					.getText().trim(), "com.ibm.ws.WPBS"); //$NON-NLS-1$
			profile.setOfferingUserData("user.db2.admin.password", txtAdminPassword //$NON-NLS-1$
					.getText().trim(), "com.ibm.ws.WPBS"); //$NON-NLS-1$
		} else {

			// 32-bit Linux turbo
			if (DB2CredentialsValidationUtils.isLinuxX32bitOS()) {
				// On 32-bit Linux, the home, uid and group values for the instance and DAS
				// accounts are copied from JVM system properties with the same key names. A
				// property that is not set passes null.
				profile.setOfferingUserData("user.db2.instance.userhome", //$NON-NLS-1$
						System.getProperty("user.db2.instance.userhome"), "com.ibm.ws.WPBS"); //$NON-NLS-1$ //$NON-NLS-2$
				profile.setOfferingUserData("user.db2.das.userhome", System //$NON-NLS-1$
						.getProperty("user.db2.das.userhome"), "com.ibm.ws.WPBS"); //$NON-NLS-1$ //$NON-NLS-2$
				profile.setOfferingUserData("user.db2.instance.uid", System //$NON-NLS-1$
						.getProperty("user.db2.instance.uid"),"com.ibm.ws.WPBS"); //$NON-NLS-1$ //$NON-NLS-2$
				profile.setOfferingUserData("user.db2.das.uid", System //$NON-NLS-1$
						.getProperty("user.db2.das.uid"),"com.ibm.ws.WPBS"); //$NON-NLS-1$ //$NON-NLS-2$
				profile.setOfferingUserData("user.db2.instance.group", System //$NON-NLS-1$
						.getProperty("user.db2.instance.group"),"com.ibm.ws.WPBS"); //$NON-NLS-1$ //$NON-NLS-2$
				profile.setOfferingUserData("user.db2.das.group", System //$NON-NLS-1$
						.getProperty("user.db2.das.group"),"com.ibm.ws.WPBS"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			//linux option for linux 32-bit and 64-bit
			profile.setOfferingUserData("user.db2.instance.username", //$NON-NLS-1$
					txtInstanceUsername.getText().trim(),"com.ibm.ws.WPBS"); //$NON-NLS-1$

			profile.setOfferingUserData("user.db2.instance.password", //$NON-NLS-1$
					txtInstancePassword.getText().trim(),"com.ibm.ws.WPBS"); //$NON-NLS-1$

			profile.setOfferingUserData("user.db2.fenced.username", //$NON-NLS-1$
					txtFencedUsername.getText().trim(),"com.ibm.ws.WPBS"); //$NON-NLS-1$

			profile.setOfferingUserData("user.db2.fenced.password", //$NON-NLS-1$
					txtFencedPassword.getText().trim(),"com.ibm.ws.WPBS"); //$NON-NLS-1$

			profile.setOfferingUserData("user.db2.das.username", txtDASUsername //$NON-NLS-1$
					.getText().trim(),"com.ibm.ws.WPBS"); //$NON-NLS-1$

			profile.setOfferingUserData("user.db2.das.password", txtDASPassword //$NON-NLS-1$
					.getText().trim(),"com.ibm.ws.WPBS"); //$NON-NLS-1$

		}

		setPageComplete(true);
		setErrorMessage(null);
	}

	private void setControlStates() {
		if (txtdb2InstallLocation == null) {
			return;
		}

		if (DB2CredentialsValidationUtils.isWindows() && (txtAdminUsername == null
				|| txtAdminPassword == null || txtAdminConfirmPassword == null))
			return;
		if (txtInstanceUsername != null
				&& txtInstancePassword != null && txtInstanceConfirmPassword != null
				&& txtFencedUsername != null && txtFencedPassword != null
				&& txtFencedConfirmPassword != null &&
				txtDASUsername != null && txtDASPassword != null && 
				txtDASConfirmPassword != null)
			return;

	}

	/**
	 * With no matching job, the page is marked complete and the wizard continues. For an
	 * uninstall, every key this page writes on the current platform is removed from the profile,
	 * and the wizard continues. Otherwise it returns EVAL_STOP.
	 */
	public ISkippableWizardPage.EvalStatus evalPageEntry() {

		IAgentJob job = DB2InfoInputPage.findJobByOfferingId(this
				.getInitializationData().getAdapter(IAgentJob[].class));

		if (job == null) {
			this.setPageComplete(true);
			return ISkippableWizardPage.EvalStatus.EVAL_CONTINUE;
		}
		profile = job.getAssociatedProfile();

		//Remove user data stored for uninstalls
		if (job.isUninstall()) {
			profile
					.removeUserData("user.db2.installPath"); //$NON-NLS-1$

			if (DB2CredentialsValidationUtils.isWindows()) {
				profile
						.removeUserData("user.db2.admin.username"); //$NON-NLS-1$
				profile
						.removeUserData("user.db2.admin.password"); //$NON-NLS-1$
			} else {

				// 32-bit Linux turbo
				if (DB2CredentialsValidationUtils.isLinuxX32bitOS()) {
					profile
							.removeUserData("user.db2.instance.userhome"); //$NON-NLS-1$
					profile
							.removeUserData("user.db2.das.userhome"); //$NON-NLS-1$
					profile
							.removeUserData("user.db2.instance.uid"); //$NON-NLS-1$
					profile
							.removeUserData("user.db2.das.uid"); //$NON-NLS-1$
					profile
							.removeUserData("user.db2.instance.group"); //$NON-NLS-1$
					profile
							.removeUserData("user.db2.das.group"); //$NON-NLS-1$
				}

				// Linux option for linux 32-bit and 64-bit

				profile
						.removeUserData("user.db2.instance.username"); //$NON-NLS-1$

				profile
						.removeUserData("user.db2.instance.password"); //$NON-NLS-1$

				profile
						.removeUserData("user.db2.fenced.username"); //$NON-NLS-1$

				profile
						.removeUserData("user.db2.fenced.password"); //$NON-NLS-1$

				profile
						.removeUserData("user.db2.das.username"); //$NON-NLS-1$

				profile
						.removeUserData("user.db2.das.password"); //$NON-NLS-1$

			}

			this.setPageComplete(true);
			return ISkippableWizardPage.EvalStatus.EVAL_CONTINUE;
		}
		return ISkippableWizardPage.EvalStatus.EVAL_STOP;
	}

	@Override
	public IStatus performFinish(IProgressMonitor arg0) {
		return null;
	}

	/**
	 * Returns false, so the page is shown, only when a matching job lists a feature whose id
	 * equals PROFILE_WPBS_FEATURE. With no matching job or no such feature it returns true.
	 * Example: features [x, wpbs.profile.feature] give false. As a side effect it caches the job's
	 * profile.
	 */
	@Override
	public boolean shouldSkip() {
		boolean requiresSkip = true;
		IAgentJob job = DB2InfoInputPage.findJobByOfferingId(this
				.getInitializationData().getAdapter(IAgentJob[].class));
		if (job != null) {
			profile = job.getAssociatedProfile();
			IFeature[] features= job.getFeaturesArray();
			for (int i = 0; i < features.length; i++) {
				if (PROFILE_WPBS_FEATURE.equals(features[i].getIdentity().getId())
				        && requiresSkip)
					requiresSkip = false;
			}
			
		}
		return requiresSkip;
	}
}
