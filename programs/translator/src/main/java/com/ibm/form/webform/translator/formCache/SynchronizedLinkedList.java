package com.ibm.form.webform.translator.formCache;

import java.util.LinkedList;

/**
 * A subclass of Java's LinkedList to provide safe access from threaded code.
 */
public class SynchronizedLinkedList extends LinkedList {
	private static final long serialVersionUID = 8531990906190152721L;

	/**
	 * Only these four methods lock; other LinkedList methods inherited here are not synchronized.
	 */
	public synchronized void addFirst(Object e) {
		super.addFirst(e);
	}

	public synchronized boolean contains(Object o) {
		return super.contains(o);
	}

	public synchronized Object getLast() {
		return super.getLast();
	}

	public synchronized boolean remove(Object o) {
		return super.remove(o);
	}
}
