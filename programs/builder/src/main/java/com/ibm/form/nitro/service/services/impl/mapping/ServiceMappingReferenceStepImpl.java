/*
 * One named segment of a reference path, linked to its neighbours in both directions.
 * ServiceMappingReferenceImpl builds and wires the chain, and the expression is the segment's text
 * between slashes.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingReferenceStep;

public class ServiceMappingReferenceStepImpl implements IServiceMappingReferenceStep
{

  private IServiceMappingReferenceStep mPrevious = null;
  private IServiceMappingReferenceStep mNext = null;
  private String mStep = null;

  public ServiceMappingReferenceStepImpl(String pStep)
  {
    this.mStep = pStep;
  }

  /**
   * The links are plain setters with no checks; the caller keeps next and previous consistent with
   * each other.
   */
  public void setNext(IServiceMappingReferenceStep pStep)
  {
    mNext = pStep;
  }

  public void setPrevious(IServiceMappingReferenceStep pStep)
  {
    mPrevious = pStep;
  }

  @Override
  public IServiceMappingReferenceStep getNext()
  {
    return mNext;
  }

  public IServiceMappingReferenceStep getPrevious()
  {
    return mPrevious;
  }

  @Override
  public String getExpression()
  {
    return mStep;
  }
}
