/*
 * Holds the localized message constants for the source model. The static block passes the bundle
 * name and this class to LocalizedStringUtils.initialize, which fills the public static
 * LocalizedString fields. Because that block runs when the class is initialized, the first
 * reference to any constant loads the messages for all of them. Callers such as the upgrade
 * classes pass a constant to reportChange together with a string array of arguments.
 */
package com.ibm.form.nitro.source.model.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

/**
 * Only a holder of static fields: the private constructor means no instance is ever made.
 */
public class Messages extends NLS {
   /**
    * Bundle base name in dotted package form. The NON-NLS marker keeps Eclipse's
    * externalized-string check from flagging this literal.
    */
   private static final String BUNDLE_NAME = "com.ibm.form.nitro.source.model.nl.messages"; //$NON-NLS-1$

   private Messages() {
      // cannot instantiate
   }

   static {
      // initialize resource bundle
      LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
   }

   /**
    * Each field is null until the static block has run. The names are used as they stand, so
    * renaming one changes what the initializer has to match.
    */
   public static LocalizedString ApplicationModelUtils_CLFNI1875E_No_Bound_Aggregation;
   public static LocalizedString ApplicationModelUtils_CLFNI1876E_No_Such_BindingType_By_Variety;
   public static LocalizedString ApplicationModelUtils_CLFNI1877E_No_Such_Form_By_Name;
   public static LocalizedString ApplicationModelUtils_CLFNI1878E_No_Such_Form_By_UID;
   public static LocalizedString ApplicationModelUtils_CLFNI1879E_No_Such_Service_By_Name;
   public static LocalizedString ApplicationModelUtils_CLFNI1880E_No_Such_Service_By_UID;
   public static LocalizedString ApplicationModelUtils_CLFNI1881E_No_Such_Type_By_Name;
   public static LocalizedString ApplicationModelUtils_CLFNI1882E_No_Such_Type_By_UID;
   public static LocalizedString ApplicationModelUtils_CLFNI1883E_No_Such_Service_Mapping_By_UID;
   public static LocalizedString DiagnosticUtils_CLFNI1884E_ApplicationSource_Name;
   public static LocalizedString DiagnosticUtils_CLFNI1885E_FormType_Name;
   public static LocalizedString DiagnosticUtils_CLFNI1886E_ServiceType_Name;
   public static LocalizedString DiagnosticUtils_CLFNI1887E_StepType_Name;
   public static LocalizedString DiagnosticUtils_CLFNI1888E_ActionType_Name;
   public static LocalizedString DiagnosticUtils_CLFNI1889E_Unknown_Parent;
   public static LocalizedString DiagnosticUtils_CLFNI1890E_No_Null_Arguments;
   public static LocalizedString FormModelUtils_CLFNI1891E_No_Such_Action_By_Name;
   public static LocalizedString FormModelUtils_CLFNI1892E_No_Such_State_By_Action;
   public static LocalizedString FormModelUtils_CLFNI1893E_No_Such_BaseUIType_By_Name;
   public static LocalizedString ServiceModelUtils_CLFNI1894E_No_Such_Service_Action_By_Name;
   public static LocalizedString ServiceModelUtils_CLFNI1895E_No_Such_Transition_By_Action_Name;
   /**
    * The upgrade messages below take a single argument, the count of changed items, passed as a
    * one-element string array.
    */
   public static LocalizedString UpgradeV1_1toV1_2_CLFNI1896I_RemoveWebServiceWidget_WebServiceWidgetRemoved;
   public static LocalizedString UpgradeV10toV11_CLFNI1897I_RemoveDropdownOptions_PredefinedOptions;
   public static LocalizedString UpgradeV6toV7_CLFNI1898I_RenameOnChangeToOnItemLiveChange_OnChangeToOnItemLiveChange;
   public static LocalizedString UpgradeV8toV9_CLFNI1899I_RemoveStagesCallAForm_CallAnotherFormRemoved;
   public static LocalizedString ApplicationModelUtils_CLFNI1900E_No_Such_App_Page_By_UID;
}
