package com.ibm.form.webform.translator.signature;

/**
 * This is the common interface used to set the question information
 */
public interface Question {

	/**
	 * For the implementations here the index is 1 to 5, and it sets the sort order.
	 */
	public int getIndex();

	public String getQuestion();
	
	public String getDefaultAnswer();
}
