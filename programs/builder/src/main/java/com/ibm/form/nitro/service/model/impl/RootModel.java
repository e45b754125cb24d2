package com.ibm.form.nitro.service.model.impl;

import com.ibm.form.nitro.datastore.model.IDataStoreFactory;
import com.ibm.form.nitro.service.model.IApplicationModel;
import com.ibm.form.nitro.service.model.IOrgModel;
import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.IUserModel;
import com.ibm.form.nitro.service.model.members.IMemberManager;
import com.ibm.form.nitro.service.model.members.IMemberManagerProvider;
import com.ibm.form.nitro.service.source.ISourceParser;

/**
 * The builder's domain model on its data store: orgs and applications, the source parser that
 * reads the applications' source, and the member manager of the directory.
 */
public class RootModel implements IRootModel {

	private IDataStoreFactory mDataStoreFactory;
	private ISourceParser mSourceParser;
	private IMemberManagerProvider mMemberManagerProvider;
	private final OrgModel mOrgModel = new OrgModel();
	private final ApplicationModel mApplicationModel = new ApplicationModel();

	public RootModel() {
		mOrgModel.setContainer(this);
		mApplicationModel.setContainer(this);
	}

	public void setDataStoreFactory(IDataStoreFactory pDataStoreFactory) {
		mDataStoreFactory = pDataStoreFactory;
	}

	public IDataStoreFactory getDataStoreFactory() {
		return mDataStoreFactory;
	}

	public void setSourceParser(ISourceParser pSourceParser) {
		mSourceParser = pSourceParser;
	}

	public void setMemberManagerProvider(IMemberManagerProvider pProvider) {
		mMemberManagerProvider = pProvider;
	}

	/** Users are the platform's (the requesting user of each call); this model keeps none. */
	public IUserModel getUserModel() {
		throw new UnsupportedOperationException("getUserModel"); //$NON-NLS-1$
	}

	public IOrgModel getOrgModel() {
		return mOrgModel;
	}

	public ISourceParser getSourceParser() {
		return mSourceParser;
	}

	public IApplicationModel getApplicationModel() {
		return mApplicationModel;
	}

	public IMemberManager getMemberManager() {
		return mMemberManagerProvider == null ? null : mMemberManagerProvider.getMemberManager();
	}
}
