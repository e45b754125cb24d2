/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One DER element (tag, length, contents) of an encoding, for reading the few structures the
 * security engine looks into: a PKCS#7 signed data's signer and a public key's algorithm.
 */
final class Der {
	final int tag;
	private final byte[] data;
	private final int start; // first byte of the element (its tag)
	private final int contents; // first byte of the contents
	private final int end; // first byte after the element

	private Der(byte[] data, int start) {
		this.data = data;
		this.start = start;
		int at = start;
		tag = data[at++] & 0xff;
		int length = data[at++] & 0xff;
		if (length >= 0x80) {
			int count = length & 0x7f;
			length = 0;
			for (int i = 0; i < count; i++) {
				length = (length << 8) | (data[at++] & 0xff);
			}
		}
		contents = at;
		end = at + length;
		if (end > data.length || length < 0) {
			throw new IllegalArgumentException("DER element runs past the data"); //$NON-NLS-1$
		}
	}

	static Der read(byte[] data) {
		return new Der(data, 0);
	}

	/** The elements inside this one (a SEQUENCE, SET or constructed tagged element). */
	List<Der> children() {
		List<Der> children = new ArrayList<Der>();
		for (int at = contents; at < end; at = children.get(children.size() - 1).end) {
			children.add(new Der(data, at));
		}
		return children;
	}

	byte[] contents() {
		return Arrays.copyOfRange(data, contents, end);
	}

	/** The whole element, tag and length included. */
	byte[] encoded() {
		return Arrays.copyOfRange(data, start, end);
	}

	/** The contents of an OBJECT IDENTIFIER in dotted form ("1.2.840.113549.1.1.1"). */
	String oid() {
		StringBuilder text = new StringBuilder();
		long value = 0;
		for (int at = contents; at < end; at++) {
			value = (value << 7) | (data[at] & 0x7f);
			if ((data[at] & 0x80) == 0) {
				if (text.length() == 0) {
					int first = (int) Math.min(value / 40, 2);
					text.append(first).append('.').append(value - first * 40L);
				} else {
					text.append('.').append(value);
				}
				value = 0;
			}
		}
		return text.toString();
	}
}
