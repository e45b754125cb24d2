package com.ibm.form.nitro.source.application;

import com.ibm.form.nitro.source.model.nl.Messages;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;

/**
 * Class to generate Message Context traces for given types
 * 
 */
public abstract class DiagnosticUtils {

    /**
     * Hidden in private constructor
     */
    private DiagnosticUtils() {
    }

    /**
     * Fills the second message argument in the overloads that have no parent to name.
     */
    private static final LocalizedString sUnknown = Messages.DiagnosticUtils_CLFNI1889E_Unknown_Parent;

    /**
     * Generate a LocalizedString to trace the given object.
     * 
     * @param pApp
     * @return LocalizedString
     *             generated from the component
     */
    public static LocalizedString generateTrace(final ApplicationType pApp) {
        // Only the label is passed into the message, and pApp must not be null.
        return new LocalizedStringDelegator(Messages.DiagnosticUtils_CLFNI1884E_ApplicationSource_Name,
                new Object[] { pApp.getLabel() });
    }

    /**
     * Generate a LocalizedString to trace the given object.
     * 
     * @param pFormType
     * @return LocalizedString
     *             generated from the component
     */
    public static LocalizedString generateTrace(final FormType pFormType) {
        // The parent slot gets sUnknown because this overload is given no parent. The same holds
        // for the service, step and action overloads below.
        return new LocalizedStringDelegator(Messages.DiagnosticUtils_CLFNI1885E_FormType_Name,
                new Object[] { pFormType.getLabel(), sUnknown });
    }

    /**
     * Generate a LocalizedString to trace the given object.
     * 
     * @param pService
     * @return LocalizedString
     *             generated from the component
     */
    public static LocalizedString generateTrace(final ServiceType pService) {
        return new LocalizedStringDelegator(Messages.DiagnosticUtils_CLFNI1886E_ServiceType_Name,
                new Object[] { pService.getName(), sUnknown });
    }

    /**
     * Generate a LocalizedString to trace the given object.
     * 
     * @param pValue
     * @return LocalizedString
     *             generated from the component
     */
    public static LocalizedString generateTrace(final StepType pValue) {
        return new LocalizedStringDelegator(Messages.DiagnosticUtils_CLFNI1887E_StepType_Name,
                new Object[] { pValue.getName(), sUnknown });
    }

    /**
     * Generate a LocalizedString to trace the given object.
     * 
     * @param pValue
     * @return LocalizedString
     *             generated from the component
     */
    public static LocalizedString generateTrace(final ActionType pValue) {
        return new LocalizedStringDelegator(Messages.DiagnosticUtils_CLFNI1888E_ActionType_Name,
                new Object[] { pValue.getName(), sUnknown });
    }

}
