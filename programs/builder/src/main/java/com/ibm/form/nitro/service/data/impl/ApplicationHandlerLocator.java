package com.ibm.form.nitro.service.data.impl;

import com.ibm.form.nitro.service.data.IApplicationHandler;
import com.ibm.form.nitro.service.data.IApplicationHandlerLocator;
import com.ibm.form.nitro.service.data.IRowLevelFilter;
import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.IRunningApplication;
import com.ibm.form.nitro.service.source.ISourceParser;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.form.nitro.service.workflow.IWorkflowController;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.freedom.FreedomException;
import com.ibm.form.nitro.datastore.model.IDataStoreFactory;

/**
 * Finds the handler of a running application's records: the application is looked up in the root
 * model by org and application indicator (see {@link IApplication#indicatorFromUid}), its source
 * parsed, and its records kept in the data store.
 */
public class ApplicationHandlerLocator implements IApplicationHandlerLocator {

	private IRootModel mRootModel;
	private IDataStoreFactory mDataStoreFactory;

	public void setRootModel(IRootModel pRootModel) {
		mRootModel = pRootModel;
	}

	public void setDataStoreFactory(IDataStoreFactory pDataStoreFactory) {
		mDataStoreFactory = pDataStoreFactory;
	}

	public String getApplicationIndicatorFromApplicationUID(String applicationUID) {
		return IApplication.indicatorFromUid(applicationUID);
	}

	/**
	 * The handler of a running application of the org. The app transport passes the org id first
	 * and the application's indicator second.
	 *
	 * @throws FreedomException when the org has no running application of that indicator
	 */
	public IApplicationHandler getApplicationHandler(String applicationNameWithPrefix, String formNameWithPrefix, IRowLevelFilter rowLevelFilter,
			IHttpHelper httpHelper) throws FreedomException {
		IOrg org = mRootModel.getOrgModel().getOrgById(applicationNameWithPrefix, false);
		String appUid = IApplication.uidFromIndicator(formNameWithPrefix);
		IRunningApplication app = org == null ? null : mRootModel.getApplicationModel().getRunningApplicationById(org, appUid);
		if (app == null) {
			throw new FreedomException("No running application " + appUid + " in org " + applicationNameWithPrefix); //$NON-NLS-1$ //$NON-NLS-2$
		}
		ApplicationSource source = mRootModel.getSourceParser().parse(app.getContent(), ApplicationSource.class, ISourceParser.sREADONLY_REPEATEDACCESS);
		return new ApplicationHandler(app.getUid(), source, mDataStoreFactory.getData(), httpHelper);
	}

	public IApplicationHandler getApplicationHandler(String applicationName, String formName) throws FreedomException {
		throw new UnsupportedOperationException("getApplicationHandler without a user"); //$NON-NLS-1$
	}

	public IApplicationHandler getApplicationHandler(String applicationUID, String formNameWithPrefix, IRowLevelFilter rowLevelFilter, IHttpHelper httpHelper,
			IWorkflowController workflowController) throws FreedomException {
		throw new UnsupportedOperationException("getApplicationHandler with a workflow controller"); //$NON-NLS-1$
	}

	/** Nothing is cached: each call reads the application afresh. */
	public void restart() {
	}
}
