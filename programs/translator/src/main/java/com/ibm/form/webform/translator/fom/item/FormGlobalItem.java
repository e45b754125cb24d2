/*
 * Form-level global item that lazily creates and caches the public data and XForms models options
 * and supplies default colors for a set of option codes. Color, font and print-settings changes
 * are propagated starting from the page global item of the FOM's current page, not from this item.
 * Through its two provider interfaces it also serves print settings, enclosure settings and UFV
 * settings values, read from options inherited from GlobalItem or from the item's source.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.option.EnclosureSettingsOption;
import com.ibm.form.webform.translator.fom.option.FontinfoOption;
import com.ibm.form.webform.translator.fom.option.PrintSettingsOption;
import com.ibm.form.webform.translator.fom.option.PublicDataOption;
import com.ibm.form.webform.translator.fom.option.UFVSettingsOption;
import com.ibm.form.webform.translator.fom.option.XFormsModelsOption;
import com.ibm.form.webform.translator.fom.option.changepropagation.AbstractChangePropagator;
import com.ibm.form.webform.translator.fom.option.changepropagation.ColorChangePropagator;
import com.ibm.form.webform.translator.fom.option.changepropagation.EnclosureSettingsValueProvider;
import com.ibm.form.webform.translator.fom.option.changepropagation.FontinfoChangePropagator;
import com.ibm.form.webform.translator.fom.option.changepropagation.PrintSettingsChangePropagator;
import com.ibm.form.webform.translator.fom.option.changepropagation.PrintSettingsValueProvider;
import com.ibm.form.webform.translator.font.FontList;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.util.List;
import java.util.Map;

public class FormGlobalItem extends GlobalItem implements PrintSettingsValueProvider, EnclosureSettingsValueProvider {


   /**
    * Built on demand by getPublicData and cleared by handlePublicDataChange, so the next read
    * rebuilds it from the form node.
    */
   protected PublicDataOption publicDataOption;


   /**
    * Built once by getXFormsModels from the item's XForms processor and reused after that; nothing
    * in this class clears it.
    */
   protected XFormsModelsOption xformsModelsOption;


   public FormGlobalItem(FormNodeP item, Page containingPage)
   throws UWIException {
      super(item, containingPage);
   }


   ////////////////////////////////////////////////////////////
   //
   //   Option Accessors & Mutators
   //
   ////////////////////////////////////////////////////////////


   public PublicDataOption getPublicData()
   throws UWIException {
      if (publicDataOption==null) {
         FormNodeP publicDataOptionFnp = null;
         // If the item has no FormNodeP, the option is built around a null node rather than
         // skipped, so callers always get a non-null option.
         if (getItemFNP()!=null) {
            publicDataOptionFnp = getItemFNP().dereferenceEx(null,
                                                             "publicdata",
                                                             0,
                                                             65536,
                                                             null);
         }
         publicDataOption = new PublicDataOption(publicDataOptionFnp);
      }
      return publicDataOption;
   }


   public XFormsModelsOption getXFormsModels()
   throws UWIException {
      if (xformsModelsOption==null) {
         xformsModelsOption = new XFormsModelsOption(XFormsUtils.getXFormsProcessor(getItemFNP()));
      }
      return xformsModelsOption;
   }


   ////////////////////////////////////////////////////////////
   //
   //   GlobalItem Overrides
   //
   ////////////////////////////////////////////////////////////


   public XFDLColor getDefaultColor(int xfdlOptionCode)
   throws UWIException {

      // Codes 16385 and 16395 get fixed white and black; 16468 and 16471 use this item's own
      // background and font colors.
      switch (xfdlOptionCode) {
         case 16385:
            return DefaultColorOptionValue.WHITE;
         case 16395:
            return DefaultColorOptionValue.BLACK;
         case 16468:
            return getBgColor(false);
         case 16471:
            return getFontColor(false);
         default:
            // Any other code gives null; the superclass's default is not consulted here.
            return null;
      }
   }


   /**
   *   Propagates the change in a color-related option, starting
   *   from the current page's global item.
   */
   protected AbstractChangeResponse propagateColorChange(int optionCode, String optionName)
   throws UWIException {

      // The propagation is rooted at the current page's global item rather than at this form-level
      // item.
      AbstractChangePropagator changePropagator = new ColorChangePropagator(getContainingPage().getContainingFOM().getCurrentPage().getPageGlobalItem(),
                                                                            optionCode,
                                                                            optionName);
      return changePropagator.propagateChanges();
   }


   public XFDLFont getFont()
   throws UWIException {
      
      //
      // The fontinfo option must have been set before it can be read.
      //
      if (fontinfoOption==null) {
         // Thrown while fontinfoOption is still null, for example before setFontinfoOption runs or
         // when that method skipped creation because the option isn't valid for the form version.
         throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
      }
      return FontinfoOption.getOptionValue(fontinfoOption, null);
   }


   /**
   *   Sets the fontinfo option using the given map of font options.
   */
   public void setFontinfoOption(Map fontOptionMap)
   throws UWIException {

      //
      // Set the fontinfo option if it is supported by our xfdl version,
      // creating it using the given or default font.
      //
      if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16396)) {
         // The option is built from the given map with defaults filled in, using the form
         // instance's font list and the form's version and DPI.
         FontList fomFontList = containingPage.getContainingFormInstance().getFontList();
         fontinfoOption = FontinfoOption.createUsingDefaults(fontOptionMap, fomFontList, getFormVersion(), getFormDPI());
      }
   }


   /**
   *   Propagates a change in this font, starting from the
   *   current page's global item.
   */
   protected AbstractChangeResponse propagateFontinfoChange(List positioningActions)
   throws UWIException {

      // Like color changes, font changes are rooted at the current page's global item, together
      // with the given positioning actions.
      AbstractChangePropagator changePropagator = new FontinfoChangePropagator(getContainingPage().getContainingFOM().getCurrentPage().getPageGlobalItem(),
                                                                               positioningActions);
      return changePropagator.propagateChanges();
   }


   ////////////////////////////////////////////////////////////
   //
   //   AbstractItem Overrides
   //
   ////////////////////////////////////////////////////////////


   public AbstractChangeResponse handlePublicDataChange()
   throws UWIException {
      // Only drops the cached option; the next getPublicData call re-reads it, and no positioning
      // change results.
      publicDataOption = null;
      return NullChangeResponse.T;
   }


   ////////////////////////////////////////////////////////////
   //
   //   PrintSettingsValueProvider Implementations
   //
   ////////////////////////////////////////////////////////////


   public Object getPrintSettingsOptionValue(String subOptionName)
   throws UWIException {
      // Reads the printsettings option inherited from GlobalItem and passes null as the final
      // argument.
      return PrintSettingsOption.getOptionValue(printsettingsOption, subOptionName, null);
   }


   public String getPrintSettingsStringOptionValue(String subOptionName)
   throws UWIException {
      return PrintSettingsOption.getStringOptionValue(printsettingsOption, subOptionName, null);
   }


   protected AbstractChangeResponse propagatePrintSettingsChange()
   throws UWIException {     
      return new PrintSettingsChangePropagator(getContainingPage().getContainingFOM().getCurrentPage().getPageGlobalItem()).propagateChanges();
   }


   ////////////////////////////////////////////////////////////
   //
   //   EnclosureSettingsValueProvider Implementations
   //
   ////////////////////////////////////////////////////////////


   public long getEnclosureTotalSizeOptionValue()
   throws UWIException {
      // Read from the item's source on each call rather than from a cached option.
      return EnclosureSettingsOption.getTotalSizeValue(getSource(), null);
   }


   public boolean getEnclosureUniqueNamesOptionValue()
   throws UWIException {
      return EnclosureSettingsOption.getUniqueNamesValue(getSource(), null);
   }


   public String getUFVSetting(String subOptionName, String settingName)
   throws UWIException {
      String value = UFVSettingsOption.getUFVSetting(ufvSettingsOption, subOptionName, settingName);
      if (value!=null) {
         return value;
      }
      // When nothing is set for the pair, the sub-option's default is returned, so a setting that
      // is missing from the form still yields a value.
      return UFVSettingsOption.getDefaultValue(subOptionName);
   }


   public String getUFVSetting(String subOptionName)
   throws UWIException {
      // Looks up the sub-option with a null setting name.
      return getUFVSetting(subOptionName, null);
   }
}
