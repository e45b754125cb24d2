/*
 * Wraps a plain string as a mapping value that can be read, overwritten, iterated as a single item
 * and converted to XML or JSON. It has no inner structure to navigate. Reference lookups,
 * creation, scheme resolution and conversion to a list or map all throw ServiceRuntimeException
 * with a formatted message. The XML and JSON forms are built on first request through the owning
 * ValueFactory and cached until set replaces the string.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingReference;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StringValue implements Value
{
  private ValueFactory mValueFactory = null;
  private String mValue = null;

  /**
   * The factory is kept for later conversions; the string is stored as given.
   */
  public StringValue(ValueFactory pValueFactory, String pValue)
  {
    mValueFactory = pValueFactory;
    mValue = pValue;
  }

  @Override
  public Value create(IServiceMappingReference pReference)
  {
    throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1761E_CannotCreateFrom.toString(), "String", pReference.toString()));
  }

  @Override
  public Value get(IServiceMappingReference pReference)
  {
    throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1762E_CannotGetFrom.toString(), "String", pReference.toString()));
  }

  @Override
  public String getStringValue()
  {
    return mValue;
  }

  @Override
  public Object getObjectValue()
  {
    return mValue;
  }

  @Override
  public Iterator<Value> iterator()
  {
    // A one-element iterator, so callers that loop over values treat a string as a list holding
    // only itself.
    List<Value> values = new ArrayList<Value>();
    values.add(this);
    return values.iterator();
  }

  @Override
  public void set(IServiceMappingReference pReference, Value pValue)
  {
    // The reference is ignored and the whole string is replaced. The cached XML and JSON forms are
    // dropped so the next conversion reflects the new text.
    mValue = pValue.getStringValue();
    mXmlValue = null;
    mJsonValue = null;
  }

  @Override
  public Value resolve(IServiceMappingScheme pScheme)
  {
    throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1765E_CannotResolveAgainst.toString(), "String", pScheme.toString()));
  }

  @Override
  public String toString()
  {
    return getStringValue();
  }
  
  @Override
  public ListValue convertToListValue()
  {
    throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "String", "List"));
  }

  @Override
  public MapValue convertToMapValue()
  {
    throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "String", "Map"));
  }
  
  @Override
  public StringValue convertToStringValue()
  {
    return this;
  }

  
  /**
   * Built lazily from the current string and reused until set clears it.
   */
  private XMLValue mXmlValue = null;
  @Override
  public XMLValue convertToXMLValue()
  {
    if (mXmlValue == null)
      {
        // The cast holds because the factory returns an XMLValue for any object that is not
        // already a Value when the XML type is requested.
        mXmlValue = (XMLValue) mValueFactory.newValue(mValue, ServiceMappingElementType.XML);
      }
    return mXmlValue;
  }

  private JSONValue mJsonValue = null;
  @Override
  public JSONValue convertToJSONValue()
  {
    if (mJsonValue == null)
      {
        // Works like the XML cache; if the string is null, the factory substitutes "{}" as the
        // JSON text.
        mJsonValue = (JSONValue) mValueFactory.newValue(mValue, ServiceMappingElementType.JSON);
      }
    return mJsonValue;
  }
  
  @Override
  public Value convertToType(ServiceMappingElementType pType)
  {
    // Delegates to ValueUtils, which maps STRING back to this same object.
    return ValueUtils.convertValueToType(this, pType);
  }

}
