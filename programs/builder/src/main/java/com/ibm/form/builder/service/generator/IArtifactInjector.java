package com.ibm.form.builder.service.generator;

import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.source.application.ApplicationSource;

import java.util.Map;

/**
 * Injects content into an existing artifact; can be invoked at the widget, page, or form levels
 *
 */
public interface IArtifactInjector {
  /**
   * Returns the level at which this injector should be run
   */
  public abstract GenerateWhen getRunWhen();
    
  /**
   * Inject content into a file -- the file already exists in storage and this method is supposed to modify the file to include any additional content
   * 
   * @param pService the generator service (for interacting with storage)
   * @param pSource the source that we are generating to
   * @param pModel the corresponding model object given the run when value that was specified
   * @param pVariables a map of variables we want visible to us
   * @param pFile the file we are injecting into
   */
  public abstract void inject(IGeneratorService pService, ApplicationSource pSource, Object pModel, Map<String,Object> pVariables, IStorageFile pFile);
}
