package com.ibm.form.webform.marshall.json;

import com.ibm.form.webform.marshall.MarshallingDirector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;

/**
 * Picks the JSON marshaller for each object and writes the object's JSON form.
 * <p>
 * null is written as null; String, Boolean, Number, Map and List (any other Collection as a list)
 * have built-in marshallers; other classes use the marshaller registered for their class, or else
 * for the nearest registered superclass or interface (in registration order); any other
 * Serializable object is written field by field.
 */
public class JSONMarshallingDirector implements MarshallingDirector
{
	private static final JSONMarshallingDirector theInstance = new JSONMarshallingDirector();

	/** Marshallers registered by class, in registration order. */
	private static final Map registeredMarshallers = new LinkedHashMap();

	private final JSONStringMarshaller stringMarshaller = new JSONStringMarshaller();

	private final JSONBooleanMarshaller booleanMarshaller = new JSONBooleanMarshaller();

	private final JSONNumberMarshaller numberMarshaller = new JSONNumberMarshaller();

	private final JSONMapMarshaller mapMarshaller = new JSONMapMarshaller();

	private final JSONListMarshaller listMarshaller = new JSONListMarshaller();

	private final JSONSerializableMarshaller serializableMarshaller = new JSONSerializableMarshaller();

	private JSONMarshallingDirector()
	{
	}

	public static JSONMarshallingDirector getInstance()
	{
		return theInstance;
	}

	/**
	 * Registers the marshaller for objects of the given class (and its subclasses and
	 * implementations). A later registration for the same class replaces the earlier one.
	 */
	public static void registerMarshaller(Class type, JSONMarshaller marshaller)
	{
		synchronized (registeredMarshallers)
		{
			registeredMarshallers.put(type, marshaller);
		}
	}

	/** {@inheritDoc} */
	public void marshall(Object data, OutputStream os) throws IOException
	{
		if (data == null)
		{
			os.write("null".getBytes("UTF-8"));
		}
		else if (data instanceof Collection && !(data instanceof List))
		{
			listMarshaller.marshall(this, new ArrayList((Collection) data), os);
		}
		else
		{
			JSONMarshaller marshaller = getMarshaller(data.getClass());
			if (marshaller == null)
			{
				throw new IOException("No JSON marshaller for " + data.getClass().getName()); //$NON-NLS-1$
			}
			marshaller.marshall(this, data, os);
		}
	}

	/** Returns the JSON form of the data. */
	public String marshall(Object data) throws IOException
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		marshall(data, os);
		return os.toString("UTF-8");
	}

	/** Appends the JSON form of the data to the buffer. */
	public void marshall(Object data, StringBuffer buffer) throws IOException
	{
		buffer.append(marshall(data));
	}

	private JSONMarshaller getMarshaller(Class type)
	{
		if (String.class.equals(type))
		{
			return stringMarshaller;
		}
		if (Boolean.class.equals(type))
		{
			return booleanMarshaller;
		}
		synchronized (registeredMarshallers)
		{
			JSONMarshaller registered = (JSONMarshaller) registeredMarshallers.get(type);
			if (registered != null)
			{
				return registered;
			}
			if (Number.class.isAssignableFrom(type))
			{
				return numberMarshaller;
			}
			if (Map.class.isAssignableFrom(type))
			{
				return mapMarshaller;
			}
			if (List.class.isAssignableFrom(type))
			{
				return listMarshaller;
			}
			for (Iterator it = registeredMarshallers.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				if (((Class) entry.getKey()).isAssignableFrom(type))
				{
					return (JSONMarshaller) entry.getValue();
				}
			}
		}
		if (Serializable.class.isAssignableFrom(type))
		{
			return serializableMarshaller;
		}
		return null;
	}
}
