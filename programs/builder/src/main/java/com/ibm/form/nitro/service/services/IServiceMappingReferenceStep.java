package com.ibm.form.nitro.service.services;

/**
 * A reference step.
 */
public interface IServiceMappingReferenceStep {

  /**
   * Get the next step.
   *
   * @return the next step, or <code>null</code> if last step.
   */
  public IServiceMappingReferenceStep getNext();

  /**
   * Get the previous step.
   *
   * @return the previous step, or <code>null</code> if first step.
   */
  public IServiceMappingReferenceStep getPrevious();

  /**
   * Get the full expression.
   *
   * @return the expression
   */
  public String getExpression();
}
