package com.ibm.form.nitro.service.generator;

/**
 * Marker interface for Rule generators
 *
 */
public interface IRuleJSONGenerator extends IGenerator{

}
