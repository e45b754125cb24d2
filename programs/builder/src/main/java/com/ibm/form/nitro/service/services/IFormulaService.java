/*
 * Returns the code text for a formula, looked up by its name.
 */
package com.ibm.form.nitro.service.services;

public interface IFormulaService {
  String getCode(String pFormulaName);
}
