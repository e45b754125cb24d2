package com.ibm.form.api.dsig;

import java.util.Map;

/**
 * Extends the key factory to support HMAC click-wrap.
 * 
 */
public interface IHmacKeyFactory extends IKeyFactory {
	/**
	 * Gets the click-wrap answers.
	 * 
	 * @return map of the answers, otherwise null
	 */
	Map<String, String> getClickWrapAnswers();
}
