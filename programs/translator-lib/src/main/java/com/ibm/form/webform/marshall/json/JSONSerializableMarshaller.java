/*
 * Writes a Serializable object as a brace-enclosed list of field name, colon and value pairs, and
 * writes null for any other object. Only the runtime class's own declared fields are visited, so
 * inherited fields are not output. Each field value goes back through the director, which picks
 * the marshaller for that value's type, so nested objects are written recursively.
 */
package com.ibm.form.webform.marshall.json;

import com.ibm.form.webform.marshall.MarshallingDirector;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JSONSerializableMarshaller implements JSONMarshaller
{
  public void marshall(MarshallingDirector director, Object object, OutputStream os) throws IOException
  {
    if(object instanceof Serializable == false)
    {
      os.write("null".getBytes("UTF-8"));
      return;
    }
    
    boolean fieldWritten = false;
    
    os.write("{".getBytes("UTF-8"));
    
    // first get the declared fields
    Class clazz = object.getClass();
    Field[] fields = clazz.getDeclaredFields();
    for(int i=0; i<fields.length; i++)
    {
      // make sure we can access the fields - just in case they're private!
      Field field = fields[i];
      field.setAccessible(true);
      
      // skip synthetic, transient, static and volatile fields
      int modifiers = field.getModifiers();
      // A '$' in the name is taken as a compiler-made field, such as the outer-instance reference
      // of an inner class.
      boolean isSynthetic = field.getName().indexOf('$') >= 0;
      
      if(isSynthetic || Modifier.isTransient(modifiers) || Modifier.isStatic(modifiers) || Modifier.isVolatile(modifiers))
               continue;
       
      // The separator goes before every field after the first one written, so no leading or
      // trailing comma appears; a class with no written fields gives "{}".
      if(fieldWritten)
      {
        os.write(", ".getBytes("UTF-8"));
      }
      
      os.write(field.getName().getBytes("UTF-8"));
      os.write(":".getBytes("UTF-8"));
      
      try
      {
        director.marshall(field.get(object), os);
        
        fieldWritten = true;
      }
      catch (IllegalArgumentException iaex)
      {
        // Reflection failures are rethrown as IOException so callers handle one exception type;
        // only the message is kept.
        throw new IOException(iaex.getMessage());
      }
      catch (IllegalAccessException iaex)
      {
        throw new IOException(iaex.getMessage());
      }
    }
    
    os.write("}".getBytes("UTF-8"));
  }

}
