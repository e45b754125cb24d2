package com.ibm.form.webform.translator.signature;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract Question class 
 */
public abstract class AbstractQuestion implements Question {
	
	/**
	 * Pattern used to identify "questionX" attributes.
	 * pattern group 1 is the index: question(\d)Text
	 */
	public static final Pattern QUESTION_ATTRIBUTE_PATTERN = Pattern.compile("question(\\d)Text", Pattern.CASE_INSENSITIVE);
	/**
	 * The group that identifies the index part.
	 */
	public static final int QUESTION_ATTRIBUTE_PATTERN_INDEX_GROUP = 1;

	/**
	 * Inclusive min / max range for the question index
	 */
	public static final int MIN_QUESTION_INDEX = 1;
	/**
	 * Inclusive upper bound. The pattern takes one digit, 0 to 9, so question0Text and
	 * question6Text to question9Text match the name but fail the range check.
	 */
	public static final int MAX_QUESTION_INDEX = 5;
	
	/**
	 * Is this a question attribute: question<digit>Text
	 * From the QUESTION_ATTRIBUTE_PATTERN
	 * @param attributeName
	 * @return is the name for a question attribute
	 */
	public static boolean isQuestionAttribute(String attributeName) {
		return QUESTION_ATTRIBUTE_PATTERN.matcher(attributeName).matches();
	}

	/**
	 * Will reture the index if it is a question attribute, if things break constant Integer.MIN_VALUE will be returned
	 * @param attributeName
	 * @return the extracted index as a positive integer
	 */
	public static int extractQuestionIndex(String attributeName) {
		// Integer.MIN_VALUE means "not a question attribute" and callers compare against it. The
		// pattern only yields 0 to 9, so a real index never equals it.
		Integer index = new Integer(Integer.MIN_VALUE);
		Matcher m = QUESTION_ATTRIBUTE_PATTERN.matcher(attributeName);
		if (m.matches()) {
			try {
				// Group 1 is always a single digit, so the parsed value is 0 to 9.
				index = Integer.valueOf(m.group(QUESTION_ATTRIBUTE_PATTERN_INDEX_GROUP));
			} catch (NumberFormatException nfe) {
				//just return MIN_VALUE, don't want to add get stack trace noise
			}
		}
		return index.intValue();
	}

	/**
	 * Index must be greater than equal to MIN and less than equal to MAX
	 * @param index
	 * @throws SignFormatException
	 */
	protected void validateQuestionIndexRange(int index) throws SignFormatException {
		// Both ends are allowed: 1 and 5 pass, while 0 and 6 throw.
		if (index <MIN_QUESTION_INDEX || index>MAX_QUESTION_INDEX) {
			throw new SignFormatException();
		}
	}
	
	public abstract String getQuestion();
	public abstract int getIndex();
	public abstract String getDefaultAnswer();
}
