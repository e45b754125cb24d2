/*
 * Declares public static LocalizedString fields that other code reads as message constants, plus a
 * static initializer that hands the bundle name and this class to LocalizedStringUtils.initialize
 * before any field can be read.
 */
package com.ibm.form.platform.impl.repository.content.jcr.lotus.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS, but the fields are LocalizedString rather than String, and setup goes through
 * LocalizedStringUtils instead of an NLS call.
 */
public class Messages extends NLS {
    /**
     * The NON-NLS marker tells Eclipse tooling that this literal itself is not translatable text.
     */
    private static final String BUNDLE_NAME = "com.ibm.form.platform.impl.repository.content.jcr.lotus.nl.messages"; //$NON-NLS-1$

    /**
     * These fields have no initializers, so any value they hold comes from the static block below.
     */
    public static LocalizedString JCRLotusRepository_CouldNotCreateFile;
    public static LocalizedString JCRLotusRepository_CouldNotCreateFolder;
    public static LocalizedString JCRLotusRepository_ReposPointToSameData;
    public static LocalizedString JCRLotusSession_ExportDirExists;
    public static LocalizedString JCRLotusSession_ExportDirNotCreated;
    public static LocalizedString JCRLotusSession_ExportDirNotEmpty;
    public static LocalizedString JCRLotusSession_ExportFileExists;
    public static LocalizedString JCRLotusSession_ExportRequiredParam;
    public static LocalizedString JCRLotusSession_ImportDirIsEmpty;
    public static LocalizedString JCRLotusSession_ImportLocationIsNotReadable;
    public static LocalizedString JCRLotusSession_ImportLocationDoesNotExist;
    public static LocalizedString JCRLotusSession_ImportRequiredParam;
    public static LocalizedString JCRLotusSession_ListenerNoItemAtPath;
    public static LocalizedString JCRLotusRepository_UnknownOverlap;
    public static LocalizedString JCRLotusSession_ImportFromFileNotImplementedYet;
    public static LocalizedString JCRLotusSession_MemberIdNotFound;
    public static LocalizedString JCRLotusSession_RepoListenerIdToUpperCase;
    public static LocalizedString JCRLotusSession_NotSameListenerId;
    public static LocalizedString JCRLotusSession_ExportInvalidFormat;
    
    /**
     * Private so the class is never instantiated and serves only its static fields.
     */
    private Messages() {
    }
    
    static {
        // Runs once, when the JVM first initializes this class, such as on the first read of any
        // message field.
        LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
    }
}
