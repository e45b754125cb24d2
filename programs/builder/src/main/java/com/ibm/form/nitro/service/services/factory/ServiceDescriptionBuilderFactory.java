/*
 * Stateless factory whose newDescriptionBuilder returns a new ServiceDescriptionBuilderImpl on
 * each call through the IServiceDescriptionBuilderFactory interface. newInstance only constructs a
 * factory, so any two factories behave the same.
 */
package com.ibm.form.nitro.service.services.factory;

import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.impl.ServiceDescriptionBuilderImpl;

public class ServiceDescriptionBuilderFactory  implements IServiceDescriptionBuilderFactory {
	
	public IServiceDescriptionBuilder newDescriptionBuilder() {
		return new ServiceDescriptionBuilderImpl();
	}
	
	public static ServiceDescriptionBuilderFactory newInstance() {
		return new ServiceDescriptionBuilderFactory();
	}
	
}
