// Stand-in for org.eclipse.hyades.logging.events.cbe.ExtendedDataElement of Eclipse TPTP event
// logging (not served by any registry): the members the platform's LogImpl calls, plus what the
// formatter and validation need.
package org.eclipse.hyades.logging.events.cbe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named, typed piece of extra event data: values, child elements, or both. The type is an index
 * into the type names of the event format: 0 noValue, 3 int, 7 string, 16 stringArray ...
 */
public class ExtendedDataElement {

	static final String[] TYPE_NAMES = {"noValue", "byte", "short", "int", "long", "float", "double",
			"string", "dateTime", "boolean", "byteArray", "shortArray", "intArray", "longArray", "floatArray",
			"doubleArray", "stringArray", "dateTimeArray", "booleanArray", "hexBinary"};

	static final int TYPE_NO_VALUE = 0;
	static final int TYPE_STRING = 7;
	static final int TYPE_STRING_ARRAY = 16;

	private String name;
	private int type = TYPE_STRING;
	private String[] values = new String[0];
	private final List<ExtendedDataElement> children = new ArrayList<ExtendedDataElement>();

	ExtendedDataElement() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTypeAsInt(int type) {
		if (type < 0 || type >= TYPE_NAMES.length) {
			throw new IllegalArgumentException("unknown extended data type " + type);
		}
		this.type = type;
	}

	public String getType() {
		return TYPE_NAMES[type];
	}

	/** Sets the type by its name, e.g. "string"; unknown names are refused. */
	public void setType(String typeName) {
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equals(typeName)) {
				type = i;
				return;
			}
		}
		throw new IllegalArgumentException("unknown extended data type " + typeName);
	}

	public void setValues(String[] values) {
		this.values = values == null ? new String[0] : values.clone();
	}

	public String[] getValuesAsStringArray() {
		return values.clone();
	}

	public void addChild(ExtendedDataElement child) {
		children.add(child);
	}

	/**
	 * The list returned here is read-only, so getChildren().add(...) throws
	 * UnsupportedOperationException in this stub, unlike the EMF-based TPTP class, whose
	 * getChildren returns a live EList that callers can add to; in this stub, addChild is the way
	 * to add a child.
	 */
	public List<ExtendedDataElement> getChildren() {
		return Collections.unmodifiableList(children);
	}

	void validate(String path) throws ValidationException {
		if (name == null || name.length() == 0) {
			throw new ValidationException(path + ": extended data element without a name");
		}
		String where = path + "/" + name;
		if (type == TYPE_NO_VALUE && values.length > 0) {
			throw new ValidationException(where + ": type noValue but values are set");
		}
		boolean array = type >= 10 && type <= 18;
		if (!array && type != TYPE_NO_VALUE && values.length > 1) {
			throw new ValidationException(where + ": type " + getType() + " holds one value, not " + values.length);
		}
		for (String v : values) {
			if (v == null) {
				throw new ValidationException(where + ": null value");
			}
			checkValue(where, v);
		}
		for (ExtendedDataElement child : children) {
			child.validate(where);
		}
	}

	private void checkValue(String where, String v) throws ValidationException {
		int scalar = type >= 10 && type <= 18 ? type - 9 : type;
		try {
			switch (scalar) {
				case 1: Byte.parseByte(v); break;
				case 2: Short.parseShort(v); break;
				case 3: Integer.parseInt(v); break;
				case 4: Long.parseLong(v); break;
				case 5: Float.parseFloat(v); break;
				case 6: Double.parseDouble(v); break;
				case 8: java.time.OffsetDateTime.parse(v); break;
				case 9:
					if (!"true".equals(v) && !"false".equals(v)) {
						throw new IllegalArgumentException();
					}
					break;
				default:
					break;
			}
		}
		catch (RuntimeException e) {
			throw new ValidationException(where + ": \"" + v + "\" is not a valid " + TYPE_NAMES[scalar]);
		}
	}
}
