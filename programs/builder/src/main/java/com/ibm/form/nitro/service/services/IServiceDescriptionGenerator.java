/*
 * Produces a service description from a JSON model: canHandle tests a descriptor, setModel
 * supplies the model, and generate returns the description.
 */
package com.ibm.form.nitro.service.services;

import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.ast.ObjectNode;

public interface IServiceDescriptionGenerator {

  boolean canHandle(JSONValue pDescriptor);
  IServiceDescription generate();
  void setModel(ObjectNode pModel);

}
