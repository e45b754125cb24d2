/*
 * Empty marker interface that the typed builder interfaces extend; it declares no methods.
 */
package com.ibm.form.webform.translator.singletons;

public interface SingletonBuilder 
{

}
