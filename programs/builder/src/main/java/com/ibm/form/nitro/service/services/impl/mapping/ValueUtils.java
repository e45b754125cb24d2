/*
 * Converts a value to the form named by an element type by calling the matching conversion method
 * on the value; NOOP returns the value itself.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.ServiceMappingElementType;

public class ValueUtils
{
  public static Value convertValueToType(Value pValue, ServiceMappingElementType pType)
  {
    Value newValue = null;
    
    // Types without a case, such as NUMBER and BOOLEAN, leave the result null, and a null type
    // makes the switch throw NullPointerException.
    switch(pType)
    {
      case NOOP:
      {
        newValue = pValue;
        break;
      }
      case XML:
      {
        newValue = pValue.convertToXMLValue();
        break;
      }
      case JSON:
      {
        newValue = pValue.convertToJSONValue();
        break;
      }
      case STRING:
      {
        newValue = pValue.convertToStringValue();
        break;
      }
    }
    
    return newValue;
  }
}
