package com.ibm.form.webform.translator.formCache;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.accesscontrol.AccessControlResponse;
import com.ibm.form.webform.accesscontrol.exception.AccessControlException;
import com.ibm.form.webform.db.DatabaseException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.translator.IgnoredRequestException;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.ReregisterWatchExpressionsCommand;
import com.ibm.form.webform.translator.fom.FOMFacilityLogger;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Represents a form that can be persisted to/read from a backing store
 */
public class PersistedFormInstanceImpl extends FormInstanceWithMetadataImpl
		implements PersistedFormInstance {

	/**
	 * This enumeration holds all of the various states that a
	 * PersistedFormInstance can be in.
	 * <ul>
	 * <li> state transitions are typically some action followed by
	 * <tt>get()</tt> or <tt>set(int)</tt> </li>
	 * <li> <tt>toString()</tt> only calls <tt>get()</tt> to make the code
	 * easier to read </li>
	 * <li> all messages should be in English since these are only logged and
	 * not shown to the end-user (no need to replicate translations) </li>
	 * </ul>
	 */
	private class FormState {
		// possible states:

		public static final int FORM_OUT_OF_DATE = 0x00;

		public static final int FORM_CURRENT = 0x01;

		public static final int FORM_DIRTY = 0x03;

		private int state;

		public FormState(int initialState) {
			this.state = initialState;
		}

		/**
		 * Returns the state of this state machine
		 * 
		 * @return an integer indicating the state
		 */
		public int get() {
			return this.state;
		}

		/**
		 * Changes the state of this state machine and logs any change.
		 * 
		 * @param newState
		 *            set the state to this value
		 */
		public void set(int newState) {
			// The message is built before the assignment, so an unknown state makes getText throw
			// IllegalStateException and the state stays unchanged.
			fomLogger.finer(new StringBuffer().append(getId()).append(
					": state transitioning from \"").append(getText(this.state))
					.append("\" to \"").append(getText(newState)).append("\"")
					.toString());
			this.state = newState;
		}

		/**
		 * This explicitly calls get() because I think this looks cleaner in
		 * code
		 */
		public String toString() {
			// Same as getText(get()); it throws for a state outside the three constants.
			return PersistedFormInstanceImpl.FormState.this.getText(get());
		}

		/**
		 * Returns a string representing some state.
		 * 
		 * @param state
		 *            generate text for this state
		 * @return a string representing the state
		 * @throws IllegalStateException
		 *             when an unknown state is passed
		 */
		private String getText(int state) {
			switch (state) {
			case FormState.FORM_OUT_OF_DATE:
				return "out-of-date";
			case FormState.FORM_CURRENT:
				return "current";
			case FormState.FORM_DIRTY:
				return "dirty";
			default:
				throw new IllegalStateException(
						ResourceManager
								.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
			}
		}
	}

	/**
	 * FormInstance Java Object logger
	 */
	private static FOMFacilityLogger fomLogger = FOMFacilityLogger
			.getFacilityLogger("formInstances");

	/**
	 * User info for this instance (for backing store/access control)
	 */
	private String userInfo;

	/**
	 * This is set during construction and used to decide if access control is
	 * used. If it is not, then <tt>lockFormOnDisk</tt> and related methods
	 * return immediately.
	 */
	private final boolean useAccessControl;

	/**
	 * A {@link FormState} object to keep track of low-level count of this
	 * instance's state.
	 */
	private FormState formState = new FormState(FormState.FORM_OUT_OF_DATE);

	/**
	 * Root directory of the persistent copy
	 */
	private final File persistentStoreRoot;

	/**
	 * The last time that we saved the contents of this form to the file system
	 */
	private long lastSaved = 0;

	/**
	 * Is this an FTI that is able to set userInfo?
	 */
	private boolean isUnassignedFTI = false;

	/**
	 * Whether an access control record has already been created for this
	 * instance
	 */
	private boolean doesACRecordExist = false;

	/**
	 * Should we destroy the instance when it is closed?
	 */
	private boolean doDestroyOnClose = false;

	/**
	 * Create a persisted form instance with the given parameters. If this is an
	 * existing instance then no lock is taken and no location is created.
	 * 
	 * @param params
	 *            a DOMFactoryParams object with all of the necessary parameters
	 *            to pass along to <tt>FormInstanceImpl</tt> and use locally
	 * @param useAccessControl
	 *            boolean to enable/disable use of access control.
	 * @param isExistingInstance
	 *            indicates if this form instance is a new instance to be loaded
	 *            or an existing instance which will be loaded from disk
	 * @throws UWIException
	 *             thrown if there is an access control exeception
	 */
	public PersistedFormInstanceImpl(DOMFactoryParams params,
			boolean useAccessControl, boolean isExistingInstance)
			throws UWIException {
		// buildFormName is static because instance methods can't be used inside the super(...)
		// arguments.
		super(buildFormName(params), params.getFormInstanceId(), params
				.getTemplateId(), params.getReadFormFlags(), isExistingInstance);

		this.useAccessControl = useAccessControl;
		this.userInfo = params.getUserInfo();
		this.persistentStoreRoot = new File(params.getFormInstanceLocation());

		// An existing instance takes no lock here and creates no directory.
		if (false == isExistingInstance) {
			// lock before creating the instance location
			int result = lockFormOnDisk(params.getAction());
			// If lockFormOnDisk itself throws, this try is never entered and no unlock happens.
			try {
				// 4 is reported as an authorization failure, 1 as a lock timeout, and anything
				// else but 0 as an unexpected response.
				if (result == 4) {
					throw new UWIException(
							ResourceManager
									.getFormattedErrorMessage(
											"com.ibm.form.webform.resources/STRING/ERROR_CANT_AUTH_FORM_INST",
											params.getFormInstanceId(),
											params.getUserInfo()));
				} else if (result == 1) {
					throw new UWIException(
							ResourceManager
									.getFormattedMessage(
											ResourceManager
													.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOCK_TIMEOUT"),
											new String[] { getId() }));
				} else if (result != 0) {
					throw new UWIException(
							ResourceManager
									.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNEXPECTED_ACCESS_CONTROL_RESPONSE"));
				}

				createFormInstanceLocation(persistentStoreRoot);
			} finally {
				// The lock is released even when the lock result was rejected or directory
				// creation failed.
				unlockFormOnDisk();
			}
		}

	}

	/**
	 * Destroy this FormInstance and reset the state of this
	 * PersistedFormInstanceImpl.
	 * 
	 * @throws UWIException
	 *             on error
	 */
	public void destroy() throws UWIException {
		// Marking the state out-of-date first makes the next ensureCurrency reload from disk.
		formState.set(FormState.FORM_OUT_OF_DATE);
		super.destroy();
	}

	/**
	 * Build the name of this FormInstanceImpl and pass as first argument to
	 * super constructor (FormInstanceImpl)
	 * 
	 * @param params
	 *            DOMFactoryParams with parameters to build name
	 * @return a String describing the name of this FormInstanceImpl
	 */
	private static String buildFormName(DOMFactoryParams params) {
		// For example, "/data/inst" and "/data/inst/" both give "/data/inst/theForm.orig", because
		// the separator is added only when it is missing.
		StringBuffer formPathBuffer = new StringBuffer(params
				.getFormInstanceLocation());
		if (!formPathBuffer.toString().endsWith(File.separator))
			formPathBuffer.append(File.separatorChar);
		return formPathBuffer.append("theForm.orig").toString();
	}

	/**
	 * Gets the userInfo object assigned to this form (for backing store/access
	 * control).
	 * 
	 * @return a string user info
	 */
	public String getUserInfo() {
		return this.userInfo;
	}

	/**
	 * Returns a File object pointing to the root of all persistent storage for
	 * this instance.
	 * 
	 * @return the local directory for this instance
	 * @see PersistedFormInstanceImpl#getPersistentFormInstanceLocation()
	 */
	public File getPersistentStoreRoot() {
		return this.persistentStoreRoot;
	}

	/**
	 * Checks if a directory to hold the locations files here and make it if it
	 * does not.
	 * 
	 * @param filePath
	 *            holds the file path to the location of the form instance
	 *            location
	 */
	private void createFormInstanceLocation(File filePath) {
		// An existing path is left alone, and the boolean result of mkdirs is ignored.
		if (!filePath.exists())
			filePath.mkdirs();
	}

	/**
	 * Checks the form state for this instance. If it is out of date then the
	 * form is locked and the file cache is checked for an updated version,
	 * otherwise just return.
	 * <p>
	 * Side-effects:
	 * <ul>
	 * <li> If the in-memory form is missing or the file on disk is newer than
	 * the last save, the in-memory form is replaced with the one from disk and
	 * all watches are re-registered.</li>
	 * </ul>
	 * 
	 * @param params
	 *            a DOMFactoryParams for setting the AC state
	 * @throws UWIException
	 *             holds possible exeception from FormNodeP open call
	 * @throws FileNotFoundException
	 *             if the underlying FormInstance doesn't exist
	 * @throws IgnoredRequestException
	 *             if the instance was already destroyed
	 */
	public void ensureCurrency(DOMFactoryParams params) throws UWIException,
			FileNotFoundException, IgnoredRequestException {
		// Only an out-of-date instance is locked and checked, so a current or dirty instance is
		// never reloaded here.
		if (formState.get() == FormState.FORM_OUT_OF_DATE) {
			fomLogger.finer(new StringBuffer().append(
					"ensureCurrency found ").append(getId()).append(
					" out of date").toString());

			// lock it on the disk
			int result = lockFormOnDisk(params.getAction());
			// Besides the codes the constructor handles, 2 means the instance is not found and 5
			// means it was already destroyed.
			if (result == 2) {
				throw new FileNotFoundException(
						ResourceManager
								.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOAD_FROM_DISK_CACHE",
										getName()));
			} else if (result == 5) {
				fomLogger
						.finer(new StringBuffer()
								.append(getId())
								.append(
										": ensureCurrency: instance already destroyed")
								.toString());
				throw new IgnoredRequestException(params.getFormInstanceId());
			} else if (result == 4) {
				throw new UWIException(
						ResourceManager
								.getFormattedErrorMessage(
										"com.ibm.form.webform.resources/STRING/ERROR_CANT_AUTH_FORM_INST",
										params.getFormInstanceId(),
										params.getUserInfo()));
			} else if (result == 1) {
				throw new UWIException(
						ResourceManager
								.getFormattedMessage(
										ResourceManager
												.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOCK_TIMEOUT"),
										new String[] { getId() }));
			} else if (result != 0) {
				throw new UWIException(
						ResourceManager
								.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNEXPECTED_ACCESS_CONTROL_RESPONSE"));
			}
			// now check the file times for an update
			File tmpFile = new File(getName());
			// The early return below marks the instance current, so release later unlocks it.
			if (!tmpFile.exists()) {
				fomLogger
						.finer(new StringBuffer()
								.append(getId())
								.append(
										": ensureCurrency: instance does not exist in file cache")
								.toString());

				// a form already held in memory is kept as is
				if (getFormFNP() != null) {
					formState.set(FormState.FORM_CURRENT);
					return;
				}
				throw new FileNotFoundException(
						ResourceManager
								.getFormattedMessage(
										ResourceManager
												.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOAD_FROM_DISK_CACHE"),
										new String[] { getName() }));
			} else if ((getFormFNP() == null)
					|| (tmpFile.lastModified() > this.lastSaved)) {
				// destroy the current form to accomodate the new one
				destroy();

				// The metadata must be loaded before readForm, because the read flags come from
				// it.
				loadMetaData();

				// either the in-memory version doesn't exist or the file on
				// disk is newer than our current load
				setFormFNP(Singletons.xfdl().readForm(getName(),
						getMetaData().getReadFormFlags()));
				if (getFormFNP() == null) {
					throw new UWIException(
							ResourceManager
									.getFormattedMessage(
											ResourceManager
													.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOAD_FROM_FILE"),
											new String[] { getName() }));
				}

				String currentPageSID = getMetaData().getCurrentPageSID();
				// activatePage may return a different SID, so the returned one is stored; null
				// leaves the form's current page untouched.
				currentPageSID = TranslatorUtils.activatePage(getFormFNP(),
						currentPageSID);
				setCurrentPageSID(currentPageSID);
				if (currentPageSID != null)
					getFormFNP().setCurrentPage(currentPageSID);

				// put the old watch expressions in the new form
				// (this must be done after swapping the formFNP)
				new ReregisterWatchExpressionsCommand(getMetaData().getWatches())
						.execute();

				// Taken from the file's own timestamp rather than the clock, so the next
				// comparison uses the same time source.
				this.lastSaved = tmpFile.lastModified();
				fomLogger.finer(new StringBuffer().append(getId()).append(
						": form in memory updated to ensure currency")
						.toString());
			}
			// Reached whether or not a reload happened.
			formState.set(FormState.FORM_CURRENT);
		} else {
			fomLogger
					.finer(new StringBuffer()
							.append(getId())
							.append(
									": ensureCurrency found instance not out of date: state is ")
							.append(formState).toString());
		}
	}

	/**
	 * Loads form data to this instance, if available. Sets currentPageSID on
	 * this instance based on loaded form content.
	 * 
	 * @param is
	 *            the contents of the form
	 * @param params
	 *            a DOMFactoryParams for interacting with backing store and FOM
	 * @throws UWIException
	 *             on error
	 */
	public void loadNewForm(InputStream is, DOMFactoryParams params)
			throws UWIException {
		Singletons
				.logger()
				.writeDebugTraceLog(
						new StringBuffer().append("Load new form: ").append(
								getName()).toString());

		// Loading is allowed only on an out-of-date instance; a current or dirty one fails before
		// any lock is taken.
		if (formState.get() != FormState.FORM_OUT_OF_DATE) {
			throw new IllegalStateException(
					ResourceManager
							.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
		} else {
			// now lock it on the disk
			int result = lockFormOnDisk(params.getAction());
			// Codes 2 and 5 are not handled separately here; they fall through to the
			// unexpected-response error.
			if (result == 4) {
				throw new UWIException(
						ResourceManager
								.getFormattedErrorMessage(
										"com.ibm.form.webform.resources/STRING/ERROR_CANT_AUTH_FORM_INST",
										params.getFormInstanceId(),
										params.getUserInfo()));
			} else if (result == 1) {
				throw new UWIException(
						ResourceManager
								.getFormattedMessage(
										ResourceManager
												.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOCK_TIMEOUT"),
										new String[] { getId() }));
			} else if (result != 0) {
				throw new UWIException(
						ResourceManager
								.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNEXPECTED_ACCESS_CONTROL_RESPONSE"));
			}

			// load new form data into managed FNP
			FormNodeP formFNP = Singletons.xfdl().readForm(is,
					getMetaData().getReadFormFlags());

			if (formFNP == null) {
				throw new UWIException(ResourceManager
						.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOAD_FROM_FILE")
						+ getName());
			}
			// set metadata in instance
			TranslatorUtils.activateFirstPage(formFNP);
			setFormFNP(formFNP);
			setCurrentPageSID(TranslatorUtils.getActivePage(formFNP)
					.getReference());

			formState.set(FormState.FORM_CURRENT);
		}
	}

	/**
	 * Write the form instance to the file system (modified form file) and flag
	 * the instance as "ensured current."
	 * <p>
	 * Side-effects:
	 * <ul>
	 * <li> The lastSaved time is updated to reflect the last modified file time
	 * after the save (not just the current time).</li>
	 * </ul>
	 * 
	 * @throws UWIException
	 *             if the instance is out of date or the write fails
	 */
	public void writeForm() throws UWIException {
		// Writing an out-of-date instance is refused, because its in-memory form may be older than
		// the file.
		if (formState.get() == FormState.FORM_OUT_OF_DATE) {
			throw new UWIException(ResourceManager
					.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_WRITE_OUT_OF_DATE")
					+ getName());
		} else {
			// With no form in memory nothing is written, but lastSaved and the state below are
			// still updated.
			if (getFormFNP() != null) {
				getFormFNP().writeForm(
						getPersistentFormInstanceLocation().getAbsolutePath(),
						null,
						4100);
			}
			File tmpFile = getPersistentFormInstanceLocation();
			// File.lastModified returns 0 when the file does not exist.
			lastSaved = tmpFile.lastModified();
			// This clears a dirty state, so release will not write again.
			formState.set(FormState.FORM_CURRENT);
		}
	}

	/**
	 * Locks the form on disk and checks the access control status of the access
	 * user.
	 * 
	 * @return an integer returned by <tt>...
	 *         .accessControl.AccessControlResponse</tt>
	 * @param action
	 *            the type of this request for way to check if this call should
	 *            consider this a first lock request
	 */
	private int lockFormOnDisk(String action) throws UWIException {
		// The comparison ignores case, and a null action throws NullPointerException.
		String lcAction = action.toLowerCase();
		boolean isNewForm = lcAction.equals("open") || lcAction.equals("opensave")
				|| lcAction.equals("toolbelt") || lcAction.equals("cancel");
		return lockFormOnDisk(isNewForm);
	}

	/**
	 * Locks the form on disk and checks the access control status of the access
	 * user.
	 * <p>
	 * <strong>Side-effects:</strong>
	 * 
	 * <ul>
	 * <li>On a first lock, an AccessRecord is created for this instance in the
	 * Access Control table; otherwise the existing record is checked.</li>
	 * </ul>
	 * 
	 * @return an integer returned by <tt>...
	 *         .accessControl.AccessControlResponse</tt>
	 * @param isFirstLock
	 *            true if this is a new form
	 */
	private int lockFormOnDisk(boolean isFirstLock) throws UWIException {
		// Without access control this reports 0, the same value callers accept as success.
		if (false == useAccessControl)
			return 0;

		fomLogger.finest(new StringBuffer().append(getId()).append(
				": locking form on disk. first lock? ").append(isFirstLock ? "yes" : "no")
				.toString());

		// this information is stored for informational and auditing purposes.
		String servletHostName;
		try {
			// The host name is only passed along with a new record; a lookup failure does not stop
			// locking.
			servletHostName = InetAddress.getLocalHost().toString();
		} catch (UnknownHostException UHEex) {
			servletHostName = "unknownHostName";
		}
		try {
			AccessControlResponse response;
			// A record is created at most once per instance; the flag is set only on success, so a
			// failed creation is retried on the next first lock. A record that already exists (a
			// template instance read back after its eviction from the cache) is locked as it is.
			if (isFirstLock && false == this.doesACRecordExist) {
				response = Singletons.accessControlConnector()
						.createAccessRecord(getId(), getUserInfo(),
								servletHostName, false);
				if (response.getWasSuccessful()) {
					this.doesACRecordExist = true;
				} else if (response.getResult() == AccessControlResponse.RESULT_ALREADY_EXISTS) {
					this.doesACRecordExist = true;
					return lockFormOnDisk(false);
				}
			} else {
				response = Singletons.accessControlConnector()
						.checkAccessRecord(getId(), getUserInfo());
				// The revision is only ever raised, never lowered, by the access control response.
				if (response.getRevision() > getRevision()) {
					// update the instance with the newer revision
					setRevision(response.getRevision());
				}
			}

			return response.getResult();
		} catch (AccessControlException ace) {
			throw new UWIException(ace);
		} catch (DatabaseException dbe) {
			throw new UWIException(dbe);
		}
	}

	/**
	 * Releases the Access Control Table entry for this form instance if
	 * access control is used
	 */
	public void unlockFormOnDisk() throws UWIException {
		if (!useAccessControl)
			return;

		fomLogger.finest(new StringBuffer().append(getId()).append(
				": release disk lock").toString());
		try {
			// This passes the revision, which may have been raised during locking.
			Singletons.accessControlConnector().releaseAccessRecord(getId(),
					getRevision());
		} catch (AccessControlException ace) {
			throw new UWIException(ace);
		} catch (DatabaseException acce) {
			throw new UWIException(acce);
		}
	}

	/**
	 * Release all resources held by this instance
	 * 
	 * @throws UWIException
	 *             on error destroying this form instance
	 */
	public void release() throws UWIException {
		try {
			// The reference count is lowered first, and a dirty form is then saved before the lock
			// is released.
			super.release(); // draw down reference count

			if (formState.get() == FormState.FORM_DIRTY) {
				fomLogger.finest(new StringBuffer()
						.append(getId())
						.append(": writing form")
						.toString());
				// write to disk
				writeForm();
			}
		} finally {
			// release the access control record and change fs state even on
			// failure

			if (!isUnassignedFTI() && formState.get() != FormState.FORM_OUT_OF_DATE) {
				// The state is set before unlocking, so the instance stays out-of-date even if the
				// unlock throws.
				formState.set(FormState.FORM_OUT_OF_DATE);
				unlockFormOnDisk();
			}
		}
	}

	/**
	 * Returns a File object pointing to the location of the file backing store
	 * holding this instance's modified form.
	 * 
	 * @return the form file for this instance
	 * @see PersistedFormInstanceImpl#getPersistentStoreRoot()
	 */
	public File getPersistentFormInstanceLocation() {
		// A new File for the same path as getName() is returned on each call.
		return new File(getName());
	}

	public void markAsDirty() {
		// No state is checked, so an out-of-date instance becomes dirty and counts as checked out;
		// release writes only in this state.
		formState.set(FormState.FORM_DIRTY);
	}

	/**
	 * Tells if this instance is currently checked out.
	 * 
	 * @return true if the instance is not out-of-date
	 */
	public boolean isCheckedOut() {
		// Both current and dirty count as checked out.
		return formState.get() != FormState.FORM_OUT_OF_DATE;
	}

	/**
	 * Sets the field <tt>doDestroyOnClose</tt> value to true for this instance
	 */
	public void setDoDestroyOnClose() {
		// No method here clears the flag once it is set.
		doDestroyOnClose = true;
	}

	/**
	 * Returns the field <tt>doDestroyOnClose</tt> for this instance
	 * 
	 * @return an internal boolean about automatically destroying this instance
	 *         when it is closed
	 */
	public boolean doDestroyOnClose() {
		return doDestroyOnClose;
	}

	/**
	 * Gets the boolean describing this instance as holding a FTI with unassigned
	 * userInfo
	 * 
	 * @return true if this holds an FTI with unassigned user info
	 */
	public boolean isUnassignedFTI() {
		return isUnassignedFTI;
	}

	/**
	 * Sets a flag to specify if this is a special unassigned (no user info)
	 * FTI.
	 * 
	 * @param isUnassignedFTI
	 */
	public void setIsUnassignedFTI(boolean isUnassignedFTI) {
		this.isUnassignedFTI = isUnassignedFTI;
	}

	/**
	 * Changes the value of userInfo for this instance
	 * 
	 * @param newUserInfo
	 *            a user from the authentication handler
	 */
	public void setUserInfo(String newUserInfo) {
		this.userInfo = newUserInfo;
	}

	/**
	 * Touches an AccessRecord entry for this form instance.
	 * 
	 * @param params
	 *            the DOMFactoryParams needed in the function
	 * @throws UWIException
	 */
	public static void touchFormInstance(DOMFactoryParams params)
			throws UWIException {
		try {
			// The arguments are user info first and then the instance id.
			Singletons.accessControlConnector().touchAccessRecord(
					params.getUserInfo(), params.getFormInstanceId());
		} catch (AccessControlException ace) {
			throw new UWIException(ace);
		} catch (DatabaseException acce) {
			throw new UWIException(acce);
		}
	}

}
