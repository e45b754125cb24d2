/*
 * Sends one option change to each inheritee and gathers the results. A subclass handles a single
 * inheritee in propagateChange, and propagateChanges runs it over the stored iterator, collecting
 * each response in a ChangeResponseList, or returns NullChangeResponse.T when there is nothing to
 * visit.
 */
package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All ChangePropagators inherit from this base class.
 */
public abstract class AbstractChangePropagator {

	/**
	 * propagateChanges consumes this iterator, so a second call finds it exhausted and returns the
	 * null response.
	 */
	private Iterator inheritees;
	
	protected AbstractChangePropagator(Iterator inheritees) {
		this.inheritees = inheritees;
	}
	
	/**
	 * Wraps the single inheritee in a one-element list so both constructors feed the same
	 * iteration.
	 */
	protected AbstractChangePropagator(ChangeInheritee inheritee) {
		List inheriteeList = new ArrayList();
		inheriteeList.add(inheritee);
		this.inheritees = inheriteeList.iterator();
	}
	
	public abstract AbstractChangeResponse propagateChange(ChangeInheritee inheritee) throws UWIException;
	
	public AbstractChangeResponse propagateChanges() throws UWIException {
		if (inheritees.hasNext()) {
			ChangeResponseList changes = new ChangeResponseList();
			while (inheritees.hasNext()) {
				// Elements must be ChangeInheritee instances, or the cast throws
				// ClassCastException.
				ChangeInheritee inheritee = (ChangeInheritee) inheritees.next();
				changes.add(propagateChange(inheritee));
			}
			return changes;
		} else {
			// Return a Null object if there were no inheritees
			return NullChangeResponse.T;
		}
	}

}
