/*
 * Publishes service descriptions for the operations of data-entry applications, built from each
 * application's parsed source. A single lookup goes from getServiceDescription to
 * loadServiceDescription, which recovers the application, binding, action and operation type from
 * the description id and constructs a full description. A per-thread stack of the ids under
 * construction rejects a lookup that comes back to an id it is already building. Listings go
 * through loadAllServiceDescriptions or loadAllServiceDescriptionsForApp, which create lazy
 * ServiceDescriptionProxy objects so that no full description is built until one is used; the
 * inherited filter is then applied. The root model, builder factory and service manager come in
 * through setters and are used without null checks, so they must be set before any lookup.
 */
package com.ibm.form.nitro.services.transport.app;

import com.ibm.form.nitro.service.exception.EditUserException;
import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IDataEntryApplication;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.AbstractServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.source.ISourceParser;
import com.ibm.form.nitro.services.transport.app.nl.Messages;
import com.ibm.form.nitro.source.application.ApplicationModelUtils;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.BindingType;
import com.ibm.form.nitro.source.application.FormActionType;
import com.ibm.form.nitro.source.application.FormModelUtils;
import com.ibm.form.nitro.source.application.FormStateModelUtils;
import com.ibm.form.nitro.source.application.FormStateType;
import com.ibm.form.nitro.source.application.FormType;
import com.ibm.form.nitro.source.application.TypeKind;
import com.ibm.form.nitro.source.application.WorkflowActionType;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.ValueNode;
import com.ibm.json.saj.parser.JSONParser;

import java.io.StringReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.osgi.service.component.ComponentContext;

public class NitroAppCatalog
extends AbstractServiceCatalog
implements IServiceCatalog
{
  private static final Log sLog = LogFactory.getLog(NitroAppCatalog.class);
  
  private IRootModel mRootModel;
  private IServiceDescriptionBuilderFactory mServiceDescriptionBuilderFactory;
  private IServiceManager mServiceManager;
  
  /**
   * Key of the thread-local stack that holds the service description ids currently being built on
   * this thread.
   */
  private static final String sNITRO_APP_SERVICE_LOAD_TRACKING = "nitro_app_service_load_tracking";
  
  public void setRootModel(IRootModel pRootModel)
  {
    mRootModel = pRootModel;
  }
  
  public void setServiceDescriptionBuilderFactory(IServiceDescriptionBuilderFactory pFactory)
  {
    mServiceDescriptionBuilderFactory = pFactory;
  }
  
  public void setServiceManager(IServiceManager pServiceManager)
  {
    mServiceManager = pServiceManager;
  }
  
  public CatalogType getType()
  {
    return IServiceCatalog.CatalogType.nitroApp;
  }
  
  /**
   * Returns null for an id that yields no AppServiceType; otherwise it builds the description
   * while the id sits on this thread's in-construction stack.
   */
  @SuppressWarnings("unchecked")
  public IServiceDescription getServiceDescription(IServiceManager pManager, IOrg pOrg, IUser pUser, String pServiceDescriptionId)
  {
    AppServiceType serviceType = ConstructionCode.convertServiceDescriptionIdToType(pServiceDescriptionId);
    if (serviceType != null)
    {

      // The stack is created once per thread and stored with the ON_REQUEST_COMPLETE flag, so
      // nested lookups made while an outer description is being built see the outer ids.
      Stack<String> servicesInConstruction = (Stack<String>)ThreadLocalStorage.getThreadLocal(sNITRO_APP_SERVICE_LOAD_TRACKING, Stack.class);
      if (servicesInConstruction == null)
      {

        servicesInConstruction = new Stack<String>();
        ThreadLocalStorage.setThreadLocal(sNITRO_APP_SERVICE_LOAD_TRACKING, servicesInConstruction, null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE });
      }
      else
      {

        // Building description A may look up other descriptions; if that chain leads back to A,
        // its id is already on the stack and the lookup fails here instead of recursing without
        // end. For example, with stack [A, B] a request for A throws.
        if (servicesInConstruction.contains(pServiceDescriptionId)) {
          throw new EditUserException(Messages.NitroAppCatalog_CLFNI1828E_Recursively_Calling_Self,
                        new Object[] { pServiceDescriptionId });

        }
      }
      servicesInConstruction.push(pServiceDescriptionId);
      try
      {
        IServiceDescription result = loadServiceDescription(pOrg, pUser, pServiceDescriptionId);
        return result;
      }
      finally
      {
        // Popping in finally keeps the stack balanced even when loading throws, so a failed load
        // does not make a later lookup of the same id on this thread look recursive.
        servicesInConstruction.pop();
      }
    }
    return null;
  }
  
  public Collection<IServiceDescription> getServiceDescriptions(IServiceManager pManager, IOrg pOrg, IUser pUser, String pFilterCatalog, String pFilterStatus, String pFilterText, boolean pFilterIncludesDesc, Locale pFilterLocale)
  {
    Collection<IServiceDescription> descriptions = null;
    // "currentapp" limits the result to the single app named in the filter text.
    if ("currentapp".equals(pFilterCatalog)){
      String appId=null;
      
      //grab appId 
      if(pFilterText!=null){
        
        try{
          ValueNode vn1 = (new JSONParser(new StringReader(pFilterText))).parse();
          ObjectNode on1 = (ObjectNode)vn1;
          PropertyNode pn1 = on1.getProperty("filters");
          if(pn1!=null){
            ObjectNode filters = (ObjectNode)pn1.getValue();
            PropertyNode pn2 = filters.getProperty("appuid");
            if(pn2!=null){
              appId=pn2.getValue().getValue();
            }
          }
        }catch(SajException e){
          // A parse failure is only printed to standard error, and the listing goes on with a null
          // appId.
          e.printStackTrace();
        }
      }
      descriptions = loadAllServiceDescriptionsForApp(pOrg,pUser,appId);
  }else{
      descriptions = loadAllServiceDescriptions(pOrg, pUser);
  }
    // Both branches feed the same inherited filter with the status, text and locale arguments, and
    // the caller receives an unmodifiable view of the result.
    filterServiceDescriptions(pManager, descriptions, pFilterStatus, pFilterText, pFilterIncludesDesc, pFilterLocale);
    return Collections.unmodifiableCollection(descriptions);
  }
  
  /**
   * Resolves a description id to a fully built description. The result is null only when a
   * ServicesPlatformException is swallowed during an application upgrade.
   */
  private IServiceDescription loadServiceDescription(IOrg pOrg, IUser pUser, String pServiceDescriptionId)
  {
    IServiceDescription serviceDescription = null;
    try
    {
      // The application is fetched with elevated access by the application id carried in the
      // description id, and a missing application raises the CLFNI1829E message.
      IApplication<?> application = mRootModel.getApplicationModel().getApplicationByIdElevated(pOrg, ConstructionCode.convertServiceDescriptionIdToApplicationId(pServiceDescriptionId));
      if (application == null) {
        throw new ServicesPlatformException(Messages.NitroAppCatalog_CLFNI1829E_Invalid_Service_Descriptor_Id, new String[] { pServiceDescriptionId });
      }
      // The parsed model is only read here, which matches the read-only, repeated-access parse
      // option.
      ApplicationSource applicationModel=mRootModel.getSourceParser().parse(application.getContent(), ApplicationSource.class, ISourceParser.sREADONLY_REPEATEDACCESS);
      
      String formId = ConstructionCode.convertServiceDescriptionIdToFormId(pServiceDescriptionId);
      String[] tableIds = ConstructionCode.convertServiceDescriptionIdToTableIds(pServiceDescriptionId);
      String actionId = ConstructionCode.convertServiceDescriptionIdToActionId(pServiceDescriptionId);
      AppServiceType appServiceType = ConstructionCode.convertServiceDescriptionIdToType(pServiceDescriptionId);
      
      // Table ids take precedence. With ids [t1, t2] the binding is looked up by the last one, t2,
      // with no form id; with no table ids it is looked up by the form id alone.
      BindingType type = ApplicationModelUtils.findBindingTypeByUID(applicationModel,tableIds.length>0?tableIds[tableIds.length-1]:null,null,tableIds.length>0?null:formId, true);
      if (type == null) {
        // A missing binding throws IllegalStateException, which the catch below does not handle,
        // so it reaches the caller.
        throw new IllegalStateException();
      }
      // The write operations (create, update, updatetable and delete) need the binding's service;
      // retrieve and search are built without one.
      if (((appServiceType == AppServiceType.create) || (appServiceType == AppServiceType.update)||(appServiceType == AppServiceType.updatetable) || (appServiceType == AppServiceType.delete)) && (type.getService() == null)) {
        throw new IllegalStateException();
      }
      serviceDescription = ConstructionCode.constructServiceDescription(application, pUser, applicationModel, type, actionId, appServiceType, mServiceDescriptionBuilderFactory, mServiceManager);
      

    }
    catch (ServicesPlatformException ex)
    {
      // During an application upgrade, marked by a non-empty applicationUpgradeId on this thread,
      // an unresolvable description is only logged and null is returned; otherwise the exception
      // propagates to the caller.
      String appId = ThreadLocalStorage.getThreadLocal("applicationUpgradeId", String.class);
      if ((appId != null) && (appId.length() > 0))
      {

        sLog.warn(Messages.NitroAppCatalog_CLFNI1830I_Invalid_Service_Descriptor_Id, new String[] { appId, pServiceDescriptionId });
      }
      else
      {
        throw ex;
      }
    }
    return serviceDescription;
  }
  
  /**
   * Builds lazy proxies for the exposed operations of each application from
   * pUser.getApplicationsWithExposedServices. Results are keyed by id, so a proxy whose id was
   * already seen replaces the earlier one.
   */
  private Collection<IServiceDescription> loadAllServiceDescriptions(IOrg pOrg, IUser pUser)
  {
    Map<String, IServiceDescription> resultMap = new HashMap<String, IServiceDescription>();
    Iterator<IDataEntryApplication> appIterator = pUser.getApplicationsWithExposedServices();
    while (appIterator.hasNext())
    {
      IDataEntryApplication app = appIterator.next();
      // The try spans one application, so a ServicesPlatformException skips the rest of that app
      // but keeps the proxies it already stored, and the loop moves on to the next app.
      try
      {
        ApplicationSource applicationModel=mRootModel.getSourceParser().parse(app.getContent(), ApplicationSource.class, null);
        
      //for each binding in app(shared and page)
        for (BindingType binding : applicationModel.getBindings().getBinding()) {

        //skip the User Page
          if (!(binding.getKind().equals(TypeKind.APP_PAGE)))
          {
            //for each type(create,...)
            for (AppServiceType aType : AppServiceType.values())
            {
            //if type=create we create a new service instance  
              if(aType==AppServiceType.create && binding.getService()!=null){
                //only add write service if app is exposed as writable
                if (app.isExposeWrite()){
                  //if creating a new entry must be from the start allowable state with a submit action
                  FormType form = com.ibm.form.nitro.source.application.ApplicationModelUtils.findFormTypeByName(applicationModel, binding.getUiElement(), true);
                  // Create gets one proxy per SUBMIT action in the ST_Start state, with the action
                  // name as its action id; for example, a start state with two submit actions
                  // yields two create proxies.
                  for(FormStateType stage : FormModelUtils.listStates(form)){
                    if("ST_Start".equals(stage.getId())){
                      for(FormActionType action :FormStateModelUtils.listActions(stage)){
                        if(action.getAction().equals(WorkflowActionType.SUBMIT)){
                          IServiceDescription result = ConstructionCode.constructServiceDescriptionProxy(app, pUser, applicationModel, binding, action.getName(), aType, mServiceDescriptionBuilderFactory, mServiceManager);
                          resultMap.put(result.getId(), result);
                        }
                      }
                    }
                }
              }
              //if type=update we store an operation for each submit action outside the start state
              }else if (aType==AppServiceType.update && binding.getService()!=null) {
                if (app.isExposeWrite()) {
                  //get the relevant form and service id
                  FormType form = com.ibm.form.nitro.source.application.ApplicationModelUtils.findFormTypeByName(applicationModel, binding.getUiElement(), true);
                  //check each allowable state for an action
                  for(FormStateType stage : FormModelUtils.listStates(form)){
                    if(!"ST_Start".equals(stage.getId())){
                      for(FormActionType action :FormStateModelUtils.listActions(stage)){
                        //store an action for each action that is a submit 
                        if(action.getAction().equals(WorkflowActionType.SUBMIT)){
                          // Each submit action in any non-start state yields its own update proxy,
                          // so a form with submits in two later states gives two update proxies.
                          IServiceDescription result = ConstructionCode.constructServiceDescriptionProxy(app, pUser, applicationModel, binding, action.getName(), aType, mServiceDescriptionBuilderFactory, mServiceManager);
                          resultMap.put(result.getId(), result);
                        }
                      }
                    }
                }
              }
            //else if the type is create/delete/update/updatetable and no service we don't have or don't need the service creation code for this application so skip it
            }else if(!((aType==AppServiceType.update && binding.getService()==null) || (aType==AppServiceType.updatetable && binding.getService()!=null) ||((aType==AppServiceType.create||aType==AppServiceType.delete||aType==AppServiceType.update || aType==AppServiceType.updatetable)&& !app.isExposeWrite())||((aType==AppServiceType.retrieve||aType==AppServiceType.search)&& !app.isExposeRead()) ||((aType==AppServiceType.create||aType==AppServiceType.update||aType==AppServiceType.delete)&& binding.getService()==null||aType==AppServiceType.updatetable && binding.getService()==null) )){
                //actionId is null for all types except create and update
                IServiceDescription result = ConstructionCode.constructServiceDescriptionProxy(app, pUser, applicationModel, binding, null, aType, mServiceDescriptionBuilderFactory, mServiceManager);
                // Checked case by case, the negated condition lets this branch store retrieve and
                // search only when the app exposes read, and delete only when the binding has a
                // service and the app exposes write. Updatetable is excluded whether or not a
                // service exists, so it never gets a listed proxy, and create or update without a
                // service are skipped as well.
                resultMap.put(result.getId(), result);
            }
          }
        }
      }
    }
      catch (ServicesPlatformException ex)
      {
        // Both flags are always false, so the branches below log a failure whose message ID ends
        // in "W" as a warning. Any other failure is logged as an error and ends this app's work,
        // and the loop continues.
        boolean logMessageOnly = false;
        boolean rethrowException = false;
        
        boolean isWarn = false;
        // The warn or error choice rests only on the message ID's last letter, and an exception
        // without a localized string counts as an error.
        LocalizedString localizedString = ex.getLocalizedString();
        if (localizedString != null) {

          String messageID = localizedString.getMessageID();
          if ((messageID != null) && (messageID.endsWith("W"))) {
            isWarn = true;
          }
        }
        if (logMessageOnly)
        {
          if (isWarn)
          {
            if (sLog.isWarnEnabled()) {
              sLog.warn(localizedString);
            }
            else if (sLog.isErrorEnabled()) {
              sLog.error(localizedString);
            }
          }
        }
        else if (isWarn)
        {
          if (sLog.isWarnEnabled()) {
            // If warn logging is off, a warning-class failure still appears when error logging is
            // on.
            sLog.warn(null, ex);
          }
          else if (sLog.isErrorEnabled()) {
            sLog.error(null, ex);
          }
        }
        if (rethrowException) {
          throw ex;
        }
        // Error-class failures are logged here and not in the branch above, so each failure is
        // logged at most once.
        if (!isWarn && sLog.isErrorEnabled()) {
          sLog.error(null, ex);
        }
      }
    }
    // Returns the map's live values view; getServiceDescriptions wraps it as unmodifiable.
    return resultMap.values();
  }
  
  /**
   * Applies the same per-binding, per-type rules as loadAllServiceDescriptions, but only to the
   * applications that the user returns for pAppId, which is null when the filter text gave no
   * appuid.
   */
  private Collection<IServiceDescription> loadAllServiceDescriptionsForApp(IOrg pOrg, IUser pUser,String pAppId)
  {
    Map<String, IServiceDescription> resultMap = new HashMap<String, IServiceDescription>();
    Iterator<IDataEntryApplication> appIterator=pUser.getApplicationWithExposedServices(pAppId);
    while (appIterator.hasNext())
    {
      IDataEntryApplication app = appIterator.next();
      try
      {
        ApplicationSource applicationModel=mRootModel.getSourceParser().parse(app.getContent(), ApplicationSource.class, null);
        
      //for each binding in app(shared and page)
        for (BindingType binding : applicationModel.getBindings().getBinding()) {

        //skip the User Page
          if (!(binding.getKind().equals(TypeKind.APP_PAGE)))
          {
            //for each type(create,...)
            for (AppServiceType aType : AppServiceType.values())
            {
            //if type=create we create a new service instance  
              if(aType==AppServiceType.create && binding.getService()!=null){
                //only add write service if app is exposed as writable
                if (app.isExposeWrite()){
                  //if creating a new entry must be from the start allowable state with a submit action
                  FormType form = com.ibm.form.nitro.source.application.ApplicationModelUtils.findFormTypeByName(applicationModel, binding.getUiElement(), true);
                  // As in the full listing, create proxies come only from submit actions of the
                  // ST_Start state.
                  for(FormStateType stage : FormModelUtils.listStates(form)){
                    if("ST_Start".equals(stage.getId())){
                      for(FormActionType action :FormStateModelUtils.listActions(stage)){
                        if(action.getAction().equals(WorkflowActionType.SUBMIT)){
                          IServiceDescription result = ConstructionCode.constructServiceDescriptionProxy(app, pUser, applicationModel, binding, action.getName(), aType, mServiceDescriptionBuilderFactory, mServiceManager);
                          resultMap.put(result.getId(), result);
                        }
                      }
                    }
                }
              }
              //if type=update we store an operation for each submit action outside the start state
              }else if (aType==AppServiceType.update && binding.getService()!=null) {
                if (app.isExposeWrite()) {
                  //get the relevant form and service id
                  FormType form = com.ibm.form.nitro.source.application.ApplicationModelUtils.findFormTypeByName(applicationModel, binding.getUiElement(), true);
                  //check each allowable state for an action
                  for(FormStateType stage : FormModelUtils.listStates(form)){
                    // Update proxies come from submit actions of every other state.
                    if(!"ST_Start".equals(stage.getId())){
                      for(FormActionType action :FormStateModelUtils.listActions(stage)){
                        //store an action for each action that is a submit 
                        if(action.getAction().equals(WorkflowActionType.SUBMIT)){
                          IServiceDescription result = ConstructionCode.constructServiceDescriptionProxy(app, pUser, applicationModel, binding, action.getName(), aType, mServiceDescriptionBuilderFactory, mServiceManager);
                          resultMap.put(result.getId(), result);
                        }
                      }
                    }
                }
              }
            //else if the type is create/delete/update/updatetable and no service we don't have or don't need the service creation code for this application so skip it
            }else if(!((aType==AppServiceType.update && binding.getService()==null) || (aType==AppServiceType.updatetable && binding.getService()!=null) ||((aType==AppServiceType.create||aType==AppServiceType.delete||aType==AppServiceType.update || aType==AppServiceType.updatetable)&& !app.isExposeWrite())||((aType==AppServiceType.retrieve||aType==AppServiceType.search)&& !app.isExposeRead()) ||((aType==AppServiceType.create||aType==AppServiceType.update||aType==AppServiceType.delete)&& binding.getService()==null||aType==AppServiceType.updatetable && binding.getService()==null) )){
                //actionId is null for all types except create and update
                IServiceDescription result = ConstructionCode.constructServiceDescriptionProxy(app, pUser, applicationModel, binding, null, aType, mServiceDescriptionBuilderFactory, mServiceManager);
                // As in the full listing, this branch admits only retrieve and search under read
                // exposure, and delete with a service under write exposure. Updatetable, and
                // create or update without a service, are never listed.
                resultMap.put(result.getId(), result);
            }
          }
        }
      }
    }
      catch (ServicesPlatformException ex)
      {
        // Both flags are always false, so failures whose message ID ends in "W" are logged as
        // warnings. Others are logged as errors and end this app's work.
        boolean logMessageOnly = false;
        boolean rethrowException = false;
        
        boolean isWarn = false;
        LocalizedString localizedString = ex.getLocalizedString();
        if (localizedString != null) {

          String messageID = localizedString.getMessageID();
          if ((messageID != null) && (messageID.endsWith("W"))) {
            isWarn = true;
          }
        }
        if (logMessageOnly)
        {
          if (isWarn)
          {
            if (sLog.isWarnEnabled()) {
              sLog.warn(localizedString);
            }
            else if (sLog.isErrorEnabled()) {
              sLog.error(localizedString);
            }
          }
        }
        else if (isWarn)
        {
          if (sLog.isWarnEnabled()) {
            sLog.warn(null, ex);
          }
          else if (sLog.isErrorEnabled()) {
            sLog.error(null, ex);
          }
        }
        if (rethrowException) {
          throw ex;
        }
        // An error-class failure ends only this app's work; the proxies it stored before failing
        // stay in the result.
        if (!isWarn && sLog.isErrorEnabled()) {
          sLog.error(null, ex);
        }
      }
    }
    return resultMap.values();
  }
  
  /**
   * Copies the groupId component property into the inherited group id when the component is
   * activated.
   */
  public void activate(ComponentContext pContext)
  {
    setGroupId((String)pContext.getProperties().get("groupId"));
  }
}
