/*
 * Applies a tree of mapping elements to a target Value. visit reads each element's source, writes
 * the result at the element's target reference, and recurses into child mappings through new
 * Mappers that point back to this one. lookup picks the source by scheme: a null scheme gives the
 * context value, "transport" and "parameter" resolve a key in the parameters MapValue, and
 * "constant" reads the constants map; a missing parameter is looked up again in the parent. A
 * repeated source yields a ListValue holding one new target value per element. When the target
 * type is not STRING, the target is converted first and the converted copy is written back at the
 * end.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingElement;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class Mapper implements MappingVisitor {

	private static Log sLog = LogFactory.getLog(Mapper.class);
	
	private ValueFactory mValueFactory = null;

	private Mapper mParent = null;

	private Value mValue = null;

	private Value mContext = null;

	private Map<String, String> mConstants;

	private MapValue mParameters;

	/**
	 * A null constants map is replaced by an empty one, so a "constant" source yields an empty
	 * string instead of failing.
	 */
	public Mapper(Mapper pParent, Value pValue, MapValue pParameters, Map<String, String> pConstants, Value pContext, ValueFactory pValueFactory) {
		mParent = pParent;
		mValue = pValue;
		mParameters = pParameters;
		mConstants = pConstants;
		if (mConstants == null) {
			mConstants = new HashMap<String, String>();
		}
		mContext = pContext;
		mValueFactory = pValueFactory;
	}

	public Mapper(Mapper pParent, Value pValue, MapValue pParameters, Map<String, String> pConstants, ValueFactory pValueFactory) {
		this(pParent, pValue, pParameters, pConstants, null, pValueFactory);
	}

	Mapper(Mapper pParent, Value pValue, MapValue pParameters, ValueFactory pValueFactory) {
		this(pParent, pValue, pParameters, null, null, pValueFactory);
	}

	Mapper(Mapper pParent, Value pValue, MapValue pParameters, Value pContext, ValueFactory pValueFactory) {
		this(pParent, pValue, pParameters, null, pContext, pValueFactory);
	}

	/**
	 * Delegates to the target, which throws for list and map targets.
	 */
	public String getStringValue() {
		return mValue.getStringValue();
	}

	@Override
	public void visit(IServiceMappingElement pMapping) {
		
		sLog.trace(MessageFormat.format("Looking up source value with scheme {0}", pMapping.getSource()));
		Object value = lookup(pMapping.getSource());
		boolean valueWasNull = false;
		
		// A named source that resolved to nothing becomes an empty string, and valueWasNull
		// records this so the generic branch below produces no row. Only a null source with a null
		// context reaches the null handling further on.
		if(pMapping.getSource() != null && value == null){
			valueWasNull = true;
			value = new StringValue(mValueFactory, "");
		}
			
		
		// Chosen when a parameter or transport lookup found a list. Each element becomes the
		// parameters of the child Mappers and must be a MapValue for the cast below.
		if (value instanceof KeyValuePairValue && ((KeyValuePairValue)value).getValue() instanceof ListValue) {
			
			sLog.trace("Source value is a list, creating new output list and performing child mappings");
			ListValue newValues = new ListValue(mValueFactory);

			Iterator<Value> iter = ((Value) value).iterator();
			while(iter.hasNext()) {
				Value newParameters = iter.next();

				// The target is resolved and created again for every element, so each element gets
				// its own new value in the output list.
				Value newValue = mValue;

				if (pMapping.getTarget() != null) {
					sLog.trace(MessageFormat.format("Resolving target reference {0}", pMapping.getTargetRef()));
					newValue = newValue.resolve(pMapping.getTarget());
				}
				sLog.trace(MessageFormat.format("Creating child with target reference {0}", pMapping.getTargetRef()));
				newValue = newValue.create(pMapping.getTargetRef());
				
				if (newValue == mValue) {
					// create returned the existing target value, so convert it to the expected target type
					ServiceMappingElementType targetType = pMapping.getTargetType();
					newValue = mValueFactory.newValue(newValue.getStringValue(), targetType);
				}

				sLog.trace("Evaluating each of the childing mappings for the new target value");
				for(IServiceMappingElement childMapping : pMapping.getChildMappings()) {
					sLog.trace("Creating new sub-mapper");
					Mapper visitor = new Mapper(this, newValue, (MapValue)newParameters, mValueFactory);
					sLog.trace("Evaluating sub-mapper");
					((ServiceMappingElementImpl)childMapping).accept(visitor);
				}

				newValues.add(newValue);
			}

			// Once all elements are mapped, the whole new list replaces whatever sits at the
			// target reference.
			Value targetValue = mValue;
			if (pMapping.getTarget() != null) {
				sLog.trace(MessageFormat.format("Resolving target {0}", pMapping.getTarget()));
				targetValue = targetValue.resolve(pMapping.getTarget());
			}

			sLog.trace(MessageFormat.format("Setting target value at reference {0} to new values", pMapping.getTargetRef()));
			targetValue.set(pMapping.getTargetRef(), newValues);

		} else {
			
			sLog.trace("Source value is not a list, performing simple mapping");
			
			// Reached only for a null source scheme with no context. NOOP falls back to STRING
			// because an empty value of that type is used instead.
			if (value == null) {
				valueWasNull = true;
				
				if (pMapping.getSourceType() == ServiceMappingElementType.NOOP) {
					value = mValueFactory.newValue("", ServiceMappingElementType.STRING);
				} else {
					value = mValueFactory.newValue("", pMapping.getSourceType());
				}
			}

			// The stack keeps the resolved target and, if one is made, its converted copy. The
			// final write can then run from the copy back into the original.
			Stack<Value> targetStack = new Stack<Value>();

			Value targetValue = mValue;
			sLog.debug(MessageFormat.format("Target value is {0}", targetValue));
			
			if (pMapping.getTarget() != null) {
				sLog.trace(MessageFormat.format("Resolving target {0}", pMapping.getTarget()));
				
				targetValue = targetValue.resolve(pMapping.getTarget());
				
			}

			targetStack.push(targetValue);

			// For example, with a JSON target type, the target's object value is rebuilt by the
			// factory as a JSON value, and later writes go to that copy.
			if (pMapping.getTargetType() != ServiceMappingElementType.STRING) {
				sLog.trace(MessageFormat.format("Target is a {0}, converting to {1}",targetValue.getClass().getName(), pMapping.getTargetType()));
				
				Object objectValue = targetValue.getObjectValue();
				targetValue = mValueFactory.newValue(objectValue, pMapping.getTargetType());

				targetStack.push(targetValue);
			}

			// The source is first converted to the declared source type and then narrowed by the
			// source reference.
			Value sourceValue = ((Value) value).convertToType(pMapping.getSourceType());

			sLog.debug(MessageFormat.format("Source value is {0}", sourceValue));
			
			if (pMapping.getSourceRef() != null) {
				
				sLog.trace(MessageFormat.format("Extracting value at reference {0} from source", pMapping.getSourceRef()));
				sourceValue = sourceValue.get(pMapping.getSourceRef());
				
			}

			// A JSON array is treated as a list, so each array item drives the child mappings like
			// any list element.
			if (sourceValue instanceof JSONValue && ((JSONValue)sourceValue).isJSONArray()) {
				sLog.debug(MessageFormat.format("Converting source JSONValue to ListValue: {0}", sourceValue));
				sourceValue = ((JSONValue)sourceValue).convertToListValue();
			}

			if (sourceValue instanceof ListValue) {
				sLog.trace("Source value is a list, creating new output list and performing child mappings");
				
				ListValue newValues = new ListValue(mValueFactory);

				Iterator<Value> iter = sourceValue.iterator();
				while(iter.hasNext()) {
					Value currentValue = iter.next();

					// For a MapValue target, create(null) gives a new empty map. Children keep the
					// same parameters and receive the element as context, so a child with a null
					// source reads that element.
					Value newValue = mValue.create(null);

					sLog.trace("Evaluating each of the child mappings for the new target value");
					for(IServiceMappingElement childMapping : pMapping.getChildMappings()) {
						sLog.trace("Creating new sub-mapper");
						Mapper visitor = new Mapper(this, newValue, mParameters, currentValue, mValueFactory);
						
						sLog.trace("Evaluating sub-mapper");
						
						((ServiceMappingElementImpl)childMapping).accept(visitor);
					}

					newValues.add(newValue);
				}

				sourceValue = newValues;
			} else {
				// Children write straight into the sub-value at the target reference, which is
				// created when get returns null. If there is at least one child, the target itself
				// becomes the value to write; with no children, the converted source is written.
				if (targetValue instanceof XMLValue || targetValue instanceof JSONValue) {
					
					if(targetValue instanceof XMLValue){
						sLog.trace("Target value is XML");
					} else {
						sLog.trace("Target value is JSON");
					}
					
					sLog.trace("Creating new sub-mapper");
					Value subValue = targetValue;
					if (pMapping.getTargetRef() != null) {
						subValue = targetValue.get(pMapping.getTargetRef());
						if (subValue == null) {
							subValue = targetValue.create(pMapping.getTargetRef());
						}
					}

					Mapper visitor = new Mapper(this, subValue, mParameters, mValueFactory);
					
					sLog.trace("Evaluating each of the child mappings for mapping.");

					for(IServiceMappingElement childMapping : pMapping.getChildMappings()) {
						sLog.trace("Evaluating sub-mapper");
						((ServiceMappingElementImpl)childMapping).accept(visitor);

						sourceValue = targetValue;
					}

				} else if (targetValue instanceof StringValue) {
					
					sLog.trace("Target value is not a string, or xml");
					
					// With no source list to iterate, the children fill a single MapValue, and a
					// one-element list of it replaces the source.
					if (pMapping.getChildMappings().size() > 0) {
						
						sLog.trace("Mapping has child mappings, creating a new list value with a single value");
						ListValue newValues = new ListValue(mValueFactory);
						
						MapValue newValue = new MapValue(mValueFactory);

						sLog.trace("Creating new sub-mapper");
						Mapper visitor = new Mapper(this, newValue, mParameters, mValueFactory);
						 
						sLog.trace("Evaluating each of the child mappings for mapping.");
						for(IServiceMappingElement childMapping : pMapping.getChildMappings()) {
							
							sLog.trace("Evaluating sub-mapper");
							((ServiceMappingElementImpl)childMapping).accept(visitor);

							sLog.trace("Assigning target to source");
							sourceValue = targetValue;
						}

						newValues.add(newValue);
						sourceValue = newValues;

					}
				} else {
					sLog.trace("Target value is not a string, or xml");
					
					// Like the string case, except that the source becomes the children's context.
					// When the source came from the null handling, the list stays empty; an absent
					// parameter therefore gives an empty list, not a row of empty fields.
					if (pMapping.getChildMappings().size() > 0) {
						
						sLog.trace("Mapping has child mappings, creating a new list value with a single value");
						ListValue newValues = new ListValue(mValueFactory);

						if (sourceValue != null && !valueWasNull) {
							MapValue newValue = new MapValue(mValueFactory);

							sLog.trace("Creating new sub-mapper");
							Mapper visitor = new Mapper(this, newValue, mParameters, sourceValue, mValueFactory);
							
							sLog.trace("Evaluating each of the child mappings for mapping.");
							for(IServiceMappingElement childMapping : pMapping.getChildMappings()) {
								
								sLog.trace("Evaluating sub-mapper");
								((ServiceMappingElementImpl)childMapping).accept(visitor);
							}

							newValues.add(newValue);
						}

						sourceValue = newValues;

					}
				}

				
				// A null source, for example from a get that found nothing, leaves the target
				// untouched.
				if(sourceValue != null){
					
					sLog.trace(MessageFormat.format("Setting reference {0} to {1}", pMapping.getTargetRef(), sourceValue));
					targetValue.set(pMapping.getTargetRef(), sourceValue);
					
				}
			}

			sLog.trace("Unwinding type conversion");
			
			// With stack [original, converted], the converted copy first gets set(targetRef,
			// result). Its value is then popped into sourceValue, and the original gets set(null,
			// converted). With a single entry, the target is set once more at the target
			// reference.
			if (targetStack.size() > 1) {
				while(targetStack.size() != 0) {

					Value topTargetValue = targetStack.peek();

					if (targetStack.size() == 1) {

						topTargetValue.set(null, sourceValue);

					} else {

						topTargetValue.set(pMapping.getTargetRef(), sourceValue);

					}

					sourceValue = targetStack.pop();
				}
			} else {

				Value topTargetValue = targetStack.peek();

				topTargetValue.set(pMapping.getTargetRef(), sourceValue);

				sourceValue = targetStack.pop();
			}

		}
	}

	/**
	 * An unknown scheme throws. transport and parameter sources need the parameters MapValue to be
	 * present.
	 */
	private Object lookup(IServiceMappingScheme pScheme) {

		Object result = null;

		if (pScheme == null) {
			result = mContext;
		} else if ("transport".equals(pScheme.getScheme()) || "parameter".equals(pScheme.getScheme())) {
			result = mParameters.resolve(pScheme);
		} else if ("constant".equals(pScheme.getScheme())) {
			result = mConstants.get(pScheme.getValue());
			if (result != null) {
				result = new StringValue(mValueFactory, (String)result);
			} else {
				result = new StringValue(mValueFactory, "");
			}
		} else {
			throw new ServiceRuntimeException(MessageFormat.format(Messages.Mapper_CLFNI1767E_InvalidSource.toString(), pScheme));
		}

		// A pair with no value makes the lookup climb to the parent, repeating until some Mapper
		// finds a value. At the root the result is null, which visit turns into an empty string.
		if (result instanceof KeyValuePairValue && ((KeyValuePairValue)result).getValue() == null) {
			if (mParent != null)
				result = mParent.lookup(pScheme);
			else
				result = null;
		}

		return result;
	}
}
