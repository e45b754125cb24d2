/*
 * Wraps a JSON document, held as plain Java maps, lists and leaf objects, as a mapping Value that
 * can be read and written by path. The get and set methods take one of two routes. When the shared
 * static NitroConfig allows JXPath, references are evaluated by JXPath over the object tree, and
 * pointers are kept so that child values write back into their parent. Otherwise only
 * slash-separated property paths through nested maps are handled, and any other reference throws.
 * Values copied in from other JSONValues are deep-copied by serializing them to JSON text and
 * parsing that text back. setNitroConfig must be called before get or set can use JXPath, because
 * a null config means JXPath is off.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.services.IServiceMappingReference;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.JSONReader;
import com.ibm.json.saj.JSONWriter;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ValueNode;
import com.ibm.json.saj.marshall.SerializingMarshaller;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.jxpath.AbstractFactory;
import org.apache.commons.jxpath.FunctionLibrary;
import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.JXPathException;
import org.apache.commons.jxpath.Pointer;

public class JSONValue implements Value
{
	/**
	 * Target type that adaptToJSONType uses when text is written over an existing value: BOOLEAN
	 * and NUMBER convert text such as "true" or "42", while STRING leaves the text as it is.
	 */
	private enum JSONType {STRING, NUMBER, BOOLEAN};
	private JSONType mType = JSONType.STRING;
	private ValueFactory mValueFactory = null;
	/**
	 * The wrapped node is a Map for an object, a List for an array, or a leaf such as a String,
	 * Boolean, Long or Double; an empty parsed root becomes the empty string.
	 */
	private Object mObjectValue; 
	/**
	 * JXPath pointer to this node inside the tree it was taken from. When it is set, a write with
	 * a null reference, or one that resolves to the root, goes into that parent tree instead of
	 * replacing mObjectValue. It is null for roots and for values made by the simple-path route.
	 */
	private Pointer mPointer;
	private static Log sLog = LogFactory.getLog(JSONValue.class);
	/**
	 * Shared by every instance and null until setNitroConfig is called, which keeps JXPath
	 * disabled until then.
	 */
	private static NitroConfig sNitroConfig;
	
	private static final String NO_JXPATH_MESSAGE = "The service mapping cannot be evaluated without Apache Commons JXPath. Contact Acme Support for more information."; 
	private boolean isAllowedJxPath(){
		return sNitroConfig != null ? sNitroConfig.getAllowJXpath() : false;
	}
	private boolean isAllowedJxPathFunctions(){
		return false;
	}
	
	/**
	 * Converts the parsed document to Java objects. A null value or one without a root node
	 * becomes the empty string, and conversion errors are rethrown as unchecked
	 * ServicesPlatformException.
	 */
	private void init(ValueFactory pValueFactory, com.ibm.json.saj.JSONValue pValue, JSONType pType)
	{
		try
		{
			mValueFactory = pValueFactory;
			mObjectValue = (pValue != null && pValue.getRootNode() != null) ? pValue.toObject() : "" ;
			mPointer = null;
			mType = pType;
		}
		catch (SajException ex)
		{
			throw new ServicesPlatformException(ex);
		}
	}
	
	private void init(ValueFactory pValueFactory, com.ibm.json.saj.JSONValue pValue)
	{
		init(pValueFactory, pValue, JSONType.STRING);
	}
	
	private com.ibm.json.saj.JSONValue parseJSON(String pJsonString) throws SajException
	{
		JSONReader reader = new JSONReader(new StringReader(pJsonString));
		return new com.ibm.json.saj.JSONValue(reader.readJSON());
	}

	/**
	 * Builds a JXPath context rooted at the given object. Because isAllowedJxPathFunctions returns
	 * false, the context's functions are replaced by an empty FunctionLibrary, so no extension
	 * functions are registered on it.
	 */
	private JXPathContext makeNewContext(Object pObject)
	{
		JXPathContext context = JXPathContext.newContext(pObject);
		if(!isAllowedJxPathFunctions()){
			// remove custom xpath functions
			context.setFunctions(new FunctionLibrary());
		}
		return context;
	}
	public static void setNitroConfig(NitroConfig pNitroConfig){
		sNitroConfig = pNitroConfig;
	}
	public JSONValue(ValueFactory pValueFactory, com.ibm.json.saj.JSONValue pValue)
	{
		init(pValueFactory, pValue);
	}
	
	/**
	 * Parses the text at once; malformed JSON surfaces as ServicesPlatformException.
	 */
	public JSONValue(ValueFactory pValueFactory, String pJsonString)
	{
		sLog.trace("Constructing new JSONValue from String");
		try
		{
			init(pValueFactory, parseJSON(pJsonString), JSONType.STRING);
		}
		catch (SajException ex)
		{
			throw new ServicesPlatformException(ex);
		}
		sLog.trace("Parse complete");
	}

	public JSONValue(ValueFactory pValueFactory, String pJsonString, ServiceMappingElementType pType)
	{
		sLog.trace("Constructing new JSONValue from String");
		try
		{
			// Only the BOOLEAN and NUMBER element types get their own JSONType; every other
			// element type maps to STRING.
			init(pValueFactory, parseJSON(pJsonString), (pType == ServiceMappingElementType.BOOLEAN) ? JSONType.BOOLEAN : (pType == ServiceMappingElementType.NUMBER) ? JSONType.NUMBER : JSONType.STRING);
		}
		catch (SajException ex)
		{
			throw new ServicesPlatformException(ex);
		}
		sLog.trace("Parse complete");
	}

	/**
	 * Wraps an already-converted node by reference, so changes made through this value reach the
	 * tree the node belongs to.
	 */
	private JSONValue(ValueFactory pValueFactory, Object pObject, Pointer pPointer)
	{
		mValueFactory = pValueFactory;
		mObjectValue = pObject;
		mPointer = pPointer;
		mType = JSONType.STRING;
	}

	/**
	 * Used by set when JXPath must create a missing path. A missing step under a map is filled
	 * with a new empty TreeMap, and other parents fall back to the default factory behaviour.
	 */
	static class JSONJXPathFactory extends AbstractFactory
	{
		@Override
		public boolean createObject(JXPathContext context, Pointer pointer, Object parent, String name, int index)
		{
			if (parent instanceof Map)
			{
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) parent;
				map.put(name, new TreeMap<String, JSONValue>());
				return true;
			}
			else
				return super.createObject(context, pointer, parent, name, index);
		}
	
	}

	/**
	 * Accepts only plain property paths: an optional leading slash, then names separated by single
	 * slashes, where names exclude *, brackets, parentheses, @, |, : and dots. For example "/a/b"
	 * and "a" match, while "a[1]", "a/../b", "a//b" and the empty string do not.
	 */
	private boolean testForSimpleXPath(String pXPath){
		return pXPath.matches("^(/)?([^*()\\[\\]@/|:.]+/)*([^*()\\[\\]@/|:.]+)$");
	}
	@Override
	public Value get(IServiceMappingReference pReference)
	{
		sLog.trace(MessageFormat.format("Getting reference {0}", pReference));
		String fullReference = pReference.toString();
		// Without JXPath, "." returns this value and simple paths are walked by hand through
		// nested maps; anything else, including any path on a root that is not an object, throws.
		if (!isAllowedJxPath()){
			if( fullReference.equals(".")){
				return this;
			}
			else if( mObjectValue instanceof Map && mObjectValue != null && testForSimpleXPath(fullReference) ){
				if (fullReference.startsWith("/")){
					fullReference = fullReference.substring(1);
				}
				String[] pathSegments = fullReference.split("/");
				Map<String, Object> currentMap = (Map<String, Object>) this.mObjectValue;
				Object resultObject = null;
				int pathIndex = 0;
				// Walks the path one segment at a time and stops early when a step lands on
				// something that is not a map. For {"a":{"b":5}} and "/a/b", "a" gives a map, "b"
				// gives 5, and the loop ends with pathIndex 2.
				do{
					String pathSegment = pathSegments[pathIndex++];
					resultObject = currentMap.get(pathSegment);
					if (resultObject instanceof Map<?,?>){
						currentMap = (Map<String, Object>) resultObject;
					}
					else{
						currentMap = null;
					}
				}while( pathIndex < pathSegments.length && currentMap != null );
				// Segments remain but the last step reached a leaf, as with "a/b/c" where b holds
				// 5, so the path does not exist.
				if( pathIndex < pathSegments.length && currentMap == null ){
					return null;
				}
				else if( resultObject == null ){
					return null;
				}
				// Wraps the found node with no pointer; nested maps are shared with this tree, not
				// copied.
				return new JSONValue(mValueFactory, resultObject, null);
			}
			else{
				throw new ServicesPlatformException( NO_JXPATH_MESSAGE );
			}
		}
		JXPathContext context = makeNewContext(mObjectValue);
		try
		{
			// With JXPath, the result depends on the number of matches: none gives null, one gives
			// a single value, and several give a ListValue.
			List<Pointer> list = selectPointers(context, fullReference);
			if (list.isEmpty())
			{
				return null;
			}
			else if (list.size() == 1)
			{
				Pointer pointer = list.get(0);
				Object node = pointer.getNode();
				// A match on the root returns this value. A match equal to its pointer's own root
				// node, but not this tree's root, is returned as a plain string value. Any other
				// match wraps a freshly resolved pointer so that later writes go back into this
				// tree.
				if (node == mObjectValue)
					return this;
				else if (pointer.getRootNode() == node)
					return mValueFactory.newValue(node.toString(), ServiceMappingElementType.STRING);
				else
					return new JSONValue(mValueFactory, node, getUpdateablePointer(context, pointer));
			}
			else
			{
				ListValue nodes = new ListValue(mValueFactory);
				for (Pointer pointer : list)
				{
					nodes.add(new JSONValue(mValueFactory, pointer.getNode(), getUpdateablePointer(context, pointer)));
				}
				return nodes;
			}
		}
		catch (JXPathException ex)
		{
			// JXPath syntax or evaluation errors are reported together with the reference text.
			throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1771E_ErrorEvaluatingXPathExpression.toString(), pReference, ex.toString()), ex);
		}
	}
	
	/**
	 * An empty path selects the context node itself, and a null context or path yields an empty
	 * list.
	 */
	private static List<Pointer> selectPointers(JXPathContext context, String xpath) throws JXPathException {
		List<Pointer> result = new ArrayList<Pointer>();
		if (context == null || xpath == null)
			return result;
		if (xpath.length() == 0){
			result.add(context.getContextPointer());
		}
		else{
			Iterator<Pointer> it = context.iteratePointers(xpath);
			while (it.hasNext()) {
				result.add(it.next());
			}
		}
		return result;
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#set(com.ibm.form.nitro.service.services.IServiceMappingReference, com.ibm.form.nitro.service.services.impl.mapping.Value)
	 */
	@Override
	public void set(IServiceMappingReference pReference, Value pValue)
	{
		// Setting a value onto itself does nothing, and a key-value pair is unwrapped to the value
		// it currently holds.
		if (pValue == this)
			return;
		if (pValue instanceof KeyValuePairValue)
			pValue = ((KeyValuePairValue)pValue).getValue();
		// Without JXPath, three cases are handled. "." with a string replaces the whole node; a
		// simple path with a string or list writes into nested maps; a null reference with another
		// JSONValue replaces this object with a copy. Every other combination throws.
		if (!isAllowedJxPath()){
			if( pReference != null && pReference.toString().equals(".") && (pValue instanceof StringValue) ){
				this.mObjectValue = ((StringValue)pValue).getStringValue();
			}
			else if( pReference != null && ((pValue instanceof StringValue) || (pValue instanceof ListValue)) && mObjectValue instanceof Map && mObjectValue != null){
				// Strings are converted using this value's own type, not the type of the property
				// being overwritten.
				JSONType existingType = mType;
				String fullReference = pReference.toString();
				if ( !testForSimpleXPath(fullReference) ){
					throw new ServicesPlatformException(NO_JXPATH_MESSAGE);
				}
				if (fullReference.startsWith("/")){
					fullReference = fullReference.substring(1);
				}
				String[] pathSegments = fullReference.split("/");
				@SuppressWarnings("unchecked")
				Map<String, Object> currentMap = (Map<String, Object>) this.mObjectValue;
				int pathIndex = 0;
				while( pathIndex < pathSegments.length){
					String pathSegment = pathSegments[pathIndex];
					// Example: writing "7" to "a/b" on a NUMBER value first creates "a" as an
					// empty LinkedHashMap if it is missing, then sets b to Long 7.
					if (pathIndex == pathSegments.length -1){
						// This is the last path segment, so just set the 
						// corresponding object property on currentPath
						if (pValue instanceof StringValue) {
							String stringValue = ((StringValue) pValue).getStringValue();
							Object newValue = adaptToJSONType(stringValue, existingType);
							currentMap.put(pathSegment, newValue);
						}
						else if (pValue instanceof ListValue){
							ArrayList<Object> newArray = new ArrayList<Object>();
							for (Value jsonvalue : pValue)
							{
								JSONValue jvalue = jsonvalue.convertToJSONValue();
								// Each element is converted by its own type and then deep-copied,
								// so the new array shares no objects with its source.
								newArray.add(duplicateJSON(adaptToJSONType(jvalue.mObjectValue, jvalue.mType)));
							}
							currentMap.put(pathSegment, newArray);
						}
					}
					else{
						Object existing = currentMap.get(pathSegment);
						if( existing == null ){
							// Property does not yet exist, so create a new JSON object
							// corresponding to the property and add it.
							Map<String, Object> newMap = new LinkedHashMap<String, Object>();
							currentMap.put(pathSegment, newMap);
							currentMap = newMap;
						}
						else{
							// An intermediate segment that already holds a leaf or an array cannot
							// be descended into.
							if( !(existing instanceof Map<?,?>) ){
								throw new ServicesPlatformException(NO_JXPATH_MESSAGE);
							}
							currentMap = (Map<String, Object>) existing;
						}
					}
					pathIndex++;
				}
				return;
			}
			else if(pReference == null && pValue instanceof JSONValue && mObjectValue instanceof Map && mObjectValue != null){
				JSONValue jvalue = (JSONValue) pValue;
				// The copy keeps this value independent of later changes to the source's tree.
				Object clonedObject = duplicateJSON(jvalue.mObjectValue);
				this.mObjectValue = clonedObject;
				this.mType = jvalue.mType;
				return;
			}
			else{
				throw new ServicesPlatformException(NO_JXPATH_MESSAGE);
			}
		}
		
		// On the JXPath route, the reference is resolved to exactly one target pointer, and the
		// path is created first if it is absent.
		Pointer resultPointer = null;
		JSONType existingType = mType;
		if (pReference != null)
		{
			String fullReference = pReference.toString();
			try
			{
				JXPathContext context = makeNewContext(mObjectValue);
				context.setFactory(new JSONJXPathFactory());
				// Lenient mode makes a missing path select nothing instead of throwing, which lets
				// createPath below build it.
				context.setLenient(true);
				List<Pointer> list = selectPointers(context, fullReference);
				if (list.isEmpty())
				{
					// createPath uses JSONJXPathFactory to add empty maps for missing steps; if
					// the path still selects nothing, the write fails.
					context.createPath(fullReference);
					list = selectPointers(context, fullReference);
					if (list.isEmpty())
					{
						throw new ServiceRuntimeException();
					}
				}
				
				// A write target must be a single node, so several matches are an error.
				if (list.size() > 1)
				{
					throw new ServiceRuntimeException(Messages.Value_CLFNI1770E_TargetReferenceReturnsNodeset);
				}
				
				resultPointer = list.get(0);
				Object node = resultPointer.getNode();
				// The target's current node decides the conversion: writing "5" over a Long stores
				// Long 5, and writing "true" over a Boolean stores Boolean.TRUE.
				if (node instanceof Boolean)
					existingType = JSONType.BOOLEAN;
				else if (node instanceof Double || node instanceof Long)
					existingType = JSONType.NUMBER;
	
				// A reference that resolves to the root is treated like no reference, so the write
				// falls to mPointer or replaces mObjectValue.
				if (resultPointer.getNode() == mObjectValue)
					resultPointer = null;
				
				if (resultPointer != null)
					resultPointer = getUpdateablePointer(context, resultPointer);
			}
			catch (JXPathException ex)
			{
				throw new ServiceRuntimeException(ex);
			}
		}

		// With no separate target, the write goes through this value's own pointer into its parent
		// tree, if it has one.
		if (resultPointer == null)
			resultPointer = mPointer;

		if (pValue instanceof StringValue)
		{
			String stringValue = ((StringValue) pValue).getStringValue();
			if (resultPointer != null)
			{
				Object newValue = adaptToJSONType(stringValue, existingType);
				resultPointer.setValue(newValue);
			}
			else
			{
				// A root value without a pointer becomes a plain string, whatever mType is.
				mObjectValue = stringValue;
			}
		}
		else if (pValue instanceof ListValue)
		{
			ArrayList<Object> newArray = new ArrayList<Object>();
			for (Value jsonvalue : pValue)
			{
				JSONValue jvalue = jsonvalue.convertToJSONValue();
				newArray.add(duplicateJSON(adaptToJSONType(jvalue.mObjectValue, jvalue.mType)));
			}

			if (resultPointer != null)
			{
				resultPointer.setValue(newArray);
			}
			else
			{
				mObjectValue = newArray;
			}
		}
		else if (pValue instanceof JSONValue)
		{
			JSONValue jvalue = (JSONValue) pValue;
			Object clonedObject = duplicateJSON(jvalue.mObjectValue);

			if (resultPointer != null)
			{
				resultPointer.setValue(clonedObject);
			}
			else
			{
				mObjectValue = clonedObject;
				mType = jvalue.mType;
			}
		}
	}

	/**
	 * Re-resolves the pointer from its path string in the given context; set later calls setValue
	 * on pointers obtained this way.
	 */
	private Pointer getUpdateablePointer(JXPathContext pContext, Pointer pPointer)
	{
		return pContext.getPointer(pPointer.asPath());
	}
	
	/**
	 * Makes a deep copy by serializing to JSON text and parsing it back into new maps, lists and
	 * leaves.
	 */
	private Object duplicateJSON(Object pObjectValue)
	{
		try
		{
			String jsonString = javaToJSON(pObjectValue);
			com.ibm.json.saj.JSONValue value = parseJSON(jsonString);
			return value.toObject();
		}
		catch (SajException ex)
		{
			throw new ServiceRuntimeException(ex);
		}
	}

	/**
	 * Converts text to the requested JSON type when it parses, and otherwise returns the input
	 * unchanged. For NUMBER, "42" gives Long 42, "4.5" fails as a Long and gives Double 4.5, and
	 * "abc" stays a string. For BOOLEAN, only "true" and "false" convert, in any case.
	 */
	private Object adaptToJSONType(Object pValue, JSONType pType)
	{
		Object newValue = pValue;
		String stringValue = pValue.toString();
		if (pType == JSONType.BOOLEAN)
		{
			if ("true".equalsIgnoreCase(stringValue))
				newValue = Boolean.TRUE;
			else if ("false".equalsIgnoreCase(stringValue))
				newValue = Boolean.FALSE;
		}
		else if (pType == JSONType.NUMBER)
		{
			try
			{
				newValue = Long.valueOf(stringValue);
			}
			catch (NumberFormatException ex)
			{
				try
				{
					newValue = Double.valueOf(stringValue);
				}
				catch (NumberFormatException ex2)
				{
				}
			}
		}
		return newValue;
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#iterator()
	 */
	@Override
	public Iterator<Value> iterator()
	{
		// A JSON value iterates as one element, itself; arrays are expanded only by
		// convertToListValue.
		List<Value> values = new ArrayList<Value>();
		values.add(this);
		return values.iterator();
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#create(com.ibm.form.nitro.service.services.IServiceMappingReference)
	 */
	@Override
	public JSONValue create(IServiceMappingReference pReference)
	{
		sLog.trace(MessageFormat.format("Creating new JSONValue for reference {0}", pReference));
		// A null reference reuses this value; any other reference gets a new, empty JSON object
		// that is independent of this one.
		return (pReference == null) ? this : new JSONValue(mValueFactory, "{}");
	}

	private String javaToJSON(Object pObjectValue)
	{
		SerializingMarshaller marshaller = new SerializingMarshaller();
		try
		{
			ValueNode node = marshaller.marshall(pObjectValue);
			StringWriter stringWriter = new StringWriter();
			JSONWriter writer = new JSONWriter(stringWriter);
			writer.writeJSON(node);
			writer.close();
			return stringWriter.toString();
		}
		catch (IOException e)
		{
			throw new ServiceRuntimeException(e);
		}
	}
	
	@Override
	public String getStringValue()
	{
		// Null renders as "null", leaves by their toString, and objects and arrays as serialized
		// JSON text.
		if (mObjectValue == null)
			return "null";
		else if (isJSONLeaf(mObjectValue))
			return mObjectValue.toString();
		else
			return javaToJSON(mObjectValue);
	}
	
	@Override
	public Object getObjectValue()
	{
		// Returns the string form rather than the underlying map or list.
		return getStringValue();
	}
	
	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#resolve(com.ibm.form.nitro.service.services.IServiceMappingScheme)
	 */
	@Override
	public Value resolve(IServiceMappingScheme pScheme)
	{
		return this;
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToType(com.ibm.form.nitro.service.services.ServiceMappingElementType)
	 */
	@Override
	public Value convertToType(ServiceMappingElementType pType)
	{
		return ValueUtils.convertValueToType(this, pType);
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToXMLValue()
	 */
	@Override
	public XMLValue convertToXMLValue()
	{
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "JSON", "XML"));
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToJSONValue()
	 */
	@Override
	public JSONValue convertToJSONValue()
	{
		return this;
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToListValue()
	 */
	@Override
	public ListValue convertToListValue()
	{
		// Each array element is wrapped without a pointer, so the elements are shared with this
		// array, not copied.
		if (isJSONArray())
		{
			List arrayList = (List)mObjectValue;
			ListValue listValue = new ListValue(mValueFactory);
			for (Object object : arrayList)
			{
				JSONValue jsonValue = new JSONValue(mValueFactory, object, null);
				listValue.add(jsonValue);
			}
			return listValue;
		}
		else
		{
			throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "JSON", "List"));
		}
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToMapValue()
	 */
	@Override
	public MapValue convertToMapValue()
	{
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "JSON", "Map"));
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToStringValue()
	 */
	@Override
	public StringValue convertToStringValue()
	{
		// Objects and arrays become their JSON text inside the new string value.
		return (StringValue) mValueFactory.newValue(getStringValue(), ServiceMappingElementType.STRING);
	}

	public boolean isJSONArray()
	{
		return mObjectValue instanceof List;
	}

	private boolean isJSONCollection(Object pObject)
	{
		return (pObject instanceof Map<?,?>) || (pObject instanceof List<?>);
	}
	
	private boolean isJSONLeaf(Object pObject)
	{
		return !(isJSONCollection(pObject));
	}

	@Override
	public String toString()
	{
		return "JSONValue - " + convertToStringValue().getStringValue();
	}
}
