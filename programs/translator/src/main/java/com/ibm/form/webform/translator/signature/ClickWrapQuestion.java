package com.ibm.form.webform.translator.signature;

import java.io.Serializable;

/**
 * Each question object stands on its own.
 * 
 * It holds an index, a question and an optional default answer.
 */
public class ClickWrapQuestion extends AbstractQuestion implements Question, Serializable {

	private static final long serialVersionUID = 7643277207238895956L;
	private int index = -1;
    private String question = null;
    private String defaultAnswer = null;
	/**
	 * A question to a list of questions.
	 * @throws SignFormatException, if the question > 5 or < 1
	 */
	ClickWrapQuestion(int index, String question, String defaultAnswer) throws SignFormatException {
		super();
		// Validation runs before any field is set, so an index outside 1 to 5 throws and no object
		// is built. The sign formats catch this and drop the question.
		validateQuestionIndexRange(index);
		this.index = index;
		this.question = question;
		this.defaultAnswer = defaultAnswer;
	}
	/**
	 * Note, this cannot be more than 5 or less than 1
	 * @return index number represented as an int
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @return question
	 */
	public String getQuestion() {
		return question;
	}
	/**
	 * @return defaultAnswer
	 */
	public String getDefaultAnswer() {
		return defaultAnswer;
	}
}
