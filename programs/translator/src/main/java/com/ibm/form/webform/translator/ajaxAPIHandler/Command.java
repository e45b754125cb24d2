/*
 * Defines one action run against a CommandContext, returning its result as text.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler;

public interface Command {

  public String execute (CommandContext cntx) throws Exception;

}
