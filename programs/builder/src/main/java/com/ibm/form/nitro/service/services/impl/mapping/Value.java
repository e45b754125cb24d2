/*
 * Defines what every mapping value supports: reading and writing by reference, iterating over
 * contained values, raw string and object views, resolving against a scheme, and converting among
 * the XML, JSON, list, map and string forms. Implementations may throw where an operation does not
 * fit their shape, as StringValue does.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingReference;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;

import java.util.Iterator;

public interface Value extends Iterable<Value> 
{
  public Value get(IServiceMappingReference pReference);
  public void set(IServiceMappingReference pReference, Value pValue);
  public Iterator<Value> iterator();
  public Value create(IServiceMappingReference pReference);
  
  public String getStringValue();
  public Object getObjectValue();

  public Value resolve(IServiceMappingScheme pScheme);

  public Value convertToType(ServiceMappingElementType pType);
  public XMLValue convertToXMLValue();
  public JSONValue convertToJSONValue();
  public ListValue convertToListValue();
  public MapValue convertToMapValue();
  public StringValue convertToStringValue();
}
