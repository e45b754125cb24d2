/*
 * Declares the lifecycle of one deployed item: ask whether it needs an update, then install,
 * update, start or uninstall it against a bundle context, with a configuration provider passed to
 * each step. Each step reports a boolean, and the item's state and location can be read.
 */
package com.ibm.form.platform.service.framework;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public interface DeployedArtifact
{
	
	public boolean needsUpdate(BundleContext bundleContext, ConfigServicePropertyProvider cspp);
	public boolean update(BundleContext bundleContext, ConfigServicePropertyProvider cspp) throws BundleException, FileNotFoundException;
	public boolean install(BundleContext bundleContext, ConfigServicePropertyProvider cspp) throws BundleException, IOException;
	public boolean uninstall(BundleContext bundleContext, ConfigServicePropertyProvider cspp);
	public boolean start(BundleContext bundleContext, ConfigServicePropertyProvider cspp) throws BundleException;
	
	public int getState();
	public String getLocation();
}
