package com.ibm.form.nitro.datastore.model;

/**
 * Data manager for getting Sampling data
 */
public interface ISamplingData {

}
