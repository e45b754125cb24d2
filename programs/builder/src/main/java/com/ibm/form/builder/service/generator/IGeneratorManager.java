package com.ibm.form.builder.service.generator;

import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.service.url.PageContent;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.platform.service.rest.jaxrs.RESTEncodingEnum;

import java.util.Map;

/**
 * Interface of the Generator Manager
 *
 */
public interface IGeneratorManager {
  /**
   * Inject content into a page's content
   * 
   * @param pPageContent the information about the current page
   * @param pPath the path of the page
   * @param pVariables the variables we've gathered so far
   * @param pContent the content of the page BEFORE any modifications are made
   * @param pEncoding the encoding of the content
   * 
   * @return the content AFTER any modifications are made
   */
  public abstract byte[] injectPageContent(PageContent pPageContent, String pPath, Map<String,Object> pVariables, byte[] pContent, RESTEncodingEnum pEncoding);

  /**
   * Event to indicate a file has been created
   * 
   * @param pRunWhen the phase of generation that we're in
   * @param pFile the file (in storage) that we're dealing with
   * @param pSource the source that we are generating to
   * @param pModel the corresponding model object given the run when value that was specified
   * @param pVariables a map of variables we want visible to us
   */
  public abstract void fileCreated(GenerateWhen pRunWhen, IStorageFile pFile, ApplicationSource pSource, Object pModel, Map<String,Object> pVariables);
  
  /**
   * Event to indicate something should be generated or injected -- mapping to the creators or injectors
   */
  public abstract void generate(GenerateWhen pRunWhen, ApplicationSource pSource, Object pModel, Map<String,Object> pVariables, IStorageFile pFile);
}
