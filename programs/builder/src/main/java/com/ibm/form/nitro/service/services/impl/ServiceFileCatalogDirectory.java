package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/*
 * Supports a list of services described by service definition files.
 */
public class ServiceFileCatalogDirectory {

private ConcurrentMap<File, ServiceFileCatalogServiceDescription> mFileServiceDescriptions = new ConcurrentHashMap<File, ServiceFileCatalogServiceDescription>();
private ConcurrentMap<String, ServiceFileCatalogServiceDescription> mServiceDescriptions = new ConcurrentHashMap<String, ServiceFileCatalogServiceDescription>();

private final IServiceDescriptionBuilder mServiceDescriptionBuilder;

private final File mStartDirectory;
private final ServiceFileCatalogDirectoryWalker mWalker;

private static final Log sLog = LogFactory.getLog(ServiceFileCatalogDirectory.class);

public ServiceFileCatalogDirectory(File pStartDirectory, String[] pFileExtensions, IServiceDescriptionBuilder pServiceDescriptionBuilder) {
    // Directories always pass the filter so the walker descends into them. Files pass only if they
    // end in "." plus one of the extensions. With an empty extension array, no file is ever found.
    IOFileFilter combinedFilter = FileFilterUtils.directoryFileFilter();
    for (final String extension : pFileExtensions) {
        final IOFileFilter fileFilter = FileFilterUtils.and(
            FileFilterUtils.fileFileFilter(),
            FileFilterUtils.suffixFileFilter("." + extension));
        combinedFilter = FileFilterUtils.or(combinedFilter, fileFilter);
    }
    mServiceDescriptionBuilder = pServiceDescriptionBuilder;
    mStartDirectory = pStartDirectory;
    mWalker = new ServiceFileCatalogDirectoryWalker(combinedFilter);
}

/**
 * Return service description for registered service identifier. If service is not registered,
 * return null.
 *
 * @param pId service identifier
 *
 * @return service description or null
 */
public IServiceDescription getServiceDescription(String pId) {
    final ServiceFileCatalogServiceDescription entry = mServiceDescriptions.get(pId);
    // Returns null for an unknown id.
    return (null == entry) ? null : entry.getServiceDescription();
}

/**
 * Return list of all registered service descriptions. The service descriptions list order is not
 * sorted. If there are no registered service descriptions, this method returns an empty list.
 *
 * @return collection of service descriptions, or empty list
 */
public Collection<IServiceDescription> getServiceDescriptions() {
    // A HashSet, so descriptions that are equal to each other are returned once.
    final Collection<IServiceDescription> result = new HashSet<IServiceDescription>();
    for (final ServiceFileCatalogServiceDescription value : mServiceDescriptions.values()) {
        if (null != value) {
            result.add(value.getServiceDescription());
        }
    }
    return result;
}

/**
 * Get start directory of this catalog.
 *
 * @return start directory
 */
public File getStartDirectory() {
    return mStartDirectory;
}

/**
 * Refresh list of service description files. Add service descriptions files newly appearing in the
 * file system or replace/remove service descriptions files changed/removed from the file system.
 */
public void refresh() {
    // Order matters: deleted files are removed first, then the remaining cached files are checked
    // for changes, then new files are added. An id freed by a delete or an update is therefore
    // free before new files compete for it by time stamp.
    final Set<File> cachedFiles = new HashSet<File>(mFileServiceDescriptions.keySet());
    final Set<File> foundFiles = mWalker.getFiles(mStartDirectory);
    final Set<File> newFiles = new HashSet<File>(foundFiles);
    newFiles.removeAll(cachedFiles);
    final Set<File> deletedFiles = new HashSet<File>(cachedFiles);
    deletedFiles.removeAll(foundFiles);
    for (final File file : deletedFiles) {
        remove(file);
    }
    // copy the keys, since update() removes and re-adds entries while they are processed
    final Set<File> files = mFileServiceDescriptions.keySet();
    final File[] filesCopy = new File[files.size()];
    files.toArray(filesCopy);
    for (final File file : filesCopy) {
        try {
            update(file);
        }
        catch (final ServiceRuntimeException e) {
            // A file that fails to parse is logged and skipped, so the other files are still
            // processed.
            sLog.error(MessageFormat.format("{0}: {1}", file.getName(), e.getMessage()), e);
        }
    }
    for (final File file : newFiles) {
        try {
            add(file);
        }
        catch (final ServiceRuntimeException e) {
            sLog.error(MessageFormat.format("{0}: {1}", file.getName(), e.getMessage()), e);
        }
    }
}

/**
 * Skips a file that already has an entry. A duplicate call for the same file leaves the cached
 * entry as it is, and a later update() compares time stamps again.
 */
private void add(File pFile) {
    // don't have to make sure duplicated processing of same file leads to errors, since the process
    // is not generating errors but re-registering service if the cached time stamp is older than
    // the real file time stamp.
    if (mFileServiceDescriptions.containsKey(pFile)) {
        return;
    }
    sLog.info(MessageFormat.format(Messages.ServiceFileCatalog_CLFNI1785E_RegisteringServiceDescription.toString(), pFile));
    final IServiceDescription serviceDescription = getServiceDescription(pFile);
    final String key = serviceDescription.getId();
    // don't replace entry only if current entry is identical or newer
    ServiceFileCatalogServiceDescription newEntry = new ServiceFileCatalogServiceDescription(pFile, serviceDescription);
    final ServiceFileCatalogServiceDescription oldEntry = mServiceDescriptions.get(key);
    if (null == oldEntry) {
        mServiceDescriptions.put(key, newEntry);
    }
    else if (pFile.lastModified() > oldEntry.getTimeStamp()) {
        mServiceDescriptions.put(key, newEntry);
    }
    else {
        // other file has newer version
        newEntry = oldEntry;
    }
    mFileServiceDescriptions.put(pFile, newEntry);
}

private void remove(File pFile) {
    sLog.info(MessageFormat.format(Messages.ServiceFileCatalog_CLFNI1788E_UnregisteringServiceDescription.toString(), pFile));
    final ServiceFileCatalogServiceDescription entry = mFileServiceDescriptions.remove(pFile);
    if (null == entry) {
        return;
    }
    final String key = entry.getServiceDescription().getId();
    mServiceDescriptions.remove(key);
}

private void update(File pFile) {
    sLog.trace("checking for updates of " + pFile.getAbsolutePath());
    // remove entry to avoid duplicated processing of same file to generate errors
    final ServiceFileCatalogServiceDescription oldEntry = mFileServiceDescriptions.remove(pFile);
    if (null == oldEntry) {
        sLog.trace("file service description entry was already removed: " + pFile.getAbsolutePath());
        return;
    }
    final String oldKey = oldEntry.getServiceDescription().getId();
    final long storedTimeStamp = oldEntry.getTimeStamp();
    final long timeStamp = pFile.lastModified();
    // Same time stamp as when parsed: both maps get the unchanged entry back and the file is not
    // parsed again.
    if (storedTimeStamp == timeStamp) {
        mServiceDescriptions.put(oldKey, oldEntry);
        mFileServiceDescriptions.put(pFile, oldEntry);
        return;
    }
    // A file time older than the cached one is restored and logged as a warning. When the entry
    // is another file's (a newer file with the same id), the file is not parsed again; otherwise
    // it is parsed again just as a changed file would be.
    if (storedTimeStamp > timeStamp) {
        final boolean otherFilesEntry = mFileServiceDescriptions.containsValue(oldEntry);
        mServiceDescriptions.put(oldKey, oldEntry);
        mFileServiceDescriptions.put(pFile, oldEntry);
        if (sLog.isWarnEnabled()) {
            sLog.warn(LocalizedStringFormat.bind(Messages.ServiceFileCatalogDirectory_CLFNI1755W_FileSystemTimestamp, new Object[] { pFile, Long.valueOf(storedTimeStamp), Long.valueOf(timeStamp) }));
        }
        if (otherFilesEntry) {
            return;
        }
    }
    sLog.info(MessageFormat.format(Messages.ServiceFileCatalog_CLFNI1789E_UpdatingServiceDescription.toString(), pFile));
    final IServiceDescription sd;
    try {
        sd = getServiceDescription(pFile);
    }
    catch (final ServiceRuntimeException e) {
        mFileServiceDescriptions.put(pFile, oldEntry);
        throw e;
    }
    final String newKey = sd.getId();
    final ServiceFileCatalogServiceDescription newEntry = new ServiceFileCatalogServiceDescription(pFile, sd);
    // If the file now declares a different id, the old id's entry is dropped from the id map.
    // Otherwise the put below overwrites it.
    if (!newKey.equals(oldKey)) {
        // remove old service description from cache
        mServiceDescriptions.remove(oldKey);
    }
    // replace new service description in cache
    mServiceDescriptions.put(newKey, newEntry);
    // must be added to file service description cache only after old entry is cleaned from service description cache
    mFileServiceDescriptions.put(pFile, newEntry);
}

private IServiceDescription getServiceDescription(File pFile) {
    IServiceDescription serviceDescription = null;
    InputStream inputStream = null;
    try {
        // The file name minus its last extension is passed as the name. The walker filter
        // guarantees a '.' in every file name it returns.
        inputStream = new FileInputStream(pFile);
        serviceDescription = mServiceDescriptionBuilder.parse(
            new InputStreamReader(inputStream, "UTF-8"),
            pFile.getName().substring(0, pFile.getName().lastIndexOf('.')),
            new ServiceFileCatalogClassLoader(pFile), Locale.getAvailableLocales());
    }
    catch (final Exception e) {
        // Every failure, including parse errors, is wrapped so refresh() can catch it per file.
        throw new ServiceRuntimeException(e);
    }
    finally {
        if (null != inputStream) {
            try {
                // A failure on close is ignored. The parsed description is still returned.
                inputStream.close();
            }
            catch (final IOException e) {}
        }
    }
    return serviceDescription;
}

/**
 * Service description file directory walker - adapter class to commons IO file directory walker
 */
private static class ServiceFileCatalogDirectoryWalker extends DirectoryWalker<File> {

    /**
     * Constructor
     *
     * @param pFileFilter file filter
     */
    ServiceFileCatalogDirectoryWalker(IOFileFilter pFileFilter) {
        // A depth limit of -1 means the walk has no depth limit.
        super(pFileFilter, -1);
    }

    /**
     * Get a collection of all files being handled by this walker.
     *
     * @param pStartDirectory start directory to handle
     *
     * @return all files handled by this walker
     */
    public Set<File> getFiles(File pStartDirectory) {
        final HashSet<File> result = new HashSet<File>();
        try {
            // On an IOException the error is logged and the files collected so far are returned.
            // refresh() treats any cached file not in that set as deleted.
            walk(pStartDirectory, result);
        }
        catch (final IOException e) {
            sLog.error("", e);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     * @see org.apache.commons.io.DirectoryWalker#handleFile(java.io.File, int, java.util.Collection)
     */
    @Override
    protected void handleFile(File pFile, int pDepth, Collection<File> pResults) {
        // Only files still present when visited are reported.
        if (pFile.exists()) {
            pResults.add(pFile);
        }
    }

} // end class ServiceFileCatalogDirectoryWalker

/**
 * Service description pair consisting of time stamp and service description
 */
private static class ServiceFileCatalogServiceDescription implements Comparable<ServiceFileCatalogServiceDescription> {

    private long mTimeStamp;
    private IServiceDescription mServiceDescription;

    /**
     * Constructor
     *
     * @param pFile service description file
     * @param pServiceDescription service description
     */
    public ServiceFileCatalogServiceDescription(File pFile, IServiceDescription pServiceDescription) {
        // The time stamp is read from the file at construction. java.io.File returns 0 if the file
        // does not exist.
        mTimeStamp = pFile.lastModified();
        mServiceDescription = pServiceDescription;
    }

    /**
     * Get service description
     *
     * @return service description associated with this pair
     */
    public IServiceDescription getServiceDescription() {
        return mServiceDescription;
    }

    /**
     * Get time stamp
     *
     * @return time stamp associated with this pair
     */
    public long getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(ServiceFileCatalogServiceDescription pO) {
        // Ordered by time stamp first, then by description. This requires the descriptions to be
        // Comparable whenever the time stamps are equal.
        final CompareToBuilder builder = new CompareToBuilder();
        builder.append(mTimeStamp, pO.mTimeStamp);
        builder.append(mServiceDescription, pO.mServiceDescription);
        return builder.toComparison();
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final HashCodeBuilder builder = new HashCodeBuilder(97, 53);
        builder.append(mTimeStamp);
        builder.append(mServiceDescription);
        return builder.toHashCode();
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object pO) {
        if (this == pO) {
            return true;
        }
        if (null == pO) {
            return false;
        }
        if (pO.getClass() != this.getClass()) {
            return false;
        }
        // Two entries are equal only if both the time stamp and the description are equal. This is
        // consistent with hashCode.
        final EqualsBuilder builder = new EqualsBuilder();
        final ServiceFileCatalogServiceDescription rhs = (ServiceFileCatalogServiceDescription)pO;
        builder.append(mTimeStamp, rhs.mTimeStamp);
        builder.append(mServiceDescription, rhs.mServiceDescription);
        return builder.isEquals();
    }

} // end class ServiceFileCatalogServiceDescription

} // end class ServiceFileCatalogDirectory
