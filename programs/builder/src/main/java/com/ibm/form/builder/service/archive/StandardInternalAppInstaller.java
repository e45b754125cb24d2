package com.ibm.form.builder.service.archive;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;

import org.osgi.framework.Bundle;
import org.osgi.service.component.ComponentContext;

/**
 * Standard implementation of the {@link IInternalAppInstallation} interface. The
 * application is defined by the component configuration (path, appId and name)
 * and the archive is loaded from the component's bundle.
 * 
 */
public class StandardInternalAppInstaller 
  implements IInternalAppInstallation
{
  private Bundle mBundle;
  private String mPath;
  private String mAppId;
  private String mName;
  
  /**
   * Activates this instance and reads the provided configuration.
   * 
   * @param pContext the component context for this instance
   */
  public void activate(ComponentContext pContext)
  {
    // Load the configuration and required information from the OSGi runtime
    mBundle = pContext.getBundleContext().getBundle();
    // Missing keys leave the fields null, and a value that is not a String throws
    // ClassCastException here.
    Dictionary<?,?> configuration = pContext.getProperties();
    mPath = (String)configuration.get("path");
    mAppId = (String)configuration.get("appId");
    mName = (String)configuration.get("name"); 
  }
  
  @Override
  public String getApplicationId()
  {
    return mAppId;
  }

  @Override
  public boolean checkIfUpdateNeeded()
  {
    // Always false, so installations from this class never ask for an update.
    return false;
  }

  @Override
  public InputStream getArchive()
  {
    // mPath must name an entry in the bundle, since Bundle.getResource returns null otherwise.
    // Each call opens a new stream that the caller must close. An IOException is rethrown as an
    // unchecked ServicesPlatformException.
    URL resource = mBundle.getResource(mPath);
    try
    {
      InputStream contents = resource.openConnection().getInputStream();
      return contents; 
    } 
    catch (IOException ex)
    {
      throw new ServicesPlatformException(ex);
    } 
  }

  @Override
  public LocalizedString getName()
  {
    return new LocalizedString(mName);
  }
}
