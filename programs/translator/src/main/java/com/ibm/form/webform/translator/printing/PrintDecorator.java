package com.ibm.form.webform.translator.printing;

/**
 * Placeholder for decorating prints of printable forms.
 */
public class PrintDecorator {
}
