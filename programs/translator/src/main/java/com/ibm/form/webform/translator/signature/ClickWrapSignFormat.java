/*
 * Click-wrap sign format that turns questionNText attributes into indexed questions with optional
 * answerNText defaults, and leaves all other keys to the shared click-wrap handling.
 */
package com.ibm.form.webform.translator.signature;

import com.ZenmeZa.error.UWIException;

import java.util.Iterator;

/**
 * @see SignFormat
 */
public class ClickWrapSignFormat extends ClickWrapCommonSignFormat implements SignFormat {
    
    /**
     * @param signformat
     * @throws UWIException
     */
    public ClickWrapSignFormat(String signformat) throws UWIException {
        super(signformat);
    }

    protected void defaultAttributeValues() {
        super.defaultAttributeValues();
        // Replaces the common Generic RSA engine and the optional overlap test.
        attributes.put(ENGINE, "ClickWrap");
        attributes.put(LAYOUT_OVERLAP_TEST, "none");
    }

    protected void addAttribute(String attribute, Object value) throws UWIException {
        // Integer.MIN_VALUE means the name is not a questionNText key.
        int index = AbstractQuestion.extractQuestionIndex(attribute);
		if (index != Integer.MIN_VALUE) {
			String question = (String) value;
			String defaultAnswer = null;
			// Blank questions are dropped; an index of 0 or 6 to 9 also matches the pattern but
			// fails validation and is skipped below.
			if (question != null && !question.trim().equals("")) {
				//get the default answer
				Iterator i = getRawAttributes().keySet().iterator();
				while (i.hasNext()) {
					String key = (String) i.next();
					if (("answer" + index + "Text").equalsIgnoreCase(key)) {
						defaultAnswer = (String)(getRawAttributes().get(key));
						break;
					}
				}
				try {
				    getQuestions().add(new ClickWrapQuestion(index, question, defaultAnswer));
				} catch (SignFormatException sfe) {
				    // questions with an index out of range are skipped
				}
			}
		} else {
		    super.addAttribute(attribute, value);
		}
    }
}
