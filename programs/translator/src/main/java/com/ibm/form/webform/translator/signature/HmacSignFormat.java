/*
 * HMAC variant of the click-wrap format: question keys become questions that also carry secret and
 * read-only flags, taken from the list-valued HMACSecret, readonly and HMACSigner attributes that
 * name answerN entries.
 */
package com.ibm.form.webform.translator.signature;

import com.ZenmeZa.error.UWIException;

import java.util.Iterator;

/**
 * @see SignFormat
 */
public class HmacSignFormat extends ClickWrapCommonSignFormat {
	/**
	 * Raw keys are stored lower-cased, so the lookups below lower-case these names first.
	 */
	public static final String HMAC_SIGNER = "HMACSigner";
	public static final String HMAC_SECRET = "HMACSecret";
	public static final String READONLY = "readonly";

	/**
	 * @param signformat
	 * @throws UWIException
	 */
	public HmacSignFormat(String signformat) throws UWIException {
		super(signformat);
	}

	/**
	 * @see com.ibm.form.webform.translator.signature.CommonSignFormat#defaultAttributeValues()
	 */
	protected void defaultAttributeValues() {
		super.defaultAttributeValues();
		attributes.put(ENGINE, "HMAC-ClickWrap");
		attributes.put(LAYOUT_OVERLAP_TEST, "optional");
	}

	/**
	 * Adds sign format attributes <br>
	 * @see com.ibm.form.webform.translator.signature.ClickWrapCommonSignFormat#addAttribute
	 */
	protected void addAttribute(String attribute, Object value) throws UWIException {
		// This runs from the base constructor after the raw attributes are assigned, so
		// getRawAttributes is already filled.
		int index = AbstractQuestion.extractQuestionIndex(attribute);
		if (index != Integer.MIN_VALUE) {
			String question = (String) value;
			String defaultAnswer = null;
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
				
				//get the secret, read only and signer information
				String answerKey = "answer" + index;
				// Each flag is a substring test on the lower-cased list; with HMACSecret set to
				// "answer1 answer3", question 3 is secret and question 2 is not.
				boolean isSecret = getRawAttributes().get(HMAC_SECRET.toLowerCase()) != null && ((String) getRawAttributes().get(HMAC_SECRET.toLowerCase())).toLowerCase().indexOf(answerKey.toLowerCase()) > -1;
				boolean isReadonly = getRawAttributes().get(READONLY.toLowerCase()) != null && ((String) getRawAttributes().get(READONLY.toLowerCase())).toLowerCase().indexOf(answerKey.toLowerCase()) > -1;
				boolean isSigner = getRawAttributes().get(HMAC_SIGNER.toLowerCase()) != null && ((String) getRawAttributes().get(HMAC_SIGNER.toLowerCase())).toLowerCase().indexOf(answerKey.toLowerCase()) > -1;
				
				try {
					// A requested read-only flag is dropped for a signer answer with no non-blank
					// default: answer2 listed in both readonly and HMACSigner, with no
					// answer2Text, gives an editable question.
					getQuestions().add(new HmacQuestion(index, question, defaultAnswer, isSecret, isReadonly && HmacQuestion.canBeReadOnly(isSigner, defaultAnswer)));
				} catch (SignFormatException sfe) {
					// questions with an index out of range are skipped
				}
			}
		} else {
			super.addAttribute(attribute, value);
		}
	}
}
