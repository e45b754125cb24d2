package com.ibm.form.nitro.service.storage.impl;

import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.service.storage.IStoreManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Map;

/**
 * Stored files on the local file system, below the folder the component's {@code repositoryRoot}
 * property names (created when missing). A child path may not leave the folder it is resolved
 * against, and a path given whole may not leave the repository root: such a path is refused.
 */
public class FileStoreManager implements IStoreManager {

	private File mRoot;

	public void activate(Map<String, Object> pProperties) {
		String root = (String) pProperties.get("repositoryRoot"); //$NON-NLS-1$
		if (root == null || root.trim().isEmpty()) {
			throw new IllegalStateException("repositoryRoot is not set"); //$NON-NLS-1$
		}
		mRoot = new File(root.trim()).toPath().toAbsolutePath().normalize().toFile();
		mRoot.mkdirs();
	}

	public boolean doMirrorToFileSystem() {
		return false;
	}

	public File getFileSystemRoot() {
		return mRoot;
	}

	public String getRepositoryRoot() {
		return mRoot.getPath();
	}

	public IStorageFile getRepositoryRootFile() {
		return new FileStorageFile(mRoot, mRoot);
	}

	public IStorageFile createStorageFile(String pUrlText) {
		File file = pUrlText.startsWith("file:") ? new File(URI.create(pUrlText)) : new File(pUrlText); //$NON-NLS-1$
		return createStorageFile(file);
	}

	public IStorageFile createStorageFile(File pFSPath) {
		File file = pFSPath.isAbsolute() ? pFSPath : new File(mRoot, pFSPath.getPath());
		return new FileStorageFile(mRoot, within(mRoot, file));
	}

	public IStorageFile createStorageFile(IStorageFile pParentFolder, String pChildRelativePath) {
		File parent = pParentFolder.getFile();
		return new FileStorageFile(mRoot, within(parent, new File(parent, pChildRelativePath)));
	}

	/** The same as {@link #createStorageFile(IStorageFile, String)}: files here have no access control. */
	public IStorageFile createStorageFileElevated(IStorageFile pParentFolder, String pChildRelativePath) {
		return createStorageFile(pParentFolder, pChildRelativePath);
	}

	public OutputStream createStorageFileOutputStream(IStorageFile pStorageFile) throws FileNotFoundException {
		File file = pStorageFile.getFile();
		file.getParentFile().mkdirs();
		return new FileOutputStream(file);
	}

	public InputStream createStorageFileInputStream(IStorageFile pStorageFile) throws FileNotFoundException {
		return new FileInputStream(pStorageFile.getFile());
	}

	private static File within(File pBase, File pFile) {
		File base = pBase.toPath().toAbsolutePath().normalize().toFile();
		File file = pFile.toPath().toAbsolutePath().normalize().toFile();
		if (!file.toPath().startsWith(base.toPath())) {
			throw new IllegalArgumentException("Outside of " + base + ": " + pFile); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return file;
	}
}
