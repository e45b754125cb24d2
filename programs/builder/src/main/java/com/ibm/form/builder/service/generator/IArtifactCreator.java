package com.ibm.form.builder.service.generator;

import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.source.application.ApplicationSource;

import java.util.Map;

/**
 *
 * Creates a new artifact; can be invoked at the widget, page, or form levels
 *
 */
public interface IArtifactCreator {
  /**
   * Returns the level at which this creator should be run
   */
  public abstract GenerateWhen getRunWhen();
    
  /**
   * Generate a new artifact within this configuration -- the file does not exist in storage and this is supposed to place content in that file
   * 
   * @param pService the generator service (for interacting with storage)
   * @param pSource the source that we are generating to
   * @param pModel the corresponding model object given the run when value that was specified
   * @param pVariables a map of variables we want visible to us
   * @param pFile the file we are generating
   */
  public abstract void generate(IGeneratorService pService, ApplicationSource pSource, Object pModel, Map<String,Object> pVariables, IStorageFile pFile);
}
