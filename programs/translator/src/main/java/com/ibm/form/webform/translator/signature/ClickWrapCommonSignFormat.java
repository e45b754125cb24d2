/*
 * Holds the click-wrap dialog settings that the click-wrap and HMAC sign formats share, on top of
 * the common attribute map. The base constructor does the parsing: it applies the defaults first,
 * then passes each raw key to addAttribute, which stores the known text keys under their constant
 * names. Subclasses turn question keys into entries of the questions list. That list lives in the
 * same map and is sorted by index once parsing ends.
 */
package com.ibm.form.webform.translator.signature;

import com.ZenmeZa.error.UWIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * @see SignFormat
 */
public class ClickWrapCommonSignFormat extends CommonSignFormat {
	public static final String HASHALG = "hashalg";
	public static final String TITLE_TEXT = "titleText";
	public static final String MAIN_PROMPT = "mainPrompt";
	public static final String MAIN_TEXT = "mainText";
	public static final String QUESTIONS = "questions";
	public static final String ECHO_PROMPT = "echoPrompt";
	public static final String ECHO_TEXT = "echoText";
	public static final String BUTTON_PROMPT = "buttonPrompt";
	public static final String ACCEPT_TEXT = "acceptText";
	public static final String REJECT_TEXT = "rejectText";

	/**
	 * @param signformat
	 * @throws UWIException
	 */
	public ClickWrapCommonSignFormat(String signformat) throws UWIException {
		// The base constructor runs addAttribute for every raw key, so subclass question handling
		// has already filled the list before the sort below.
		super(signformat);
		// Raw keys come from a hash map with no set order, so questions arrive unordered; sorting
		// by index turns indexes 3, 1, 2 into 1, 2, 3.
		Collections.sort(getQuestions(), new QuestionComparator());
	}

	/**
	 * @see com.ibm.form.webform.translator.signature.CommonSignFormat#defaultAttributeValues()
	 */
	protected void defaultAttributeValues() {
		super.defaultAttributeValues();
		// Runs before parsing, so a hashalg given in the sign format overwrites this sha1 default.
		attributes.put(HASHALG, "sha1");
	}

	/**
	 * Adds sign format attributes <br>
	 * @see com.ibm.form.webform.translator.signature.CommonSignFormat#addAttribute
	 */
	protected void addAttribute(String attribute, Object value) throws UWIException {
		// Keys match regardless of case but are stored under the constant spelling, so the getters
		// find them; names not matched here go to the base handler, which drops unknown ones.
		if (HASHALG.equalsIgnoreCase(attribute)) {
			attributes.put(HASHALG, value);
		} else if (TITLE_TEXT.equalsIgnoreCase(attribute)) {
			attributes.put(TITLE_TEXT, value);
		} else if (MAIN_PROMPT.equalsIgnoreCase(attribute)) {
			attributes.put(MAIN_PROMPT, value);
		} else if (MAIN_TEXT.equalsIgnoreCase(attribute)) {
			attributes.put(MAIN_TEXT, value);
		} else if (ECHO_PROMPT.equalsIgnoreCase(attribute)) {
			attributes.put(ECHO_PROMPT, value);
		} else if (ECHO_TEXT.equalsIgnoreCase(attribute)) {
			attributes.put(ECHO_TEXT, value);
		} else if (BUTTON_PROMPT.equalsIgnoreCase(attribute)) {
			attributes.put(BUTTON_PROMPT, value);
		} else if (ACCEPT_TEXT.equalsIgnoreCase(attribute)) {
			attributes.put(ACCEPT_TEXT, value);
		} else if (REJECT_TEXT.equalsIgnoreCase(attribute)) {
			attributes.put(REJECT_TEXT, value);
		} else {
			super.addAttribute(attribute, value);
		}
	}

	/**
	 * @return acceptText for the accept button
	 */
	public String getAcceptText() {
		return (String) attributes.get(ACCEPT_TEXT);
	}

	/**
	 * @return buttonPrompt for the button
	 */
	public String getButtonPrompt() {
		return (String) attributes.get(BUTTON_PROMPT);
	}

	/**
	 * @return echoPrompt
	 */
	public String getEchoPrompt() {
		return (String) attributes.get(ECHO_PROMPT);
	}

	/**
	 * @return echoText
	 */
	public String getEchoText() {
		return (String) attributes.get(ECHO_TEXT);
	}

	/**
	 * @return hashalg ex. sha1, md5
	 */
	public String getHashalg() {
		return (String) attributes.get(HASHALG);
	}

	/**
	 * @return mainPrompt
	 */
	public String getMainPrompt() {
		return (String) attributes.get(MAIN_PROMPT);
	}

	/**
	 * @return mainText
	 */
	public String getMainText() {
		return (String) attributes.get(MAIN_TEXT);
	}

	/**
	 * @return the list of questions
	 */
	public List getQuestions() {
		// The list is created on first use and stored in the map, so adding to the returned list
		// changes the attribute map itself; the capacity of 5 matches the index range 1 to 5.
		if (attributes.get(QUESTIONS) == null){
			attributes.put(QUESTIONS, new ArrayList(5));
		}
		return (List)attributes.get(QUESTIONS);
	}

	/**
	 * @return rejectText
	 */
	public String getRejectText() {
		return (String) attributes.get(REJECT_TEXT);
	}

	/**
	 * @return titleText
	 */
	public String getTitleText() {
		return (String) attributes.get(TITLE_TEXT);
	}
	
	public Map getAttributes() {
		return attributes;
	}

}
