/*
 * Splits a "scheme:value" string at its first colon and holds the two halves, joining them again
 * with a colon for display, equality and hashing.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingScheme;

public class ServiceMappingSchemeImpl implements IServiceMappingScheme
{
  private String mScheme = "";
  private String mValue = "";

  /**
   * Only the first colon splits, so "a:b:c" gives scheme a and value b:c. Without a colon the
   * whole string becomes the scheme and the value stays empty; a null input leaves both empty.
   */
  public ServiceMappingSchemeImpl(String pScheme)
  {
    if (pScheme != null)
      {
        String parts[] = pScheme.split(":", 2);
        if (parts.length > 0)
          {
            mScheme = parts[0];
          }
        if (parts.length > 1)
          {
            mValue = parts[1];
          }
      }
  }

  @Override
  public String getScheme()
  {
    return mScheme;
  }

  public void setScheme(String pScheme)
  {
    mScheme = pScheme;
  }

  @Override
  public String getValue()
  {
    return mValue;
  }

  public void setValue(String pValue)
  {
    mValue = pValue;
  }
  
  @Override
  public String toString()
  {
    return mScheme + ":" + mValue;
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
    // Equality rests on the joined text, so if the setters produce scheme a:b with value c, that
    // object equals one with scheme a and value b:c.
    return toString().equals(((ServiceMappingSchemeImpl)pOther).toString());
  }

  @Override
  public int hashCode()
  {
    return toString().hashCode();
  }
}
