/*
 * Serves form-record create, retrieve, update, delete and search calls as a service transport on
 * top of an application handler from the locator. `run` splits the service description id into
 * application UID, form id, operation type, table ids and action id. It builds an HTTP helper and
 * an access context from the thread's request, then hands off to one execute method. Each execute
 * method reads prefixed keys from the parameter map, calls the handler, then clears that same map
 * and refills it with outbound keys through constructResult or constructResultList. When table ids
 * are present, executeInternalSearch narrows to one top-level record and then filters rows of its
 * nested table lists in memory instead of querying the store again.
 */
package com.ibm.form.nitro.services.transport.app;

import com.ibm.form.nitro.common.web.PreloadedHttpHelper;
import com.ibm.form.nitro.service.common.FinalPair;
import com.ibm.form.nitro.service.data.AccessContextBase;
import com.ibm.form.nitro.service.data.FiltersTuple;
import com.ibm.form.nitro.service.data.IAccessContext;
import com.ibm.form.nitro.service.data.IApplicationHandler;
import com.ibm.form.nitro.service.data.IApplicationHandlerLocator;
import com.ibm.form.nitro.service.data.IRowLevelFilter;
import com.ibm.form.nitro.service.data.UpdateOptions;
import com.ibm.form.nitro.service.data.UserLevelRowSecurityFilterBase;
import com.ibm.form.nitro.service.exception.AdminUserException;
import com.ibm.form.nitro.service.exception.AppAdminUserException;
import com.ibm.form.nitro.service.exception.UseUserException;
import com.ibm.form.nitro.service.model.IPermission;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceMapping;
import com.ibm.form.nitro.service.services.IServiceMappingElement;
import com.ibm.form.nitro.service.services.IServiceTransport;
import com.ibm.form.nitro.service.services.IServiceTransportMetadata;
import com.ibm.form.nitro.service.services.ServiceAuthenticationException;
import com.ibm.form.nitro.service.services.ServiceParameterType;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.form.nitro.services.transport.app.nl.Messages;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.freedom.FreedomException;
import com.ibm.freedom.common.utils.UuidUtilities;
import com.ibm.json.saj.JSONReader;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ValueNode;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

/**
 * Apart from the locator the class keeps no state between calls: every search, update and result
 * map is built per call, and the caller's parameter map doubles as the output map.
 */
public class NitroAppTransport implements IServiceTransport {
    /**
     * Holder returned by executeInternalSearch. In table mode all three fields are filled as far
     * as the walk gets. For a top-level-only search just mResult is set and the other two stay
     * null.
     */
    private static class SearchResult
    {
        /**
         * First record returned by the top-level query on the "if_|" criteria; the table-mode
         * update and delete paths save this map back as a whole.
         */
        Map<String, Object> mFormBO;

        /**
         * The list object taken directly out of the parent record, so removing from it changes the
         * parent record itself; executeDelete relies on this before saving mFormBO.
         */
        List<Map<String, Object>> mBottomTableParentBO;

        /**
         * Rows that passed the filters. findTableResult builds it as a copy of the parent list, so
         * clearing or shrinking it leaves the record untouched, but the row maps inside are the
         * record's own maps.
         */
        List<Map<String, Object>> mResult;
    }

    /**
     * Resolves the application indicator and handler in run, which dereferences it without a
     * check, so setLocator must be called before the first run.
     */
    private IApplicationHandlerLocator mLocator;

    /**
     * Separator between the segments of prefixed parameter keys; it is appended when building
     * nested table prefixes and searched for when splitting mapping values.
     */
    private static final String sPIPE = "|";

    public void setLocator(IApplicationHandlerLocator pLocator)
    {
        mLocator = pLocator;
    }

    public String getId()
    {
        return "NitroAppTransport";
    }

    public Collection<IServiceDescription> getSampleServiceDescriptions()
    {
        // No sample descriptions are offered; callers receive null.
        return null;
    }

    public IServiceTransportMetadata getMetadata()
    {
        // No transport metadata is offered; callers receive null.
        return null;
    }

    @SuppressWarnings("unchecked")
    public ServiceResult run(IServiceDescription pDescription, IServiceCredentialsProvider pServiceCredentialsProvider, IUser pUser, Map<String, Object> pParameters)
    {
        // With null extra data, getFieldUidsFromMappedData returns an empty list. No field then
        // counts as mapped, so the "iuf|acceptempty" flag cannot make update paths write blank
        // values.
        return run(pDescription, pServiceCredentialsProvider, pUser, pParameters, null);
    }
    
    @SuppressWarnings("unchecked")
  public ServiceResult run(IServiceDescription pDescription, IServiceCredentialsProvider pServiceCredentialsProvider, IUser pUser, Map<String, Object> pParameters, Map<String, Object> pExtraData)
  {
    // All five parts are decoded from the same description id, so the operation, target form,
    // table path and action are fixed by the description rather than by the parameters.
    String appUID = ConstructionCode.convertServiceDescriptionIdToApplicationId(pDescription.getId());
    String formId = ConstructionCode.convertServiceDescriptionIdToFormId(pDescription.getId());
    AppServiceType serviceType = ConstructionCode.convertServiceDescriptionIdToType(pDescription.getId());
    String [] tableIds = ConstructionCode.convertServiceDescriptionIdToTableIds(pDescription.getId());
    String actionId = ConstructionCode.convertServiceDescriptionIdToActionId(pDescription.getId());

    // The dispatcher's request must already be in thread-local storage under "request"; its front
    // URL and context path give the helper the same protocol, host, port and path the caller used.
    Request request = ThreadLocalStorage.getThreadLocal("request", Request.class);
    
    URL aURL = null;
    
    try
    {
      // A malformed front URL is wrapped here, outside the try below, so it leaves run as a plain
      // ServicesPlatformException rather than the per-description AppAdminUserException.
      aURL = new URL(request.getFrontURL());
    }
    catch (MalformedURLException ex)
    {
      throw new ServicesPlatformException(ex);
    }

    // The helper is created for this user only and later carries the access context as an
    // attribute, so every handler call in this request sees the same context through it.
    IHttpHelper httpHelper = new PreloadedHttpHelper(pUser, aURL.getProtocol(), aURL.getHost(), aURL.getPort(),
        request.getContextPath());

    // The indicator is looked up from the decoded application UID and, together with the user's
    // org id, selects the handler.
    String appIndicator = mLocator.getApplicationIndicatorFromApplicationUID(appUID);     
    
    try
    {
      IApplicationHandler applicationHandler;

      try
      {
        // The row filter and the handler receive the same helper instance, so both can reach the
        // access context attached to it below.
        IRowLevelFilter rowFilter = new UserLevelRowSecurityFilterBase(httpHelper);
        applicationHandler = mLocator.getApplicationHandler(pUser.getOrg().getOrgId(), appIndicator, rowFilter, httpHelper);
      }
      catch (FreedomException ex)
      {
        throw new ServicesPlatformException(ex);
      }

      String formName = applicationHandler.getFormNameFromUID(formId);
      
      // The invite code comes from the request parameter "invitecode" and is stored on the access
      // context next to the org, application UID, form name and user.
      String inviteCode = request.getParameter("invitecode");

      IAccessContext accessContext = new AccessContextBase(pUser.getOrg().getOrgId(), applicationHandler.getApplicationUID(), formName,null,pUser,inviteCode);

      accessContext.setApplicationHandler(applicationHandler);
      
      // Stored under the interface's class name. The execute methods later call setIntent on this
      // same object before each handler operation, and the change reaches code that reads it from
      // the helper because the object is shared.
      httpHelper.setAttribute(IAccessContext.class.getName(), accessContext);
      
      // Both update and updatetable go to executeUpdate; which branch runs there depends only on
      // whether the description id yielded table ids.
      switch(serviceType)
      {
      case create:
        return executeCreate(pDescription, applicationHandler, formId, tableIds, actionId, pServiceCredentialsProvider, pUser, pParameters, accessContext, httpHelper);
        
      case retrieve:
        return executeRetrieve(pDescription, applicationHandler, formId, tableIds, pServiceCredentialsProvider, pUser, pParameters, accessContext, httpHelper);

      case update:
        return executeUpdate(pDescription, applicationHandler, formId, tableIds, actionId, pServiceCredentialsProvider, pUser, pParameters, accessContext, httpHelper, pExtraData);

      case updatetable:
        return executeUpdate(pDescription, applicationHandler, formId, tableIds, actionId, pServiceCredentialsProvider, pUser, pParameters, accessContext, httpHelper, pExtraData);

      case delete:
        return executeDelete(pDescription, applicationHandler, formId, tableIds, pServiceCredentialsProvider, pUser, pParameters, accessContext, httpHelper);

      case search:
          // Search differs from retrieve in passing no UUID prefix and in returning every match as
          // a list rather than the first one.
          ServiceResult result = executeSearch(pDescription, applicationHandler, formId, tableIds, pServiceCredentialsProvider, pUser, pParameters, accessContext, httpHelper);
          
          return result;
          
        default:
      }
    }
    catch (ServicesPlatformException ex)
    {
      // Any ServicesPlatformException from the handler lookup or an execute method is rethrown as
      // AppAdminUserException. The message carries the description name in the request's locale,
      // taken from thread-local "Locale_Request", and the cause's message.
      Locale requestLocale = ThreadLocalStorage.getThreadLocal("Locale_Request",Locale.class);
      
      throw new AppAdminUserException(Messages.NitroAppTransport_CLFNI1826E_Unable_To_Execute_Call, new Object[]{pDescription.getName(requestLocale),ex.getMessage()},ex);
    }
    // Reached only for service types with no case above; the parameter map is then returned
    // unchanged.
    return new ServiceResult(200);
  }

    @SuppressWarnings("unchecked")
    private ServiceResult executeCreate(IServiceDescription pDescription_,
                                        IApplicationHandler pApplicationHandler_, String pFormId_, String [] pTableIds_, String pActionId_, 
                                        IServiceCredentialsProvider pServiceCredentialsProvider_, IUser pUser_, Map<String, Object> pParameters, 
                                        IAccessContext pAccessContext_, IHttpHelper pHttpHelper_)
    {
      // The form UID is mapped to its name because every later handler call is keyed by form name.
      String formName = pApplicationHandler_.getFormNameFromUID(pFormId_);
      
      // prevent creation of items if the form allows one item per user, the current user is not a guest user and a record exists for it already
      if(pApplicationHandler_.isOneItemPerUserForm(formName)==true && pUser_.isGuestUser()==false)
      {
        try
        {
          // Guest users skip this check entirely; for others the handler decides whether a record
          // already exists, and a positive answer stops the call before any record is built.
          if(pApplicationHandler_.isRecordExistsForCurrentUser(pHttpHelper_,formName))
          {
            throw new UseUserException(Messages.NitroAppTransport_CLFNI1827E_Submission_Number_Restriction_Disallow_Submission);
          }
        }
        catch(FreedomException ex)
        {
          throw new ServicesPlatformException(ex);
        }
      }
      
      int recordsCreated = 0;

      List<Map<String,Object>> resultObjects = new ArrayList<Map<String, Object>>();
      
      // In table mode the matching rows are searched with the "is_|" criteria; any match stops
      // with NotImplementedException, so this branch only completes when nothing matched.
      if(pTableIds_.length>0)
      {    
        SearchResult searchResult = executeInternalSearch(pDescription_, pApplicationHandler_, pFormId_, pTableIds_,pParameters,"is_|","iso|","iru|");
        
        boolean success = true;
        
        // creating table records is not supported
        if(searchResult.mResult.size()>0)
        {
          throw new NotImplementedException();
        }
        
        // Because any non-empty result throws above, the count reported from this branch is always
        // 0.
        recordsCreated = success ? searchResult.mResult.size() : 0;
      }
      else   // top table level only
      {
        try
        {
          // The intent is set on the shared access context before any insert so the handler can
          // check create permission.
          pAccessContext_.setIntent(IPermission.CREATE);
          
          UpdateOptions updateOptions = new UpdateOptions();
          updateOptions.mReturnUpdatedBO = true;
          updateOptions.mValidateData = true;
          updateOptions.mPermissionFailuresThrowExceptions = true;

          // The "ib_|" value is cast to a list and its size read without a check, so callers must
          // supply that key with a list, which may be empty. Empty means one record from the
          // top-level parameters; otherwise one record per list entry.
          List<Map<String, Object>> bulkList = (List<Map<String, Object>>) pParameters.get("ib_|");

          IServiceMapping inboundMapping = pDescription_.getInbound().getServiceMapping();

          if(bulkList.size()==0)
          {
            Map<String,Object> result = createOneRecord(pApplicationHandler_, pActionId_, pUser_, pHttpHelper_, formName, inboundMapping, pParameters);
                    
            if(result!=null)
              resultObjects.add(result);
          }
          else
          {
            for(Map<String, Object> bulkInfo:bulkList)
            {
              // The entry is merged first and the shared parameters second, so a non-empty shared
              // value overwrites the entry's value for the same field. Example: entry
              // "ic_|name"="A" and shared "ic_|name"="B" give "B".
              Map<String, Object> result = createOneRecord(pApplicationHandler_, pActionId_, pUser_, pHttpHelper_, formName, inboundMapping, bulkInfo, pParameters);
              
              if(result!=null)
                resultObjects.add(result);
            }
          }

          // Only inserts that returned a business object are counted; a null return from the
          // handler silently lowers the count.
          recordsCreated = resultObjects.size();
        }
        catch (FreedomException ex)
        {
          throw new ServicesPlatformException(ex);
        }
        catch (ServiceAuthenticationException ex)
        {
          throw new ServicesPlatformException(ex);
        }
      }
      // The caller's map is emptied and reused as the output, so no inbound key survives the call.
      pParameters.clear();
  
      // The created records go out through constructResultList, which looks for an outbound
      // element targeting "o__|search" or "o__|created" to shape each entry.
      constructResultList(pDescription_, pParameters, recordsCreated, resultObjects);
      
      return new ServiceResult(200);
    }

    /**
     * Builds one new record by applying each given map in order through executeInternalUpdate with
     * value prefix "ic_|" and exact record-id key "icu|". It then fills the system fields and
     * inserts through the handler. Permission failures throw, and the inserted business object is
     * returned; callers treat null as not inserted.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> createOneRecord(IApplicationHandler pApplicationHandler_, String pActionId_, IUser pUser_, IHttpHelper pHttpHelper_, String formName, IServiceMapping inboundMapping, Map<String, Object> ... pListOfUpdates) throws FreedomException,ServiceAuthenticationException
    {
      UpdateOptions updateOptions = new UpdateOptions();
      updateOptions.mReturnUpdatedBO = true;
      updateOptions.mValidateData = true;
      updateOptions.mPermissionFailuresThrowExceptions = true;
      
      Map<String,Object> businessObject = new HashMap<String, Object>(); 

      for(Map<String,Object> map:pListOfUpdates)
      {
        // "icu|" is compared with equals, not as a prefix, so only a parameter named exactly
        // "icu|" with a non-empty value sets the uid.
        executeInternalUpdate(businessObject, map,inboundMapping, "ic_|","icu|", null, null);
      }
      
      businessObject.put("pressed_button", pActionId_);
      
      // check to see if uid was set by key or user
      String recordId = (String)businessObject.get("uid");
      // A generated uuid is used only when no map supplied a uid, so a caller-given uid is kept as
      // the record key.
      if( recordId == null) {
        recordId = UuidUtilities.getUuid();
        businessObject.put("uid", recordId);         
      } 
      
      businessObject.put("title", formName); 

      // Two separate Date objects are created, so creation_time and updated can differ by a
      // millisecond.
      businessObject.put("creation_time", new Timestamp(new Date().getTime()));

      businessObject.put("updated", new Timestamp(new Date().getTime()));

      // The creating user becomes both owner and updater, and the display name fills both author
      // and updater name.
      businessObject.put("updaterid", pUser_.getUserId());

      businessObject.put("ownerid", pUser_.getUserId());
      
      businessObject.put("author_name", pUser_.getDisplayName());
      
      businessObject.put("updater_name", pUser_.getDisplayName());
      
      // Every new record starts in the flow state "ST_Start", whatever action id was pressed.
      businessObject.put("flow_state", "ST_Start");
      
      Map<String, Object> metaData = new HashMap<String, Object>();
      
      return pApplicationHandler_.insertFromBusinessObject(pHttpHelper_, formName, businessObject, metaData, true, updateOptions, false);
    }

    @SuppressWarnings("unchecked")
    private ServiceResult executeRetrieve(IServiceDescription pDescription_,
                                          IApplicationHandler pApplicationHandler_, String pFormId_, String [] pTableIds_, 
                                          IServiceCredentialsProvider pServiceCredentialsProvider_, IUser pUser_, Map<String, Object> pParameters, 
                                          IAccessContext pAccessContext_, IHttpHelper pHttpHelper_)
    {
      // Retrieve uses the "ir_|", "iro|" and "iru|" prefixes and keeps only the first match; order
      // therefore depends on the store or on any "isord_|" sort key.
      SearchResult searchResult = executeInternalSearch(pDescription_, pApplicationHandler_, pFormId_, pTableIds_,pParameters,"ir_|","iro|","iru|");
      
      Map<String,Object> finalResult;
      
      // A null or empty result leaves finalResult null, and constructResult then returns at once,
      // so the cleared map is sent back with no output keys.
      if(searchResult.mResult!=null && !searchResult.mResult.isEmpty())
        finalResult = searchResult.mResult.get(0);
      else
        finalResult = null;

      pParameters.clear();
      
      constructResult(pDescription_, "o__|", pParameters, finalResult);
      
      return new ServiceResult(200);
    }

    @SuppressWarnings("unchecked")
    private ServiceResult executeUpdate(IServiceDescription pDescription_,
      IApplicationHandler pApplicationHandler_, String pFormId_, String [] pTableIds_, String pActionId_, 
                                        IServiceCredentialsProvider pServiceCredentialsProvider_, IUser pUser_, Map<String, Object> pParameters, 
                                        IAccessContext pAccessContext_, IHttpHelper pHttpHelper_, Map<String, Object> pExtraData)
    {
      int recordsUpdated = 0;
      String formName = pApplicationHandler_.getFormNameFromUID(pFormId_);
      IServiceMapping inboundMapping = pDescription_.getInbound().getServiceMapping();
      
      // Table mode: rows matching "is_|" under the located form record are edited in place, then
      // the whole form record is saved once.
      if(pTableIds_.length>0)
      {
        SearchResult searchResult = executeInternalSearch(pDescription_, pApplicationHandler_, pFormId_, pTableIds_,pParameters,"is_|","iso|","iru|");
        
        boolean success = true;

        pAccessContext_.setIntent(IPermission.UPDATE);
        boolean accessCheck;
        
        try
        {
          // Permission is checked on the form record that holds the rows, not on each row, so one
          // check decides for all matched rows.
          accessCheck = pApplicationHandler_.getWorkflowController().accessCheck(pHttpHelper_, searchResult.mFormBO, false, false);
        }
        catch(FreedomException ex)
        {
        	throw new ServicesPlatformException(ex);
        }
        
        // Clearing the matches when access is denied skips the edit loop and the save, and the
        // reported count becomes 0.
        if(!accessCheck)
        {
          // empty the result list to prevent updates
          searchResult.mResult.clear();
        }        
        
        if(searchResult.mResult.size()>0)
        {
          // set values in the matching table records
          for(Map<String, Object> businessObject:searchResult.mResult)
          {
            // The row maps are the same objects held in mFormBO's table list, so writing "iu_|"
            // values into them changes the form record that is saved next. A null record-id key
            // means no parameter can set a row uid.
            executeInternalUpdate(businessObject, pParameters, inboundMapping, "iu_|",null,null,pExtraData);
          }
          
          UpdateOptions updateOptions = new UpdateOptions();
          updateOptions.mReturnUpdatedBO = false;
          updateOptions.mValidateData = true;
          updateOptions.mPermissionFailuresThrowExceptions = false;
          
          try
          {
            // The save runs with validation on and permission failures reported through the
            // boolean; it needs mFormBO to carry a "uid".
            success = pApplicationHandler_.updateFromBusinessObjectNoTransition(formName, pUser_, searchResult.mFormBO, searchResult.mFormBO.get("uid").toString(), updateOptions);
          }
          catch(FreedomException ex)
          { 
            throw new ServicesPlatformException(ex);
          }
        }
        
        // The count is the number of matched rows when the save succeeds, 0 when it fails.
        recordsUpdated = success ? searchResult.mResult.size() : 0;
      }
      else // top table level only
      {
        List<FiltersTuple> constraints = new ArrayList<FiltersTuple>();
        FiltersTuple tuple = new FiltersTuple();
        constraints.add(tuple);
        
        constructConstraints(pDescription_, "is_|","iso|","iru|", pParameters, tuple);
        
        try
        {
          pAccessContext_.setIntent(IPermission.UPDATE);
          // With no table ids this search queries the store through findMultipleResults with the
          // "is_|", "iso|" and "iru|" criteria, so paging and sort keys also limit which records
          // get updated.
          SearchResult searchResult = executeInternalSearch(pDescription_, pApplicationHandler_, pFormId_, pTableIds_,pParameters,"is_|","iso|","iru|");
          
          UpdateOptions updateOptions = new UpdateOptions();
          updateOptions.mReturnUpdatedBO = false;
          updateOptions.mValidateData = true;
          updateOptions.mPermissionFailuresThrowExceptions = false;
          
          // The action id is decoded again from the description; an empty string is treated like
          // no action, which picks the no-transition update below.
          String actionId = ConstructionCode.convertServiceDescriptionIdToActionId(pDescription_.getId());
          if (actionId != null && actionId.length() == 0) {
            actionId = null;
          }
          
          for(Map<String, Object> businessObject:searchResult.mResult)
          {
            // Each record is checked on its own; a denied record is skipped without error and is
            // not counted.
            boolean accessCheck = pApplicationHandler_.getWorkflowController().accessCheck(pHttpHelper_, businessObject, false, false);
            
            if(accessCheck)
            {
              executeInternalUpdate(businessObject, pParameters, inboundMapping, "iu_|",null,null,pExtraData); 
      
              // The pressed button is recorded from the action id given by run, in both branches
              // below.
              businessObject.put("pressed_button", pActionId_);
              
              String businessObjectKey = businessObject.get("uid").toString();
              
              if(actionId == null)
              {
                // Without an action the handler's boolean decides the count; with one, a non-null
                // returned business object does.
                if(pApplicationHandler_.updateFromBusinessObjectNoTransition(formName,pUser_,businessObject,businessObjectKey, updateOptions) == true)
                  ++recordsUpdated;
              }
              else
              {
                Map<String, Object> metaData = new HashMap<String, Object>();
                
                if (pApplicationHandler_.updateFromBusinessObject(pHttpHelper_, formName, businessObject, metaData, businessObjectKey, updateOptions, false) != null)
                  ++recordsUpdated;  
              }
            }
          }
        }
        catch (FreedomException ex)
        {
          throw new ServicesPlatformException(ex);
        }
        catch (ServiceAuthenticationException ex)
        {
          throw new ServicesPlatformException(ex);
        }
      }
      
      pParameters.clear();
        
      constructResultList(pDescription_, pParameters, recordsUpdated, null);

      return new ServiceResult(200);
    }

    /**
     * Update callers always pass false for the fix flag, so empty DECIMAL or DATE inputs never
     * fall back to values already on the business object.
     */
    private void executeInternalUpdate(Map<String, Object> pBusinessObject_, Map<String, Object> pParameters_, IServiceMapping pServiceMapping_, String pSearchPrefix_, String pRecordIdPrefix_, String pContext_, Map<String, Object> pExtraData)
    {
        // this call is made as an update operation
        executeInternalUpdateFromParameters(pBusinessObject_, pParameters_, pServiceMapping_,
            pSearchPrefix_, pRecordIdPrefix_, false,
            pContext_, pExtraData);
    }
    
  /**
   * Collects the field uids of the mapped inbound update parameters, without the update prefix.
   *      
   * @param pExtraData
   * @return the array list of field uids
   */
  private ArrayList getFieldUidsFromMappedData(Map<String, Object> pExtraData) {
    
    // Example: mapped entries "iu_|F1", "iu_|" and "ic_|F2" yield just ["F1"], because blank
    // remainders and other prefixes are dropped.
    ArrayList<String> mappedFieldUids = new ArrayList<String>(); 
    
    if (pExtraData != null) {
      
      // When extra data is present its "mappedInParams" entry is iterated without a check, so
      // callers must supply it as a collection of strings.
      Collection<ArrayList> mappedInParams = (Collection) pExtraData.get("mappedInParams");
      
      Iterator mappedParamsIter = mappedInParams.iterator();
      
      while (mappedParamsIter.hasNext()) {
        
        String tmpParam = (String) mappedParamsIter.next();
        
        if (tmpParam.startsWith("iu_|")) {
                          
          // startsWith already guarantees indexOf returns 0 here, so this keeps everything after
          // the "iu_|" prefix.
          String tmpParamId = tmpParam.substring(tmpParam.indexOf("iu_|") + "iu_|".length());
          
          if (StringUtils.isNotBlank(tmpParamId))
            mappedFieldUids.add(tmpParamId);
          
        }
        
      } // end while
      
    } // end if

    return mappedFieldUids;
    
  } // end method

  /**
   * Finds the source uid that is mapped to the given target field id.
   * 
   * @param pServiceMapping
   * @param pTargetFieldId
   * @return String the mapped source uid, or null if there is none
   */
  private String getMappedUidFromFieldId(IServiceMapping pServiceMapping, String pTargetFieldId) {
    
    // Stays null when no element's target remainder equals the field id.
    String sourceFieldUId = null;
    
    // get the element mapping using the target key
    List<IServiceMappingElement> serviceMappingElements = pServiceMapping.getServiceMappingElements();
    Iterator<IServiceMappingElement> smeIter = serviceMappingElements.iterator();
    
    // loop through it
    while (smeIter.hasNext()) {
      
      IServiceMappingElement tmpElement = smeIter.next();
      
      // Elements are scanned in list order; the first element with a blank source or target ends
      // the search with null, even if a later element would match.
      String elSource = tmpElement.getSource().getValue();

      // do an extra blank check so we return null and not error out
      if (StringUtils.isBlank(elSource))
        return null;
      
      // get the part of the key after the first pipe
      String sourceUId = elSource.substring(elSource.indexOf(NitroAppTransport.sPIPE) + 1);
      
      String elTarget = tmpElement.getTarget().getValue();

      // do an extra blank check so we return null and not error out
      if (StringUtils.isBlank(elTarget))
        return null;
      
      String targetId = elTarget.substring(elTarget.indexOf(NitroAppTransport.sPIPE) + 1);
      
      // found it
      if (pTargetFieldId.equals(targetId))
      {
        sourceFieldUId = sourceUId;
        break;
      } 
      
    } // end while

    return sourceFieldUId;
  
  } // end method
  
    /**
     * Copies update values from the parameters into the business object. The exact record-id key
     * sets "uid". Keys starting with the search prefix are stripped of it and then of the context
     * to form the field key. A LIST-typed list value is rebuilt row by row through recursion. A
     * value holding a "uid" JSON property is stored as a parsed map. Any other value is written
     * only when non-empty, or when empty values are accepted and the field was mapped.
     */
    @SuppressWarnings("unchecked")
    private void executeInternalUpdateFromParameters(Map<String,Object> pBusinessObject_, Map<String, Object> pParameters_, IServiceMapping pServiceMapping_, String pSearchPrefix_, String pRecordIdPrefix_,  boolean pFixBusinessObjectIfNoUpdateFromParameter_, String pContext_, Map<String, Object> pExtraData)
    {
        // loop through the parameters and pull out the params that are meant for an update
        Iterator<Map.Entry<String, Object>> inputIterator = pParameters_.entrySet().iterator();
        Object valueObj;
      String finalValue;

      // prepare to skip fields that were not mapped out
      ArrayList mappedFieldUids = this.getFieldUidsFromMappedData(pExtraData);
      
      // now get the value of the 'accept empty values' parameter
      Object acceptEmptyValuesParam = pParameters_.get("iuf|acceptempty");
            
      // Boolean.valueOf is true only for "true" in any letter case; any other text, or a missing
      // key, leaves empty values rejected.
      boolean acceptEmptyValues = acceptEmptyValuesParam!=null
      ? Boolean.valueOf(acceptEmptyValuesParam.toString())
        : false;
      
      while(inputIterator.hasNext())
        {
            Map.Entry<String, Object> inputPair = inputIterator.next(); 
            
            String key = inputPair.getKey();
                        
            // A null record-id key never equals a real key, so no parameter sets the uid in that
            // case.
            if(key.equals(pRecordIdPrefix_))
            {
                // This key has the record ID which isn't formatted the same, so lets just add it directly to the business object
                
                valueObj = inputPair.getValue();
              
                if(valueObj == null)
                {
                    finalValue = null;
                }
                else
                {
                    finalValue = valueObj.toString();
                }
              
                if(finalValue != null && finalValue.length() > 0) {
                  pBusinessObject_.put("uid", finalValue);     
                } // end if
                
                continue;
            }
            else if(pSearchPrefix_ == null || !key.startsWith(pSearchPrefix_))
            {
              continue;
            }
            
            // now, we either want to enter the value as is if there is no actual constant defined for its type, or use the constant type to convert the value
            String databaseKey = key.substring(pSearchPrefix_.length());

            valueObj = inputPair.getValue();
            
            // The context strips the parent table segment in nested rows. Example: row key
            // "it_|tbl|col" with context "tbl|" gives databaseKey "tbl|col" and reducedKey "col".
            String reducedKey = pContext_ == null ? databaseKey : databaseKey.substring(pContext_.length());
                    
            if(valueObj == null)
            {
                finalValue = null;
            }
            else
            {
              // The type constant is looked up by the reduced key; without one the value is
              // written as its plain string.
              String dataType = pServiceMapping_.getConstant(reducedKey);
              
              if(dataType == null)
              {
                finalValue = valueObj.toString();
              }
              else
              {
                // valueOf throws IllegalArgumentException for a constant that names no
                // ServiceParameterType.
                ServiceParameterType paramType = ServiceParameterType.valueOf(dataType);  
                
                if(paramType == ServiceParameterType.LIST && valueObj instanceof List)
                {
                  List<Map<String, Object>> tableRows = new ArrayList<Map<String, Object>>();
                  for (Map<String, Object> rowParams : (List<Map<String, Object>>) valueObj)
                  {
                    Map<String, Object> rowBO = new HashMap<String, Object>();
                    tableRows.add(rowBO);
                    // Each row gets a fresh map filled from its own parameter map with prefix
                    // "it_|" and the parent key as context. Null extra data means blank row values
                    // are never written.
                    executeInternalUpdate(rowBO, rowParams, pServiceMapping_, "it_|", pRecordIdPrefix_, databaseKey+"|", null);
                  }
                  // The rebuilt rows replace the whole list under the field key, and continue
                  // skips the mapping check below, so table values never go through the
                  // empty-value rule.
                  pBusinessObject_.put(reducedKey, tableRows);
                  continue;
                }
                
                // The business-object fallback lookup uses databaseKey, the key before the context
                // is stripped.
                finalValue = convertParameterToString(valueObj, paramType, pFixBusinessObjectIfNoUpdateFromParameter_, pBusinessObject_, databaseKey, false);
                
                // A value containing a "uid" property is parsed as JSON. Example:
                // {"uid":"a1","name":"f.txt"} is stored as a map. With an empty uid it is stored
                // only when empty values are accepted.
                if (finalValue != null && Pattern.compile(".*\"uid\"\\s*:.*").matcher(finalValue).find()) {
                  JSONReader reader = new JSONReader(new StringReader(finalValue));
                try {
                  ValueNode JSON = reader.readJSON();
                  JSONValue jsonValue = new JSONValue(JSON);
                  Map<String, Object> attachmentJSONObj = (Map<String, Object>) jsonValue.toObject();
                  
                  // skip if acceptEmptyValues and UID is null
                    if (acceptEmptyValues || StringUtils.isNotEmpty((String) attachmentJSONObj.get("uid"))) {
                      pBusinessObject_.put(reducedKey, attachmentJSONObj);
                    }   
                    
                    // Clearing both values stops the plain string from being written below. It
                    // also turns empty-value acceptance off for every remaining parameter in this
                    // call.
                    acceptEmptyValues = false;
                    finalValue = null;
                  }
                  catch (SajException e) {
                    // not valid JSON, keep the value as it is
                  }
                  finally {
                    try {
                      reader.close();
                    }
                    catch (IOException ioex ) {
                      throw new ServicesPlatformException(ioex);
                    }
                  }
                }
              }
            }
            
            // find the uid that goes to this particular id 
            String mappedUid = this.getMappedUidFromFieldId(pServiceMapping_, reducedKey);
            // make sure it is not blank and that it is inside the array
            boolean isMappedParam = StringUtils.isNotBlank(mappedUid) 
                                    ? mappedFieldUids.contains(mappedUid) 
                                    : false;
            
            // if we are accepting empty values via acceptempty, skip the ones that are not set via mapping and blank
            if ((acceptEmptyValues && isMappedParam) || 
                (finalValue !=null && finalValue.length() > 0))
            {
              pBusinessObject_.put(reducedKey, finalValue);
            }
        }
    }
    
    /**
     * Converts a parameter value to its string form for the given type; returns null when there is no value.
     * @param pParamaterValue_
     * @param pParameterType_
     * @param pFixBusinessObjectIfNoUpdateFromParameter_
     * @param pBusinessObject_
     * @param pDatabaseKey_
     * @param pIsConstraint_ if true, it has to return a value that works with a filter criteria
     * @return String
     */
  private String convertParameterToString(Object pParamaterValue_, ServiceParameterType pParameterType_, boolean pFixBusinessObjectIfNoUpdateFromParameter_, Map<String, Object> pBusinessObject_, Object pDatabaseKey_, boolean pIsConstraint_)
  {
      String finalValue = null;
      // Both callers pass a non-null value, which matters because every case calls toString on it.
      switch(pParameterType_)
      {
        case STRING:
        {
          if( pParamaterValue_ instanceof String) {
            finalValue = (String) pParamaterValue_; 
          } else {
            finalValue = pParamaterValue_.toString(); 
          }          
          break;
        }

        case BOOLEAN:
        {
          String tempValue = pParamaterValue_.toString();
          
          if(tempValue.length()==0)
          {
            finalValue = null;
          }
          else
          {
            // Any text other than "true" in some letter case becomes "false". Example: "yes" gives
            // "false" and "TRUE" gives "true".
            finalValue = Boolean.valueOf(tempValue).toString();
          }        
          break;
        }
        
        case DECIMAL:
        {
          String tempValue = pParamaterValue_.toString();

          // An empty decimal gives null unless the fix flag is set and the business object already
          // holds a non-empty value under the key, which is then re-normalised.
          if(tempValue.length()==0)
          {
            finalValue=null;
            
            if (pFixBusinessObjectIfNoUpdateFromParameter_)
            {
              Object valueOnBO = pBusinessObject_.get(pDatabaseKey_);
              
              if(valueOnBO != null)
              {
                tempValue = valueOnBO.toString();
                
                if(tempValue.length() != 0)
                {
                  finalValue = Double.valueOf(tempValue).toString();
                }
              }
            }
          }
          else
          {
            // Decimals go through Double, so "12" becomes "12.0" and "1e3" becomes "1000.0";
            // non-numeric text throws NumberFormatException.
            finalValue = Double.valueOf(tempValue).toString();
          }        
          break;
        }
        case FLOAT:
        {
          String tempValue = pParamaterValue_.toString();

          if(tempValue.length()==0)
          {
            finalValue = null;
          }
          else
          {
            // Example: "2.50" becomes "2.5".
            finalValue = Float.valueOf(tempValue).toString();
          }        
          break;
        }
        case DOUBLE:
        {
          String tempValue = pParamaterValue_.toString();

          if(tempValue.length()==0)
          {
            finalValue = null;
          }
          else
          {
            finalValue = Double.valueOf(tempValue).toString();
          }        
          break;
        }
        case INTEGER:
        {
          String tempValue = pParamaterValue_.toString();

          if(tempValue.length()==0)
          {
            finalValue = null;
          }
          else
          {
            // Integers go through Long, so "007" becomes "7", while "12.5" or digits beyond the
            // long range throw NumberFormatException.
            finalValue = Long.valueOf(tempValue).toString();
          }        
          break;
        }
        case DATETIME:
        {
            String tempValue = pParamaterValue_.toString();
            if(tempValue.length()==0)
              finalValue = null;
            else
            {
              // Filter values are rewritten as "yyyy-MM-dd HH:mm:ss" in GMT. Example:
              // "2012-03-21T10:15:00Z" becomes "2012-03-21 10:15:00", and a failed parse raises
              // AdminUserException.
              if(pIsConstraint_)  
              {
                if(tempValue.indexOf('T')!=-1)// ISO8601 date, e.g. 2012-03-21T00:00:00z
                {
                  SimpleDateFormat loadDataFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                  loadDataFormat.setTimeZone( TimeZone.getTimeZone("GMT+0"));
                  
                  Date date;
                  try
                  {
                    date = loadDataFormat.parse(tempValue);
                  }
                  catch (ParseException ex)
                  {
                    throw new AdminUserException(ex);
                  }
                  
                  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  dateFormat.setTimeZone( TimeZone.getTimeZone("GMT+0"));
                  finalValue = dateFormat.format(date);
                }
                else                
                {
                  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  dateFormat.setTimeZone( TimeZone.getTimeZone("GMT+0"));
                  // Text without a 'T' is read as epoch milliseconds. Example: "0" becomes
                  // "1970-01-01 00:00:00".
                  finalValue = dateFormat.format(new Date(Long.valueOf(tempValue)));
                }
              }
              else
              {
                // format the date in GMT
                if(tempValue.indexOf('T')!=-1)// ISO8601 date, e.g. 2012-03-21T00:00:00z
                {
                  // For stored values ISO text with a 'T' passes through unchanged; only
                  // millisecond values are reformatted.
                  finalValue = tempValue;
                }
                else
                {
                  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                  dateFormat.setTimeZone( TimeZone.getTimeZone("GMT+0"));
                  
                  // Example: "86400000" becomes "1970-01-02T00:00:00Z".
                  finalValue = dateFormat.format(new Date(Long.valueOf(tempValue)));
                }
              }
            }
            break;
        }
        case TIME:
        {
            String tempValue = pParamaterValue_.toString();

            if(tempValue.length()==0)
            {
                finalValue = null;
            }
            else
            {
              // Text with a colon is kept as given; otherwise it is read as milliseconds. Example:
              // "3600000" becomes "01:00" in GMT.
              if(tempValue.indexOf(':') != -1)
              {
                finalValue = tempValue;
              }
              else
              {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                dateFormat.setTimeZone( TimeZone.getTimeZone("GMT+0"));
                finalValue = dateFormat.format(new Date(Long.valueOf(tempValue)));
              }
              
            }        
            break;
        }
        
        case DATE:
        {
            String tempValue = pParamaterValue_.toString();
            if(tempValue.length()==0)
            {
                finalValue = null;
              // As with DECIMAL, an empty date falls back to the business object's existing
              // non-empty value only when the fix flag is set.
              if (pFixBusinessObjectIfNoUpdateFromParameter_)
              {
                Object valueOnBO = pBusinessObject_.get(pDatabaseKey_);
                
                if(valueOnBO != null)
                {
                  tempValue = valueOnBO.toString();
                  
                  if(tempValue.length() != 0)
                  {
                    finalValue = tempValue;
                  }
                }
              }
            }
            else
            {
              // Text containing '-' is kept as given. Millisecond values are formatted without a
              // time zone set, so the JVM default applies; "0" gives "1970-01-01" east of GMT and
              // "1969-12-31" west of it.
              if(tempValue.indexOf('-') != -1)
              {
                finalValue = tempValue;
              }
              else
              {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                finalValue = dateFormat.format(new Date(Long.valueOf(tempValue)));
              }
            }        
            break;
        }
        
        case LIST:
        {
          // Only a string reaches a result here; list values are rebuilt as table rows before this
          // method is called, and anything else throws.
          if( pParamaterValue_ instanceof String) {
            finalValue = (String) pParamaterValue_; 
          }
          else {
          throw new NotImplementedException();
          }
          break;
        }
        
        default:
        {
            // Any ServiceParameterType not listed above throws NotImplementedException.
            throw new NotImplementedException();
        }
      }
      
      return finalValue;
  }
  
    @SuppressWarnings("unchecked")
    private ServiceResult executeDelete(final IServiceDescription pDescription_,
                                        IApplicationHandler pApplicationHandler_, String pFormId_, String [] pTableIds_,
                                        IServiceCredentialsProvider pServiceCredentialsProvider_, IUser pUser_, final Map<String, Object> pParameters, 
                                        IAccessContext pAccessContext_, IHttpHelper pHttpHelper_)
    {
      String formName = pApplicationHandler_.getFormNameFromUID(pFormId_);
      
      int recordsDeleted;
      // Table mode removes the matching rows from their parent list inside the form record and
      // saves the record; top-level mode deletes matching records in the store.
      if(pTableIds_.length>0)
      {      
        SearchResult searchResult = executeInternalSearch(pDescription_, pApplicationHandler_, pFormId_, pTableIds_,pParameters,"is_|","iso|","iru|");
        
        boolean success = true;
          
        // remove the matching table records from their parent and save the form record
        if(searchResult.mResult.size()>0)
        {
          // removeAll matches by map equality, so any other row in the parent list with exactly
          // the same contents as a matched row is removed too.
          searchResult.mBottomTableParentBO.removeAll(searchResult.mResult);
          
          // Removing rows is a save of the parent record, so the intent is UPDATE and validation
          // is off for this save.
          pAccessContext_.setIntent(IPermission.UPDATE);
                    
          UpdateOptions updateOptions = new UpdateOptions();
          updateOptions.mReturnUpdatedBO = false;
          updateOptions.mValidateData = false;
          updateOptions.mPermissionFailuresThrowExceptions = false;
          
          try
          {
            success = pApplicationHandler_.updateFromBusinessObjectNoTransition(formName, pUser_, searchResult.mFormBO, searchResult.mFormBO.get("uid").toString(), updateOptions);
            
          }
          catch (FreedomException ex)
          { 
            throw new ServicesPlatformException(ex);
          }
        }
        
        recordsDeleted = success ? searchResult.mResult.size() : 0;
      }
      else  // top table level only
      {
        List<FiltersTuple> constraints = new ArrayList<FiltersTuple>();
        FiltersTuple tuple = new FiltersTuple();
        constraints.add(tuple);
        
        constructConstraints(pDescription_, "is_|","iso|","iru|", pParameters, tuple);
        
        try
        {
          pAccessContext_.setIntent(IPermission.DELETE);
          
          // All conditions sit in one tuple joined with "AND"; the handler's returned count is
          // reported as is.
          recordsDeleted = pApplicationHandler_.deleteAll(formName, constraints, "AND", false, false);
        }
        catch (FreedomException ex)
        {
          throw new ServicesPlatformException(ex);
        }
      }
      
      pParameters.clear();
  
      constructResultList(pDescription_, pParameters, recordsDeleted, null);
      
      return new ServiceResult(200);
    }
    
    private ServiceResult executeSearch(final IServiceDescription pDescription_, final IApplicationHandler pApplicationHandler_, String pFormId_, String[] pTableIds_, final IServiceCredentialsProvider pServiceCredentialsProvider_,
                                    IUser pUser_, final Map<String, Object> pParameters, 
                                    IAccessContext pAccessContext_, IHttpHelper pHttpHelper_)
    {
      // Search passes no UUID prefix, so no "uid" equality filter is added, and every match is
      // returned as a list.
      SearchResult searchResult = executeInternalSearch(pDescription_, pApplicationHandler_, pFormId_, pTableIds_,pParameters,"is_|","iso|",null);
      pParameters.clear();
      
      constructResultList(pDescription_, pParameters, searchResult.mResult.size(), searchResult.mResult);
      
      return new ServiceResult(200);
    }
 
    @SuppressWarnings("unchecked")
    private SearchResult executeInternalSearch(IServiceDescription pDescription_, IApplicationHandler pApplicationHandler_, String pFormId_, String pTableIds_[], Map<String, Object> pParameters, String pFinalSearchPrefix_, final String pFinalSearchOperatorPrefix_, final String pFinalSearchUUIDPrefix_)
    {
      SearchResult searchResult = new SearchResult();
      
      String formName = pApplicationHandler_.getFormNameFromUID(pFormId_);
      
      if(pTableIds_.length>0)
      {
        // The top-level record is chosen with the "if_|", "ifo|" and "ifu|" criteria; only the
        // first record found is used for the table walk.
        List<Map<String, Object>> searchResultList = findMultipleResults(pDescription_, pApplicationHandler_, formName, "if_|","ifo|","ifu|", pParameters);
        
        if(!searchResultList.isEmpty())
          searchResult.mFormBO = searchResultList.get(0);
        
        // once we have a reference to the formBO, we can then proceed getting the reference to the "table parent BO"
        // Based on that parent BO, we can get the list of matching table records with respect to the inbound criteria. Each table record will then have a reference to its own record BO, which we will use to insert into its own backend table.
        // to get the "table parent BO", we first need to make sure of whether it might be at deeper table level
        
        Map<String, Object> previousOneResult = searchResult.mFormBO;
        
        // Intermediate levels are walked only when there is more than one table id. Prefixes grow
        // per level: with table names "t1" then "t2", the filters use "it_|t1|" and then
        // "it_|t1|t2|".
        if(searchResult.mFormBO!=null && pTableIds_.length >1)  // if we don't go into this block, previousOneResult will be searchResult.mFormBO
        {
          StringBuilder idPrefix = new StringBuilder("it_|");
          StringBuilder operatorPrefix = new StringBuilder("ito|");
          StringBuilder uuidPrefix = new StringBuilder("itu|");
          
          searchResult.mBottomTableParentBO = new ArrayList<Map<String,Object>>(); 
          searchResult.mBottomTableParentBO.add(searchResult.mFormBO);
        
          for(int counter = 0; counter < pTableIds_.length-1;counter ++)
          {
            // Each table id is mapped to its table name through the parameter "ic_|" plus the id,
            // which must be present for the walk to find the list.
            String tableName = (String)pParameters.get("ic_|" + pTableIds_[counter]); 
            
            idPrefix.append(tableName).append(sPIPE);
            operatorPrefix.append(tableName).append(sPIPE);
            uuidPrefix.append(tableName).append(sPIPE);
            
            findTableResult(pDescription_, idPrefix.toString(), operatorPrefix.toString(), uuidPrefix.toString(),pParameters,pTableIds_[counter], searchResult, previousOneResult);
            
            // When a level has no match the walk stops and the final level is searched under null,
            // giving an empty result.
            if(searchResult.mResult.isEmpty())
            {
              previousOneResult = null;
              break;
            }
            
            // Only the first matching row is followed to the next level.
            previousOneResult = searchResult.mResult.get(0);
          }
        }

        // now we are ready to find the result of the bottom table 
        findTableResult(pDescription_, pFinalSearchPrefix_, pFinalSearchOperatorPrefix_, null, pParameters, pTableIds_[pTableIds_.length-1], searchResult, previousOneResult);
      }
      else // only looking for the top table record, which will serve as the bottom table record
      {
        // Here the top-level records themselves are the result, and mFormBO and
        // mBottomTableParentBO stay null.
        searchResult.mResult = findMultipleResults(pDescription_, pApplicationHandler_, formName, pFinalSearchPrefix_, pFinalSearchOperatorPrefix_,pFinalSearchUUIDPrefix_, pParameters);
      }
    
      return searchResult;
    }
    
    // all parameters are input parameters and pSearchResult is the output
    private void findTableResult(IServiceDescription pDescription_, final String pInboundSearchPrefix_, final String pInboundSearchOperatorPrefix_, final String pInboundSearchUUIDPrefix_, final Map<String,Object> pParameters_, final String pTableId_, SearchResult pSearchResult, Map<String, Object> pOneResult)
    {
      List<Map<String, Object>> tableResult = Collections.EMPTY_LIST;
      
      if(pOneResult == null)
      {
        pSearchResult.mResult = tableResult;
        return;
      }
      
      // The table name comes from the "ic_|" parameter for this table id and is used as the key of
      // the row list inside the parent record.
      String tableName = (String) pParameters_.get("ic_|"+pTableId_);
      
      List<Map<String, Object>> tempResult = (List<Map<String,Object>>)pOneResult.get(tableName);
      
      pSearchResult.mBottomTableParentBO = tempResult;
     
      if(pSearchResult.mBottomTableParentBO == null)
      {
        pSearchResult.mResult = tableResult;
        return;
      }
      
      // Filtering works on a copy so removing rows from the result leaves the parent record's list
      // intact.
      tableResult = new ArrayList<>(pSearchResult.mBottomTableParentBO);
      
      Map<String,FinalPair<Object,String>> filterMap = new HashMap<>();
      
      for(Map.Entry<String, Object> inputPair: pParameters_.entrySet())
      {
        String key = inputPair.getKey();
        
        if(key.startsWith(pInboundSearchPrefix_))
        {
          String databaseKey = key.substring(pInboundSearchPrefix_.length());
          
          // A remaining pipe means the key belongs to a deeper table. Example: under prefix
          // "it_|t1|", "it_|t1|t2|x" leaves "t2|x" and is skipped.
          if(databaseKey.contains("|"))// the table name at this level is missing
            continue;
          
          Object valueObj = inputPair.getValue();
  
          String value;
          
          if(valueObj == null)
          {
            value = null;
          }
          else
          {
            value = valueObj.toString();
          }  
  
          // Empty text counts as no value, so that key adds no filter.
          if(value !=null && value.length()==0)
          {
            value = null;
          }
          
          if(value != null)
          {
            // did the user specify any operator? If so, use it
            Object operatorObj = pParameters_.get(pInboundSearchOperatorPrefix_ + databaseKey); 
            
            String operator;
            
            if(operatorObj == null)
            {
              operator = null;
            }
            else if(operatorObj instanceof Collection<?>)
            {
              Collection<?> col = (Collection<?>)operatorObj;
              
              if(col.size() == 0)
              operator = null;
              else
              {
                // A collection of operators uses only its first element.
                operator = col.iterator().next().toString();
              }
            }
            else
            {
              operator = operatorObj.toString();
            }  
              
            if(operator !=null && operator.length()==0)
            {
              operator = null;
            }
    
            if(operator == null)
            {
              operator = "equals";
            }
            
            // Filters are keyed by field, so each field has one filter and all filters must pass
            // for a row to stay.
            filterMap.put(databaseKey, new FinalPair<>(value,operator));
          }
        }
        else if( pInboundSearchUUIDPrefix_ != null && 
                 key.startsWith( pInboundSearchUUIDPrefix_))
        {
          // UUID search
          Object valueObj = inputPair.getValue();
          
          String value;
          
          if(valueObj == null)
          {
            value = null;
          }
          else
          {
            value = valueObj.toString();
          }  
         
          if(value !=null && value.length()==0)
          {
            value = null;
          }
           
          // The UUID filter compares against the row's "id" entry, not "uid".
          if(value != null)
            filterMap.put("id", new FinalPair<>(value,"equals"));
        }
      }
      
      for(Iterator<Map<String, Object>> i = tableResult.iterator();i.hasNext()==true;)
      {
        Map<String, Object> row = i.next();
        boolean remove = false;
        
        for(Map.Entry<String, FinalPair<Object,String>> filter:filterMap.entrySet())
        {
          Object resultValue = row.get(filter.getKey());
             
          Object compareValue = filter.getValue().getA();
          String comparator = filter.getValue().getB();
          
          // convert the compare value to the type of the stored value; dates are expected as yyyy-MM-dd
          if(resultValue instanceof Date)
          {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
              // Dates are compared after parsing the filter text as "yyyy-MM-dd" in the default
              // zone, so only a row date at that day's midnight equals it.
              compareValue = sdf.parseObject((String)compareValue);
            }
            catch (ParseException ex)
            {
              throw new ServicesPlatformException(ex);
            }
          }
          else if( resultValue instanceof BigDecimal)
          {
            BigDecimal compareDec = new BigDecimal((String)compareValue);
            // Equal numbers in different scales are matched by reusing the stored object. Example:
            // stored 1.50 and filter "1.5" compare as 0, so equals succeeds even though
            // BigDecimal.equals alone would fail.
            compareValue = compareDec.compareTo((BigDecimal)resultValue) == 0 ? resultValue : compareDec;
          } 
          else if (resultValue instanceof Long) 
          {
            // For stored types other than Date, BigDecimal and Long the filter stays a string, so
            // equals matches only values whose equals accepts a String.
            compareValue = new Long((String)compareValue); 
          } 
          
          if("equals".equals(comparator))
          {
            if( (resultValue == null && compareValue != null) ||
                (resultValue!=null && !resultValue.equals(compareValue)))
            {
              remove = true;
              break;
            }
          } 
          else if("notequals".equals(comparator))
          {
            if( (resultValue == null && compareValue == null) ||
                (resultValue != null && resultValue.equals(compareValue)))
            {
              remove = true;
              break;
            }            
          }
          else if("lt".equals(comparator))
          {
            if( resultValue == null || compareValue == null)
            {
              remove = true;
              break;
            }

            // Ordering comparisons parse both sides' text as BigDecimal; non-numeric text throws
            // NumberFormatException.
            BigDecimal resultValueDec = new BigDecimal(resultValue.toString());
            BigDecimal compareValueDec = new BigDecimal(compareValue.toString());
            
            if(resultValueDec.compareTo(compareValueDec) >= 0)
            {
              remove = true;
              break;
            }            
          }
          else if("lte".equals(comparator))
          {
            if( resultValue == null || compareValue == null)
            {
              remove = true;
              break;
            }
            
            BigDecimal resultValueDec = new BigDecimal(resultValue.toString());
            BigDecimal compareValueDec = new BigDecimal(compareValue.toString());

            if(resultValueDec.compareTo(compareValueDec) > 0)
            {
              remove = true;
              break;
            }            
          }
          else if("gt".equals(comparator))
          {
            if( resultValue == null || compareValue == null)
            {
              remove = true;
              break;
            }
            
            BigDecimal resultValueDec = new BigDecimal(resultValue.toString());
            BigDecimal compareValueDec = new BigDecimal(compareValue.toString());
            
            if(resultValueDec.compareTo(compareValueDec) <= 0)
            {
              remove = true;
              break;
            }            
          }
          else if("gte".equals(comparator))
          {
            if( resultValue == null || compareValue == null)
            {
              remove = true;
              break;
            }
            
            BigDecimal resultValueDec = new BigDecimal(resultValue.toString());
            BigDecimal compareValueDec = new BigDecimal(compareValue.toString());
            
            if(resultValueDec.compareTo(compareValueDec) < 0)
            {
              remove = true;
              break;
            }            
          }
          else if("endswith".equals(comparator))
          {
            if( resultValue == null || compareValue == null)
            {
              remove = true;
              break;
            }
            
            // Text comparisons are case-sensitive and use the stored value's string form.
            String resultValueStr = resultValue.toString();
            String compareValueStr = compareValue.toString();

            if( !resultValueStr.endsWith(compareValueStr))
            {
              remove = true;
              break;
            }
          }
          else if("startswith".equals(comparator))
          {
            if( resultValue == null || compareValue == null)
            {
              remove = true;
              break;
            }
            
            String resultValueStr = resultValue.toString();
            String compareValueStr = compareValue.toString();

            if( !resultValueStr.startsWith(compareValueStr))
            {
              remove = true;
              break;
            }
          }
          else if("contains".equals(comparator))
          {
            if( resultValue == null || compareValue == null)
            {
              remove = true;
              break;
            }
            
            String resultValueStr = resultValue.toString();
            String compareValueStr = compareValue.toString();

            if( !resultValueStr.contains(compareValueStr))
            {
              remove = true;
              break;
            }
          }
          else 
          {
            // Any other operator, such as "before", fails the whole call; the operator and its
            // prefix are put in the message.
            throw new AppAdminUserException(Messages.NitroAppTransport_CLFNI1825E_Operator_Not_Supported, new Object[]{comparator,pInboundSearchOperatorPrefix_});
          }
        }
        
        if(remove)
          i.remove();
      }

      pSearchResult.mResult = tableResult;
      return;
    }

    /**
     * Turns prefixed parameters into filters on one tuple. Value keys give field filters with a
     * type-converted value and an operator from the operator prefix; UUID keys give a "uid"
     * equality filter. "isord_|" and "isp_|" give sort and paging entries whatever prefixes were
     * passed.
     */
    @SuppressWarnings("unchecked")
    private void constructConstraints(final IServiceDescription pDescription_, final String pSearchPrefix_, final String pSearchOperatorPrefix_, final String pSearchUUIDPrefix_, Map<String, Object> pParameters, FiltersTuple tuple) {
      IServiceMapping inboundMapping = pDescription_.getInbound().getServiceMapping();

        // loop through the parameters and pull out the params that are meant for the searching
        Iterator<Map.Entry<String, Object>> inputIterator = pParameters.entrySet().iterator();

        Object valueObj;
        String finalValue;
        
        // Variables to store the page and pageSize values
        Integer desiredPage = null;
        Integer desiredSize = null;
        
        while(inputIterator.hasNext())
        {
            Map.Entry<String, Object> inputPair = inputIterator.next(); 
            
            String key = inputPair.getKey();
            
            if(key.startsWith(pSearchPrefix_))
            {
                String databaseKey = key.substring(pSearchPrefix_.length());
                
              valueObj = inputPair.getValue();

                if(valueObj == null)
                {
                    finalValue = null;
                }
                else
                {
                  // Values are converted with the constraint flag set, so DATETIME filters become
                  // "yyyy-MM-dd HH:mm:ss" in GMT.
                  String dataType = inboundMapping.getConstant(databaseKey);
                  if(dataType == null)
                  {
                    finalValue = valueObj.toString();
                  }
                  else
                  {
                    ServiceParameterType paramType = ServiceParameterType.valueOf(dataType);
                  
                    finalValue = convertParameterToString(valueObj, paramType, false, null, null, true);
                  }
                }
  
                if(finalValue !=null && finalValue.length()==0)
                {
                  finalValue = null;
                }
                
                if(finalValue != null)
                {
                  // did the user specify any operator? If so, use it
                  Object operatorObj = pParameters.get(pSearchOperatorPrefix_ + databaseKey); 
                  
                  String operator;
                  
                  if(operatorObj == null)
                  {
                    operator = null;
                  }
                  else if(operatorObj instanceof Collection<?>)
                  {
                    Collection<?> col = (Collection<?>)operatorObj;
                    
                    if(col.size() == 0)
                    operator = null;
                    else
                    {
                      operator = col.iterator().next().toString();
                    }
                  }
                  else
                  {
                    operator = operatorObj.toString();
                  }  
                    
                  if(operator !=null && operator.length()==0)
                  {
                    operator = null;
                  }
          
                  // With no operator, "creation_time" and "updated" default to "before" and every
                  // other field to "equals".
                  if(operator == null)
                  {
                    // for the time related fields, we default to "before" in order to search for the latest records
                    if( "creation_time".equals(databaseKey)||
                        "updated".equals(databaseKey))
                    {
                      operator="before";
                    }
                    else 
                    {
                      operator = "equals";
                    }
                  }
                  
                  // A "not_" prefix becomes a negated filter on the remaining operator. Example:
                  // "not_contains" adds "contains" with the negation flag true.
                  if(operator.startsWith("not_"))
                  {
                    tuple.addFilter(databaseKey,operator.substring("not_".length()),true, finalValue);
                  }
                  else
                  {
                    tuple.addFilter(databaseKey,operator,finalValue);
                  }
                }
            }
            else if( pSearchUUIDPrefix_ != null && 
                     key.startsWith( pSearchUUIDPrefix_))
            {
              // UUID search
              Object valueObj2 = inputPair.getValue();
              
              String value2;
              
              if(valueObj2 == null)
              {
                value2 = null;
              }
              else
              {
                value2 = valueObj2.toString();
              }  
             
              if(value2 !=null && value2.length()==0)
              {
                value2 = null;
              }
              
              if(value2 != null)
              {
                tuple.addFilter( "uid", "equals", value2);
              }
            }
            else if( "isord_|".equals(key) && inputPair.getValue() != null){
             String string = inputPair.getValue().toString();
             if(string.length()==0)
                 continue;
             if (string.startsWith("ASC"))
               string=string.substring(3);
             else if (string.startsWith("DESC")){
               string=string.substring(4);
               tuple.addFilter("order", "DESC");
             }
             tuple.addFilter("sortBy", string);
            }
            else if( key.startsWith("isp_|") && inputPair.getValue() != null){ 
              String string = inputPair.getValue().toString();

              if(string.length()==0)
                 continue;
             
              // The two paging keys may come in either order; the range is added once both are
              // positive. Example: page 3 with pageSize 20 gives from "40" and to "60", and
              // non-numeric text throws NumberFormatException.
              String pageParam = key.substring("isp_|".length());
              
              if (pageParam.equals("page"))
              {
                desiredPage = new Integer(string);
              } 
              else if (pageParam.equals("pageSize"))
              {
                desiredSize = new Integer(string);
              }
              
              // Continue on only if we have both page parameters
              if (desiredPage == null || desiredSize == null || desiredPage <= 0 || desiredSize <= 0) {
                continue;
              }
              
              // The products are int arithmetic, so a page times size beyond Integer.MAX_VALUE
              // wraps around.
              tuple.addFilter("from", Integer.toString((desiredPage - 1) * desiredSize));
              tuple.addFilter("to", Integer.toString(desiredPage * desiredSize));
            }
        }
        
    }
    
    //////////////////////////////////////////////////////// top level form search //////////////////////////////////////////////////
    @SuppressWarnings("unchecked")
    private List<Map<String,Object>> findMultipleResults(IServiceDescription pDescription_, IApplicationHandler pApplicationHandler_, String pFormName_, String pSearchPrefix_, final String pSearchOperatorPrefix_, final String pSearchUUIDPrefix_, Map<String, Object> pParameters)
    {
      List<FiltersTuple> constraints = new ArrayList<FiltersTuple>();
      FiltersTuple tuple = new FiltersTuple();
      constraints.add(tuple);
      
      constructConstraints(pDescription_, pSearchPrefix_,pSearchOperatorPrefix_,pSearchUUIDPrefix_, pParameters, tuple);

      try
      {
        Map<String,Object> searchResult = pApplicationHandler_.selectAllAsBusinessObject(pFormName_,constraints, "AND",false);
  
        // A null result or missing "list" gives the shared immutable empty list, so callers must
        // not add to what is returned.
        List<Map<String, Object>> businessObjects = Collections.EMPTY_LIST;
        
        if(searchResult != null)
        {
          List<Map<String, Object>> searchResultList = (List<Map<String, Object>>)searchResult.get("list");
          if ( searchResultList != null) 
          {
            businessObjects  = searchResultList;
          }
        }
        
        return businessObjects;
      }
      catch (FreedomException ex)
      {
        throw new ServicesPlatformException(ex);
      }
    }
    
    ////////////////////////////////////////////////////// all parameter generation code ///////////////////////////////////////////// 
    @SuppressWarnings("unchecked")
    private void constructResult(IServiceDescription pDescription_, String pIdPrefix_, Map<String, Object> pParameters, Map<String, Object> pSearchResult)
    {
        IServiceMapping outMapping = pDescription_.getOutbound().getServiceMapping();
        
        if(pSearchResult == null)
        {
            return;
        }
        
        for (IServiceMappingElement element : outMapping.getServiceMappingElements())
        {
          // The source value is both the lookup rule and the output key. Example: "o__|name" reads
          // the record's "name" and stores it under "o__|name".
          String key = element.getSource().getValue();

          if(key.startsWith("o__|"))
          {
            String resultKey = key.substring("o__|".length());
            Object resultObj = pSearchResult.get(resultKey);
            
            if (resultObj != null) {
              if (resultObj instanceof List) {
                List<Map<String, Object>> childList = (List<Map<String, Object>>) resultObj;
                String newTableKey = "ot_|" + resultKey;
                // Nested table rows are built from this element's child mappings and stored under
                // the same source key.
                recursiveConstructResultList(key, newTableKey, pParameters, childList, element);
              }
              else {
                if (resultObj instanceof HashMap) {
                  // When creating a resource the attachment fields returns a HashMap
                  String fileId = getAttachmentId((HashMap<String,Object>)resultObj);
                  pParameters.put(key, fileId);
                } 
                else {
                  pParameters.put(key, resultObj);
                }
              }
            }
          }
          else if(key.startsWith( "o_u|"))
          {
            Object resultObj = pSearchResult.get("uid");
              
            if (resultObj != null)
            {
              pParameters.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_id|"))
          {
            Object resultObj = pSearchResult.get("key");
              
            if (resultObj != null)
            {
              pParameters.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_st|"))
          {
            Object resultObj = pSearchResult.get("flow_state");
              
            if (resultObj != null) 
            {
              pParameters.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_ut|"))
          {
            Object resultObj = pSearchResult.get("updated");
              
            if (resultObj != null)
            {
              // The stored value is cast to Timestamp, so updated and creation_time must hold
              // Timestamp objects.
              pParameters.put(key, convertTimestampToString((Timestamp)resultObj));
            }
          }
          else if(key.startsWith( "o_ui|"))
          {
            Object resultObj = pSearchResult.get("updater_login");
              
            if (resultObj != null) 
            {
              pParameters.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_un|"))
          {
            Object resultObj = pSearchResult.get("updater_name");
              
            if (resultObj != null) 
            {
              pParameters.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_ue|"))
          {
            Object resultObj = pSearchResult.get("updater_email");
              
            if (resultObj != null)
            {
              pParameters.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_ct|"))
          {
            Object resultObj = pSearchResult.get("creation_time");
              
            if (resultObj != null)
            {
              pParameters.put(key, convertTimestampToString((Timestamp)resultObj));
            }
          }
          else if(key.startsWith( "o_ai|"))
          {
            Object resultObj = pSearchResult.get("author_login");
              
            if (resultObj != null) 
            {
              pParameters.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_an|"))
          {
            Object resultObj = pSearchResult.get("author_name");
              
            if (resultObj != null) 
            {
              pParameters.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_ae|"))
          {
            Object resultObj = pSearchResult.get("author_email");
              
            if (resultObj != null)
            {
              pParameters.put(key, resultObj);
            }
          }
        }
    }

    /**
     * The summary keys are set even without a list. Example: a count of 0 gives "ol_|matches"
     * false and "ol_|notmatches" true.
     */
    private void constructResultList(IServiceDescription pDescription_, Map<String, Object> pParameters, int pSearchSize_, List<Map<String, Object>> pSearchResult)
    {
      pParameters.put("ol_|count", pSearchSize_);
      pParameters.put("ol_|matches", pSearchSize_ != 0);
      pParameters.put("ol_|notmatches", pSearchSize_ == 0);
      
      if(pSearchResult != null)
      {
        IServiceMapping outMapping = pDescription_.getOutbound().getServiceMapping();
        
        // A better way to find the list map might be to find the one(s) that are not used as targets in the mapping
        IServiceMappingElement listMap = null;
        for (IServiceMappingElement element : outMapping.getServiceMappingElements()) {
          // The first element targeting "o__|search" or "o__|created" supplies the child mappings
          // for each result entry.
          if(element.getTarget().getValue().equals("o__|search") || element.getTarget().getValue().equals("o__|created")) {
            listMap = element;
            break;
          }
        }

        // Without such an element the list goes under "o__|search" and each record becomes an
        // empty map, so only the count carries data.
        String outboundOperation = null != listMap ? listMap.getTarget().getValue() : "o__|search";
        recursiveConstructResultList(outboundOperation, "ot_|", pParameters, pSearchResult, listMap);
      }
      return;      
    }

  /**
   * Stores a new list under the list key before filling it, then adds one map per record even when
   * there is no mapping. Each child mapping then copies values like constructResult, recursing for
   * nested lists.
   */
  @SuppressWarnings("unchecked")
  private void recursiveConstructResultList(String pListKey, String pTableListKey, Map<String, Object> pParameters, List<Map<String, Object>> pSearchResult, IServiceMappingElement pListMap) {
    List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    pParameters.put(pListKey, resultList);
    if (pSearchResult != null) {
      for (Map<String,Object> resultObject : pSearchResult) {
        Map<String, Object> paramObj = new HashMap<String, Object>();
        resultList.add(paramObj);
        if (pListMap == null)
          continue;
        for (IServiceMappingElement element : pListMap.getChildMappings()) {
          String key = element.getSource().getValue();

          if (key.startsWith("o__|")) {
            String resultKey = key.substring("o__|".length());
            Object resultObj = resultObject.get(resultKey);
            if (resultObj != null) {
              if (resultObj instanceof List) {
                List<Map<String, Object>> childList = (List<Map<String, Object>>) resultObj;
                // The nested list is stored in the row map under the mapping source key; the
                // growing table key, e.g. "ot_|t1" then "ot_|t1|t2", only feeds deeper calls.
                String newTableKey = pTableListKey + (pTableListKey.endsWith("|") ? "" : "|") + resultKey;
                recursiveConstructResultList(key, newTableKey, paramObj, childList, element);
              }
              else {
                if (resultObj instanceof HashMap) {
                  // When creating a resource the attachment fields returns a HashMap
                  String fileId = getAttachmentId((HashMap<String,Object>)resultObj);
                  paramObj.put(key, fileId);
                } 
                else {
                  paramObj.put(key, resultObj);
                }
              }
            }
          }
          else if (key.startsWith("ot_|")) {
            // "ot_|" keys read the field after the last pipe. Example: "ot_|t1|col" reads "col".
            String resultKey = key.substring(key.lastIndexOf("|") + 1);
            Object resultObj = resultObject.get(resultKey);
            if (resultObj != null) {
              if (resultObj instanceof List) {
                List<Map<String, Object>> childList = (List<Map<String, Object>>) resultObj;
                String newTableKey = pTableListKey + (pTableListKey.endsWith("|") ? "" : "|") + resultKey;
                recursiveConstructResultList(key, newTableKey, paramObj, childList, element);
              }
              else {
                if (resultObj instanceof HashMap) {
                  // When creating a resource the attachment fields returns a HashMap
                  String fileId = getAttachmentId((HashMap<String,Object>)resultObj);
                  paramObj.put(key, fileId);
                } 
                else {
                  paramObj.put(key, resultObj);
                }
              }
            }
          }
          else if(key.startsWith( "o_u|"))
          {
            Object resultObj = resultObject.get("uid");
              
            if (resultObj != null)
            {
              paramObj.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_id|"))
          {
            Object resultObj = resultObject.get("key");
              
            if (resultObj != null)
            {
              paramObj.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_st|"))
          {
            Object resultObj = resultObject.get("flow_state");
              
            if (resultObj != null) 
            {
              paramObj.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_ut|"))
          {
            Object resultObj = resultObject.get("updated");
              
            if (resultObj != null)
            {
              paramObj.put(key, convertTimestampToString((Timestamp)resultObj));
            }
          }
          else if(key.startsWith( "o_ui|"))
          {
            Object resultObj = resultObject.get("updater_login");
              
            if (resultObj != null) 
            {
              paramObj.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_un|"))
          {
            Object resultObj = resultObject.get("updater_name");
              
            if (resultObj != null) 
            {
              paramObj.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_ue|"))
          {
            Object resultObj = resultObject.get("updater_email");
              
            if (resultObj != null)
            {
              paramObj.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_ct|"))
          {
            Object resultObj = resultObject.get("creation_time");
              
            if (resultObj != null)
            {
              paramObj.put(key, convertTimestampToString((Timestamp)resultObj));
            }
          }
          else if(key.startsWith( "o_ai|"))
          {
            Object resultObj = resultObject.get("author_login");
              
            if (resultObj != null) 
            {
              paramObj.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_an|"))
          {
            Object resultObj = resultObject.get("author_name");
              
            if (resultObj != null) 
            {
              paramObj.put(key, resultObj);
            }
          }
          else if(key.startsWith( "o_ae|"))
          {
            Object resultObj = resultObject.get("author_email");
              
            if (resultObj != null)
            {
              paramObj.put(key, resultObj);
            }
          }
        }
      }
    }
  }
  
    private String convertTimestampToString(Timestamp pTimeStamp_)
    {
      // output format is ISO8601, expected GMT, e.g. 2012-03-21T00:00:00z
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      dateFormat.setTimeZone( TimeZone.getTimeZone("GMT+0"));
      
      // Example: a Timestamp of 0 gives "1970-01-01T00:00:00Z"; callers check for null first
      // because getTime would fail on it.
      String result = dateFormat.format(new Date(pTimeStamp_.getTime()));
    
      return result;
    }
    
    private String getAttachmentId(HashMap<String, Object> map) {
    
      String result = null;
      
      if (map != null) {
        
        // Returns the "id" entry as text. A null map or missing id gives null, and a non-string id
        // is converted with toString.
        Object o = map.get("id");
        
        if (o instanceof String) {
          
          result = new String((String) o);
        
        } else {
          
          if (o != null) {
            result = o.toString();
          }    
        }
      }
      
      return result;
    }
}
