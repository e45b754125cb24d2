package com.ibm.form.nitro.service.storage.impl;

import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.service.storage.StorageFileFilter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A stored file of the {@link FileStoreManager}: a file or folder below the repository root.
 */
public class FileStorageFile implements IStorageFile {

	private final File mRoot;
	private final File mFile;

	FileStorageFile(File pRoot, File pFile) {
		mRoot = pRoot;
		mFile = pFile;
	}

	public File getFile() { return mFile; }

	/** The parent folder, or null for the repository root. */
	public IStorageFile getParentStorageFile() {
		return mFile.equals(mRoot) || mFile.getParentFile() == null ? null : new FileStorageFile(mRoot, mFile.getParentFile());
	}

	public boolean isAbsolute() { return mFile.isAbsolute(); }
	public URI toURI() { return mFile.toURI(); }
	public String getName() { return mFile.getName(); }
	public String getParent() { return mFile.getParent(); }
	public File getParentFile() { return mFile.getParentFile(); }
	public String getPath() { return mFile.getPath(); }
	public boolean isDirectory() { return mFile.isDirectory(); }
	public boolean isFile() { return mFile.isFile(); }
	public long lastModified() { return mFile.lastModified(); }
	public long length() { return mFile.length(); }
	public String[] list() { return mFile.list(); }
	public String[] list(FilenameFilter filter) { return mFile.list(filter); }

	public IStorageFile[] listStorageFiles() {
		return listStorageFiles(null);
	}

	public IStorageFile[] listStorageFiles(StorageFileFilter filter) {
		File[] files = mFile.listFiles();
		if (files == null) {
			return null;
		}
		List<IStorageFile> list = new ArrayList<IStorageFile>();
		for (File f : files) {
			IStorageFile sf = new FileStorageFile(mRoot, f);
			if (filter == null || filter.accept(sf)) {
				list.add(sf);
			}
		}
		return list.toArray(new IStorageFile[0]);
	}

	public boolean mkdir() { return mFile.mkdir(); }
	public boolean mkdirs() { return mFile.mkdirs(); }
	public boolean renameTo(IStorageFile dest) { return mFile.renameTo(dest.getFile()); }
	public boolean canRead() { return mFile.canRead(); }
	public boolean canWrite() { return mFile.canWrite(); }
	public boolean createNewFile() throws IOException { return mFile.createNewFile(); }

	/** Deletes the file; gracefully means a file that is already gone counts as deleted. */
	public boolean delete(boolean graceful) {
		return mFile.delete() || graceful && !mFile.exists();
	}

	public boolean delete() { return mFile.delete(); }

	public boolean deleteTree() {
		return deleteTree(mFile);
	}

	private static boolean deleteTree(File pFile) {
		File[] children = pFile.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		return pFile.delete();
	}

	public boolean exists() { return mFile.exists(); }

	public void touch() {
		try {
			if (!mFile.createNewFile()) {
				mFile.setLastModified(System.currentTimeMillis());
			}
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** Files here keep no versions: the version is the time of the last change. */
	public String getVersion() { return Long.toString(mFile.lastModified()); }

	/** The path below the repository root, with forward slashes and a leading one. */
	public String getCMISPath() {
		return "/" + mRoot.toPath().relativize(mFile.toPath()).toString().replace(File.separatorChar, '/'); //$NON-NLS-1$
	}
}
