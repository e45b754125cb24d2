/*
 * Stands in for a service description whose full construction is put off. The id, names,
 * descriptions, default locale and transport id are held and served locally, while the supported
 * locales and the inbound and outbound bindings come from a delegate built on first need by
 * ConstructionCode.constructServiceDescription. Listing many proxies therefore costs little until
 * one of them is actually used.
 */
package com.ibm.form.nitro.services.transport.app;

import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceBinding;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.executor.LocalizedMap;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.BindingType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServiceDescriptionProxy
implements IServiceDescription
{
  private IServiceDescription mDelegate;
  private IApplication<?> mApp;
  private IUser mUser;
  private ApplicationSource mAppModel;
  private BindingType mBindingType;
  private String mActionId;
  private IServiceDescriptionBuilderFactory mFactory;
  private AppServiceType mType;
  private IServiceManager mServiceManger;
  private String mId;
  private Locale mLocale;
  private Map<Locale, String> mNameMap;
  private Map<Locale, String> mDescMap;
  private String mTrans;
  
  public ServiceDescriptionProxy(IApplication<?> pApp, IUser pUser, ApplicationSource pAppModel, BindingType pBindingType, String pActionId, AppServiceType pType, IServiceDescriptionBuilderFactory pFactory, IServiceManager pServiceManager)
  {
    mApp = pApp;
    mUser = pUser;
    mAppModel = pAppModel;
    mBindingType = pBindingType;
    mActionId = pActionId;
    mType = pType;
    mFactory = pFactory;
    mServiceManger = pServiceManager;
    mDelegate = null;
    
    Locale defaultLocale = Locale.ENGLISH;
    
    mNameMap = new LocalizedMap(defaultLocale, new HashMap());
    mDescMap = new LocalizedMap(defaultLocale, new HashMap());
  }
  
  /**
   * Builds the delegate once and caches it, then clears the construction inputs so the proxy no
   * longer holds the application, user or parsed model. If construction throws, nothing is cleared
   * and the next call tries again.
   */
  private IServiceDescription getDelegate()
  {
    if (mDelegate != null) {
      return mDelegate;
    }
    mDelegate = ConstructionCode.constructServiceDescription(mApp, mUser, mAppModel, mBindingType, mActionId, mType, mFactory, mServiceManger);
    
    mApp = null;
    mUser = null;
    mAppModel = null;
    mBindingType = null;
    mActionId = null;
    mType = null;
    mFactory = null;
    mServiceManger = null;
    return mDelegate;
  }
  
  public String getId()
  {
    return mId;
  }
  
  public String getName(Locale pLocale)
  {
    // A null locale falls back to the locale given to setDefaultLocale, which is null until that
    // setter is called.
    Locale useLocale = null == pLocale ? mLocale : pLocale;
    return mNameMap.get(useLocale);
  }
  
  public String getDescription(Locale pLocale)
  {
    Locale useLocale = null == pLocale ? mLocale : pLocale;
    return mDescMap.get(useLocale);
  }
  
  public Collection<Locale> getSupportedLocales()
  {
    return getDelegate().getSupportedLocales();
  }
  
  public String getTransportId()
  {
    return mTrans;
  }
  
  public Locale getDefaultLocale()
  {
    return mLocale;
  }
  
  /**
   * Always reports no credentials configuration, without consulting the delegate.
   */
  public boolean hasServiceCredentialsConfiguration()
  {
    return false;
  }
  
  public IServiceCredentialsConfiguration getServiceCredentialsConfiguration()
  {
    return null;
  }
  
  public IServiceBinding getInbound()
  {
    // Calling this, getOutbound or getSupportedLocales forces the delegate to be built.
    return getDelegate().getInbound();
  }
  
  public IServiceBinding getOutbound()
  {
    return getDelegate().getOutbound();
  }
  
  /**
   * The setters only fill local fields, and none of them triggers construction of the delegate.
   */
  public void setId(String pId)
  {
    mId = pId;
  }
  
  public void setDefaultLocale(Locale pLocale)
  {
    mLocale = pLocale;
  }
  
  public void setName(Locale pLocale, String pName)
  {
    mNameMap.put(pLocale, pName);
  }
  
  public void setDescription(Locale pLocale, String pServiceDesc)
  {
    mDescMap.put(pLocale, pServiceDesc);
  }
  
  public void setTransportId(String pTransportId)
  {
    mTrans = pTransportId;
  }
}
