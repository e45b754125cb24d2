/*
 * Declares the state a translator form instance exposes: the parsed form tree, the values read
 * from it (DPI, version, locale), the page being rendered, a revision counter, the print and
 * wizard flags, the FOM and the XForms processors. In FormInstanceImpl, setFormFNP is what fills
 * in the values read from the tree, so the DPI, version, locale and XForms processor getters throw
 * until a tree is set. A new page or a new tree discards the FOM, and the next getFOM rebuilds it.
 */
package com.ibm.form.webform.translator.formCache;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ZenmeZa.xforms.XFormsUIProcessor;
import com.ZenmeZa.xforms.XFormsWatchProcessor;
import com.ibm.form.webform.translator.fom.FOM;
import com.ibm.form.webform.translator.font.FontList;

public interface FormInstance extends FormInstanceIdentity {
                         
  public static final String DEFAULT_LOCALE = "en-US";
  public static final int DEFAULT_DPI_PRE76 = 120;
  public static final int DEFAULT_DPI_POST75 = 120;
                         
  public String getTemplateId();

  public boolean isInPrintMode();

  public FormNodeP getFormFNP();
                     
  public String getCurrentPageSID();

  public FontList getFontList();

	public FOM getFOM() throws UWIException;
                   
  public XFormsProcessor getXFormsProcessor();
                                  
  public XFormsUIProcessor getXFormsUIProcessor();
                                  
  public XFormsControlledItemProcessor getXFormsCIProcessor();
                                              
  public XFormsWatchProcessor getXFormsWatchProcessor();

  public int getFormDpi();
                               
  public int getFormVersion();
                            
  public String getFormLocale();
                              
  public int getRevision();

  public boolean isInWizardMode();

  public void setFormFNP(FormNodeP formFNP) throws UWIException;
                  
  public void destroy() throws UWIException;
                  
  public void setCurrentPageSID(String pageSID);

  /**
   * In FormInstanceImpl this returns the counter after adding one, so a fresh instance's first
   * call gives 1.
   */
  public int incrementRevision();

  public void setRevision(int revision);

  public void setInWizardMode(boolean inWizardMode);

  public void invalidateFOM();

  public void destroyFOM();
}
