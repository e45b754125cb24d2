/*
 * Orders questions by ascending index; objects that are not Questions compare as equal.
 */
package com.ibm.form.webform.translator.signature;

import java.util.Comparator;

public class QuestionComparator implements Comparator {

	public int compare(Object a, Object b) {
		if (a instanceof Question && b instanceof Question) {
			return ((Question)a).getIndex() - ((Question)b).getIndex();
		} else {
			return 0;
		}
	}
}
