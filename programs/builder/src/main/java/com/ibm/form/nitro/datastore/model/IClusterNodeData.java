package com.ibm.form.nitro.datastore.model;

/**
 * Interface created to allow for cluster node messaging.
 *
 */
public interface IClusterNodeData {}
