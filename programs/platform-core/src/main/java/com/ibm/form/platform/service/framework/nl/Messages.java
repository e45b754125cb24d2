/*
 * Provides the framework's localized messages as public static LocalizedString fields, one per
 * message key. Loading the class runs the static block, which hands BUNDLE_NAME and this class to
 * LocalizedStringUtils.initialize. That method walks the declared fields reflectively and sets
 * each public LocalizedString field to a LocalizedString whose key is the field name, loaded
 * through this class's loader. Callers such as TraceRecorder read the fields directly, and Java
 * runs the static block on the first field access.
 */
package com.ibm.form.platform.service.framework.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

/**
 * NLS messages.
 */
public class Messages extends NLS {

    /**
     * Base name of the resource bundle passed to each LocalizedString; the keys looked up in it
     * are the field names below, so renaming a field changes which entry it reads.
     */
    private static final String BUNDLE_NAME = "com.ibm.form.platform.service.framework.nl.messages"; //$NON-NLS-1$

    /**
     * Each field stays null until the static block has run, and only public fields of exactly the
     * LocalizedString type are filled; any other public field is logged as the wrong type and left
     * unset.
     */
    public static LocalizedString AbstractFramework_FrameworkStartingMsg;

    public static LocalizedString AbstractFramework_FrameworkStartedMsg;

    public static LocalizedString AbstractFramework_WaitingForStartupMsg;

    public static LocalizedString AbstractFramework_JavaVersionMsg;

    public static LocalizedString AbstractFramework_InstallBundleError;

    public static LocalizedString AbstractFramework_EventAdminServiceError;

    public static LocalizedString AbstractFramework_StartupUnnecessaryMsg;

    public static LocalizedString AbstractFramework_BaseDirMsg;

    public static LocalizedString AbstractFramework_ShutdownUnnecessaryMsg;

    public static LocalizedString AbstractFramework_CouldNotStartFrameworkError;

    public static LocalizedString AbstractFramework_FrameworkError;

    public static LocalizedString AbstractFramework_LoadingBundlesMsg;

    public static LocalizedString AbstractFramework_FrameworkStartupCompleteMsg;

    public static LocalizedString AbstractFramework_UndeployUnnessaryMsg;

    public static LocalizedString AbstractFramework_PlatformDirMsg;

    public static LocalizedString AbstractFramework_FoundBundlesMsg;

    public static LocalizedString AbstractFramework_InstalledBundleNameMsg;

    public static LocalizedString AbstractFramework_BundlesInstalledMsg;

    public static LocalizedString AbstractFramework_InstalledBundleFileMsg;

    public static LocalizedString AbstractFramework_ResourceBaseInvalidError;

    public static LocalizedString AbstractFramework_StartingBundleNameMsg;

    public static LocalizedString AbstractFramework_StartingBundleLocMsg;
    
    public static LocalizedString AbstractFramework_ProcessesStarted;
    
    public static LocalizedString AbstractFramework_CannotStartFrameworkError;

    public static LocalizedString AbstractFramework_StartBundleError;

    public static LocalizedString DeployedBundle_FileIsNotAValidJar;

    public static LocalizedString DeployedBundle_UnableToCloseTheJar;

    public static LocalizedString DeployedBundle_UnableToUninstallTheBundle;

    public static LocalizedString DeployedBundle_UnableToInstallTheBundle;

    public static LocalizedString DeployedBundle_UnableToUpdateTheBundle;

    public static LocalizedString DeployedBundle_BundleAlreadyInstalled;

    public static LocalizedString DeployedBundle_UnableToStartTheBundle;

    public static LocalizedString DeployedBundle_UnableToFindTheManifest;

    public static LocalizedString DeployedBundle_UnableToFindTheMainAttributes;

    public static LocalizedString DeployedBundle_UnableToFindTheSpecifiedManifestProperty;

    public static LocalizedString DefaultTrackerCustomizer_NoSetterError;

    public static LocalizedString DirectoryWatcher_BundleLoadedSuccessfully;

    public static LocalizedString DirectoryWatcher_PropertyFileLoaded;

    public static LocalizedString DirectoryWatcher_ErrorWhileScanning;

    public static LocalizedString DirectoryWatcher_ErrorProcessingFile;

    public static LocalizedString DirectoryWatcher_LoadingFileMsg;

    public static LocalizedString FileUtils_NoFilesError;

    /**
     * These six names also appear as fields in the i18n.nl Messages class; each copy here is read
     * from this class's bundle, separate from the one that class uses.
     */
    public static LocalizedString LocalizedString_InvalidBundleError;

    public static LocalizedString LocalizedString_InvalidKeyError;

    public static LocalizedString LocalizedString_InvalidLoaderError;

    public static LocalizedString LocalizedString_MissingStringError;

    public static LocalizedString LocalizedStringUtils_ErrorInitializingField;

    public static LocalizedString LocalizedStringUtils_WrongTypeError;

    public static LocalizedString OnDemandInputStream_ProvidedStreamWasNull;

    public static LocalizedString LogServiceAppender_LocationFormat;

    public static LocalizedString LogServiceAppender_UnknownFile;

    public static LocalizedString LogServiceAppender_UnknownLineNumber;

    /**
     * TraceRecorder uses this when an event or connection operation has no matching trace code;
     * the value bound into it is the unsupported number.
     */
    public static LocalizedString TraceRecorder_UnsupportedOperationNumber;
    
    /**
     * It sits after the other AbstractFramework entries, but order does not matter because fields
     * are matched by name, not position.
     */
    public static LocalizedString AbstractFramework_ProcessesFinished;
    
    public static LocalizedString AbstractFramework_56;
    
    public static LocalizedString AbstractFramework_MaxWaitTimeExceeded;
    
    static {
        // initialize resource bundle
        LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor keeps the class a holder of static fields only, so nothing creates
     * an instance.
     */
    private Messages() {
        // cannot be instantiated.
    }
}
