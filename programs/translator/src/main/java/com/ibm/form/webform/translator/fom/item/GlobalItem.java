/*
 * Builds and maintains the color, font, print-settings and UFV-settings options of an item that
 * has no position, reading them from the item's option set when it is constructed. The effective
 * screen or print colors are chosen through the containing page's print mode, with this item
 * passed along as the default-color provider. The handle*Change methods reread one option from the
 * source and compare the old and new effective values. Only on a real change do they return a
 * change response, chained with whatever the subclass's propagate* method returns. Subclasses
 * supply the font, the defaults, the UFV lookups and the propagation.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.OptionSet;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.ColorChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.FontInfoChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.PrintSettingsChangeResponse;
import com.ibm.form.webform.translator.fom.option.ColorOption;
import com.ibm.form.webform.translator.fom.option.EnclosureSettingsOption;
import com.ibm.form.webform.translator.fom.option.FontinfoOption;
import com.ibm.form.webform.translator.fom.option.PrintSettingsOption;
import com.ibm.form.webform.translator.fom.option.UFVSettingsOption;
import com.ibm.form.webform.translator.fom.option.changepropagation.ColorOptionDefaultValueProvider;
import com.ibm.form.webform.translator.fom.option.changepropagation.EnclosureSettingsValueProvider;
import com.ibm.form.webform.translator.font.XFDLFont;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// An item with no positioning info -- i.e. form, page, etc
public abstract class GlobalItem extends AbstractItem implements ColorOptionDefaultValueProvider {

  /**
   * May be null; inPrintMode then reports false. Enclosure delegation reads it through
   * getContainingPage().
   */
  protected Page containingPage = null;
  /**
   * Each color option stays null when the form version and item type do not allow it, and
   * ColorOption.getOptionValue receives it as it is, with this item as the fallback.
   */
  protected ColorOption bgcolorOption = null;
  protected ColorOption fontcolorOption = null;
  protected ColorOption printbgcolorOption = null;
  protected ColorOption printfontcolorOption = null;
  /**
   * Assigned only through the abstract setFontinfoOption, so each subclass decides how the
   * fontinfo map becomes a font.
   */
  protected FontinfoOption fontinfoOption;
  /**
   * Created only when an ufv_settings map is present; only the map's presence is checked, and the
   * option object is handed this item instead of the map.
   */
  protected UFVSettingsOption ufvSettingsOption = null;
  protected PrintSettingsOption printsettingsOption = null;

  /**
   * setOptions calls the abstract setFontinfoOption while this constructor runs, so the subclass
   * implementation executes before the subclass's own field initializers and constructor body.
   */
  public GlobalItem(FormNodeP item, Page containingPage) throws UWIException {
    super(item, containingPage);
    this.containingPage = containingPage;
    setOptions();
  }

  /**
   * With a source, every option is pulled from the option set. Without one, only
   * setFontinfoOption(null) runs, so the subclass can still set up a font while every color field
   * stays null.
   */
  private void setOptions() throws UWIException {
    if (getSource() != null) {
      OptionSet options = getOptions();
      setBgcolorOption(options.pullOption("bgcolor"));
      setFontcolorOption(options.pullOption("fontcolor"));
      setPrintbgcolorOption(options.pullOption("printbgcolor"));
      setPrintfontcolorOption(options.pullOption("printfontcolor"));
      setFontinfoOption(options.pullMapOption("fontinfo"));
      setUFVSettingsOptions(options.pullMapOption("ufv_settings"));
      setPrintSettingsOption(options.pullMapOption("printsettings"));
    }
    else {
      setFontinfoOption(null);
    }
  }
  
  // methods relating to the parent page and whether or not this item is inside a printpage

  protected boolean inPrintMode() {
    // without a containing page the item is never in print mode
    if (containingPage == null){
      return false;
    }
    else{
      return containingPage.inPrintMode();
    }
  }
  
  public boolean hasImage() {
		return false;
	}

  public Page getContainingPage() {
    return containingPage;
  }

  // methods relating to getting and changing the background color for an item

  protected XFDLColor getBgColor(boolean inPrintMode) throws UWIException {
    XFDLColor returnColor = null;
    if (inPrintMode) {
      // The print branch uses printbgcolorOption with code 16468 and skips the white substitution
      // applied on screen.
      returnColor = ColorOption.getOptionValue(printbgcolorOption, 16468, this);
    }
    else {
      returnColor = ColorOption.getOptionValue(bgcolorOption, 16385, this);
      if (XFDLColor.WHITE.equals(returnColor)) {
        // Pure white is replaced with an almost-white color so that it is
        // shown as a visible color rather than as transparent.
        returnColor = new XFDLColor(254, 255, 255, false);
      }
    }
    return returnColor;
  }
  
  /**
   * Resolves against the current print mode, so the same item can answer differently once its page
   * enters print mode.
   */
  public XFDLColor getBgColor() throws UWIException {
    return getBgColor(inPrintMode());
  }

  private void setBgcolorOption(String colorRawValue) throws UWIException {
    // When isValidOption fails, the field keeps its previous value. A reread in handleColorChange
    // then leaves the color unchanged, and no response is produced.
    if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16385)) {
      bgcolorOption = ColorOption.create(colorRawValue);
    }
  }
  
  private void setBgcolorOption(ArrayList colorArray) throws UWIException {
    if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16385)) {
      bgcolorOption = ColorOption.create(colorArray);
    }
  }
  
  private void setPrintbgcolorOption(String colorRawValue) throws UWIException {
    if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16468)) {
      printbgcolorOption = ColorOption.create(colorRawValue);
    }
  }

  private void setPrintbgcolorOption(ArrayList colorArray) throws UWIException {
    if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16468)) {
      printbgcolorOption = ColorOption.create(colorArray);
    }
  }

  // methods relating to getting and changing the font color for an item

  protected XFDLColor getFontColor(boolean inPrintMode) throws UWIException {
    XFDLColor returnColor = null;
    if (inPrintMode) {
      returnColor = ColorOption.getOptionValue(printfontcolorOption, 16471,this);
    }
    else {
      returnColor = ColorOption.getOptionValue(fontcolorOption, 16395,this);
    }
    // Applies in both modes: a transparent font color, whether set or supplied by getDefaultColor,
    // is returned as black.
    if (returnColor.equals(XFDLColor.TRANSPARENT)) {
      returnColor = XFDLColor.BLACK;
    }
    return returnColor;
  }
  
  public XFDLColor getFontColor() throws UWIException {
    return getFontColor(inPrintMode());
  }

  private void setFontcolorOption(String colorRawValue) throws UWIException {
    if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16395)) {
      fontcolorOption = ColorOption.create(colorRawValue);
    }
  }
  
  private void setFontcolorOption(ArrayList colorArray) throws UWIException {
    if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16395)) {
      fontcolorOption = ColorOption.create(colorArray);
    }
  }
  
  private void setPrintfontcolorOption(String colorRawValue) throws UWIException {
    if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16471)) {
      printfontcolorOption = ColorOption.create(colorRawValue);
    }
  }
  
  /**
   * Despite its name, this stores a list-form value into printfontcolorOption, guarded by code
   * 16471; the Object overload of setPrintfontcolorOption routes non-string values here.
   */
  private void setPrintlabelbgcolorOption(ArrayList colorArray) throws UWIException {
    if (FOMUtils.isValidOption(getFormVersion(), getItemTypeCode(), 16471)) {
      printfontcolorOption = ColorOption.create(colorArray);
    }
  }

  // methods relating to printsettings
  private void setPrintSettingsOption(Map optionValue) {
    // Unlike the color setters, there is no version or item-type check, and the map is passed to
    // create even when the option was absent.
    printsettingsOption = PrintSettingsOption.create(optionValue);
  }

  public PrintSettingsOption getPrintSettingsOption() {
    return printsettingsOption;
  }
  
  /**
   * Compares only the outputformat values, treating null as a value. Current "a" and new "b"
   * counts as a change, current "a" and new null also counts, and null to null or "a" to "a"
   * returns NullChangeResponse.T without storing anything.
   */
  public AbstractChangeResponse handlePrintSettingsChange() throws UWIException{
    // Only the outputformat value is compared.
    // So first, get the current output format.
    String currentOutputFormatValue = PrintSettingsOption.getOutputFormatValue(printsettingsOption);
    // Second, get a new PrintSettingsOption from the source options
    Map newOptionValue = OptionSet.readMapOption(getSource(), "printsettings");
    String newOutputFormatValue = PrintSettingsOption.getOutputFormatValue(PrintSettingsOption.create(newOptionValue));
    // If they differ, set it on our current item
    if ((newOutputFormatValue != null && false == newOutputFormatValue.equals(currentOutputFormatValue)) ||
        (newOutputFormatValue == null && currentOutputFormatValue != null)) {
      // The new map is stored before responding, so the next call compares against it.
      setPrintSettingsOption(newOptionValue);
      // And make an AbstractChangeResponse for this item
      AbstractChangeResponse changeResponse =
        new PrintSettingsChangeResponse(getMappedSID(), "outputformat", newOutputFormatValue);
      if (changeResponse != NullChangeResponse.T) {
        // The change response is paired with the subclass's propagation result in one
        // ChangeResponseList.
        return new ChangeResponseList(changeResponse, propagatePrintSettingsChange());
      }
    }
    return NullChangeResponse.T;
  }
  
  protected abstract AbstractChangeResponse propagatePrintSettingsChange() throws UWIException;

  
  // methods relating to fontinfo

  public abstract XFDLFont getFont() throws UWIException;
  public abstract void setFontinfoOption(Map fontinfoValue) throws UWIException;

  // methods relating to enclosure settings
  
  protected EnclosureSettingsValueProvider getEnclosureSettingsDefaultValueProvider() throws UWIException {
    // Inside the FOM and not on the global page, delegate to our form global item.
    if (isInFOM() && false == getContainingPage().isGlobalPage()) {
      return getContainingPage().getFormGlobalItem();
    }
    // Otherwise we can't delegate to anyone.
    return null;
  }

  public long getEnclosureMaxSizeOptionValue() throws UWIException {
    // Read from the source on every call instead of from a cached field, with the form global item
    // as fallback when the provider is not null.
    return EnclosureSettingsOption.getMaxSizeValue(getSource(), getEnclosureSettingsDefaultValueProvider());
  }
    
  public List getEnclosureMediaTypesOptionValue() throws UWIException {
    // Media types are also resolved against the ResourceManager locale.
    return EnclosureSettingsOption.getMediaTypesValue(getSource(), getEnclosureSettingsDefaultValueProvider(),
        ResourceManager.getLocale());
  }

  public abstract long getEnclosureTotalSizeOptionValue() throws UWIException;
  public abstract boolean getEnclosureUniqueNamesOptionValue() throws UWIException;
  
  private void setUFVSettingsOptions(Map ufvSettingsOptionMap) {
    if(ufvSettingsOptionMap != null) {
      ufvSettingsOption = new UFVSettingsOption(this);
    }
  }
  
  public abstract String getUFVSetting(String settingGroup, String optionName) throws UWIException;
  
  public abstract String getUFVSetting(String settingName) throws UWIException;
  
  // methods relating to handling changes from option changes

  public AbstractChangeResponse handleFontinfoChange(int xfdlOptionCode, List positioningActions) throws UWIException {
    // Starts as the null response, so a font that did not change returns it without calling
    // propagateFontinfoChange.
    AbstractChangeResponse changeResponse = NullChangeResponse.T;
    // The font is captured before the reread because setFontinfoOption replaces the state getFont
    // reads.
    XFDLFont oldValue = getFont();
    setFontinfoOption(OptionSet.readMapOption(getSource(), "fontinfo"));
    
    // If there was an actual font change, make a new response and propagate.
    if (false == oldValue.equals(getFont())) {
      // Carries the font as read after the reread, under code 16396.
      changeResponse = new FontInfoChangeResponse(getMappedSID(), 16396, getFont());
    }

    // Propagate to subitems
    if (changeResponse != NullChangeResponse.T) {
      // positioningActions reach only the subclass propagation; this method itself does not use
      // them.
      changeResponse = new ChangeResponseList(changeResponse, propagateFontinfoChange(positioningActions));
    }
    return changeResponse;
  }
  
  protected abstract AbstractChangeResponse propagateFontinfoChange(List positioningActions) throws UWIException;
    
  /**
   * Only codes 16385 and 16395 are acted on. Any other code returns NullChangeResponse.T without
   * reading the source, and optionName is both the key read and the name reported.
   */
  public AbstractChangeResponse handleColorChange(int optionCode, String optionName) throws UWIException {
    AbstractChangeResponse changeResponse = NullChangeResponse.T;
    switch (optionCode) {
      case 16385:
        // Effective colors are compared, not raw options. In print mode getBgColor reads
        // printbgcolorOption, so rereading bgcolor there yields equal values and no response; on
        // screen, a value equal to the default also yields none.
        XFDLColor oldValue = getBgColor();
        setBgcolorOption(OptionSet.readOption(getSource(), optionName));
        
        // If there was an actual color change, make a new response and propagate.
        if (false == oldValue.equals(getBgColor())) {
          changeResponse = new ColorChangeResponse(getMappedSID(), optionName, getBgColor());
        }
        
        break;
      case 16395:
        // The same comparison applies to font colors, after the transparent-to-black substitution
        // in getFontColor.
        oldValue = getFontColor();
        setFontcolorOption(OptionSet.readOption(getSource(), optionName));
        
        // If there was an actual color change, make a new response and propagate.
        if (false == oldValue.equals(getFontColor())) {
          changeResponse = new ColorChangeResponse(getMappedSID(), optionName, getFontColor());
        }
        
        break;
      // Other color options are not handled here.
    }

    // Propagate to subitems
    if (changeResponse != NullChangeResponse.T) {
      changeResponse = new ChangeResponseList(changeResponse, propagateColorChange(optionCode, optionName));
    }
    return changeResponse;
  }
  
  protected abstract AbstractChangeResponse propagateColorChange(int optionCode, String optionName) throws UWIException;
  
  private void setPrintfontcolorOption(Object option) throws UWIException{
    // A null is cast to String so that it takes the string overload; any other non-string value is
    // converted with OptionSet.getArrayList and goes to the list overload.
    if (option == null || option instanceof String){
      setPrintfontcolorOption((String)option);
    }
    else {
      setPrintlabelbgcolorOption(OptionSet.getArrayList(option));
    }
  }
    
  private void setPrintbgcolorOption(Object option) throws UWIException{
    if (option == null || option instanceof String){
      setPrintbgcolorOption((String)option);
    }
    else {
      setPrintbgcolorOption(OptionSet.getArrayList(option));
    }
  }
      
  private void setFontcolorOption(Object option) throws UWIException{
    if (option == null || option instanceof String){
      setFontcolorOption((String)option);
    }
    else {
      setFontcolorOption(OptionSet.getArrayList(option));
    }
  }
      
  private void setBgcolorOption(Object option) throws UWIException{
    if (option == null || option instanceof String){
      setBgcolorOption((String)option);
    }
    else {
      setBgcolorOption(OptionSet.getArrayList(option));
    }
  }
  
  /**
   * Required by ColorOptionDefaultValueProvider; the getters pass this item to getOptionValue,
   * which is where the default for an unset color comes from.
   */
  public abstract XFDLColor getDefaultColor(int optionCode) throws UWIException;
}
