/*
 * Declares installing, updating and deleting configuration properties, each keyed by a pid string.
 */
package com.ibm.form.platform.service.framework;

import java.util.Properties;

/**
 * Installs, updates and deletes config services.
 *
 */
public interface ConfigServicePropertyProvider
{
	public void installConfig(String pid, Properties props);
	public void updateConfig(String pid, Properties props);
	public void deleteConfig(String pid);

}
