/*
 * Parses a slash-separated path into a doubly linked chain of step objects and renders it back as
 * text. That text is the reference's identity for equality and hashing. The class can also find
 * the final step and build a new reference for everything before it.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingReference;
import com.ibm.form.nitro.service.services.IServiceMappingReferenceStep;

public class ServiceMappingReferenceImpl implements IServiceMappingReference
{
  private ServiceMappingReferenceStepImpl step = null;

  /**
   * Example: "a/b/c" gives steps a, b and c, with a as the head. A null argument leaves no steps,
   * so getStep and getLastStep return null and toString is empty. String.split drops trailing
   * empty pieces, so "a/b/" yields the same two steps as "a/b".
   */
  public ServiceMappingReferenceImpl(String pReference)
  {
    //create our step chain
    if (pReference != null)
      {
        ServiceMappingReferenceStepImpl last = null;
        String[] stepStrings = pReference.split("/");
        for (int i = 0; i < stepStrings.length; i++)
          {
            ServiceMappingReferenceStepImpl next = new ServiceMappingReferenceStepImpl(stepStrings[i]);
            next.setPrevious(last);
            if (last != null)
              {
                last.setNext(next);
              }
            if (last == null)
              {
                step = next;
              }
            last = next;
          }
      }
  }

  @Override
  public IServiceMappingReferenceStep getStep()
  {
    return step;
  }

  @Override
  public IServiceMappingReferenceStep getLastStep()
  {
    IServiceMappingReferenceStep s;
    // Walks forward from the head until it reaches a step with no successor; all the work happens
    // in the loop header.
    for (s = step; s != null && s.getNext() != null; s = s.getNext())
      {
      }
    return s;
  }

  @Override
  public ServiceMappingReferenceImpl referenceByRemovingLastStep()
  {
    StringBuilder b = new StringBuilder();
    // Appends every step except the last, with a slash only between them. Example: a/b/c gives
    // "a/b"; a single step leaves the builder empty, which yields a reference with no steps.
    for (IServiceMappingReferenceStep s = step; s != null && s.getNext() != null;)
      {
        b.append(s.getExpression());
        s = s.getNext();
        if (s != null && s.getNext() != null)
          {
            b.append("/");
          }
      }
    if (b.toString().length() == 0)
      {
        return new ServiceMappingReferenceImpl(null);
      }
    return new ServiceMappingReferenceImpl(b.toString());
  }

  @Override
  public String toString()
  {
    StringBuilder b = new StringBuilder();
    for (IServiceMappingReferenceStep s = step; s != null;)
      {
        b.append(s.getExpression());
        s = s.getNext();
        if (s != null)
          {
            b.append("/");
          }
      }
    return b.toString();
  }

  @Override
  public boolean equals(Object pOther)
  {
    if (this == pOther)
      {
        return true;
      }
    if (pOther == null)
      {
        return false;
      }
    if (pOther.getClass() != getClass())
      {
        return false;
      }
    // Two references are equal when their rendered paths match, whichever step objects they hold.
    return toString().equals(pOther.toString());
  }

  @Override
  public int hashCode()
  {
    return toString().hashCode();
  }
}
