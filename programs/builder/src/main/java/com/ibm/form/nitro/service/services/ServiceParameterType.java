/*
 * Data types a service parameter can declare; LIST parameters hold child parameters.
 */
package com.ibm.form.nitro.service.services;

public enum ServiceParameterType {
	
	STRING,
	BOOLEAN,
	DECIMAL,
	FLOAT,
	DOUBLE,
	INTEGER,
	DATETIME,
	TIME,
	DATE,
	LIST;
}
