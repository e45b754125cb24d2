package com.ibm.form.webform.translator.fom.option.changepropagation;

/**
 * All Changes which can propagate down to lower levels must implement one or more
 * of the sub-interfaces of this interface.
 */
public interface ChangeInheritee {

}
