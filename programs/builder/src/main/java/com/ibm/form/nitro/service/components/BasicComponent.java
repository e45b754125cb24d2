/*
 * OSGi component that reads its name and version from the component context properties on
 * activation and exposes them through IComponent. The version property must parse as an OSGi
 * Version string, and both getters return null until activate runs.
 */
package com.ibm.form.nitro.service.components;

import java.util.Dictionary;

import org.osgi.framework.Version;
import org.osgi.service.component.ComponentContext;

public class BasicComponent implements IComponent {
	
	private String mName;
	private Version mVersion;
	
	public void activate(ComponentContext pContext){		
		Dictionary< String, Object > dictionary = pContext.getProperties();
		
		this.mName 		= (String)dictionary.get( "name" );
		this.mVersion 	= new Version( (String)dictionary.get( "version" ) );
	}

	@Override
	public String getName(){
		return this.mName;
	}
	
	@Override
	public Version getVersion(){
		return this.mVersion;
	}
}
