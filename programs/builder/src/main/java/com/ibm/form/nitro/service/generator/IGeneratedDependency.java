/*
 * Declares a read-only name and version pair describing one generated dependency.
 */
package com.ibm.form.nitro.service.generator;

public interface IGeneratedDependency {
	
	public String getDependencyName();
	
	public String getDependencyVersion();
}
