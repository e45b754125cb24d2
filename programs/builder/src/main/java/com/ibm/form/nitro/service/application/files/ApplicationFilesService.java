package com.ibm.form.nitro.service.application.files;

import com.ibm.form.nitro.service.data.FileInfo;
import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.source.ISourceParser;
import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.service.storage.StorageFileFactory;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.FileType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * The files of an application's latest source (the files element of its application XML). A file
 * stored with the application (one without a URL) keeps its content in storage under
 * {@code applications/<org id>/<application uid>/files/<file uid>} below the repository root.
 */
public class ApplicationFilesService {

	/**
	 * Folder under the repository root that holds the applications' files.
	 */
	public static final String sAPPLICATIONS_DIR = "applications"; //$NON-NLS-1$

	private static final String sFILES_DIR = "files"; //$NON-NLS-1$

	private IRootModel mRootModel;

	public void setRootModel(IRootModel pRootModel) {
		mRootModel = pRootModel;
	}

	/**
	 * The files listed by the latest source of the application, or an empty list when it lists
	 * none or the org has no application with this uid (the document catalog asks with none when
	 * a listing names no application).
	 */
	public List<FileType> listLatestSourceApplicationFiles(IOrg pOrg, String pAppUid) throws IOException {
		IApplication<?> application = mRootModel.getApplicationModel().getApplicationById(pOrg, pAppUid);
		if (application == null) {
			return Collections.emptyList();
		}
		ApplicationSource source = mRootModel.getSourceParser().parse(application.getContent(),
				ApplicationSource.class, ISourceParser.sREADONLY_REPEATEDACCESS);
		if (source == null || source.getFiles() == null) {
			return Collections.emptyList();
		}
		return source.getFiles().getFile();
	}

	/**
	 * Name, type, size and location of one file of the application's latest source, or null when
	 * the org, the application or the file is unknown.
	 *
	 * @param pOrg the org id or, failing that, the org value
	 */
	public FileInfo getApplicationFile(String pOrg, String pAppUid, String pFileUid) {
		IOrg org = mRootModel.getOrgModel().getOrgById(pOrg, false);
		if (org == null) {
			org = mRootModel.getOrgModel().getOrgByValue(pOrg, false);
		}
		try {
			if (org != null) {
				for (FileType file : listLatestSourceApplicationFiles(org, pAppUid)) {
					if (pFileUid.equals(file.getUid())) {
						IStorageFile stored = getStorageFile(org.getOrgId(), pAppUid, pFileUid);
						FileInfo info = new FileInfo();
						info.setUuid(file.getUid());
						info.setName(file.getName());
						info.setTitle(file.getDescription());
						info.setContentType(file.getType());
						info.setUrl(file.getUrl());
						info.setSource(file.getSource());
						info.setStoreLocation(stored.getFile());
						info.setSize(stored.exists() ? stored.length() : 0);
						return info;
					}
				}
			}
		}
		catch (IOException ex) {
			// an unusable id: no such file
		}
		return null;
	}

	/**
	 * The stored content of a file of the application. The caller closes the stream.
	 *
	 * @throws FileNotFoundException when nothing is stored for the file
	 */
	public InputStream getApplicationFileContent(String pOrgId, String pAppUid, String pFileUid) throws IOException {
		return StorageFileFactory.getInstance().createStorageFileInputStream(getStorageFile(pOrgId, pAppUid, pFileUid));
	}

	private IStorageFile getStorageFile(String pOrgId, String pAppUid, String pFileUid) throws FileNotFoundException {
		// Each id is one path segment; an id that would leave the application's folder is refused.
		for (String id : new String[] { pOrgId, pAppUid, pFileUid }) {
			if (id == null || id.isEmpty() || id.contains("/") || id.contains("\\") || id.contains("..")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				throw new FileNotFoundException(String.valueOf(id));
			}
		}
		StorageFileFactory factory = StorageFileFactory.getInstance();
		return factory.createStorageFile(factory.getRoot(), sAPPLICATIONS_DIR + "/" + pOrgId + "/" + pAppUid //$NON-NLS-1$ //$NON-NLS-2$
				+ "/" + sFILES_DIR + "/" + pFileUid); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
