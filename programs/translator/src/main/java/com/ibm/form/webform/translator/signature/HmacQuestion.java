package com.ibm.form.webform.translator.signature;

import java.io.Serializable;

/**
 * A question for the HMAC click-wrap format, which also carries secret and read-only flags.
 */
public class HmacQuestion extends AbstractQuestion implements Question, Serializable {
	
	private static final long serialVersionUID = -8690685773988330952L;
	private int index = -1;
    private String question = null;
    private String defaultAnswer = null;
    private boolean isSecret = false;
    private boolean isReadOnly = false;
	/**
	 * A question to a list of questions.
	 * @throws SignFormatException, if the question > 5 or < 1
	 */
	public HmacQuestion(int index, String question, String defaultAnswer, boolean isSecret, boolean isReadOnly) throws SignFormatException {
		super();
		// Validation runs before assignment, so an index outside 1 to 5 builds no object.
		validateQuestionIndexRange(index);
		this.index = index;
		this.question = question;
		this.defaultAnswer = defaultAnswer;
		this.isSecret = isSecret;
		this.isReadOnly = isReadOnly;
	}
	
	/**
	 * @return defaultAnswer
	 */
	public String getDefaultAnswer() {
		return defaultAnswer;
	}

	/**
	 * Note, this cannot be more than 5 or less than 1
	 * @return index number represented as an int
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * @return whether the answer is read only
	 */
	public boolean isReadOnly() {
		return isReadOnly;
	}
	
	/**
	 * @return whether the answer is secret
	 */
	public boolean isSecret() {
		return isSecret;
	}
	
	/**
	 * @return question
	 */
	public String getQuestion() {
		return question;
	}
	
	/**
	 * A signer answer can only be read only when it has a non-blank default value.
	 */
	public static boolean canBeReadOnly(boolean isSigner, String defaultValue){
		boolean canBeReadOnly = true;

		// Only a signer answer with no usable default is refused. For example, canBeReadOnly(true,
		// "  ") is false, while canBeReadOnly(false, null) is true.
		if(isSigner  && (defaultValue == null || defaultValue.trim().equals(""))){
			canBeReadOnly = false;
		}
		
		return canBeReadOnly;
	}
	
}
