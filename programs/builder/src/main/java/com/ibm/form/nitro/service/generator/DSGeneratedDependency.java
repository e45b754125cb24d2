/*
 * Reads a dependency name and version from the component properties at activation and returns them
 * through the IGeneratedDependency getters.
 */
package com.ibm.form.nitro.service.generator;

import java.util.Dictionary;

import org.osgi.service.component.ComponentContext;

public class DSGeneratedDependency implements IGeneratedDependency {

	private String mName;
	private String mVersion;
	
	/**
	 * Must run before either getter is used; until then both return null, and a missing property
	 * key also leaves its field null.
	 */
	public void activate(ComponentContext cc) {
		Dictionary properties = cc.getProperties();
		this.mName = (String)properties.get("dependency.name");
		this.mVersion = (String)properties.get("dependency.version");
	}
	
	@Override
	public String getDependencyName() {
		return mName;
	}
	
	@Override
	public String getDependencyVersion() {
		return mVersion;
	}

}
