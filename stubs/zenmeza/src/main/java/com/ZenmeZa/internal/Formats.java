/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;

import org.w3c.dom.Element;

/**
 * Checks a value against an item's format option as it stands in the tree:
 * format[datatype] (or, in older forms, the format's first argument), and
 * format[constraints]: mandatory "on", length[min]/[max] in characters, range[min]/[max]. Data
 * types: string (anything), integer, float and decimal (numbers), currency (a number, its currency
 * sign and grouping left aside), date (yyyy-mm-dd),
 * time (hh:mm[:ss]) and datetime; other data types accept any value. Presentation styles and
 * patterns (formatting values for display) are not applied by the stand-in.
 */
final class Formats {
	private Formats() {
	}

	/** True when the item has no format option or the value passes it. */
	static boolean valid(Element item, String value) {
		Element format = child(item, "format"); //$NON-NLS-1$
		if (format == null) {
			return true;
		}
		String text = value == null ? "" : value.trim(); //$NON-NLS-1$
		Element constraints = child(format, "constraints"); //$NON-NLS-1$
		if (text.length() == 0) {
			return !"on".equals(literal(constraints, "mandatory")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String type = literal(format, "datatype"); //$NON-NLS-1$
		if (type == null && !Xfdl.children(format).isEmpty() && !Xfdl.hasElementChildren(Xfdl.children(format).get(0))) {
			type = Xfdl.ownText(Xfdl.children(format).get(0)).trim();
		}
		Comparable<?> parsed = parse(type == null ? "string" : type, text); //$NON-NLS-1$
		if (parsed == null) {
			return false;
		}
		Element length = child(constraints, "length"); //$NON-NLS-1$
		if (!within(BigInteger.valueOf(text.length()), literal(length, "min"), literal(length, "max"), "integer")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return false;
		}
		Element range = child(constraints, "range"); //$NON-NLS-1$
		return within(parsed, literal(range, "min"), literal(range, "max"), type == null ? "string" : type); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The value as the data type reads it; null when it is not of that type. */
	private static Comparable<?> parse(String type, String text) {
		try {
			switch (type.toLowerCase()) {
			case "integer": //$NON-NLS-1$
				return new BigDecimal(text.replace(",", "")).toBigIntegerExact(); //$NON-NLS-1$ //$NON-NLS-2$
			case "float": //$NON-NLS-1$
			case "decimal": //$NON-NLS-1$
				return new BigDecimal(text.replace(",", "")); //$NON-NLS-1$ //$NON-NLS-2$
			case "currency": //$NON-NLS-1$
				return new BigDecimal(text.replaceAll("[,\\s\\p{Sc}]", "")); //$NON-NLS-1$ //$NON-NLS-2$
			case "date": //$NON-NLS-1$
				return LocalDate.parse(text);
			case "time": //$NON-NLS-1$
				return LocalTime.parse(text);
			case "datetime": //$NON-NLS-1$
				return LocalDateTime.parse(text);
			default:
				return text;
			}
		} catch (NumberFormatException | ArithmeticException | DateTimeParseException e) {
			return null;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static boolean within(Comparable value, String min, String max, String type) {
		Comparable low = min == null ? null : parse(type, min.trim());
		Comparable high = max == null ? null : parse(type, max.trim());
		if (low != null && low.getClass() == value.getClass() && value.compareTo(low) < 0) {
			return false;
		}
		return high == null || high.getClass() != value.getClass() || value.compareTo(high) <= 0;
	}

	private static Element child(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		for (Element child : Xfdl.children(parent)) {
			if (name.equals(Xfdl.name(child))) {
				return child;
			}
		}
		return null;
	}

	private static String literal(Element parent, String name) {
		Element child = child(parent, name);
		return child == null ? null : Xfdl.ownText(child).trim();
	}
}
