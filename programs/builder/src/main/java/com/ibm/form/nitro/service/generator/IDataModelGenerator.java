package com.ibm.form.nitro.service.generator;

/**
 * Marker interface for Data Model generator components
 * 
 */
public interface IDataModelGenerator extends IGenerator {

}
