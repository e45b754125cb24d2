/*
 * A background thread repeatedly scans a set of directories and deploys every .properties and .jar
 * file found at any depth. Properties become DeployedProperties and jars become DeployedBundle
 * artifacts. Each scan visits subdirectories first, then properties, then jars, each in sorted
 * order, and acts only on files whose needsUpdate is true. Artifacts whose files are gone are
 * uninstalled and dropped. Queued INSTALLED or RESOLVED artifacts are then started. Scans run back
 * to back until one leaves nothing to restart; then AbstractFramework.setInitialized(true) is
 * called once and scans pause between passes. The config provider comes from a tracker on each
 * call and may be null.
 */
package com.ibm.form.platform.service.framework;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.nl.Messages;
import com.ibm.form.platform.service.framework.util.TracingServiceTracker;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class DirectoryWatcher extends OSGiServiceImpl {
    /**
     * Pause in milliseconds between scans after startup has finished, and after a scan error.
     */
    private static final long SCAN_INTERVAL = 5000;

    private Thread _thread;
    /**
     * Volatile so that a false written by stop on another thread is seen by the scan loop.
     */
    private volatile boolean _running;
    /**
     * Copied in the constructor, so later changes to the caller's collection have no effect.
     */
    private Collection<File> _dirs;
    /**
     * One entry per file seen. An entry is removed when its file no longer exists.
     */
    private Map<File, DeployedArtifact> _deployedArtifactsList;
    private TracingServiceTracker _configServiceTracker;

    /**
     * Artifacts whose start returned true. The next scan takes them as its start queue.
     */
    private Collection<DeployedArtifact> _onChangeList;
    /**
     * Set once, at the end of the first scan that leaves _onChangeList empty, and never cleared.
     */
    private boolean _allBundleStarted;
    /**
     * When true, start failures and jar processing errors escape runScan. watchDirectories catches
     * them, logs, sleeps one interval and keeps looping.
     */
    private boolean _throwOnBundleFailure = false;

    /**
     * Creates a new DirectoryWatcher to watch for changes on the directory passed in.
     *
     * @param bc
     *            The bundle context to use for this instance.
     * @param dirs
     *            the list of directories to scan for changes.
     */
    public DirectoryWatcher(BundleContext bc, Collection<File> dirs) {
        super(bc);

        _dirs = new ArrayList<File>();
        _dirs.addAll(dirs);

        _deployedArtifactsList = new HashMap<File, DeployedArtifact>();
        _onChangeList = new ArrayList<DeployedArtifact>();

        // Opened here, before any scan, so the provider can be found. getService may still return
        // null.
        _configServiceTracker = new TracingServiceTracker(this, getBundleContext(),
                ConfigServicePropertyProvider.class.getName(), null);
        _configServiceTracker.open();
        _allBundleStarted = false;
    }

    /**
     * Start watching the directories for changes.
     */
    public void start() {
        // Calling start again while a thread exists does nothing.
        if (_thread != null)
            return;

        _thread = new Thread("Directory Watcher") {
            public void run() {
                watchDirectories();
            }
        };

        // Set before the thread starts, so the loop does not exit on its first check.
        _running = true;

        _thread.start();
    }

    /**
     * Runs the scan loop of the thread.
     */
    protected void watchDirectories() {
        getLog().debug("Starting to watch directories for changes...");

        while (_running) {
            try {
                // Until _allBundleStarted is set or the watcher stops, scans repeat without
                // sleeping, and every start that returns true forces another pass.
                do {
                    runScan();
                } while (!_allBundleStarted && _running);

                // Interruption only cuts the pause short; the loop continues while _running is
                // true.
                Thread.sleep(SCAN_INTERVAL);
            } catch (InterruptedException ex) {
                // ignore
            } catch (Exception ex) {
                // Waiting after an error keeps a scan that keeps failing from repeating at once.
                getLog().error(Messages.DirectoryWatcher_ErrorWhileScanning, ex);
                try {
                    Thread.sleep(SCAN_INTERVAL);
                } catch (InterruptedException ex1) {
                    // ignore
                }
            }
        }

        getLog().debug("Stopping the directory scan");
    }

    /**
     * Stop the thread.
     */
    public void stop() {
        if (_thread == null)
            return;

        // The loop sees the flag only between scans and after its sleep, so join waits up to 15
        // seconds. _thread is cleared even if the thread is still running then.
        _running = false;

        try {
            _thread.join(15000);
        } catch (InterruptedException ex) {
            throw new ServicesPlatformException(ex);
        }

        _thread = null;
    }

    private void runScan() {
        // The previous pass's restart list becomes this pass's start queue and is cleared so this
        // pass can rebuild it.
        Collection<DeployedArtifact> queuedStartList = new ArrayList<DeployedArtifact>(_onChangeList);
        _onChangeList.clear();

        // Collects unchanged INSTALLED artifacts. They are started only if something else is
        // queued.
        Collection<DeployedArtifact> onOtherChangeList = new ArrayList<DeployedArtifact>();

        Iterator<File> dirIterator = _dirs.iterator();

        while (dirIterator.hasNext()) {
            File theDir = dirIterator.next();

            scanForNewDir(theDir, queuedStartList, onOtherChangeList);
        }

        // Removal goes through the iterator, so the map can shrink during the walk.
        Iterator<File> artifactIterator = _deployedArtifactsList.keySet().iterator();

        while (artifactIterator.hasNext()) {
            File aFile = artifactIterator.next();

            if (!aFile.exists()) {
                DeployedArtifact anArtifact = _deployedArtifactsList.get(aFile);
                anArtifact.uninstall(getBundleContext(),
                        (ConfigServicePropertyProvider) _configServiceTracker.getService());

                // Dropped from both lists so an uninstalled artifact is not started.
                queuedStartList.remove(anArtifact);
                onOtherChangeList.remove(anArtifact);

                artifactIterator.remove();
            }
        }

        // If nothing was installed, changed or requeued, nothing is started, not even unchanged
        // INSTALLED artifacts.
        if (queuedStartList.size() > 0) {
            queuedStartList.addAll(onOtherChangeList);

            Iterator<DeployedArtifact> startIterator = queuedStartList.iterator();

            while (startIterator.hasNext()) {
                DeployedArtifact anArtifact = startIterator.next();

                // ACTIVE bundles are skipped. Properties artifacts are never INSTALLED or
                // RESOLVED, so they are never started here.
                if (anArtifact.getState() == Bundle.INSTALLED || anArtifact.getState() == Bundle.RESOLVED) {
                    try {
                        if (anArtifact.start(getBundleContext(),
                                (ConfigServicePropertyProvider) _configServiceTracker.getService()))
                            _onChangeList.add(anArtifact);

                    } catch (BundleException ex) {
                        String errMsg = LocalizedStringFormat.bind(Messages.DeployedBundle_UnableToStartTheBundle,
                                anArtifact.getLocation());

                        getLog().error(errMsg, ex);
                        if (_throwOnBundleFailure)
                            throw new ServicesPlatformException(errMsg, ex);
                    }
                }
            }
        }

        // For example, jars started on the first pass are requeued, show ACTIVE on the second pass
        // and are skipped. _onChangeList is then empty, so initialization is signalled on that
        // pass.
        if (_onChangeList.size() == 0 && !_allBundleStarted) {
            _allBundleStarted = true;
            AbstractFramework.setInitialized(true);
        }

    }

    private void scanForNewDir(File theDir,
            Collection<DeployedArtifact> queuedStartList,
            Collection<DeployedArtifact> onOtherChangeStartList) {

        // A missing root or a root that is a plain file is skipped without a log entry.
        if (!theDir.exists() || !theDir.isDirectory())
            return;

        File[] dirs = theDir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });

        ArrayList<File> dirList = new ArrayList<File>();

        if (dirs != null) {
            for (int dirIndex = 0; dirIndex < dirs.length; ++dirIndex) {
                dirList.add(dirs[dirIndex]);
            }
        }

        // Subdirectories are handled before this directory's files, so root/a/x.jar is processed
        // before root/y.jar.
        Collections.sort(dirList);

        Iterator<File> dirIterator = dirList.iterator();

        while (dirIterator.hasNext()) {
            File dir = dirIterator.next();
            scanForNewDir(dir, queuedStartList, onOtherChangeStartList);
        }

        File[] files = theDir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // The extension test ignores case, so A.PROPERTIES also matches.
                return name.toLowerCase().endsWith(".properties");
            }
        });

        List<File> fileList = new ArrayList<File>();

        for (int fileIndex = 0; files != null && fileIndex < files.length; ++fileIndex)
            fileList.add(files[fileIndex]);

        Collections.sort(fileList);

        // In each directory, properties files are processed before jars.
        processArtifact(queuedStartList, onOtherChangeStartList, fileList, false);

        files = theDir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".jar");
            }
        });

        fileList = new ArrayList<File>();

        for (int fileIndex = 0; files != null && fileIndex < files.length; ++fileIndex)
            fileList.add(files[fileIndex]);

        Collections.sort(fileList);

        processArtifact(queuedStartList, onOtherChangeStartList, fileList, true);
    }

    private void processArtifact(Collection<DeployedArtifact> queuedStartList,
            Collection<DeployedArtifact> onOtherChangeStartList, List<File> files, boolean isBundle) {
        Iterator<File> fileIterator = files.iterator();

        while (fileIterator.hasNext()) {
            File file = fileIterator.next();

            try {
                DeployedArtifact theArtifact = _deployedArtifactsList.get(file);

                // On first sighting an artifact is created and kept. It is UNINSTALLED, so it is
                // installed below.
                if (theArtifact == null) {
                    String msg;
                    if (isBundle) {
                        msg = LocalizedStringFormat.bind(Messages.DirectoryWatcher_BundleLoadedSuccessfully,
                                new Object[] { file.getName() });
                        _log.info("FSPDI5: " + msg);

                        theArtifact = new DeployedBundle(file);
                    } else {
                        msg = LocalizedStringFormat.bind(Messages.DirectoryWatcher_PropertyFileLoaded,
                                new Object[] { file.getName() });
                        _log.info("FSPDI4: " + msg);

                        theArtifact = new DeployedProperties(file);
                    }

                    _deployedArtifactsList.put(file, theArtifact);
                }

                if (theArtifact.needsUpdate(getBundleContext(),
                            (ConfigServicePropertyProvider) _configServiceTracker.getService())) {
                    // State picks the action. UNINSTALLED installs, INSTALLED or RESOLVED updates
                    // and may requeue, and ACTIVE updates only; other states do nothing.
                    if (theArtifact.getState() == Bundle.UNINSTALLED) {
                        // A true result from install queues the artifact for start in this pass.
                        if (theArtifact.install(getBundleContext(),
                                (ConfigServicePropertyProvider) _configServiceTracker.getService()))
                            queuedStartList.add(theArtifact);
                    } else if (theArtifact.getState() == Bundle.INSTALLED
                            || theArtifact.getState() == Bundle.RESOLVED) {
                        if (theArtifact.update(getBundleContext(),
                                (ConfigServicePropertyProvider) _configServiceTracker.getService()))
                            queuedStartList.add(theArtifact);
                    } else if (theArtifact.getState() == Bundle.ACTIVE) {
                        theArtifact.update(getBundleContext(),
                                (ConfigServicePropertyProvider) _configServiceTracker.getService());
                    }
                } else if (theArtifact.getState() == Bundle.INSTALLED) {
                    // Unchanged but still INSTALLED, so it is retried only if this pass starts
                    // something else.
                    onOtherChangeStartList.add(theArtifact);
                }
            } catch (Exception ex) {
                // A failure affects only this file, and the remaining files are still processed
                // unless the rethrow below fires.
                String errMsg = LocalizedStringFormat.bind(Messages.DirectoryWatcher_ErrorProcessingFile, file);
                getLog().error(errMsg, ex);

                if (isBundle && _throwOnBundleFailure)
                    throw new ServicesPlatformException(errMsg, ex);
            }
        }
    }

    /**
     * Throw exceptions for bundle failures. Otherwise just log an error
     *
     * @param throwOnBundleFailure
     */
    public void setThrowOnBundleFailure(boolean throwOnBundleFailure) {
        _throwOnBundleFailure = throwOnBundleFailure;
    }

    /**
     * Per-instance log named after the runtime class. processArtifact writes to it directly.
     */
    protected Log _log = LogFactory.getLog(getClass());

}
