/*
 * Pairs one service binding's parameter list with its mapping.
 */
package com.ibm.form.nitro.service.services;

import java.util.List;

public interface IServiceBinding {

  List<IServiceParameter> getServiceParameters();
  IServiceMapping getServiceMapping();

}
