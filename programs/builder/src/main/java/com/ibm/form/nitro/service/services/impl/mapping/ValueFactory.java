/*
 * Turns raw objects into Value instances, either by a requested element type or by checking the
 * object's class. It holds a namespace prefix map that it hands to each XMLValue it creates, and
 * it passes itself into every value so those values can build further conversions.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.impl.ServiceMappingImpl;
import com.ibm.form.nitro.service.services.impl.nl.Messages;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ValueFactory
{
  private Map<String,String> mNamespaceMap = null;
  
  public ValueFactory(Map<String,String> pNamespaceMap)
  {
    mNamespaceMap = pNamespaceMap;
  }
  
  public ValueFactory(ServiceMappingImpl pServiceMappingImpl)
  {
    mNamespaceMap = pServiceMappingImpl.getNamespaceMapping();
  }
  
  /**
   * An existing Value comes back unchanged, whatever type is asked for. A null object becomes an
   * empty string for XML and STRING, and "{}" for JSON, NUMBER and BOOLEAN, all three of which
   * produce a JSONValue carrying the type. Any other type, such as NOOP, returns null.
   */
  public Value newValue(Object pObject, ServiceMappingElementType pType)
  {
    if (pObject instanceof Value)
      {
        return (Value) pObject;
      }
    else if (ServiceMappingElementType.XML == pType)
      {
        return new XMLValue(this, mNamespaceMap, pObject==null ? "" : pObject.toString());
      }
    else if (ServiceMappingElementType.STRING == pType)
      {
        return new StringValue(this, pObject==null ? "" : pObject.toString());
      }
    else if (ServiceMappingElementType.JSON == pType || ServiceMappingElementType.NUMBER == pType || ServiceMappingElementType.BOOLEAN == pType)
      {      
        return new JSONValue(this, pObject==null ? "{}" : pObject.toString(), pType);
      }
    
    return null;
  }
  
  /**
   * Null gives null rather than an exception. Strings, the listed boxed numbers, Boolean, Date and
   * BigDecimal become a StringValue through toString. Lists and maps are wrapped as ListValue and
   * MapValue, and anything else throws with the class name in the message.
   */
  public Value newValue(Object pObject) throws ServiceRuntimeException
  {
    if (pObject == null)
      {
        return null;
      }
    else if (pObject instanceof Value)
      {
        return (Value) pObject;
      }
    else if (pObject instanceof String ||
        pObject instanceof Integer ||
        pObject instanceof Float ||
        pObject instanceof Double || 
        pObject instanceof Long ||
        pObject instanceof Boolean ||
        pObject instanceof Date ||
        pObject instanceof BigDecimal)
      {
        return new StringValue(this,pObject.toString());
      }
    else if (pObject instanceof List)
      {
        return new ListValue(this, (List) pObject);
      }
    else if (pObject instanceof Map)
      {
        return new MapValue(this, (Map) pObject);
      }
    
    throw new ServiceRuntimeException(MessageFormat.format(Messages.ValueFactory_CLFNI1778E_CannotCreateValueFromInstance.toString(), pObject.getClass().getName()));
  }
}
