package com.ibm.form.webform.translator.printing;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.TranslatorParamImpl;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * these params allow us to extend our class with new fields for action.
 */
public class PrintServiceParams extends TranslatorParamImpl
{
  /** 
   * default action 
   */
  private String action = "print";
  
  /** to make it serializable */
  private static final long serialVersionUID = 1L;
  
  /**
   * Constructor
   * @param theRequest servlet request
   * @param theResponse servlet response
   * @param servletCachePath file cache location
   * @param reqParams mapped parameters 
   * @param uriPrefixHeader uri prefix
   * @throws java.io.IOException
   * @throws com.ZenmeZa.error.UWIException
   */
  public PrintServiceParams(HttpServletRequest theRequest, 
        HttpServletResponse theResponse, String servletCachePath,
        Hashtable reqParams, String uriPrefixHeader)
  throws IOException, UWIException
  {
    // Everything taken from the request comes from the base class, and this class adds only the
    // action field.
    super(theRequest, theResponse, servletCachePath, reqParams, uriPrefixHeader);
  }

  /**
   * @return Returns the action.
   */
  public String getAction() 
  {
    return this.action; 
  }

  /**
   * @param theAction The action to set.
   */
  public void setAction(String theAction) 
  {
    // PrintService sets "open" before a new form goes to the form factory. Otherwise the action
    // stays "print".
    this.action = theAction; 
  }
  
}
