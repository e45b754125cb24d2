/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.i18n;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.error.UWIException;

/**
 * Bidirectional text helpers. Reordering and digit shaping are part of the engine's text
 * rendering, which the stand-in does not do: both return the text as given.
 */
public class BidiUtils extends IFSObjectImplBase {
	public String applyBidiTextTransformation(String theText, int theStart, int theLength, int theDirection,
			int theOrdering) throws UWIException {
		return theText; // rendering work of the engine; not done by the stand-in
	}

	public String shapeArabicDigits(String theText, int theShaping, int theDirection) throws UWIException {
		return theText; // rendering work of the engine; not done by the stand-in
	}
}
