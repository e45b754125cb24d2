package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.Iterator;
import java.util.List;

/**
 * Base class for those ChangePropagators which propagate repositioning
 * actions. (Some kinds of Change do not need to propagate repositioning
 * actions - e.g. colour Changes.)
 */
public abstract class AbstractRepositioningChangePropagator extends AbstractChangePropagator {

	/**
	 * No copy is made here, so every inheritee receives this same list instance.
	 */
	private final List repositioningActions;
	
	protected AbstractRepositioningChangePropagator(Iterator inheritees, List repositioningActions) {
		super(inheritees);
		this.repositioningActions = repositioningActions;
	}
	
	protected AbstractRepositioningChangePropagator(ChangeInheritee inheritee, List repositioningActions) {
		super(inheritee);
		this.repositioningActions = repositioningActions;
	}
	
	public abstract AbstractChangeResponse propagateChange(ChangeInheritee inheritee, List repositioningActions) throws UWIException;
	
	/**
	 * Final, so subclasses implement only the two-argument form and always receive the stored
	 * list.
	 */
	public final AbstractChangeResponse propagateChange(ChangeInheritee inheritee) throws UWIException {
		return propagateChange(inheritee, repositioningActions);
	}

}
