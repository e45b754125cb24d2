/*
 * Builds service descriptions for the data services of a form application, for two uses. One is a
 * cheap proxy that holds only the id and text. The other is a full description with inbound and
 * outbound parameter bindings. The description id is a '$'-joined string of URL-encoded parts, and
 * the convert* methods parse it back apart. Full builds first turn the model's bindings into a
 * ServiceData tree of ServiceItems, with one level per enclosing table up to the service-bound
 * form. Each operation's construct*Inbound or construct*Outbound method then walks that tree and
 * emits parameters plus "parameter:"/"transport:" mappings keyed by the prefix constants. Create
 * and update services also copy a credentials configuration from the services their default branch
 * calls.
 */
package com.ibm.form.nitro.services.transport.app;

import com.ibm.form.nitro.service.common.FinalPair;
import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IBaseServiceMappingBuilder;
import com.ibm.form.nitro.service.services.IBaseServiceParameterBuilder;
import com.ibm.form.nitro.service.services.IServiceBindingBuilder;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfigurationBuilder;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.IServiceMappingBuilder;
import com.ibm.form.nitro.service.services.IServiceMappingElementBuilder;
import com.ibm.form.nitro.service.services.IServiceParameterBuilder;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceParameterType;
import com.ibm.form.nitro.services.transport.app.nl.Messages;
import com.ibm.form.nitro.source.application.ActionModelUtils;
import com.ibm.form.nitro.source.application.ActionType;
import com.ibm.form.nitro.source.application.AggregationTypeField;
import com.ibm.form.nitro.source.application.ApplicationModelUtils;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.AttachmentTypeField;
import com.ibm.form.nitro.source.application.BaseType;
import com.ibm.form.nitro.source.application.BindingFieldType;
import com.ibm.form.nitro.source.application.BindingType;
import com.ibm.form.nitro.source.application.BooleanTypeField;
import com.ibm.form.nitro.source.application.CurrencyTypeField;
import com.ibm.form.nitro.source.application.DateTypeField;
import com.ibm.form.nitro.source.application.FormActionType;
import com.ibm.form.nitro.source.application.FormModelUtils;
import com.ibm.form.nitro.source.application.FormStateType;
import com.ibm.form.nitro.source.application.FormType;
import com.ibm.form.nitro.source.application.NameTypeField;
import com.ibm.form.nitro.source.application.NumberTypeField;
import com.ibm.form.nitro.source.application.RoleType;
import com.ibm.form.nitro.source.application.ServiceActionType;
import com.ibm.form.nitro.source.application.ServiceMappingType;
import com.ibm.form.nitro.source.application.ServiceModelUtils;
import com.ibm.form.nitro.source.application.ServiceStateActionBranchType;
import com.ibm.form.nitro.source.application.ServiceType;
import com.ibm.form.nitro.source.application.StepModelUtils;
import com.ibm.form.nitro.source.application.StepType;
import com.ibm.form.nitro.source.application.StringTypeField;
import com.ibm.form.nitro.source.application.TimeTypeField;
import com.ibm.form.nitro.source.application.TimestampTypeField;
import com.ibm.form.nitro.source.application.TransitionModelUtils;
import com.ibm.form.nitro.source.application.TypeType;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.lang.NotImplementedException;

/**
 * Holds only static members. The one shared mutable value is the encoder's character set, which is
 * built once in the static initializer and only read afterwards.
 */
public abstract class ConstructionCode {
  
  /**
   * Joins the segments of a description id. Every parser below splits on each raw occurrence of
   * this character, so an encoded segment must not contain it unescaped, or every later offset
   * shifts.
   */
  public static final char sSERVICE_DESC_SEPARATOR = '$';
  
  /**
   * The keys below are used both as parameter ids and as transport keys. Inbound prefixes start
   * with 'i', outbound prefixes start with 'o', and most end in '|', so a field UID or name can be
   * appended directly.
   */
  public static final String sTABLE_NAME = "_TABLE_NAME_";
  public static final String sCREATE_PRESSED_BUTTON = "ibp-pressed_button";
  public static final String sUPDATE_PRESSED_BUTTON = "ibp-pressed_button";
  public static final String sCREATED_ID = "created";
  public static final String sUPDATED_ID = "updated";
  public static final String sSEARCH_ID = "search";
  /**
   * Marks the list parameter for repeated creation. constructCreateInbound passes an empty id, so
   * the list's full id is this prefix alone.
   */
  public static final String sINBOUND_CREATE_BULK_PREFIX = "ib_|";
  /**
   * Prefix for create values. constructParameter derives table-child prefixes by putting 't' in
   * the second position, so "ic_|" becomes "it_|", the same as sINBOUND_GET_TABLE_PREFIX.
   */
  public static final String sINBOUND_CREATE_PREFIX = "ic_|";
  public static final String sINBOUND_OPERATOR_PREFIX = "i_o|";
  /**
   * The three "if" prefixes address the outermost, form-level ancestor in table services. The "it"
   * prefixes address intermediate tables and get a table UID or a name path appended.
   */
  public static final String sINBOUND_GET_FORM_PREFIX = "if_|";
  public static final String sINBOUND_GET_FORM_OPERATOR_PREFIX = "ifo|";
  public static final String sINBOUND_GET_FORM_UUID_PREFIX = "ifu|";
  public static final String sINBOUND_GET_PREFIX = "ig_|";
  public static final String sINBOUND_GET_OPERATOR_PREFIX = "igo|";
  public static final String sINBOUND_GET_TABLE_PREFIX = "it_|";
  public static final String sINBOUND_GET_TABLE_OPERATOR_PREFIX = "ito|";
  public static final String sINBOUND_GET_TABLE_UUID_PREFIX = "itu|";
  public static final String sINBOUND_CREATE_UUID_PREFIX = "icu|";
  public static final String sINBOUND_SEARCH_PREFIX = "is_|";
  public static final String sINBOUND_SEARCH_OPERATOR_PREFIX = "iso|";
  /**
   * Search, order-by and paging keys are full transport keys once a field UID or a fixed word such
   * as "page" is appended.
   */
  public static final String sINBOUND_SEARCH_ORDERBY_PREFIX = "isord_|";
  public static final String sINBOUND_SEARCH_PAGING_PREFIX = "isp_|";
  public static final String sINBOUND_RETRIEVE_PREFIX = "ir_|";
  public static final String sINBOUND_RETRIEVE_UUID_PREFIX = "iru|";
  public static final String sINBOUND_RETRIEVE_ID_PREFIX = "irid|";
  public static final String sINBOUND_RETRIEVE_OPERATOR_PREFIX = "iro|";
  /**
   * A complete key rather than a prefix. It carries a boolean that constructUpdateInbound exposes
   * as an optional parameter.
   */
  public static final String sINBOUND_ACCEPT_EMPTY_UPDATES = "iuf|acceptempty";
  public static final String sINBOUND_UPDATE_PREFIX = "iu_|";
  /**
   * Outbound field prefix. For aggregation fields the child transport prefix becomes "ot_|" plus
   * the field name plus '|', because the second character is replaced with 't'.
   */
  public static final String sOUTBOUND_PREFIX = "o__|";
  public static final String sOUTBOUND_UUID_PREFIX = "o_u|";
  /**
   * The o_* keys name record metadata columns. constructCommonMetadataOutbound uses each key
   * unchanged as both parameter id and transport key.
   */
  public static final String sOUTBOUND_STAGE_PREFIX = "o_st|";
  public static final String sOUTBOUND_ID_PREFIX = "o_id|";
  public static final String sOUTBOUND_CREATE_TIME_PREFIX = "o_ct|";
  public static final String sOUTBOUND_UPDATE_TIME_PREFIX = "o_ut|";
  public static final String sOUTBOUND_AUTHOR_NAME_PREFIX = "o_an|";
  public static final String sOUTBOUND_AUTHOR_EMAIL_PREFIX = "o_ae|";
  public static final String sOUTBOUND_AUTHOR_ID_PREFIX = "o_ai|";
  public static final String sOUTBOUND_UPDATER_NAME_PREFIX = "o_un|";
  public static final String sOUTBOUND_UPDATER_EMAIL_PREFIX = "o_ue|";
  public static final String sOUTBOUND_UPDATER_ID_PREFIX = "o_ui|";
  public static final String sOUTBOUND_TABLE_PREFIX = "ot_|";
  public static final String sOUTBOUND_TABLE_UUID_PREFIX = "otu|";
  /**
   * Role prefixes and suffixes. constructRoleParameters appends a role UID to the user and group
   * prefixes it is given.
   */
  public static final String sROLE_USER = "-user";
  public static final String sROLE_GROUP = "-group";
  public static final String sINBOUND_ROLE_USER_PREFIX = "iru|";
  public static final String sINBOUND_ROLE_GROUP_PREFIX = "irg|";
  /**
   * Prefix of the transport keys that receive table-name constants in constructTableMappings, as
   * in "ic_|" plus a type UID.
   */
  public static final String sTABLE_NAME_CONSTANT_PREFIX = "ic_|";
  
  /**
   * Equals the id that constructSearchOutbound builds from sOUTBOUND_PREFIX plus sSEARCH_ID,
   * "o__|search". The created variant matches constructCreateOutbound in the same way.
   */
  public static final String sOUTBOUND_LIST_SEARCH = sOUTBOUND_PREFIX + "search";
  public static final String sOUTBOUND_LIST_CREATED = sOUTBOUND_PREFIX + "created";
  /**
   * Scalar result keys for the count of affected records and the match flags, shared by the
   * create, search, update and delete outbound bindings.
   */
  public static final String sOUTBOUND_LIST_COUNT = "ol_|count";
  public static final String sOUTBOUND_LIST_MATCHES = "ol_|matches";
  public static final String sOUTBOUND_LIST_NOT_MATCHES = "ol_|notmatches";
  
  /**
   * Cloned so that clearing a bit does not alter the shared RESTUtils set. Clearing '_' makes
   * URLCodec percent-encode underscores, so an id part "svc_1" is written as "svc%5F1", and
   * URLDecoder turns it back into "svc_1" when parsed.
   */
  private static BitSet sID_SAFE_CHARS = (BitSet)RESTUtils.ALLOWED_QUERY_KEY.clone();
  static {
    sID_SAFE_CHARS.clear('_');
  }
  
  /**
   * Returns the operation named by the text after the last separator. It returns null for a null
   * id, for any id containing ':', and for an id with no separator. For example, "a$s$retrieve"
   * yields retrieve. A trailing segment that is not a constant name makes valueOf throw
   * IllegalArgumentException.
   */
  public static AppServiceType convertServiceDescriptionIdToType(String pServiceDescriptionId) {
    if (pServiceDescriptionId == null)
      return null;
    
    if (pServiceDescriptionId.contains(":"))
      return null;
    
    int lastOffset = pServiceDescriptionId.lastIndexOf(sSERVICE_DESC_SEPARATOR);
    if (lastOffset == -1)
      return null;
    
    return AppServiceType.valueOf(pServiceDescriptionId.substring(lastOffset + 1));
  }
  
  /**
   * Decodes the text before the first separator; for "a$s$retrieve" that is "a". An id with no
   * separator gives indexOf -1, and substring then throws StringIndexOutOfBoundsException. UTF-8
   * is a charset every Java runtime must support, so the catch only satisfies the checked
   * signature.
   */
  public static String convertServiceDescriptionIdToApplicationId(String pServiceDescriptionId) {
    try {
      return URLDecoder.decode(pServiceDescriptionId.substring(0, pServiceDescriptionId.indexOf(sSERVICE_DESC_SEPARATOR)), "UTF-8");
    }
    catch(UnsupportedEncodingException ex) {
      throw new ServicesPlatformException(ex);
    }
  }
  
  /**
   * Decodes the second segment, which combineToServiceDescriptionId writes from pServiceId; for
   * "a$s$t1$retrieve" that is "s". The id needs at least two separators, or the end index is -1
   * and substring throws.
   */
  public static String convertServiceDescriptionIdToFormId(String pServiceDescriptionId) {
    int firstOffset = pServiceDescriptionId.indexOf(sSERVICE_DESC_SEPARATOR);
    
    try {
      return URLDecoder.decode(pServiceDescriptionId.substring(firstOffset + 1, pServiceDescriptionId.indexOf(sSERVICE_DESC_SEPARATOR, firstOffset + 1)), "UTF-8");
    }
    catch(UnsupportedEncodingException ex) {
      throw new ServicesPlatformException(ex);
    }
  }
  
  /**
   * Decodes the table segments that lie between the service segment and the trailing type segment.
   */
  public static String[] convertServiceDescriptionIdToTableIds(String pServiceDescriptionId) {
    int firstOffset = pServiceDescriptionId.indexOf(sSERVICE_DESC_SEPARATOR);
    int secondOffset = pServiceDescriptionId.indexOf(sSERVICE_DESC_SEPARATOR, firstOffset + 1);
    int lastOffset = pServiceDescriptionId.lastIndexOf(sSERVICE_DESC_SEPARATOR);
    
    AppServiceType serviceType = AppServiceType.valueOf(pServiceDescriptionId.substring(lastOffset + 1));
    // Create and update ids carry an action segment before the type, so the end boundary moves
    // back one separator to exclude it. For "a$s$t1$t2$act$create", the end moves from before
    // "create" to before "act", leaving "t1$t2".
    if (serviceType == AppServiceType.create || serviceType == AppServiceType.update) {
      lastOffset = pServiceDescriptionId.lastIndexOf(sSERVICE_DESC_SEPARATOR, lastOffset - 1);
    }
    
    // No table segments lie between the boundaries. For example, "a$s$retrieve" and
    // "a$s$act$create" both return an empty array.
    if (secondOffset == lastOffset)
      return new String[0];
    
    try {
      String tableIdsString = pServiceDescriptionId.substring(secondOffset + 1, lastOffset);
      
      ArrayList<String> result = new ArrayList<String>();
      int foundOffset = -1;
      int nextOffset = -1;
      // Splits "t1$t2" at each separator. This yields "t1", then the final add takes the remainder
      // "t2", and each piece is URL-decoded.
      while((nextOffset = tableIdsString.indexOf(sSERVICE_DESC_SEPARATOR, foundOffset + 1)) != -1) {
        result.add(URLDecoder.decode(tableIdsString.substring(foundOffset + 1, nextOffset), "UTF-8"));
        foundOffset = nextOffset;
      }
      
      result.add(URLDecoder.decode(tableIdsString.substring(foundOffset + 1), "UTF-8"));
      
      return result.toArray(new String[result.size()]);
    }
    catch(UnsupportedEncodingException ex) {
      throw new ServicesPlatformException(ex);
    }
  }
  
  /**
   * Returns the decoded segment just before the type, but only for create and update. Every other
   * type returns null even if the id holds extra segments, so the id layout must carry an action
   * exactly when the type is create or update.
   */
  public static String convertServiceDescriptionIdToActionId(String pServiceDescriptionId) {
    int lastOffset = pServiceDescriptionId.lastIndexOf(sSERVICE_DESC_SEPARATOR);
    
    AppServiceType serviceType = AppServiceType.valueOf(pServiceDescriptionId.substring(lastOffset + 1));
    if (serviceType == AppServiceType.create || serviceType == AppServiceType.update) {
      int actionOffset = pServiceDescriptionId.lastIndexOf(sSERVICE_DESC_SEPARATOR, lastOffset - 1);
      
      try {
        return URLDecoder.decode(pServiceDescriptionId.substring(actionOffset + 1, lastOffset), "UTF-8");
      }
      catch(UnsupportedEncodingException ex) {
        throw new ServicesPlatformException(ex);
      }
    }
    else
      return null;
  }
  
  /**
   * Writes the encoded application id, service id, each table id and the optional action id,
   * followed by the raw type. For example, parts a, s, [t1,t2], act and create become
   * "a$s$t1$t2$act$create". A null table array or a null action adds nothing. The parsers read the
   * type back with valueOf, so pType.toString() must give the constant's name.
   */
  public static String combineToServiceDescriptionId(String pApplicationId, String pServiceId, String[] pTableIds, String pActionId, AppServiceType pType) {
    try {
      StringBuilder sb = new StringBuilder();
      sb.append(new String(URLCodec.encodeUrl(sID_SAFE_CHARS, pApplicationId.getBytes("UTF-8")), "UTF-8"));
      sb.append(sSERVICE_DESC_SEPARATOR);
      sb.append(new String(URLCodec.encodeUrl(sID_SAFE_CHARS, pServiceId.getBytes("UTF-8")), "UTF-8"));
      
      if (pTableIds != null) {
        for(String tableId : pTableIds) {
          sb.append(sSERVICE_DESC_SEPARATOR);
          sb.append(new String(URLCodec.encodeUrl(sID_SAFE_CHARS, tableId.getBytes("UTF-8")), "UTF-8"));
        }
      }
      
      if (pActionId != null) {
        sb.append(sSERVICE_DESC_SEPARATOR);
        sb.append(new String(URLCodec.encodeUrl(sID_SAFE_CHARS, pActionId.getBytes("UTF-8")), "UTF-8"));
      }
      
      sb.append(sSERVICE_DESC_SEPARATOR).append(pType.toString());
      
      return sb.toString();
    }
    catch(UnsupportedEncodingException ex) {
      throw new ServicesPlatformException(ex);
    }
  }
  
  /**
   * Produces a description carrying only the id, locale texts and transport id. pBasicsOnly is
   * true, so no bindings, model walk or credentials lookup happen.
   */
  public static IServiceDescription constructServiceDescriptionProxy(IApplication<?> pApp, IUser pUser, ApplicationSource pAppModel, BindingType pBindingType, String pActionId, AppServiceType pType, IServiceDescriptionBuilderFactory pFactory, IServiceManager pServiceManager) {
    IServiceDescriptionBuilder builder = new ServiceDescriptionProxyBuilder(pApp, pUser, pAppModel, pBindingType, pActionId, pType, pFactory, pServiceManager);
    return constructServiceDedscription(pApp, pUser, pAppModel, pBindingType, pActionId, pType, pFactory, pServiceManager, builder, true);
  }
  
  /**
   * Produces the complete description through the factory's builder, including inbound and
   * outbound bindings and, for create and update, the credentials configuration.
   */
  public static IServiceDescription constructServiceDescription(IApplication<?> pApp, IUser pUser, ApplicationSource pAppModel, BindingType pBindingType, String pActionId, AppServiceType pType, IServiceDescriptionBuilderFactory pFactory, IServiceManager pServiceManager) {
    IServiceDescriptionBuilder builder = pFactory.newDescriptionBuilder();
    return constructServiceDedscription(pApp, pUser, pAppModel, pBindingType, pActionId, pType, pFactory, pServiceManager, builder, false);
  }
  
  /**
   * Shared builder for both entry points. It resolves the owning service, sets the id and
   * per-locale text, stops there for proxies, and otherwise builds the two bindings and the
   * credentials.
   */
  private static IServiceDescription constructServiceDedscription(IApplication<?> pApp, IUser pUser, ApplicationSource pAppModel, BindingType pBindingType, String pActionId, AppServiceType pType, IServiceDescriptionBuilderFactory pFactory, IServiceManager pServiceManager, IServiceDescriptionBuilder pBuilder, boolean pBasicsOnly) {
    
    // Who's my service?
    String serviceName = pBindingType.getService();
    // A binding with no service belongs to a table (an aggregation member). Such bindings produce
    // a table description whose id and name list the chain of enclosing tables.
    ServiceType serviceType = null;
    boolean isTableDesc = false;
    String tableIds[] = null;
    String tableNames[] = null;
    if (serviceName == null) {
      isTableDesc = true;
      
      List<String> tableIdList = new ArrayList<String>();
      List<String> tableNameList = new ArrayList<String>();
      
      BindingType parentType = pBindingType;
      FinalPair<TypeType, BaseType> serviceTypeType = null;
      // Each pass records the current table's label and UID, finds the type whose aggregation
      // field is bound to it, and moves to that type's binding. The walk ends at the first binding
      // that names a service. For example, a Row table inside a form bound to service S records
      // Row and stops at the form.
      while(parentType.getService() == null) {
        TypeType typeType = ApplicationModelUtils.findTypeTypeByName(pAppModel, parentType.getType(), true);
        tableNameList.add(typeType.getLabel());
        tableIdList.add(ApplicationModelUtils.convertTypeNameToUID(pAppModel, parentType.getType(), true));
        
        serviceTypeType = ApplicationModelUtils.findTypeThatContainsAggregrationBoundToTypeName(pAppModel, parentType.getType(), true);
        
        parentType = ApplicationModelUtils.findBindingTypeByName(pAppModel, serviceTypeType.getA().getName(), null, null, true);
      }
      
      serviceType = ApplicationModelUtils.findServiceTypeByName(pAppModel, parentType.getService(), true);
      
      // The walk collected innermost first. Reversing gives outermost-first order, which is the
      // order the id is written in and the order convertServiceDescriptionIdToTableIds returns.
      Collections.reverse(tableIdList);
      Collections.reverse(tableNameList);
      
      tableIds = tableIdList.toArray(new String[tableIdList.size()]);
      tableNames = tableNameList.toArray(new String[tableNameList.size()]);
    }
    else {
      serviceType = ApplicationModelUtils.findServiceTypeByName(pAppModel, serviceName, true);
    }
    
    // The service's own UID ends up here only when some model type shares it. Otherwise it stays
    // null, and combineToServiceDescriptionId would fail encoding it, so the model must contain
    // such a type.
    String serviceUid = null;

    // Find the type whose uid matches the service's uid
    for(TypeType tt : pAppModel.getTypes().getType()) {
      if ( tt.getUid().equals(serviceType.getUid())) {
        serviceUid = tt.getUid();
        break;
      }
    }
    
    // Table ids go into the id only for table descriptions; otherwise the argument is null and no
    // table segments are written.
    pBuilder.setId(combineToServiceDescriptionId(pApp.getUid(), serviceUid, isTableDesc ? tableIds : null, pActionId, pType));
    
    // English is both the builder's default locale and the locale passed to every construct*
    // helper below.
    Locale defaultLocale = Locale.ENGLISH;
    pBuilder.setDefaultLocale(defaultLocale);
    
    // Lookup action and next stage
    String actionLabel = null;
    String actionId = null;
    String actionStageLabel = null;
    FormActionType actionType = null;
    String stageId = null;
    // The action is looked up on the form bound to this binding's UI element. The state it belongs
    // to supplies the stage label used in update names and the stage id that
    // constructUpdateInbound pins as the flow_state constant.
    if (pActionId != null) {
      FormType formType = ApplicationModelUtils.findFormTypeByName(pAppModel, pBindingType.getUiElement(), true);
      actionType = FormModelUtils.findActionTypeByName(formType, pActionId, true);
      
      actionLabel = actionType.getLabel();
      actionId = actionType.getName();
      
      FormStateType stateType = FormModelUtils.findStateByActionType(formType, actionType, true);
      actionStageLabel = stateType.getName();
      stageId = stateType.getId();
    }
    
    // Handle Localization of the Service Name/Description 
    for(Locale locale : Messages.getAvailableLocales()) {
      String name = null;
      // Table names are folded pairwise. For ["Orders","Items"], the single format is first bound
      // to "Orders", then the combine format is bound to that result and "Items". The whole chain
      // is then wrapped with the app label, service label and localized type.
      if (isTableDesc) {
        name = "";
        boolean isFirst = true;
        for(String tableName : tableNames) {
          if (isFirst) {
            isFirst = false;
            name = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Table_Name_Combine_Single, new Object[]{tableName}, locale);
          }
          else {
            name = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Table_Name_Combine, new Object[]{name, tableName}, locale);
          }
        }
        
        name = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_ServiceTableName, new Object[]{pApp.getLabel(), serviceType.getLabel(), name, pType.toString(locale)}, locale);
      }
      else if (pType == AppServiceType.create) {
        name = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_ServiceWithCreateActionName, new Object[]{pApp.getLabel(), serviceType.getLabel(), actionLabel, actionId}, locale);
      }
      else if (pType == AppServiceType.update) {
        name = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_ServiceWithUpdateActionName, new Object[]{pApp.getLabel(), serviceType.getLabel(), actionStageLabel, actionLabel, actionId}, locale);
      }
      else {
        name = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_ServiceName, new Object[]{pApp.getLabel(), serviceType.getLabel(), pType.toString(locale)}, locale);
      }
      
      pBuilder.setName(locale, name);
      
      // --################################--
      
      String servicePrimaryDesc = null;
      // Picks the operation sentence. updatetable uses fixed text without labels, and any other
      // type leaves null, which is then bound into the primary formats below.
      switch(pType) {
      case create:
        servicePrimaryDesc = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Service_Create_Desc, new Object[]{serviceType.getLabel(), pApp.getLabel()}, locale);
        break;
      case retrieve:
        servicePrimaryDesc = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Service_Retrieve_Desc, new Object[]{serviceType.getLabel(), pApp.getLabel()}, locale);
        break;
      case search:
        servicePrimaryDesc = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Service_Search_Desc, new Object[]{serviceType.getLabel(), pApp.getLabel()}, locale);
        break;
      case update:
        servicePrimaryDesc = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Service_Update_Desc, new Object[]{serviceType.getLabel(), pApp.getLabel()}, locale);
        break;
      case updatetable:
        servicePrimaryDesc = Messages.ConstructionCode_NON_CLF_Service_UpdateTable_Desc.toString(locale);
        break;
      case delete:
        servicePrimaryDesc = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Service_Delete_Desc, new Object[]{serviceType.getLabel(), pApp.getLabel()}, locale);
        break;
      default:
        break;
      }
      
      // A description that is null or only whitespace counts as absent, which selects one of the
      // four primary-description formats below.
      boolean isAppDesc = pApp.getDescription() == null ? false : pApp.getDescription().trim().length() != 0;
      boolean isServiceDesc = serviceType.getDescription() == null ? false : serviceType.getDescription().trim().length() != 0; 
      
      LocalizedString appIdLabel = Messages.ConstructionCode_NON_CLF_ApplicationID;
      LocalizedString appDescLabel = Messages.ConstructionCode_NON_CLF_ApplicationDesc;
      LocalizedString formDescLabel = Messages.ConstructionCode_NON_CLF_FormDesc;
      
      if (isAppDesc) {
        if (isServiceDesc) {
          servicePrimaryDesc = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Primary_App_Form_Desc, new Object[]{servicePrimaryDesc, pApp.getDescription(), serviceType.getDescription()}, locale);
        }
        else {
          servicePrimaryDesc = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Primary_App_Desc, new Object[]{servicePrimaryDesc, pApp.getDescription()}, locale);
        }
      }
      else if (isServiceDesc) {
        servicePrimaryDesc = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Primary_Form_Desc, new Object[]{servicePrimaryDesc, serviceType.getDescription()}, locale);
      }
      else {
        servicePrimaryDesc = LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Primary_Desc, new Object[]{servicePrimaryDesc}, locale);
      }
      
      // The app UID line always follows on its own line, whatever combination of descriptions was
      // used.
      servicePrimaryDesc = servicePrimaryDesc + "\n";
      
      servicePrimaryDesc += LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Service_Desc_App_ID, new Object[]{pApp.getUid()}, locale);
      
      pBuilder.setDescription(locale, servicePrimaryDesc);
    } // end for
    
    // --################################--
    
    pBuilder.setTransportId("NitroAppTransport");
    
    // Proxy builds return before processServiceItems, so the model's binding fields are never
    // walked for them. The builder's checked ServiceException is rethrown unchecked.
    if (pBasicsOnly) {
      try {
        return pBuilder.getServiceDescription();
      }
      catch(ServiceException ex) {
        throw new ServicesPlatformException(ex);
      }
    }
    
    // Walks the binding's fields, and for table services its ancestors, into the tree that every
    // construct* method reads.
    ServiceData serviceItems = processServiceItems(pAppModel, pBindingType);
    
    try {
      // Inbound and outbound each get a fresh binding builder. Each side's parameters and mapping
      // are therefore built separately, and each binding is fetched before the next builder is
      // created.
      IServiceBindingBuilder bindingBuilder = pBuilder.newBindingBuilder();
      switch(pType) {
      case create:
        constructCreateInbound(pApp, pAppModel, pBindingType, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      case retrieve:
        constructRetrieveInbound(pApp, pAppModel, pBindingType, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      case search:
        constructSearchInbound(pApp, pAppModel, pBindingType, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      case update:
        constructUpdateInbound(pApp, pAppModel, pBindingType, stageId, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      case updatetable:
        // updatetable reuses the update construction on both sides; it differs from update only in
        // name and description text.
        constructUpdateInbound(pApp, pAppModel, pBindingType, stageId, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      case delete:
        constructDeleteInbound(pApp, pAppModel, pBindingType, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      default:
        break;
      }
      
      pBuilder.setInbound(bindingBuilder.getServiceBinding());
      
      bindingBuilder = pBuilder.newBindingBuilder();
      switch(pType) {
      case create:
        constructCreateOutbound(pApp, pAppModel, pBindingType, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      case retrieve:
        constructRetrieveOutbound(pApp, pAppModel, pBindingType, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      case search:
        constructSearchOutbound(pApp, pAppModel, pBindingType, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      case update:
        constructUpdateOutbound(pApp, pAppModel, pBindingType, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      case updatetable:
        constructUpdateOutbound(pApp, pAppModel, pBindingType, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      case delete:
        constructDeleteOutbound(pApp, pAppModel, pBindingType, tableIds, serviceItems, bindingBuilder, defaultLocale);
        break;
      default:
        break;
      }
      
      pBuilder.setOutbound(bindingBuilder.getServiceBinding());
      
      // Only create and update carry credentials. For non-table services this needs pActionId,
      // because constructCredentialInfo reads the action's name, and actionType stays null without
      // one.
      if (pType == AppServiceType.create ||
          pType == AppServiceType.update) {
        constructCredentialInfo(pApp, pUser, pAppModel, pBindingType, tableIds, serviceItems, actionType, pBuilder, pServiceManager, defaultLocale);
      }
      
      return pBuilder.getServiceDescription();
    } catch (ServiceException ex) {
      throw new ServicesPlatformException(ex);
    }
  }
  
  // --################################--
  
  private static class ParentData {
    public LinkedHashMap<String, ServiceItem> mItems;
    public TypeType mType;
    public BaseType mAggregation;
  }
  
  /**
   * Everything the construct* methods need about the served binding. mTypeId is the binding's type
   * name and mTypeUID its UID. mAggregation is the field in the first parent that holds the served
   * type. mParentItems is ordered from nearest parent to the service-bound ancestor, and is empty
   * for non-table services.
   */
  private static class ServiceData {
    public String mTypeUID;
    public String mTypeId ;
    public LinkedHashMap<String, ServiceItem> mItems;
    public BaseType mAggregation;
    public List<ParentData> mParentItems;
    public Map<String, Object> mPayloadParameters;
  }
  
  /**
   * A bound field. mChildItems is filled only for aggregation fields and holds the child table's
   * bound fields, keyed by UID like the top level.
   */
  private static class ServiceItem {
    public BaseType mType;
    public LinkedHashMap<String, ServiceItem> mChildItems;
  }
    
  /**
   * Builds the item tree for the binding and, when the binding is a table, for every enclosing
   * binding up to the service-bound one.
   */
  private static ServiceData processServiceItems(ApplicationSource pAppModel, BindingType pBindingType) {
    LinkedHashMap<String, ServiceItem> itemMap = processTypeUIItems(pAppModel, pBindingType);

    ServiceData data = new ServiceData();
    data.mItems = itemMap;
    data.mTypeId = pBindingType.getType();
    data.mTypeUID = ApplicationModelUtils.convertTypeNameToUID(pAppModel, data.mTypeId, true);
    data.mParentItems = new ArrayList<ParentData>();
    
    // Unchecked cast of the per-thread payload stored under "nitroServiceCallPayload". Whatever
    // was stored there for the current thread is carried along in ServiceData.
    data.mPayloadParameters = (Map<String,Object>) ThreadLocalStorage.getThreadLocal("nitroServiceCallPayload");
    
    if (pBindingType.getService() == null) {
      // Is aggregation members -- move up hierarchy to process parents as well
      FinalPair<TypeType, BaseType> parentType = ApplicationModelUtils.findTypeThatContainsAggregrationBoundToTypeName(pAppModel, pBindingType.getType(), true);
      BindingType parentBinding = ApplicationModelUtils.findBindingTypeByUID(pAppModel, parentType.getA().getUid(), null, null, true);
      
      data.mAggregation = parentType.getB();
      // Adds one ParentData per level and stops after the first binding with a service. For an
      // Item table in an Order table in a service form, mParentItems becomes [Order, Form].
      // Order's mAggregation is the form's field that holds Order.
      while(parentBinding != null) {
        ParentData parentData = new ParentData();
        parentData.mItems = processTypeUIItems(pAppModel, parentBinding);
        parentData.mType = parentType.getA();
        data.mParentItems.add(parentData);
        
        if (parentBinding.getService() != null) {
          parentBinding = null;
        }
        else {
          parentType = ApplicationModelUtils.findTypeThatContainsAggregrationBoundToTypeName(pAppModel, parentBinding.getType(), true);
          parentBinding = ApplicationModelUtils.findBindingTypeByUID(pAppModel, parentType.getA().getUid(), null, null, true);
          parentData.mAggregation = parentType.getB();
        }
      }
    }
    
    return data;
  }
  
  /**
   * Returns the binding's fields in binding order, keyed by field UID. Re-putting an existing UID
   * replaces the item but keeps its first position. Each binding field must name a type field;
   * otherwise the map lookup returns null and reading its UID throws.
   */
  private static LinkedHashMap<String, ServiceItem> processTypeUIItems(ApplicationSource pAppModel, BindingType pBindingModel) {
    TypeType typeModel = ApplicationModelUtils.findTypeTypeByName(pAppModel, pBindingModel.getType(), true);
    LinkedHashMap<String, ServiceItem> itemMap = new LinkedHashMap<String, ServiceItem>();
    
    // Indexes the type's fields by name so each binding field can be resolved. If two fields share
    // a name, the later one wins.
    Map<String, BaseType> typeMap = new HashMap<String, BaseType>();
    List<BaseType> fieldList = typeModel.getFields().getStringAndAggregationAndBoolean();
    for(BaseType type : fieldList) {
      typeMap.put(type.getName(), type);
    } // end for
    
    for(BindingFieldType bindingField : pBindingModel.getBindingFields().getBindingField()) {
      String typeFieldName = bindingField.getTypeField();
      
      ServiceItem serviceItem = new ServiceItem();
      serviceItem.mType = typeMap.get(typeFieldName);
      itemMap.put(serviceItem.mType.getUid(), serviceItem);
      
      if (serviceItem.mType instanceof AggregationTypeField) {
        String boundType = ((AggregationTypeField)serviceItem.mType).getBoundType();
        BindingType childModel = null;
        // Picks the first binding with no service whose type is the aggregation's bound type and
        // which has a non-empty UI element. The recursion then reads that binding's fields. If
        // none matches, childModel stays null and the recursive call fails on it.
        for(BindingType binding : pAppModel.getBindings().getBinding()) {
          if (binding.getService() != null) continue;
          if (binding.getType() == null) continue;
          if (!binding.getType().equals(boundType)) continue;
          if ((binding.getUiElement() == null) || (binding.getUiElement().length() <= 0)) continue;
          
          childModel = binding;
          break;
        }
        
        serviceItem.mChildItems = processTypeUIItems(pAppModel, childModel);
      }
    } // end for
    
    return itemMap;
  }
  
  // --################################--
  
  private static void constructDeleteOutbound(IApplication<?> pApp, ApplicationSource pAppModel, BindingType pBindingType, String[] pTableIds, ServiceData pServiceItems, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale) throws ServiceException {
    
    IServiceMappingBuilder mappingBuilder = pBindingBuilder.newMappingBuilder();
    
    // --################################--
    
    constructSimpleParameter(sOUTBOUND_LIST_COUNT, sOUTBOUND_LIST_COUNT, false, false, Messages.ConstructionCode_NON_CLF_Delete_Number_Records_Name, Messages.ConstructionCode_NON_CLF_Delete_Number_Records_Desc, ServiceParameterType.INTEGER, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    constructSimpleParameter(sOUTBOUND_LIST_MATCHES, sOUTBOUND_LIST_MATCHES, false, false, Messages.ConstructionCode_NON_CLF_Delete_Match_Records_Name, Messages.ConstructionCode_NON_CLF_Delete_Match_Records_Desc, ServiceParameterType.BOOLEAN, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    constructSimpleParameter(sOUTBOUND_LIST_NOT_MATCHES, sOUTBOUND_LIST_NOT_MATCHES, false, false, Messages.ConstructionCode_NON_CLF_Delete_Not_Match_Records_Name, Messages.ConstructionCode_NON_CLF_Delete_Not_Match_Records_Desc, ServiceParameterType.BOOLEAN, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    
    // --################################--
    
    pBindingBuilder.setMapping(mappingBuilder.getServiceMapping());
  }
  
  /**
   * Same three keys and types as the delete outbound, with the generic record-count texts.
   */
  private static void constructUpdateOutbound(IApplication<?> pApp, ApplicationSource pAppModel, BindingType pBindingType, String[] pTableIds, ServiceData pServiceItems, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceMappingBuilder mappingBuilder = pBindingBuilder.newMappingBuilder();
    
    // --################################--
    
    constructSimpleParameter(sOUTBOUND_LIST_COUNT, sOUTBOUND_LIST_COUNT, false, false, Messages.ConstructionCode_NON_CLF_Number_Records_Name, Messages.ConstructionCode_NON_CLF_Number_Records_Desc, ServiceParameterType.INTEGER, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    constructSimpleParameter(sOUTBOUND_LIST_MATCHES, sOUTBOUND_LIST_MATCHES, false, false, Messages.ConstructionCode_NON_CLF_Match_Records_Name, Messages.ConstructionCode_NON_CLF_Match_Records_Desc, ServiceParameterType.BOOLEAN, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    constructSimpleParameter(sOUTBOUND_LIST_NOT_MATCHES, sOUTBOUND_LIST_NOT_MATCHES, false, false, Messages.ConstructionCode_NON_CLF_Not_Match_Records_Name, Messages.ConstructionCode_NON_CLF_Not_Match_Records_Desc, ServiceParameterType.BOOLEAN, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    
    // --################################--
    
    pBindingBuilder.setMapping(mappingBuilder.getServiceMapping());
  }
  
  /**
   * Adds the three scalars, then a LIST parameter "o__|search". Its children are the record
   * fields, plus the metadata columns for non-table services. Children go into the list's own
   * parameter and element builders. Field-type constants still go into the top-level mapping.
   */
  private static void constructSearchOutbound(IApplication<?> pApp, ApplicationSource pAppModel, BindingType pBindingType, String[] pTableIds, ServiceData pServiceItems, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceMappingBuilder mappingBuilder = pBindingBuilder.newMappingBuilder();
    
    // --################################--
    
    constructSimpleParameter(sOUTBOUND_LIST_COUNT, sOUTBOUND_LIST_COUNT, false, false, Messages.ConstructionCode_NON_CLF_Number_Records_Name, Messages.ConstructionCode_NON_CLF_Number_Records_Desc, ServiceParameterType.INTEGER, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    constructSimpleParameter(sOUTBOUND_LIST_MATCHES, sOUTBOUND_LIST_MATCHES, false, false, Messages.ConstructionCode_NON_CLF_Match_Records_Name, Messages.ConstructionCode_NON_CLF_Match_Records_Desc, ServiceParameterType.BOOLEAN, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    constructSimpleParameter(sOUTBOUND_LIST_NOT_MATCHES, sOUTBOUND_LIST_NOT_MATCHES, false, false, Messages.ConstructionCode_NON_CLF_Not_Match_Records_Name, Messages.ConstructionCode_NON_CLF_Not_Match_Records_Desc, ServiceParameterType.BOOLEAN, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    
    IServiceParameterBuilder listParameterBuilder = pBindingBuilder.newParameterBuilder();
    IServiceMappingElementBuilder listMappingBuilder = mappingBuilder.newServiceMappingElementBuilder();
    constructListParameter(sOUTBOUND_PREFIX, sSEARCH_ID, Messages.ConstructionCode_NON_CLF_Searched_Records_Name, Messages.ConstructionCode_NON_CLF_Searched_Records_Desc, listParameterBuilder, listMappingBuilder, pDefaultLocale);
    
    if (pTableIds == null || pTableIds.length == 0) {
      constructCommonMetadataOutbound(pDefaultLocale, listParameterBuilder, listMappingBuilder);
    }
    
    for(ServiceItem item : pServiceItems.mItems.values()) {
      constructParameter(pAppModel, sOUTBOUND_PREFIX, sOUTBOUND_PREFIX, false, item, true, Messages.ConstructionCode_NON_CLF_Result_Name_Format, Messages.ConstructionCode_NON_CLF_Result_Desc_Format, listParameterBuilder, listMappingBuilder, mappingBuilder, pDefaultLocale);
    }
    
    // The list parameter and its element are added only after all children are in them, which is
    // why they are built separately and attached last.
    pBindingBuilder.addParameter(listParameterBuilder.getServiceParameter());
    mappingBuilder.addServiceMappingElement(listMappingBuilder.getServiceMappingElement());
    
    // --################################--
    
    pBindingBuilder.setMapping(mappingBuilder.getServiceMapping());
  }
  
  /**
   * Adds eleven metadata columns to whatever parent is given, which may be a binding or a list
   * parameter. The create and update times are DATETIME; the rest are STRING. Every one is mapped
   * from transport to parameter.
   */
  private static void constructCommonMetadataOutbound(Locale pDefaultLocale, IBaseServiceParameterBuilder pParameterBuilder, IBaseServiceMappingBuilder pMappingBuilder) throws ServiceException {   
    constructRecordIdParameter(sOUTBOUND_UUID_PREFIX, false, false, Messages.ConstructionCode_NON_CLF_Record_UUID_Name, Messages.ConstructionCode_NON_CLF_Record_UUID_Desc, pParameterBuilder, pMappingBuilder, pDefaultLocale, false);
    constructRecordIdParameter(sOUTBOUND_ID_PREFIX, false, false, Messages.ConstructionCode_NON_CLF_Record_ID_Name, Messages.ConstructionCode_NON_CLF_Record_ID_Desc, pParameterBuilder, pMappingBuilder, pDefaultLocale, false);
    constructRecordIdParameter(sOUTBOUND_STAGE_PREFIX, false, false, Messages.ConstructionCode_NON_CLF_Record_Stage_Name, Messages.ConstructionCode_NON_CLF_Record_Stage_Desc, pParameterBuilder, pMappingBuilder, pDefaultLocale, false);
    constructRecordIdParameter(sOUTBOUND_UPDATE_TIME_PREFIX, false, false, Messages.ConstructionCode_NON_CLF_Record_Update_Time_Name, Messages.ConstructionCode_NON_CLF_Record_Update_Time_Desc, pParameterBuilder, pMappingBuilder, pDefaultLocale, true);
    constructRecordIdParameter(sOUTBOUND_UPDATER_ID_PREFIX, false, false, Messages.ConstructionCode_NON_CLF_Record_Updater_ID_Name, Messages.ConstructionCode_NON_CLF_Record_Updater_ID_Desc, pParameterBuilder, pMappingBuilder, pDefaultLocale, false);
    constructRecordIdParameter(sOUTBOUND_UPDATER_NAME_PREFIX, false, false, Messages.ConstructionCode_NON_CLF_Record_Updater_Name_Name, Messages.ConstructionCode_NON_CLF_Record_Updater_Name_Desc, pParameterBuilder, pMappingBuilder, pDefaultLocale, false);
    constructRecordIdParameter(sOUTBOUND_UPDATER_EMAIL_PREFIX, false, false, Messages.ConstructionCode_NON_CLF_Record_Updater_Email_Name, Messages.ConstructionCode_NON_CLF_Record_Updater_Email_Desc, pParameterBuilder, pMappingBuilder, pDefaultLocale, false);
    constructRecordIdParameter(sOUTBOUND_CREATE_TIME_PREFIX, false, false, Messages.ConstructionCode_NON_CLF_Record_Create_Time_Name, Messages.ConstructionCode_NON_CLF_Record_Create_Time_Desc, pParameterBuilder, pMappingBuilder, pDefaultLocale, true);
    constructRecordIdParameter(sOUTBOUND_AUTHOR_ID_PREFIX, false, false, Messages.ConstructionCode_NON_CLF_Record_Author_ID_Name, Messages.ConstructionCode_NON_CLF_Record_Author_ID_Desc, pParameterBuilder, pMappingBuilder, pDefaultLocale, false);
    constructRecordIdParameter(sOUTBOUND_AUTHOR_NAME_PREFIX, false, false, Messages.ConstructionCode_NON_CLF_Record_Author_Name_Name, Messages.ConstructionCode_NON_CLF_Record_Author_Name_Desc, pParameterBuilder, pMappingBuilder, pDefaultLocale, false);
    constructRecordIdParameter(sOUTBOUND_AUTHOR_EMAIL_PREFIX, false, false, Messages.ConstructionCode_NON_CLF_Record_Author_Email_Name, Messages.ConstructionCode_NON_CLF_Record_Author_Email_Desc, pParameterBuilder, pMappingBuilder, pDefaultLocale, false);
  }
  
  /**
   * Retrieve returns a single record, so the metadata and fields sit directly on the binding with
   * no list wrapper. The top-level mapping serves as both the element parent and the constant
   * holder.
   */
  private static void constructRetrieveOutbound(IApplication<?> pApp, ApplicationSource pAppModel, BindingType pBindingType, String[] pTableIds, ServiceData pServiceItems, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceMappingBuilder mappingBuilder = pBindingBuilder.newMappingBuilder();
    
    // --################################--
    
    if (pTableIds == null || pTableIds.length == 0) {
      constructCommonMetadataOutbound(pDefaultLocale, pBindingBuilder, mappingBuilder);
    }
      
      for(ServiceItem item : pServiceItems.mItems.values()) {
        constructParameter(pAppModel, sOUTBOUND_PREFIX, sOUTBOUND_PREFIX, false, item, true, Messages.ConstructionCode_NON_CLF_Result_Name_Format, Messages.ConstructionCode_NON_CLF_Result_Desc_Format, pBindingBuilder, mappingBuilder, mappingBuilder, pDefaultLocale);
      } // end for
    
    // --################################--
    
    pBindingBuilder.setMapping(mappingBuilder.getServiceMapping());
  }
  
  /**
   * Returns the count plus a LIST "o__|created" holding the created records' fields. The metadata
   * columns are added only for non-table services.
   */
  private static void constructCreateOutbound(IApplication<?> pApp, ApplicationSource pAppModel, BindingType pBindingType, String[] pTableIds, ServiceData pServiceItems, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceMappingBuilder mappingBuilder = pBindingBuilder.newMappingBuilder();
    
    // --################################--
    
    constructSimpleParameter(sOUTBOUND_LIST_COUNT, sOUTBOUND_LIST_COUNT, false, false, Messages.ConstructionCode_NON_CLF_Number_Records_Name, Messages.ConstructionCode_NON_CLF_Number_Records_Desc, ServiceParameterType.INTEGER, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    
    IServiceParameterBuilder listParameterBuilder = pBindingBuilder.newParameterBuilder();
    IServiceMappingElementBuilder listMappingBuilder = mappingBuilder.newServiceMappingElementBuilder();
    constructListParameter(sOUTBOUND_PREFIX, sCREATED_ID, Messages.ConstructionCode_NON_CLF_Created_Records_Name, Messages.ConstructionCode_NON_CLF_Created_Records_Desc, listParameterBuilder, listMappingBuilder, pDefaultLocale);
    
    if (pTableIds == null || pTableIds.length == 0) {
      constructCommonMetadataOutbound(pDefaultLocale, listParameterBuilder, listMappingBuilder);
    }
    
    for(ServiceItem item : pServiceItems.mItems.values()) {
      constructParameter(pAppModel, sOUTBOUND_PREFIX, sOUTBOUND_PREFIX, false, item, true, Messages.ConstructionCode_NON_CLF_Result_Name_Format, Messages.ConstructionCode_NON_CLF_Result_Desc_Format, listParameterBuilder, listMappingBuilder, mappingBuilder, pDefaultLocale);
    }
    
    pBindingBuilder.addParameter(listParameterBuilder.getServiceParameter());
    mappingBuilder.addServiceMappingElement(listMappingBuilder.getServiceMappingElement());
    
    // --################################--
    
    pBindingBuilder.setMapping(mappingBuilder.getServiceMapping());
  }
  
  // --################################--
  
  private static void constructDeleteInbound(IApplication<?> pApp, ApplicationSource pAppModel, BindingType pBindingType, String[] pTableIds, ServiceData pServiceItems, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceMappingBuilder mappingBuilder = pBindingBuilder.newMappingBuilder();
    
    constructTableRetrieveInbound(pAppModel, pTableIds, pServiceItems, pBindingBuilder, pDefaultLocale, mappingBuilder);
    
    // --################################--
    
    if (pTableIds == null || pTableIds.length == 0) {
      constructRecordIdParameter(sINBOUND_RETRIEVE_UUID_PREFIX, true, false, Messages.ConstructionCode_NON_CLF_Delete_By_UUID_Name, Messages.ConstructionCode_NON_CLF_Delete_By_UUID_Desc, pBindingBuilder, mappingBuilder, pDefaultLocale, false);
    }
    
    // Adds "is_|flow_state" here. The filters below are called with pOmitStage true so the same id
    // is not added a second time.
    constructMetaDataMappings(Messages.ConstructionCode_NON_CLF_Delete_Flow_State_Name, Messages.ConstructionCode_NON_CLF_Delete_Flow_State_Desc, sINBOUND_SEARCH_PREFIX + "flow_state", pBindingBuilder, mappingBuilder, pDefaultLocale);
    
    for(ServiceItem item : pServiceItems.mItems.values()) {
      if (item.mType instanceof AggregationTypeField) {
        // Table fields are skipped
        continue;
      }
      
      // A false return means the field type has no parameter type. Such a field gets no value and
      // no operator parameter.
      if (!constructParameter(pAppModel, sINBOUND_SEARCH_PREFIX, sINBOUND_SEARCH_PREFIX, true, item, true, Messages.ConstructionCode_NON_CLF_Delete_By_Widget_Name, Messages.ConstructionCode_NON_CLF_Delete_By_Widget_Desc, pBindingBuilder, mappingBuilder, mappingBuilder, pDefaultLocale)) {
        continue;
      }
      constructOperatorParameter(sINBOUND_SEARCH_OPERATOR_PREFIX, sINBOUND_SEARCH_OPERATOR_PREFIX, item, Messages.ConstructionCode_NON_CLF_Delete_By_Operator_Name, Messages.ConstructionCode_NON_CLF_Record_Matching_Operator_Desc, pBindingBuilder, mappingBuilder, pDefaultLocale);
    } // end for
    
    constructInboundFilters(pBindingBuilder, pDefaultLocale, mappingBuilder, sINBOUND_SEARCH_PREFIX, sINBOUND_SEARCH_OPERATOR_PREFIX, true);
    
    // --################################--
    
    pBindingBuilder.setMapping(mappingBuilder.getServiceMapping());
  }
  
  /**
   * Update locates records like a search and also carries new values. The stage of the chosen
   * action is forced onto the flow_state search key, and the new values use "iu_|" keys.
   */
  private static void constructUpdateInbound(IApplication<?> pApp, ApplicationSource pAppModel, BindingType pBindingType, String pStageId, String[] pTableIds, ServiceData pServiceItems, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceMappingBuilder mappingBuilder = pBindingBuilder.newMappingBuilder();
    
    // --################################--
    
    if (pTableIds == null || pTableIds.length == 0) {
      constructRecordIdParameter(sINBOUND_RETRIEVE_UUID_PREFIX, true, false, Messages.ConstructionCode_NON_CLF_Retrieve_Form_UUID_Name, Messages.ConstructionCode_NON_CLF_Record_UUID_Desc, pBindingBuilder, mappingBuilder, pDefaultLocale, false);
    }
    
    constructTableRetrieveInbound(pAppModel, pTableIds, pServiceItems, pBindingBuilder, pDefaultLocale, mappingBuilder);
    
    
    // Registers the stage id as a constant. The element below copies it into the transport's
    // "is_|flow_state" search key, so matching is limited to records in the action's stage.
    mappingBuilder.addConstant("icn|flow_state", pStageId);
    
    // map stage to search field
    IServiceMappingElementBuilder flowMapper = mappingBuilder.newServiceMappingElementBuilder();
    
    String sourceScheme = "constant:" + "icn|flow_state";
    String targetScheme = "transport:" + sINBOUND_SEARCH_PREFIX + "flow_state";
    
    flowMapper.setSource(flowMapper.newScheme(sourceScheme));
    flowMapper.setSourceType(ServiceMappingElementType.STRING);
    flowMapper.setTarget(flowMapper.newScheme(targetScheme));
    flowMapper.setTargetType(ServiceMappingElementType.STRING);
    mappingBuilder.addServiceMappingElement(flowMapper.getServiceMappingElement());
    
    for(ServiceItem item : pServiceItems.mItems.values()) {
      if (item.mType instanceof AggregationTypeField) {
        // Table fields are skipped
        continue;
      }
      
      if (!constructParameter(pAppModel, sINBOUND_SEARCH_PREFIX, sINBOUND_SEARCH_PREFIX, true, item, true, Messages.ConstructionCode_NON_CLF_Search_By_Widget_Name, Messages.ConstructionCode_NON_CLF_Search_By_Widget_Desc, pBindingBuilder, mappingBuilder, mappingBuilder, pDefaultLocale)) {
        continue;
      }
      constructOperatorParameter(sINBOUND_SEARCH_OPERATOR_PREFIX, sINBOUND_SEARCH_OPERATOR_PREFIX, item, Messages.ConstructionCode_NON_CLF_Search_By_Operator_Name, Messages.ConstructionCode_NON_CLF_Record_Matching_Operator_Desc, pBindingBuilder, mappingBuilder, pDefaultLocale);
    } // end for
    
    // --################################--
    
    constructSimpleParameter(sINBOUND_ACCEPT_EMPTY_UPDATES, sINBOUND_ACCEPT_EMPTY_UPDATES, true, false, Messages.ConstructionCode_NON_CLF_Update_Flag_Accept_Empty_Name, Messages.ConstructionCode_NON_CLF_Update_Flag_Accept_Empty_Desc, ServiceParameterType.BOOLEAN, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    
    // --################################--
    
    for(ServiceItem item : pServiceItems.mItems.values()) {
      if (item.mType instanceof AggregationTypeField) {
        // Table fields are skipped
        continue;
      }
      
      // New values reuse each field's UID under the "iu_|" prefix. Table fields are left out, so
      // only top-level fields can be updated through this binding.
      constructParameter(pAppModel, sINBOUND_UPDATE_PREFIX, sINBOUND_UPDATE_PREFIX, true, item, true, Messages.ConstructionCode_NON_CLF_Update_Name_Format, Messages.ConstructionCode_NON_CLF_Update_Desc_Format, pBindingBuilder, mappingBuilder, mappingBuilder, pDefaultLocale);
    } // end for
    
    constructInboundFilters(pBindingBuilder, pDefaultLocale, mappingBuilder, sINBOUND_SEARCH_PREFIX, sINBOUND_SEARCH_OPERATOR_PREFIX, false);
    
    // --################################--
    
    pBindingBuilder.setMapping(mappingBuilder.getServiceMapping());
  }
  
  /**
   * Search takes table lookups, a value and operator per plain field, the metadata filters, then
   * order-by and paging. Order-by also registers a type constant under its own key; page and
   * pageSize are STRING.
   */
  private static void constructSearchInbound(IApplication<?> pApp, ApplicationSource pAppModel, BindingType pBindingType, String[] pTableIds, ServiceData pServiceItems, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceMappingBuilder mappingBuilder = pBindingBuilder.newMappingBuilder();
    
    // --################################--
    
    constructTableRetrieveInbound(pAppModel, pTableIds, pServiceItems, pBindingBuilder, pDefaultLocale, mappingBuilder);
    
    for(ServiceItem item : pServiceItems.mItems.values()) {
      // Table fields are skipped
      if (item.mType instanceof AggregationTypeField) {
        continue;
      }
      
      if (!constructParameter(pAppModel, sINBOUND_SEARCH_PREFIX, sINBOUND_SEARCH_PREFIX, true, item, true, Messages.ConstructionCode_NON_CLF_Search_By_Widget_Name, Messages.ConstructionCode_NON_CLF_Search_By_Widget_Desc, pBindingBuilder, mappingBuilder, mappingBuilder, pDefaultLocale)) {
        continue;
      }
      constructOperatorParameter(sINBOUND_SEARCH_OPERATOR_PREFIX, sINBOUND_SEARCH_OPERATOR_PREFIX, item, Messages.ConstructionCode_NON_CLF_Search_By_Operator_Name, Messages.ConstructionCode_NON_CLF_Record_Matching_Operator_Desc, pBindingBuilder, mappingBuilder, pDefaultLocale);
    } // end for
    
    constructInboundFilters(pBindingBuilder, pDefaultLocale, mappingBuilder, sINBOUND_SEARCH_PREFIX, sINBOUND_SEARCH_OPERATOR_PREFIX, false);
    
    constructSimpleParameter(sINBOUND_SEARCH_ORDERBY_PREFIX, sINBOUND_SEARCH_ORDERBY_PREFIX, true, false, Messages.ConstructionCode_NON_CLF_Record_OrderBy_Name, Messages.ConstructionCode_NON_CLF_Record_OrderBy_Desc, ServiceParameterType.STRING, sINBOUND_SEARCH_ORDERBY_PREFIX, pBindingBuilder, mappingBuilder, pDefaultLocale);
    constructSimpleParameter(sINBOUND_SEARCH_PAGING_PREFIX + "page", sINBOUND_SEARCH_PAGING_PREFIX + "page", true, false, Messages.ConstructionCode_NON_CLF_Record_Page_Name, Messages.ConstructionCode_NON_CLF_Record_Page_Desc, ServiceParameterType.STRING, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
    constructSimpleParameter(sINBOUND_SEARCH_PAGING_PREFIX + "pageSize", sINBOUND_SEARCH_PAGING_PREFIX + "pageSize", true, false, Messages.ConstructionCode_NON_CLF_Record_PageSize_Name, Messages.ConstructionCode_NON_CLF_Record_PageSize_Desc, ServiceParameterType.STRING, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
   
    // --################################--
    
    pBindingBuilder.setMapping(mappingBuilder.getServiceMapping());
  }
  
  /**
   * Retrieve matches records by field values under "ir_|" keys. For non-table services it also
   * takes the UUID under "iru|".
   */
  private static void constructRetrieveInbound(IApplication<?> pApp, ApplicationSource pAppModel, BindingType pBindingType, String[] pTableIds, ServiceData pServiceItems, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceMappingBuilder mappingBuilder = pBindingBuilder.newMappingBuilder();
    
    // --################################--
    
    constructTableRetrieveInbound(pAppModel, pTableIds, pServiceItems, pBindingBuilder, pDefaultLocale, mappingBuilder);
    
    if (pTableIds == null || pTableIds.length == 0) {
      constructRecordIdParameter(sINBOUND_RETRIEVE_UUID_PREFIX, true, false, Messages.ConstructionCode_NON_CLF_Retrieve_Form_UUID_Name, Messages.ConstructionCode_NON_CLF_Record_UUID_Desc, pBindingBuilder, mappingBuilder, pDefaultLocale, false);
    }
    
    for(ServiceItem item : pServiceItems.mItems.values()) {
      // Table fields are skipped
      if (item.mType instanceof AggregationTypeField) {
        continue;
      }
      
      if (!constructParameter(pAppModel, sINBOUND_RETRIEVE_PREFIX, sINBOUND_RETRIEVE_PREFIX, true, item, true, Messages.ConstructionCode_NON_CLF_Retrieve_Form_By_Widget_Name_Format, Messages.ConstructionCode_NON_CLF_Retrieve_By_Widget_Desc_Format, pBindingBuilder, mappingBuilder, mappingBuilder, pDefaultLocale)) {
        continue;
      }
      constructOperatorParameter(sINBOUND_RETRIEVE_OPERATOR_PREFIX, sINBOUND_RETRIEVE_OPERATOR_PREFIX, item, Messages.ConstructionCode_NON_CLF_Retrieve_Form_Operator_By_Widget_Name_Format, Messages.ConstructionCode_NON_CLF_Record_Matching_Operator_Desc, pBindingBuilder, mappingBuilder, pDefaultLocale);
    } // end for
    
    constructInboundFilters(pBindingBuilder, pDefaultLocale, mappingBuilder, sINBOUND_RETRIEVE_PREFIX, sINBOUND_RETRIEVE_OPERATOR_PREFIX, false);
    
    // --################################--
    
    pBindingBuilder.setMapping(mappingBuilder.getServiceMapping());
  }
  
  /**
   * Adds a value parameter and an operator parameter for each record metadata column. pOmitStage
   * drops flow_state for callers that add their own stage parameter. creation_time and updated are
   * timestamps.
   */
  private static void constructInboundFilters(IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale, IServiceMappingBuilder mappingBuilder, String pParamPrefix, String pOpPrefix, boolean pOmitStage) throws ServiceException {
    if (!pOmitStage) {
      constructMetaDataFilterable(Messages.ConstructionCode_NON_CLF_Retrieve_Flow_State_Name, Messages.ConstructionCode_NON_CLF_Retrieve_Flow_State_Desc, Messages.ConstructionCode_NON_CLF_Retrieve_Flow_State_Op, "flow_state", pBindingBuilder, pDefaultLocale, mappingBuilder, pParamPrefix, pOpPrefix, false);
    }
    constructMetaDataFilterable(Messages.ConstructionCode_NON_CLF_Retrieve_ID_Name, Messages.ConstructionCode_NON_CLF_Retrieve_ID_Desc, Messages.ConstructionCode_NON_CLF_Retrieve_ID_Op, "key", pBindingBuilder, pDefaultLocale, mappingBuilder, pParamPrefix, pOpPrefix, false);
    constructMetaDataFilterable(Messages.ConstructionCode_NON_CLF_Retrieve_Create_Time_Name, Messages.ConstructionCode_NON_CLF_Retrieve_Create_Time_Desc, Messages.ConstructionCode_NON_CLF_Retrieve_Create_Time_Op, "creation_time", pBindingBuilder, pDefaultLocale, mappingBuilder, pParamPrefix, pOpPrefix, true);
    constructMetaDataFilterable(Messages.ConstructionCode_NON_CLF_Retrieve_Author_ID_Name, Messages.ConstructionCode_NON_CLF_Retrieve_Author_ID_Desc, Messages.ConstructionCode_NON_CLF_Retrieve_Author_ID_Op, "author_login", pBindingBuilder, pDefaultLocale, mappingBuilder, pParamPrefix, pOpPrefix, false);
    constructMetaDataFilterable(Messages.ConstructionCode_NON_CLF_Retrieve_Author_Name_Name, Messages.ConstructionCode_NON_CLF_Retrieve_Author_Name_Desc, Messages.ConstructionCode_NON_CLF_Retrieve_Author_Name_Op, "author_name", pBindingBuilder, pDefaultLocale, mappingBuilder, pParamPrefix, pOpPrefix, false);
    constructMetaDataFilterable(Messages.ConstructionCode_NON_CLF_Retrieve_Author_Email_Name, Messages.ConstructionCode_NON_CLF_Retrieve_Author_Email_Desc, Messages.ConstructionCode_NON_CLF_Retrieve_Author_Email_Op, "author_email", pBindingBuilder, pDefaultLocale, mappingBuilder, pParamPrefix, pOpPrefix, false);
    constructMetaDataFilterable(Messages.ConstructionCode_NON_CLF_Retrieve_Update_Time_Name, Messages.ConstructionCode_NON_CLF_Retrieve_Update_Time_Desc, Messages.ConstructionCode_NON_CLF_Retrieve_Update_Time_Op, "updated", pBindingBuilder, pDefaultLocale, mappingBuilder, pParamPrefix, pOpPrefix, true);
    constructMetaDataFilterable(Messages.ConstructionCode_NON_CLF_Retrieve_Updater_ID_Name, Messages.ConstructionCode_NON_CLF_Retrieve_Updater_ID_Desc, Messages.ConstructionCode_NON_CLF_Retrieve_Updater_ID_Op, "updater_login", pBindingBuilder, pDefaultLocale, mappingBuilder, pParamPrefix, pOpPrefix, false);
    constructMetaDataFilterable(Messages.ConstructionCode_NON_CLF_Retrieve_Updater_Name_Name, Messages.ConstructionCode_NON_CLF_Retrieve_Updater_Name_Desc, Messages.ConstructionCode_NON_CLF_Retrieve_Updater_Name_Op, "updater_name", pBindingBuilder, pDefaultLocale, mappingBuilder, pParamPrefix, pOpPrefix, false);
    constructMetaDataFilterable(Messages.ConstructionCode_NON_CLF_Retrieve_Updater_Email_Name, Messages.ConstructionCode_NON_CLF_Retrieve_Updater_Email_Desc, Messages.ConstructionCode_NON_CLF_Retrieve_Updater_Email_Op, "updater_email", pBindingBuilder, pDefaultLocale, mappingBuilder, pParamPrefix, pOpPrefix, false);
  }
  
  /**
   * The value parameter registers a constant from the metadata key to its type name; for
   * "creation_time" that is "DATETIME". The operator parameter is STRING with no constant, and its
   * description depends on whether the column is a timestamp.
   */
  private static void constructMetaDataFilterable(LocalizedString pName, LocalizedString pDesc, LocalizedString pOp, String pKey, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale, IServiceMappingBuilder mappingBuilder, String pParamPrefix, String pOpPrefix, boolean pTimeStamp) throws ServiceException {
    constructSimpleParameter(pParamPrefix + pKey, pParamPrefix + pKey, true, false, pName, pDesc, (pTimeStamp ? ServiceParameterType.DATETIME : ServiceParameterType.STRING), pKey, pBindingBuilder, mappingBuilder, pDefaultLocale);
    constructSimpleParameter(pOpPrefix + pKey, pOpPrefix + pKey, true, false, pOp, (pTimeStamp ? Messages.ConstructionCode_NON_CLF_Filter_Operator_TimeStamp_Desc_Format : Messages.ConstructionCode_NON_CLF_Search_By_Operator_Desc), ServiceParameterType.STRING, null, pBindingBuilder, mappingBuilder, pDefaultLocale);
  }
  
  /**
   * Runs only when table ids were passed (non-null). It exposes lookup fields for each enclosing
   * level so the caller can pick which parent records a table row belongs to.
   */
  private static void constructTableRetrieveInbound(ApplicationSource pAppModel, String[] pTableIds, ServiceData pServiceItems, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale, IServiceMappingBuilder pMappingBuilder) throws ServiceException {
    if (pTableIds != null ) {
        // The table-name constants and their transport mappings are added before any lookup
        // parameter.
        constructTableMappings(pAppModel, pMappingBuilder, pServiceItems);
      
        boolean isForm = true;
        // Walks from the service-bound form (last entry) inward. isForm is true only on the first
        // pass, so only the form level gets form prefixes and a UUID parameter.
        for(int parentOffset = pServiceItems.mParentItems.size() - 1; parentOffset >= 0 ; parentOffset--) {
          ParentData parentData = pServiceItems.mParentItems.get(parentOffset);
          
          String tableId = parentData.mType.getUid();
          
          LocalizedString combinedName = null;
          boolean isFirst = true;
          // The levels from this one out to the form. Iterating them backwards builds both the
          // display name and the name path, starting at the form.
          List<ParentData> nameList = pServiceItems.mParentItems.subList(parentOffset, pServiceItems.mParentItems.size());
          StringBuilder sb = new StringBuilder();
          boolean firstFormPrevious = true;
          for(ListIterator<ParentData> i = nameList.listIterator(nameList.size()); i.hasPrevious(); ) {
            ParentData aParent = i.previous();
            
            // The form itself contributes no path segment. For [Order, Form], the path is
            // "OrderName|", or the form's aggregation field name when that field's name differs
            // from Order's type name.
            if (firstFormPrevious) {
              firstFormPrevious = false;
              // Do nothing
            }
            else {
              String name = aParent.mType.getName();
              // Casting a null reference is legal in Java, so the cast may run before the null
              // check that follows.
              AggregationTypeField aggregation = (AggregationTypeField)aParent.mAggregation;
              if ((aParent.mAggregation != null) && (aggregation.getBoundType().equals(aggregation.getName()) == false)) {
                name = aggregation.getName();
              }
              
              sb.append(name).append('|');
            }
            
            if (isFirst) {
              isFirst = false;
              // Nested localized names. For [Order, Form] this yields the combine format over
              // (single format over the form label) and the Order label.
              combinedName = new LocalizedStringDelegator(Messages.ConstructionCode_NON_CLF_Table_Name_Combine_Single, new Object[] { aParent.mType.getLabel() });
            }
            else {
              combinedName = new LocalizedStringDelegator(Messages.ConstructionCode_NON_CLF_Table_Name_Combine, new Object[] { combinedName, aParent.mType.getLabel() });
            }
          }
          
          // Parameter ids use the level's type UID, as in "it_|" plus UID plus "|". Transport keys
          // use the name path instead ("it_|" plus "OrderName|"), because the transport addresses
          // tables by name.
          String tableGetPrefix = isForm ? sINBOUND_GET_FORM_PREFIX : sINBOUND_GET_TABLE_PREFIX + tableId + "|";
          String tableGetOperatorPrefix = isForm ? sINBOUND_GET_FORM_OPERATOR_PREFIX : sINBOUND_GET_TABLE_OPERATOR_PREFIX + tableId + "|";
          String tableGetUuidPrefix = isForm ? sINBOUND_GET_FORM_UUID_PREFIX : sINBOUND_GET_TABLE_UUID_PREFIX + tableId;
          
          String tableGetTransportPrefix = isForm ? sINBOUND_GET_FORM_PREFIX : sINBOUND_GET_TABLE_PREFIX + sb.toString();
          String tableGetOperatorTransportPrefix = isForm ? sINBOUND_GET_FORM_OPERATOR_PREFIX : sINBOUND_GET_TABLE_OPERATOR_PREFIX + sb.toString();
          
          if (isForm) {
            constructRecordIdParameter(tableGetUuidPrefix, true, false, new LocalizedStringDelegator(Messages.ConstructionCode_NON_CLF_Retrieve_UUID_Name, new Object[] { combinedName }), Messages.ConstructionCode_NON_CLF_Retrieve_UUID_Desc, pBindingBuilder, pMappingBuilder, pDefaultLocale, false);
          }
          
          for(ServiceItem item : parentData.mItems.values()) {
            if (item.mType instanceof AggregationTypeField) {
              continue;
            }
            // Lookup values and operators for this level's plain fields. Aggregation fields are
            // skipped, and operator parameters are added only for fields constructParameter
            // accepted.
            if (!constructParameter(pAppModel, tableGetPrefix, tableGetTransportPrefix, true, item, true, new LocalizedStringDelegator(Messages.ConstructionCode_NON_CLF_Retrieve_By_Widget_Name_Format, new Object[] { combinedName }), Messages.ConstructionCode_NON_CLF_Retrieve_By_Widget_Desc_Format, pBindingBuilder, pMappingBuilder, pMappingBuilder, pDefaultLocale)) {
              continue;
            }
            
            constructOperatorParameter(tableGetOperatorPrefix, tableGetOperatorTransportPrefix, item, new LocalizedStringDelegator(Messages.ConstructionCode_NON_CLF_Retrieve_Operator_By_Widget_Name_Format, new Object[] { combinedName }), Messages.ConstructionCode_NON_CLF_Record_Matching_Operator_Desc, pBindingBuilder, pMappingBuilder, pDefaultLocale);
          } // end for
          
          isForm = false;
        } // end for
    } // end if
  }

  /**
   * Create takes table lookups, then a LIST "ib_|" for creating several records at once, then the
   * same fields again at top level for a single record. Aggregation fields are included and become
   * nested list parameters.
   */
  private static void constructCreateInbound(IApplication<?> pApp, ApplicationSource pAppModel, BindingType pBindingType, String[] pTableIds, ServiceData pServiceItems, IServiceBindingBuilder pBindingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceMappingBuilder mappingBuilder = pBindingBuilder.newMappingBuilder();
    
    constructTableRetrieveInbound(pAppModel, pTableIds, pServiceItems, pBindingBuilder, pDefaultLocale, mappingBuilder);
    
    IServiceParameterBuilder bulkParameterBuilder = pBindingBuilder.newParameterBuilder();
    IServiceMappingElementBuilder bulkMappingBuilder = mappingBuilder.newServiceMappingElementBuilder();
    constructListParameter(sINBOUND_CREATE_BULK_PREFIX, "", Messages.ConstructionCode_NON_CLF_Repeated_Creation_Name, Messages.ConstructionCode_NON_CLF_Repeated_Creation_Desc, bulkParameterBuilder, bulkMappingBuilder, pDefaultLocale);
    
    for(ServiceItem item : pServiceItems.mItems.values()) {
      // Fields inside the bulk list use the list's parameter and element builders as parents.
      // Their type constants still go to the top-level mapping.
      constructParameter(pAppModel, sINBOUND_CREATE_PREFIX, sINBOUND_CREATE_PREFIX, true, item, true, Messages.ConstructionCode_NON_CLF_Update_Name_Format, Messages.ConstructionCode_NON_CLF_Update_Desc_Format, bulkParameterBuilder, bulkMappingBuilder, mappingBuilder, pDefaultLocale);
    } // end for
    
    pBindingBuilder.addParameter(bulkParameterBuilder.getServiceParameter());
    mappingBuilder.addServiceMappingElement(bulkMappingBuilder.getServiceMappingElement());
    
    for(ServiceItem item : pServiceItems.mItems.values()) {
      constructParameter(pAppModel, sINBOUND_CREATE_PREFIX, sINBOUND_CREATE_PREFIX, true, item, true, Messages.ConstructionCode_NON_CLF_Update_Name_Format, Messages.ConstructionCode_NON_CLF_Update_Desc_Format, pBindingBuilder, mappingBuilder, mappingBuilder, pDefaultLocale);
    } // end for
    
    // --################################--
    
    pBindingBuilder.setMapping(mappingBuilder.getServiceMapping());
  }
  
  // --################################--
  
  private static void constructSimpleParameter(String pParamId, String pTransportId, boolean pParamToTransportDir, boolean pIsMandatory, LocalizedString pName, LocalizedString pDesc, ServiceParameterType pType, String pTypeKey, IBaseServiceParameterBuilder pParentParameterBuilder, IServiceMappingBuilder pParentMappingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceParameterBuilder parameterBuilder = pParentParameterBuilder.newParameterBuilder();

    parameterBuilder.setId(pParamId);
    parameterBuilder.setMandatory(pIsMandatory);
    
    for(Locale locale : Messages.getAvailableLocales()) {
      parameterBuilder.setName(locale, pName.toString(locale));
      parameterBuilder.setDescription(locale, pDesc.toString(locale));
    } // end for
    
    parameterBuilder.setType(pType);
    if (pTypeKey != null) {
      pParentMappingBuilder.addConstant(pTypeKey, pType.name());
    } // end if
    
    pParentParameterBuilder.addParameter(parameterBuilder.getServiceParameter());
    if (pParentMappingBuilder != null) {
      // The direction flag decides which side is the source. With true, the element reads
      // "parameter:" plus the id and writes "transport:" plus the key.
      constructSimpleMapping(pParentMappingBuilder, pParamId, pTransportId, true, pParamToTransportDir);
    } // end if
  }
  
  /**
   * Adds a user parameter and a group parameter for one role, with ids made of each prefix plus
   * the role UID. Both are optional strings, named after the role for each locale.
   */
  private static void constructRoleParameters(String pUserPrefix, String pGroupPrefix, boolean pParamToTransportDir, RoleType pRole, IBaseServiceParameterBuilder pParentParameterBuilder, IBaseServiceMappingBuilder pParentMappingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceParameterBuilder parameterBuilder = pParentParameterBuilder.newParameterBuilder();
    
    parameterBuilder.setId(pUserPrefix + pRole.getUid());
    parameterBuilder.setMandatory(false);
    
    for(Locale locale : Messages.getAvailableLocales()) {
      parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Role_User_Name, new Object[]{pRole.getName()}, locale));
      parameterBuilder.setDescription(locale, Messages.ConstructionCode_NON_CLF_Role_User_Desc.toString(locale));
    } // end for
    
    parameterBuilder.setType(ServiceParameterType.STRING);
    
    pParentParameterBuilder.addParameter(parameterBuilder.getServiceParameter());
    
    if (pParentMappingBuilder != null) {
      constructSimpleMapping(pParentMappingBuilder, pUserPrefix + pRole.getUid(), pUserPrefix + pRole.getUid(), true, pParamToTransportDir);
    }
    
    parameterBuilder = pParentParameterBuilder.newParameterBuilder();
    
    parameterBuilder.setId(pGroupPrefix + pRole.getUid());
    parameterBuilder.setMandatory(false);
    
    for(Locale locale : Messages.getAvailableLocales()) {
      parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(Messages.ConstructionCode_NON_CLF_Role_Group_Name, new Object[]{pRole.getName()}, locale));
      parameterBuilder.setDescription(locale, Messages.ConstructionCode_NON_CLF_Role_Group_Desc.toString(locale));
    } // end for
    
    parameterBuilder.setType(ServiceParameterType.STRING);
    
    pParentParameterBuilder.addParameter(parameterBuilder.getServiceParameter());
    
    if (pParentMappingBuilder != null) {
      constructSimpleMapping(pParentMappingBuilder, pGroupPrefix + pRole.getUid(), pGroupPrefix + pRole.getUid(), true, pParamToTransportDir);
    }
  }
  
  /**
   * The id serves as both parameter id and transport key. A timestamp is DATETIME; anything else
   * is STRING.
   */
  private static void constructRecordIdParameter(String pUUIDId, boolean pParamToTransportDir, boolean pIsMandatory, LocalizedString pName, LocalizedString pDesc, IBaseServiceParameterBuilder pParameterBuilder, IBaseServiceMappingBuilder pMappingBuilder, Locale pDefaultLocale, boolean pIsTimestamp) throws ServiceException {
    IServiceParameterBuilder parameterBuilder = pParameterBuilder.newParameterBuilder();
    parameterBuilder.setId(pUUIDId);
    parameterBuilder.setMandatory(pIsMandatory);
    for(Locale locale : Messages.getAvailableLocales()) {
      parameterBuilder.setName(locale, pName.toString(locale));
      parameterBuilder.setDescription(locale, pDesc.toString(locale));
    } // end for
    
    if (pIsTimestamp) {
      parameterBuilder.setType(ServiceParameterType.DATETIME);
    }
    else {
      parameterBuilder.setType(ServiceParameterType.STRING);
    }
    
    pParameterBuilder.addParameter(parameterBuilder.getServiceParameter());
    
    if (pMappingBuilder != null) {
      constructSimpleMapping(pMappingBuilder, pUUIDId, pUUIDId, true, pParamToTransportDir);
    }
  }
  
  /**
   * Shortcut for an optional STRING parameter whose id equals its transport key, mapped from
   * parameter to transport, with no type constant.
   */
  private static void constructMetaDataMappings(LocalizedString pName, LocalizedString pDesc, String pParameter, IBaseServiceParameterBuilder pParameterBuilder, IServiceMappingBuilder pMappingBuilder, Locale pDefaultLocale) throws ServiceException {
   constructSimpleParameter(pParameter, pParameter, true, false, pName, pDesc, ServiceParameterType.STRING, null, pParameterBuilder, pMappingBuilder, pDefaultLocale);
  }
  
  /**
   * With pConstructNew true, a new element is created and added to pBuilder. With false, pBuilder
   * itself must be an element builder; it is configured in place, and the caller adds it to its
   * parent.
   */
  private static void constructSimpleMapping(IBaseServiceMappingBuilder pBuilder, String paramKey, String transportKey, boolean pConstructNew, boolean pParmToTransport) {
    IServiceMappingElementBuilder mappingBuilder;
    if (pConstructNew) {
      mappingBuilder = pBuilder.newServiceMappingElementBuilder();
    }
    else {
      mappingBuilder = (IServiceMappingElementBuilder)pBuilder;
    }
    
    // For example, key "is_|key" with direction true gives source "parameter:is_|key" and target
    // "transport:is_|key"; false swaps the two sides.
    String sourceScheme = pParmToTransport ? "parameter:" + paramKey : "transport:" + transportKey;
    String targetScheme = pParmToTransport ? "transport:" + transportKey : "parameter:" + paramKey;
    
    mappingBuilder.setSource(mappingBuilder.newScheme(sourceScheme));
    mappingBuilder.setSourceType(ServiceMappingElementType.STRING);
    mappingBuilder.setTarget(mappingBuilder.newScheme(targetScheme));
    mappingBuilder.setTargetType(ServiceMappingElementType.STRING);
    
    if (pConstructNew) {
      pBuilder.addServiceMappingElement(mappingBuilder.getServiceMappingElement());
    }
  }
  
  /**
   * Configures a LIST parameter and its mapping element but adds neither. Callers fill in the
   * children first and then attach both. The element always maps transport to parameter, whatever
   * direction its children use.
   */
  private static void constructListParameter(String pIdPrefix, String pId, LocalizedString pName, LocalizedString pDesc, IServiceParameterBuilder pParameterBuilder, IServiceMappingElementBuilder pMappingBuilder, Locale pDefaultLocale) {
    pParameterBuilder.setId(pIdPrefix + pId);
    for(Locale locale : Messages.getAvailableLocales()) {
      pParameterBuilder.setName(locale, pName.toString(locale));
      pParameterBuilder.setDescription(locale, pDesc.toString(locale));
    } // end for
    pParameterBuilder.setType(ServiceParameterType.LIST);
    
    if (pMappingBuilder != null) {
      pMappingBuilder.setSource(pMappingBuilder.newScheme("transport:" + pIdPrefix + pId));
      pMappingBuilder.setSourceType(ServiceMappingElementType.STRING);
      pMappingBuilder.setTarget(pMappingBuilder.newScheme("parameter:" + pIdPrefix + pId));
      pMappingBuilder.setTargetType(ServiceMappingElementType.STRING);
    } // end if
  }
  
  /**
   * Adds one parameter and mapping for a field and returns true. It returns false without adding
   * anything when the field type has no parameter type. Every call in this class passes
   * pForceOptional true, so the field's required flag is not applied.
   */
  private static boolean constructParameter(ApplicationSource pAppModel, String pParamIdPrefix, String pTransportIdPrefix, boolean pParamToTransportDir, ServiceItem pItem, boolean pForceOptional, LocalizedString pNameFormat, LocalizedString pDescFormat, IBaseServiceParameterBuilder pParentParameterBuilder, IBaseServiceMappingBuilder pParentMappingBuilder, IServiceMappingBuilder pMappingBuilder, Locale pDefaultLocale) throws ServiceException {
    
    IServiceParameterBuilder parameterBuilder = pParentParameterBuilder.newParameterBuilder();
    // A null parent mapping builder means the parameter is added with no mapping element.
    IServiceMappingElementBuilder elementBuilder = pParentMappingBuilder == null ? null : pParentMappingBuilder.newServiceMappingElementBuilder();
    
    parameterBuilder.setId(pParamIdPrefix + pItem.mType.getUid());
    parameterBuilder.setMandatory(pForceOptional ? false : pItem.mType.isRequired());
    
    ServiceParameterType parameterType = null;
    
    if (pItem.mType instanceof StringTypeField) {
      parameterType = ServiceParameterType.STRING;
    }
    else if (pItem.mType instanceof AggregationTypeField) {
      parameterType = ServiceParameterType.LIST;
      
      String childTypeName = ((AggregationTypeField)pItem.mType).getBoundType();
      String childTypeUID = ApplicationModelUtils.convertTypeNameToUID(pAppModel, childTypeName, true);
      String childName = ((AggregationTypeField)pItem.mType).getName();
      
      String paramReplacement;
      String childParamIdPrefix;
      // Child transport keys put 't' in second place and append the field name. "ic_|" with field
      // "lines" gives "it_|lines|", and nesting extends the path, as in "it_|lines|parts|".
      String childTransportIdPrefix = pTransportIdPrefix.substring(0, 1) + "t" + pTransportIdPrefix.substring(2) + childName + "|";
      
      paramReplacement = pParamIdPrefix.substring(0, 1) + "t" + pParamIdPrefix.substring(2);
      
      int firstIndexOfBar = paramReplacement.indexOf('|');
      // Child parameter ids keep only the innermost table UID. "ic_|" gives "it_|" plus the child
      // UID plus "|". A prefix that already has two bars, such as "it_|U1|", is cut back to "it_|"
      // before the new UID is added.
      if (paramReplacement.indexOf('|', firstIndexOfBar + 1) != -1) {
        childParamIdPrefix = paramReplacement.substring(0, firstIndexOfBar + 1) + childTypeUID + "|";
      }
      else {
        childParamIdPrefix = paramReplacement + childTypeUID + "|";
      }
      
      // Children are added to this list parameter and its element before this field's own mapping
      // is set and attached. The parent's element therefore holds the nested elements when it is
      // finalized.
      for(ServiceItem childItem : pItem.mChildItems.values()) {
        constructParameter(pAppModel, childParamIdPrefix, childTransportIdPrefix, pParamToTransportDir, childItem, pForceOptional, pNameFormat, pDescFormat, parameterBuilder, elementBuilder, pMappingBuilder, pDefaultLocale);
      }
    }
    else if (pItem.mType instanceof BooleanTypeField) {
      parameterType = ServiceParameterType.BOOLEAN;
    }
    else if (pItem.mType instanceof CurrencyTypeField) {
      parameterType = ServiceParameterType.DECIMAL;
    }
    else if (pItem.mType instanceof NumberTypeField) {
      parameterType = ((NumberTypeField)pItem.mType).isInteger() == true ? ServiceParameterType.INTEGER : ServiceParameterType.DECIMAL;
    }
    else if (pItem.mType instanceof DateTypeField) {
      parameterType = ServiceParameterType.DATE;
    }
    else if (pItem.mType instanceof TimeTypeField) {
      parameterType = ServiceParameterType.TIME;
    }
    else if (pItem.mType instanceof TimestampTypeField) {
      parameterType = ServiceParameterType.DATETIME;
    }
    else if (pItem.mType instanceof NameTypeField) {
      parameterType = ServiceParameterType.STRING;
    }
    else if (pItem.mType instanceof AttachmentTypeField) {
      parameterType = ServiceParameterType.STRING;
    }
    else {
      return false;
    }
    
    // Registers a constant from the field name to the parameter type name, for example "amount" to
    // "DECIMAL". It always goes to the top-level mapping, even for fields inside lists.
    pMappingBuilder.addConstant(pItem.mType.getName(), parameterType.name());
    
  parameterBuilder.setType(parameterType);
    
    for(Locale locale : Messages.getAvailableLocales()) {
      // Every supported field type is formatted the same way: the name format takes the field name
      // and label, and the description format takes the field description.
      if (pItem.mType instanceof StringTypeField) {
        StringTypeField actualType = (StringTypeField)pItem.mType;
        parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(pNameFormat, new Object[]{actualType.getName(), actualType.getLabel()}, locale));
        parameterBuilder.setDescription(locale, LocalizedStringFormat.bindAsLocale(pDescFormat, new Object[]{actualType.getDescription()}, locale));
      }
      else if (pItem.mType instanceof AggregationTypeField) {
        AggregationTypeField actualType = (AggregationTypeField)pItem.mType;
        parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(pNameFormat, new Object[]{actualType.getName(), actualType.getLabel()}, locale));
        parameterBuilder.setDescription(locale, LocalizedStringFormat.bindAsLocale(pDescFormat, new Object[]{actualType.getDescription()}, locale));
      }
      else if (pItem.mType instanceof BooleanTypeField) {
        BooleanTypeField actualType = (BooleanTypeField)pItem.mType;
        parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(pNameFormat, new Object[]{actualType.getName(), actualType.getLabel()}, locale));
        parameterBuilder.setDescription(locale, LocalizedStringFormat.bindAsLocale(pDescFormat, new Object[]{actualType.getDescription()}, locale));
      }
      else if (pItem.mType instanceof CurrencyTypeField) {
        CurrencyTypeField actualType = (CurrencyTypeField)pItem.mType;
        parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(pNameFormat, new Object[]{actualType.getName(), actualType.getLabel()}, locale));
        parameterBuilder.setDescription(locale, LocalizedStringFormat.bindAsLocale(pDescFormat, new Object[]{actualType.getDescription()}, locale));
      }
      else if (pItem.mType instanceof NumberTypeField) {
        NumberTypeField actualType = (NumberTypeField)pItem.mType;
        parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(pNameFormat, new Object[]{actualType.getName(), actualType.getLabel()}, locale));
        parameterBuilder.setDescription(locale, LocalizedStringFormat.bindAsLocale(pDescFormat, new Object[]{actualType.getDescription()}, locale));
      }
      else if (pItem.mType instanceof DateTypeField) {
        DateTypeField actualType = (DateTypeField)pItem.mType;
        parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(pNameFormat, new Object[]{actualType.getName(), actualType.getLabel()}, locale));
        parameterBuilder.setDescription(locale, LocalizedStringFormat.bindAsLocale(pDescFormat, new Object[]{actualType.getDescription()}, locale));
      }
      else if (pItem.mType instanceof TimeTypeField) {
        TimeTypeField actualType = (TimeTypeField)pItem.mType;
        parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(pNameFormat, new Object[]{actualType.getName(), actualType.getLabel()}, locale));
        parameterBuilder.setDescription(locale, LocalizedStringFormat.bindAsLocale(pDescFormat, new Object[]{actualType.getDescription()}, locale));
      }
      else if (pItem.mType instanceof TimestampTypeField) {
        TimestampTypeField actualType = (TimestampTypeField)pItem.mType;
        parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(pNameFormat, new Object[]{actualType.getName(), actualType.getLabel()}, locale));
        parameterBuilder.setDescription(locale, LocalizedStringFormat.bindAsLocale(pDescFormat, new Object[]{actualType.getDescription()}, locale));
      }
      else if (pItem.mType instanceof NameTypeField) {
        NameTypeField actualType = (NameTypeField)pItem.mType;
        parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(pNameFormat, new Object[]{actualType.getName(), actualType.getLabel()}, locale));
        parameterBuilder.setDescription(locale, LocalizedStringFormat.bindAsLocale(pDescFormat, new Object[]{actualType.getDescription()}, locale));
      }
      else if (pItem.mType instanceof AttachmentTypeField) {
        AttachmentTypeField actualType = (AttachmentTypeField)pItem.mType;
        parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(pNameFormat, new Object[]{actualType.getName(), actualType.getLabel()}, locale));
        parameterBuilder.setDescription(locale, LocalizedStringFormat.bindAsLocale(pDescFormat, new Object[]{actualType.getDescription()}, locale));
      }
    } // end for
    
    if (elementBuilder != null) {
      // Parameter ids use the field UID while transport keys use the field name. The element is
      // configured in place, because pConstructNew is false, and then added to the parent.
      constructSimpleMapping(elementBuilder, pParamIdPrefix + pItem.mType.getUid(), pTransportIdPrefix + pItem.mType.getName(), false, pParamToTransportDir);
      pParentMappingBuilder.addServiceMappingElement(elementBuilder.getServiceMappingElement());
    }
    
    pParentParameterBuilder.addParameter(parameterBuilder.getServiceParameter());
    
    return true;
  }
  
  /**
   * Adds an optional STRING operator parameter for a matchable field. Aggregation fields and
   * unknown types return false before anything is added. The mapping always runs from parameter to
   * transport, using the field UID for the parameter id and the field name for the transport key.
   */
  private static boolean constructOperatorParameter(String pIdPrefix, String pTransportPrefix, ServiceItem pItem, LocalizedString pNameFormat, LocalizedString pDescFormat, IBaseServiceParameterBuilder pParentParameterBuilder, IBaseServiceMappingBuilder pParentMappingBuilder, Locale pDefaultLocale) throws ServiceException {
    IServiceParameterBuilder parameterBuilder = pParentParameterBuilder.newParameterBuilder();
    
    parameterBuilder.setId(pIdPrefix + pItem.mType.getUid());
    parameterBuilder.setMandatory(false);
    parameterBuilder.setType(ServiceParameterType.STRING);
    
    String label = null;
    String name = null;
    
    if (pItem.mType instanceof StringTypeField) {
      StringTypeField actualType = (StringTypeField)pItem.mType;
      label = actualType.getLabel();
      name = actualType.getName();
    }
    else if (pItem.mType instanceof AggregationTypeField) {
      return false;
    }
    else if (pItem.mType instanceof BooleanTypeField) {
      BooleanTypeField actualType = (BooleanTypeField)pItem.mType;
      label = actualType.getLabel();
      name = actualType.getName();
    }
    else if (pItem.mType instanceof CurrencyTypeField) {
      CurrencyTypeField actualType = (CurrencyTypeField)pItem.mType;
      label = actualType.getLabel();
      name = actualType.getName();
    }
    else if (pItem.mType instanceof NumberTypeField) {
      NumberTypeField actualType = (NumberTypeField)pItem.mType;
      label = actualType.getLabel();
      name = actualType.getName();
    }
    else if (pItem.mType instanceof DateTypeField) {
      DateTypeField actualType = (DateTypeField)pItem.mType;
      label = actualType.getLabel();
      name = actualType.getName();
    }
    else if (pItem.mType instanceof TimeTypeField) {
      TimeTypeField actualType = (TimeTypeField)pItem.mType;
      label = actualType.getLabel();
      name = actualType.getName();
    }
    else if (pItem.mType instanceof TimestampTypeField) {
      TimestampTypeField actualType = (TimestampTypeField)pItem.mType;
      label = actualType.getLabel();
      name = actualType.getName();
    }
    else if (pItem.mType instanceof NameTypeField) {
      NameTypeField actualType = (NameTypeField)pItem.mType;
      label = actualType.getLabel();
      name = actualType.getName();
    }
    else if (pItem.mType instanceof AttachmentTypeField) {
      AttachmentTypeField actualType = (AttachmentTypeField)pItem.mType;
      label = actualType.getLabel();
      name = actualType.getName();
    }
    else {
      return false;
    }
    
    for(Locale locale : Messages.getAvailableLocales()) {
      parameterBuilder.setName(locale, LocalizedStringFormat.bindAsLocale(pNameFormat, new Object[]{name, label}, locale));
      // The description format is bound to the label alone, while the name format gets both name
      // and label.
      parameterBuilder.setDescription(locale, LocalizedStringFormat.bindAsLocale(pDescFormat, label, locale));
    } // end for
    
    if (pParentMappingBuilder != null) {
      constructSimpleMapping(pParentMappingBuilder, pIdPrefix + pItem.mType.getUid(), pTransportPrefix + pItem.mType.getName(), true, true);
    } // end if
    
    pParentParameterBuilder.addParameter(parameterBuilder.getServiceParameter());
    
    return true;
  }
  
  /**
   * Registers each involved table's UID with its type name, then copies that constant into "ic_|"
   * plus the UID on the transport. The served type comes first, followed by each ancestor in
   * mParentItems order.
   */
  private static void constructTableMappings(ApplicationSource pAppModel, IServiceMappingBuilder pMappingBuilder, ServiceData pServiceData) {
    pMappingBuilder.addConstant(pServiceData.mTypeUID, pServiceData.mTypeId);
    
    AggregationTypeField aggregation = (AggregationTypeField)pServiceData.mAggregation;
    // When an aggregation field bound to this type has a different name, that field name is also
    // added under the same UID. For example, type "Row" held by field "lines" adds "Row" and then
    // "lines".
    if ((aggregation != null) && (pServiceData.mTypeId.equals(aggregation.getBoundType()) && (pServiceData.mTypeId.equals(aggregation.getName()) == false))) {
      pMappingBuilder.addConstant(pServiceData.mTypeUID, aggregation.getName());
    }
    
    IServiceMappingElementBuilder mappingElementBuilder = pMappingBuilder.newServiceMappingElementBuilder();
    mappingElementBuilder.setSource(mappingElementBuilder.newScheme("constant:" + pServiceData.mTypeUID));
    mappingElementBuilder.setSourceType(ServiceMappingElementType.STRING);
    mappingElementBuilder.setTarget(mappingElementBuilder.newScheme("transport:" + sTABLE_NAME_CONSTANT_PREFIX + pServiceData.mTypeUID));
    mappingElementBuilder.setTargetType(ServiceMappingElementType.STRING);
    pMappingBuilder.addServiceMappingElement(mappingElementBuilder.getServiceMappingElement());
   
    for(ParentData parentData : pServiceData.mParentItems) {
      // Ancestor names are resolved from their UIDs. The same name-versus-field-name check then
      // decides whether a second constant is added for the ancestor.
      String tableName = ApplicationModelUtils.convertTypeUIDToName(pAppModel, parentData.mType.getUid(), true);
      
      pMappingBuilder.addConstant(parentData.mType.getUid(), tableName);
      
      AggregationTypeField parentAggregation = (AggregationTypeField)parentData.mAggregation;
      if ((parentAggregation != null) && (tableName.equals(parentAggregation.getBoundType()) && (tableName.equals(parentAggregation.getName()) == false))) {
        pMappingBuilder.addConstant(parentData.mType.getUid(), parentAggregation.getName());
      }
      
      mappingElementBuilder = pMappingBuilder.newServiceMappingElementBuilder();
      mappingElementBuilder.setSource(mappingElementBuilder.newScheme("constant:" + parentData.mType.getUid()));
      mappingElementBuilder.setSourceType(ServiceMappingElementType.STRING);
      mappingElementBuilder.setTarget(mappingElementBuilder.newScheme("transport:" + sTABLE_NAME_CONSTANT_PREFIX + parentData.mType.getUid()));
      mappingElementBuilder.setTargetType(ServiceMappingElementType.STRING);
      pMappingBuilder.addServiceMappingElement(mappingElementBuilder.getServiceMappingElement());
    }
  }

  /**
   * Copies the credentials of the services called from the action's default branch into this
   * description. Only non-table services are handled, and pActionType must be set for them.
   */
  private static void constructCredentialInfo(IApplication<?> pApp, IUser pUser, ApplicationSource pAppModel, BindingType pBindingType, String[] pTableIds, ServiceData pServiceItems, FormActionType pActionType, IServiceDescriptionBuilder pBuilder, IServiceManager pServiceManager, Locale pDefaultLocale) {
    IServiceCredentialsConfigurationBuilder serviceCredentialsConfigurationBuilder = pBuilder.newServiceCredentialsConfigurationBuilder();
    
    List<IServiceCredentialsConfiguration> childConfigurations = new ArrayList<IServiceCredentialsConfiguration>();
    
    // Credentials are only collected for services that are not bound to tables
    if (pTableIds != null) return;
    
    // The binding is service-bound here, because table services have returned above. The default
    // branch is looked up by the action's name within that service.
    ServiceType service = ApplicationModelUtils.findServiceTypeByName(pAppModel, pBindingType.getService(), true);
    
    ServiceStateActionBranchType defaultBranch = ServiceModelUtils.findDefaultBranchByActionName(service, pActionType.getName(), true);
    
    for(ServiceActionType defaultBranchAction : TransitionModelUtils.listActions(defaultBranch)) {
      ActionType actionType = ServiceModelUtils.findActionByName(service, defaultBranchAction.getName(), true);
      for(StepType step : ActionModelUtils.listSteps(actionType)) {
        // Only steps named "__CallService" refer to another service. Their "serviceMappingUid"
        // parameter leads through the model's service mapping to the called service's id.
        if (step.getName().equals("__CallService")) {
          StepType.Parameters.Parameter parameter = StepModelUtils.findParameterByName(step, "serviceMappingUid", true);
          String serviceMappingUid = parameter.getValue();
          ServiceMappingType serviceMapping = ApplicationModelUtils.findServiceMappingByUID(pAppModel, serviceMappingUid, true);
          String serviceId = serviceMapping.getServiceId();
          
          IServiceDescription serviceDescription;
          try {
            // The called description is fetched in the app's org for the given user. A null
            // description or a missing configuration contributes nothing.
            serviceDescription = pServiceManager.getServiceDescription(pApp.getOrg(), pUser, serviceId);
          }
          catch (ServiceException ex) {
            throw new ServicesPlatformException(ex);
          }
          
          if (serviceDescription != null) {
            IServiceCredentialsConfiguration configuration = serviceDescription.getServiceCredentialsConfiguration();
            if (configuration != null) {
              childConfigurations.add(configuration);
            }
          }
        }
      } // end for
    } // end  for
    
    // With no configurations, nothing is set. With more than one, NotImplementedException is
    // thrown. With exactly one, its provider id and every property are copied into a new
    // configuration on this description.
    if (childConfigurations.size() > 0) {
      if (childConfigurations.size() > 1) {
        // TODO: need to merge
        throw new NotImplementedException();
      }
   
      for(IServiceCredentialsConfiguration config : childConfigurations) {
        serviceCredentialsConfigurationBuilder.setProviderId(config.getProviderId());
        for(String prop : config.getPropertyNames()) {
          serviceCredentialsConfigurationBuilder.setProperty(prop, config.getProperty(prop));
        } // end for
      } // end for
      
      pBuilder.setServiceCredentialsConfiguration(serviceCredentialsConfigurationBuilder.getServiceCredentialsConfiguration());
    }
  }
}
