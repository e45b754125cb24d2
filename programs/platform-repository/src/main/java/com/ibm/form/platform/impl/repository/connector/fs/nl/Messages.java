/*
 * Holds localized error messages as public static fields that no statement here assigns; the
 * static initializer passes them to LocalizedStringUtils, together with the bundle base name.
 */
package com.ibm.form.platform.impl.repository.connector.fs.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Bundle base name handed to LocalizedStringUtils.initialize along with this class.
     */
    private static final String BUNDLE_NAME = "com.ibm.form.platform.impl.repository.connector.fs.nl.messages";

    public static LocalizedString DocumentImpl_CouldNotCreateFile;

    public static LocalizedString DocumentImpl_CouldNotDeleteFile;

    public static LocalizedString FolderImpl_CannotCreateFolderError;

    public static LocalizedString RepositoryConnectorImpl_FolderDoesNotExistError;

    public static LocalizedString RepositoryConnectorImpl_MustBeADirError;

    public static LocalizedString ResourceImpl_NoMetadataError;

    static {
        // initialize resource bundle
        LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private constructor blocks instantiation, so callers reach the messages only through the
     * static fields.
     */
    private Messages() {}
}
