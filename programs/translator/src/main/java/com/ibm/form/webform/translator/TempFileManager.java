package com.ibm.form.webform.translator;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.attachments.AttachmentManager;
import com.ibm.form.webform.translator.font.FontFileManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Random;

/**
 * Utility class for managing the temporary folders that hold the font files
 * and attachments of the current translator.
 */

public class TempFileManager implements FontFileManager, AttachmentManager {

    private static final String TEMP_FONT_FOLDER_NAME = "translator-fonts";
    private static final String TEMP_ATTACHMENT_FOLDER_NAME = "translator-attachments";
    private static final String MARKER_FOLDER_NAME = "translator-markers";
    /**
     * Marker files are matched by this suffix, and it is stripped off to recover the id whose
     * temporary subfolders belong to that marker.
     */
    private static final String MARKER_FILE_EXTENSION = ".marker";
    
    /*
     * Setting for Temporary Folder Management for other applications for
     * which it is known that they do not include more than one instance
     * of Translator
     */
    private static final String SINGLETON_TRANSLATOR_KEY = "translator.singleton";
    
    /**
     * Unique id for translator.
     */
    private static String fileManagerID = generateId();

    private File attachmentFolder;
    private File fontFolder;
    private File markerFileFolder;
    private File markerFile;
    private Thread markerFileUpdateThread;
    private static MarkerFileUpdateThread activeMarkerFileUpdateThread;

    /**
     * Create a TempFileManager, creating the temporary store for the fonts and
     * attachments of the current translator
     *
     * @param rootTempFontFolder folder where the fonts will be stored
     * @param rootTempAttachmentFolder folder where the attachments will be stored
     */
    public TempFileManager(String rootTempFontFolder, String rootTempAttachmentFolder) {
        // Create the root temp folders for fonts and attachments
        // NOTE: These folders will be shared among fonts and attachment
        // from different instances of translator, but the sub folder will
        // not be shared
        File overallTempFontFolder = new File(rootTempFontFolder, TEMP_FONT_FOLDER_NAME);
        File overallTempAttachmentFolder = new File(rootTempAttachmentFolder, TEMP_ATTACHMENT_FOLDER_NAME);
        
        // The marker folder must exist before cleanup lists it. Cleanup runs before this
        // instance's own marker file exists, so it cannot remove this instance's folders.
        createMarkerFolder();
        cleanUsedTempFolders(new File[] {overallTempFontFolder, overallTempAttachmentFolder});
        fontFolder = createFolder(overallTempFontFolder);
        attachmentFolder = createFolder(overallTempAttachmentFolder);
        // The marker is named after the id plus the suffix. For example, id "translator-100042"
        // gives "translator-100042.marker".
        markerFile = new File(markerFileFolder, fileManagerID.concat(MARKER_FILE_EXTENSION));
        try {
            markerFile.createNewFile();
        } catch (IOException e) {
            String msg = ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_CREATE_TEMP_FOLDER_MARKER_FILE",
                    e.getLocalizedMessage());
            throw new IllegalStateException(msg);
        }        
        // Touching the marker regularly keeps its modification time recent, so cleanup by other
        // instances treats this id as still in use. All instances share the same id and marker,
        // so one thread is enough and any earlier one is stopped.
        synchronized (TempFileManager.class) {
            if (activeMarkerFileUpdateThread != null) {
                activeMarkerFileUpdateThread.doStop();
                activeMarkerFileUpdateThread.interrupt();
            }
            activeMarkerFileUpdateThread = new MarkerFileUpdateThread(this);
            markerFileUpdateThread = activeMarkerFileUpdateThread;
            markerFileUpdateThread.start();
        }
    }
    
    /**
     * Indicates whether the only instance of Translator is
     * running in a particular JVM and that temporary files
     * can therefore be managed privately in a system controlled
     * temporary folder (like java.io.tmpdir on Unix)
     * 
     * @return true iff the only translator uses a private temporary folder.
     */
    public boolean getIsPrivateTmpDir() {
        String value = System.getProperty(SINGLETON_TRANSLATOR_KEY);
        // An empty value or "true" in any case means singleton. A missing property or any other
        // value means not singleton.
        return (value != null && (value.length() == 0 || "true".equalsIgnoreCase(value)));        
    }
    
    /**
     * Creates the marker folder used to keep track of translator instances still
     * running using attachments and fonts stored in the temporary folder.
     *
     */
    private void createMarkerFolder() {
        // The marker folder always sits under java.io.tmpdir, whatever roots are passed in. Every
        // instance sharing that tmpdir therefore sees the others' markers.
        this.markerFileFolder = new File(System.getProperty("java.io.tmpdir"), MARKER_FOLDER_NAME);
        if (false == markerFileFolder.exists()) {
            if (false == markerFileFolder.mkdirs()) {
                String msg = ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_CREATE_TEMP_FOLDER",
                        markerFileFolder.getAbsolutePath());
                throw new IllegalStateException(msg);
            }
        }
    }

/**
     * Create the folder which will hold the temporary files used by the
     * current translator
     *
     * @param overallTempFolder root temp folder
     */
    private File createFolder(File overallTempFolder) {
        // fileManagerID is static, so every TempFileManager created through this class shares the
        // same subfolder name and marker file.
        File folder = new File(overallTempFolder, fileManagerID);

        // create temp folder if it does not exist
        if (false == folder.exists()) {
            // create the directory and the parent
            if (false == folder.mkdirs()) {
                String msg = ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_CREATE_TEMP_FOLDER", folder
                        .getAbsolutePath());

                throw new IllegalStateException(msg);
            }
        } else {
            // an existing entry must be a directory
            if (false == folder.isDirectory()) {
                String msg = ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_TEMP_FOLDER_NAME_EXISTS_BUT_IS_FILE",
                        folder.getAbsolutePath());
                throw new IllegalStateException(msg);
            }
        }
        return folder;
    }

    /**
     * @see com.ibm.form.webform.translator.font.FontFileManager#getFontFileLocation()
     */
    public File getFontFileLocation() {
        return this.fontFolder;
    }

    /**
     * @see com.ibm.form.webform.translator.attachments.AttachmentManager#getAttachmentFolderLocation()
     */
    public File getAttachmentFolderLocation() {
        return this.attachmentFolder;
    }

    /**
     * 60 * 1000 = 60,000 ms, so the marker is touched once per minute.
     */
    private static int MARKER_FILE_TOUCH_INTERVAL_MS = 60*1000;
	  /**
	   * FileFilter to identify file system temporary files used for font substitution.
	   */
	class FontSystemTempFileFilter implements FileFilter {
		/**
		 * Only regular files whose names start with "+~JF" and end with ".tmp" are accepted.
		 * Directories never match.
		 */
		public boolean accept(File pathname) {
	        return (pathname != null &&
	           pathname.isFile() &&
	           pathname.getName().startsWith("+~JF") &&
	           pathname.getName().endsWith(".tmp"));
	     }
	}
		
	/**
	* FileFilter for marker files
	*/
	class MarkerFileFilter implements FileFilter {
	  public boolean accept(File pathname) {
		  return (pathname != null &&
	           	  pathname.isFile() && pathname.getName().endsWith(MARKER_FILE_EXTENSION));		
	  }
	}
		
    /**
     * Cleans up all temporary folders belonging to particular instances of translator
     * if those instances are no longer active, i.e. was not in use in the passed last few minutes and
     * removes the marker file for which no activity was dectected.
     * 
     * In addition, it attempts to clean up any system temporary folders
     * if the only instance of translator is known to run in the current JVM
     * (indicated by the SINGLETON_TRANSLATOR_KEY in System.getProperties())
     * Note that this method will always check for system temp files,
     * when this is a singleton, even if there were no active markers.
     * 
     * @param tempFolderRoots roots of translator-specific temporary folders to be
     *        checked for content
     */
    private void cleanUsedTempFolders(File[] tempFolderRoots) {
        try {
            // 5 * 60,000 = 300,000 ms. A marker untouched for more than five minutes is treated as
            // belonging to an instance that is no longer active.
            long cutoffTime = System.currentTimeMillis() - 5*MARKER_FILE_TOUCH_INTERVAL_MS;
            File[] markerFolderContent = markerFileFolder.listFiles(new MarkerFileFilter());
            for (int i = 0; i < markerFolderContent.length; i++) {
                File markerFile = markerFolderContent[i];
                // The time is read before the delete so that a restored marker keeps its old time.
                // It then stays stale and is retried on the next cleanup.
                long lastModifiedTime = markerFile.lastModified();
                if (markerFile.exists() && markerFile.lastModified() < cutoffTime) {
                    markerFile.delete();
                    String markerName = markerFile.getName();
                    // Stripping the suffix recovers the owner's id, for example
                    // "translator-100042.marker" becomes "translator-100042".
                    String translatorFileManagerID = markerName.substring(0, markerName.length() - MARKER_FILE_EXTENSION.length());
                    boolean allTemporaryContentDeleted = true;
                    for (int j = 0; j < tempFolderRoots.length; j++) {
                        File tempFolderRoot = tempFolderRoots[j];
                         File translatorSpecificTempFolder = new File(tempFolderRoot, translatorFileManagerID);
                         if (translatorSpecificTempFolder.isDirectory()) {
                             // Because of the short-circuit, once one root fails, folders under
                             // the remaining roots are not attempted until the retry.
                             allTemporaryContentDeleted = allTemporaryContentDeleted && removeFolder(translatorSpecificTempFolder);
                         }
                     }
                     // restore the marker so that the remaining content is retried later
                     if (false == allTemporaryContentDeleted) {
                        markerFile.createNewFile();
                        markerFile.setLastModified(lastModifiedTime);
                     }
                }
            }
            // In singleton mode, matching files in tmpdir are deleted whether or not any stale
            // markers were found.
            if (getIsPrivateTmpDir()) {
                File folder = new File(System.getProperty("java.io.tmpdir"));
                File[] tempFolderContent = folder.listFiles(new FontSystemTempFileFilter());
                for (int i = 0; i < tempFolderContent.length; i++) {
                    tempFolderContent[i].delete();
                }
            }
        } catch (Throwable t) {
            // Any failure is logged and swallowed, so construction goes on to create this
            // instance's own folders.
            GeneralFacilityLogger.getFacilityLogger("tempFolderManager").severe(t.getMessage());
        }
    }
    
    /**
     * Deletes children depth-first. The result reports only whether this folder itself was
     * removed, which fails while any child remains.
     */
    private boolean removeFolder(File folder) {
        File[] content = folder.listFiles();
        for (int i = 0; i < content.length; i++) {
            if (content[i].isDirectory()) {
                removeFolder(content[i]);
            } else {
                content[i].delete();
            }
        }
        return folder.delete();
    }
    /**
     * Creates a unique id based on time which the given JVM instance
     * needs to use when storing or accessing files in the system temporary folders.
     *
     * @return unique id
     */
    private static String generateId() {
        // The id is millis followed directly by a random number below 1,000,000, with no
        // separator. For example, millis 1000 and random 42 give "translator-100042".
        return new StringBuffer().append("translator-").append(
                Long.toString(System.currentTimeMillis())).append(
                Integer.toString(new Random().nextInt(1000000))).toString();
    }

    /**
     * Class for thread, which will update the modification time of the markerfile
     * at regular intervals.
     */
    private static class MarkerFileUpdateThread extends Thread {
        private boolean doStop;
        private final TempFileManager tempFileManager;

        public MarkerFileUpdateThread(TempFileManager tempFileManager) {
            this.tempFileManager = tempFileManager;
            doStop = false;
            // Daemon status keeps this thread from holding the JVM open on shutdown.
            setDaemon(true);
            setName("Temporary Folder Marker File Update Thread");
        }
        
        public synchronized void doStop() {
            doStop = true;
        }
        
        public void run() {
            while (!doStop) {
                try {
                    try {
                        // Sleeping comes first, so the first touch happens one interval after
                        // start. Until then the marker's creation time keeps it fresh.
                        Thread.sleep(MARKER_FILE_TOUCH_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread, and the marker is no longer touched after
                        // that.
                        doStop = true;
                        return;
                    }
                    tempFileManager.markerFile.setLastModified(System.currentTimeMillis());
                } catch (Throwable t) {
                    GeneralFacilityLogger.getFacilityLogger("tempFolderManager").severe(t.getMessage());
                }
            }
        }
    }
}
