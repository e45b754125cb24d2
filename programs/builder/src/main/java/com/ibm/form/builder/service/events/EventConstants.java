/*
 * Topic strings for builder events, grouped into source, app, record, surveys and data topics.
 * Each error topic is sERROR_PREFIX followed by its matching topic. For example, sERROR_APP_DEPLOY
 * is "builder/error/" + "builder/app/deploy", which gives "builder/error/builder/app/deploy", so
 * "builder" appears twice. Every value is a compile-time constant, so Java inlines it into the
 * classes that reference it, and those classes must be recompiled after a value changes.
 */
package com.ibm.form.builder.service.events;

/**
 * Defines the public constants related to the exposed events from
 * within the builder runtime
 * 
 */
public class EventConstants
{  
  /**
   * Source topics. Each has an error counterpart below.
   */
  public static final String sSOURCE_SAVE = "builder/source/save"; //$NON-NLS-1$
  public static final String sSOURCE_CREATE = "builder/source/create"; //$NON-NLS-1$
  public static final String sSOURCE_COPY = "builder/source/copy"; //$NON-NLS-1$
  /**
   * Application topics. Each of these also has an sERROR_ counterpart built from it.
   */
  public static final String sAPP_DELETE = "builder/app/delete"; //$NON-NLS-1$
  public static final String sAPP_DEPLOY = "builder/app/deploy"; //$NON-NLS-1$
  public static final String sAPP_REDEPLOY = "builder/app/redeploy"; //$NON-NLS-1$
  public static final String sAPP_COMPILE = "builder/app/compile"; //$NON-NLS-1$
  public static final String sAPP_STOP = "builder/app/stop"; //$NON-NLS-1$
  public static final String sAPP_IMPORT = "builder/app/import"; //$NON-NLS-1$
  public static final String sAPP_IMPORT_DEPLOY = "builder/app/importAndDeploy"; //$NON-NLS-1$
  public static final String sAPP_IMPORT_DEPLOY_WITH_DATA = "builder/app/importAndDeployWithData"; //$NON-NLS-1$
  public static final String sAPP_EXPORT = "builder/app/export"; //$NON-NLS-1$
  public static final String sAPP_EXPORT_WITH_DATA = "builder/app/exportWithData"; //$NON-NLS-1$
  public static final String sAPP_UPGRADE = "builder/app/upgrade"; //$NON-NLS-1$
  public static final String sAPP_UPGRADE_WITH_DATA_REPLACED = "builder/app/upgradeWithDataReplaced"; //$NON-NLS-1$
  public static final String sAPP_RESULT_EXPORT = "builder/app/result/export"; //$NON-NLS-1$
  public static final String sAPP_RETRIEVE_SOURCE = "builder/app/retrieve/source"; //$NON-NLS-1$
  public static final String sAPP_QUERY_DEPLOYED = "builder/app/query/deployed"; //$NON-NLS-1$
  /**
   * Record topics, with error counterparts sERROR_RECORD_SUBMIT, sERROR_RECORD_UPDATE and
   * sERROR_RECORD_DELETE.
   */
  public static final String sRECORD_SUBMIT = "builder/record/submit"; //$NON-NLS-1$
  public static final String sRECORD_UPDATE = "builder/record/update"; //$NON-NLS-1$
  public static final String sRECORD_DELETE = "builder/record/delete"; //$NON-NLS-1$
  /**
   * Surveys topics. Their error counterparts are named sERROR_SURVEY_ (singular), although they
   * are built from these sSURVEYS_ values.
   */
  public static final String sSURVEYS_ADD = "builder/surveys/add"; //$NON-NLS-1$
  public static final String sSURVEYS_REMOVE = "builder/surveys/remove"; //$NON-NLS-1$
  public static final String sSURVEYS_CHANGE = "builder/surveys/change"; //$NON-NLS-1$
  /**
   * Data topics come in user and code pairs for insert, update and delete. None of these six has
   * an error counterpart.
   */
  public static final String sDATA_USER_INSERT = "builder/data/insert/user"; //$NON-NLS-1$
  public static final String sDATA_CODE_INSERT = "builder/data/insert/code"; //$NON-NLS-1$
  public static final String sDATA_USER_UPDATE = "builder/data/update/user"; //$NON-NLS-1$
  public static final String sDATA_CODE_UPDATE = "builder/data/update/code"; //$NON-NLS-1$
  public static final String sDATA_USER_DELETE = "builder/data/delete/user"; //$NON-NLS-1$
  public static final String sDATA_CODE_DELETE = "builder/data/delete/code"; //$NON-NLS-1$
  /**
   * The trailing slash supplies the separator when the prefix is joined to a topic that itself
   * begins with "builder/".
   */
  public static final String sERROR_PREFIX = "builder/error/"; //$NON-NLS-1$
  /**
   * The error topics below are not in the same order as the topics above, so search by name rather
   * than by position when adding a pair.
   */
  public static final String sERROR_SOURCE_SAVE = sERROR_PREFIX + sSOURCE_SAVE;
  public static final String sERROR_SOURCE_CREATE = sERROR_PREFIX + sSOURCE_CREATE;
  public static final String sERROR_APP_DEPLOY = sERROR_PREFIX + sAPP_DEPLOY;
  public static final String sERROR_APP_REDEPLOY = sERROR_PREFIX + sAPP_REDEPLOY;
  public static final String sERROR_APP_COMPILE = sERROR_PREFIX + sAPP_COMPILE;
  public static final String sERROR_APP_STOP = sERROR_PREFIX + sAPP_STOP;
  public static final String sERROR_APP_IMPORT = sERROR_PREFIX + sAPP_IMPORT;
  public static final String sERROR_APP_IMPORT_DEPLOY = sERROR_PREFIX + sAPP_IMPORT_DEPLOY;
  public static final String sERROR_APP_IMPORT_DEPLOY_WITH_DATA = sERROR_PREFIX + sAPP_IMPORT_DEPLOY_WITH_DATA;
  public static final String sERROR_APP_EXPORT = sERROR_PREFIX + sAPP_EXPORT;
  public static final String sERROR_APP_EXPORT_WITH_DATA = sERROR_PREFIX + sAPP_EXPORT_WITH_DATA;
  public static final String sERROR_APP_UPGRADE = sERROR_PREFIX + sAPP_UPGRADE;
  public static final String sERROR_APP_UPGRADE_WITH_DATA_REPLACED = sERROR_PREFIX + sAPP_UPGRADE_WITH_DATA_REPLACED;
  public static final String sERROR_SOURCE_COPY = sERROR_PREFIX + sSOURCE_COPY;
  public static final String sERROR_APP_DELETE = sERROR_PREFIX + sAPP_DELETE;
  public static final String sERROR_APP_RESULT_EXPORT = sERROR_PREFIX + sAPP_RESULT_EXPORT;
  public static final String sERROR_APP_RETRIEVE_SOURCE = sERROR_PREFIX + sAPP_RETRIEVE_SOURCE;
  public static final String sERROR_APP_QUERY_DEPLOYED = sERROR_PREFIX + sAPP_QUERY_DEPLOYED;
  public static final String sERROR_RECORD_SUBMIT = sERROR_PREFIX + sRECORD_SUBMIT;
  public static final String sERROR_RECORD_UPDATE = sERROR_PREFIX + sRECORD_UPDATE;
  public static final String sERROR_RECORD_DELETE = sERROR_PREFIX + sRECORD_DELETE;
  public static final String sERROR_SURVEY_ADD = sERROR_PREFIX + sSURVEYS_ADD;
  public static final String sERROR_SURVEY_REMOVE = sERROR_PREFIX + sSURVEYS_REMOVE;
  public static final String sERROR_SURVEY_CHANGE = sERROR_PREFIX + sSURVEYS_CHANGE;
}
