package com.ibm.form.api;

import java.util.Map;

/**
 * This is an interleaved action used by {@link Document#process(List)}.
 * 
 */
public interface IActionGetLiteral extends IAction {
	
	/**
	 * Retrieves all local and global data.
	 */
	public final static int ALL = 1;
	
	/**
	 * Retrieves all global XFDL references and their values. 
	 */
	public final static int ALL_GLOBALS = 2;
	
	/**
	 * Retrieves all local and global XFDL references and their values. 
	 */
	public final static int ALL_VALUES = 3;		
		
	/**
	 * Gets the literal data. 
	 * <p/>
	 * @return A {@code Map}. The {@code String} key is the XFDL absolute
	 *         reference (e.g. xfdl:value:foo). The {@code String} object 
	 *         represents the value of the reference.
	 */
	public Map<String, String> getResult();
	
	}
