package com.ibm.form.nitro.service.deployer;

import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.service.storage.StorageFileFactory;

/**
 * Where deployed applications live in storage. A running application's base folder is
 * {@code deployed/<org id>/<application uid>} under the repository root; it holds the deployed
 * {@code application.xml} and the application's files under {@code desktop/files/}.
 */
public class ApplicationDeployerConfig {

	/**
	 * Folder under the repository root that holds the deployed applications.
	 */
	public static final String sDEPLOYED_DIR = "deployed"; //$NON-NLS-1$

	/**
	 * The base folder of the given application's deployment. The folder is not created here.
	 */
	public IStorageFile getApplicationBase(IApplication<?> pApplication) {
		StorageFileFactory factory = StorageFileFactory.getInstance();
		return factory.createStorageFile(factory.getRoot(), sDEPLOYED_DIR + "/" //$NON-NLS-1$
				+ pApplication.getOrg().getOrgId() + "/" + pApplication.getUid()); //$NON-NLS-1$
	}
}
