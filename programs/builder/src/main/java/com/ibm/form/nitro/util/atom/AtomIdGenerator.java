package com.ibm.form.nitro.util.atom;

import java.util.Random;

/**
 * Generates simple random alphabetic ids for Atom documents.
 *
 */
public class AtomIdGenerator {
	
	/**
	 * Single shared instance, so every caller draws from one Random.
	 */
	public final static AtomIdGenerator instance = new AtomIdGenerator();

	/** length of id */
	private int mLength = 10;
	
	/** random */ 
	private Random random;
	
	private AtomIdGenerator() {
		random = new Random();
		random.setSeed(System.currentTimeMillis());
	}
	
	/**
	 * Generates an id.
	 * @return
	 */
	public String generateId() {
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < mLength; i++) {
			// pick upper or lower case at random
			char base = random.nextBoolean() ? 'A' : 'a';
			// Each step adds an offset of 0 to 25 to 'A' or 'a', giving one letter. Ids are never
			// checked for uniqueness.
			char c = (char)(base + (byte)(Math.abs(random.nextInt()) % 26));
			buffer.append(c);
		}
		return buffer.toString();
	}
}
