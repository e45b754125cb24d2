package com.ibm.form.nitro.service.services;

/**
 * An Xpath, JSON path or Reference available for the LHS or RHS of the mapping
 */
public interface IServiceMappingReference {

  /**
   * Get the first step of the reference.
   *
   * @return the step, or <code>null</code>
   */
  public IServiceMappingReferenceStep getStep();

  /**
   * Get the last step of the reference.
   *
   * @return the step, or <code>null</code>
   */
  public IServiceMappingReferenceStep getLastStep();

  /**
   * Steps form a linked chain from getStep to getLastStep. This drops the last step.
   */
  public IServiceMappingReference referenceByRemovingLastStep();
}
