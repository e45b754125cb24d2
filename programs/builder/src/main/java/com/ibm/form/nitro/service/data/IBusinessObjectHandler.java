/*
 * Declares the per-form handler behind record work. It covers sanitising and validating
 * business-object maps, filtered and plain CRUD through a Data connection, and conversion to and
 * from XML and Excel. It also exposes field type handlers, a map of inner-form handlers, stage
 * visibility and attachment id upkeep. Filtered CRUD methods take a row-level filter, and their
 * plain counterparts take only Data and filters.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.datastore.model.Data;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.freedom.FreedomException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IBusinessObjectHandler
{
    public String getLabel();
    public String getDataLabel();
    public String getCustomAttr();
    public String getTableName();
    public String getFormName();
    public String getFormFullName();
    public boolean isReadOnly();
    /**
     * Each handler exposes its own rule engine.
     */
    public IRuleEngine getRuleEngine();

    //Validation
    public boolean isFieldVisible(String fieldName, Map<String, Object> businessObject, String stageId);
    /**
     * Sanitise and validate each come as a single-object form and a collection form. Only the
     * collection forms take a stageId. All four can throw ValidationException or ServiceException.
     */
    public abstract void sanitizeBusinessObject(Map<String, Object> businessObject, IUser user) throws ValidationException, ServiceException;
    public abstract void sanitizeBusinessObjectArray(Collection<Map<String, Object>> businessObjects, IUser user, String stageId) throws ValidationException, ServiceException;
    public abstract void validateBusinessObject(Map<String, Object> fields, IUser user) throws ValidationException, ServiceException;
    public abstract void validateBusinessObjectArray(Collection<Map<String, Object>> businessObjects, IUser user, String stageId) throws ValidationException, ServiceException;

    //CRUD
    public String insertFiltered(final Data data, final Map<String, Object> businessObject, final Map<String, Object> previousBusinessObject, final IRowLevelFilter rowLevelFilter, final UpdateOptions options, String recordUid) throws FreedomException;
    /**
     * The completion hooks take only the map and return nothing.
     */
    public void insertCompleted(Map<String, Object> businessObject);
    /**
     * The filtered update is keyed by tableName, user and stageId, and returns a boolean.
     */
    public boolean updateFiltered(final Data data, final Map<String, Object> businessObject, final String tableName, final IUser user, final IRowLevelFilter rowLevelFilter, final UpdateOptions options, final String stageId) throws FreedomException;
    public void updateCompleted(Map<String, Object> businessObject);
    /**
     * selectAll returns nothing, so its results travel through the passed ISelectContext.
     */
    public void selectAllFiltered(final Data data, final ISelectContext context, final String tableName) throws FreedomException;
    /**
     * Both metadata lookups declare the broad Exception, so callers must catch it wholesale.
     */
    public Map<String, String> getMetaDataFieldsFor(final Data data, final String formName) throws Exception;
    public Map<String, String> getMetaDataFieldsForUid(final Data data, final String formName) throws Exception;
    public Map<String, Object> selectFiltered(final Data data, final IRowLevelFilter rowLevelFilter, final Collection<FiltersTuple> filters) throws FreedomException;
    /**
     * deleteFiltered can throw FreedomException, while the plain delete below declares no checked
     * exception.
     */
    public void deleteFiltered(final Data data, final IRowLevelFilter rowLevelFilter, final Collection<FiltersTuple> filters) throws FreedomException;
    public abstract void delete(Data data, Collection<FiltersTuple> filters);
    /**
     * The stage id is looked up with the same Data-plus-filters arguments as delete.
     */
    public abstract String getStageId(Data data, Collection<FiltersTuple> filters);
    /**
     * select comes in two overloads, one with an isDraft flag and one without.
     */
    public abstract Map<String, Object> select(Data data, Collection<FiltersTuple> filters, final boolean isDraft) throws FreedomException;
    public Map<String, Object> selectIdByUid(final Data data, final String uid) throws FreedomException;
    public boolean userHasRecord(Data data, IUser user, final boolean isDraft) throws FreedomException;
    public abstract Map<String, Object> select(Data data, Collection<FiltersTuple> filters) throws FreedomException;
    public abstract void selectAll(Data data, ISelectContext context, String tableName) throws FreedomException;
    /**
     * The plain update is keyed by uid and user, returns a boolean, and declares no checked
     * exception.
     */
    public abstract boolean update(Data data, Map<String, Object> fields, String uid, IUser user);

    //Utilities
    public abstract void getHelpersXml2BusinessObject(Element element, Map<String, Object> businessObject);
    public abstract IXml2BusinessObjectParser getXml2BusinessObjectParser();
    public abstract void getHelpersBusinessObject2Xml(Document doc, Element parentElement, Map<String, Object> businessObject);
    public abstract IBO2XmlGenerator getBusinessObject2XmlGenerator();
    /**
     * This overload restricts the XML output by included and excluded field-name lists.
     */
    public abstract IBO2XmlGenerator getBusinessObject2XmlGenerator(List<String> includedFields, List<String> excludedFields);
    public abstract void getHelpersBusinessObject2Excel(Map<String, Object> businessObject, String formName, String applicationName, HSSFRow row, IExcelCellGenerator excelCellGenerator, HSSFSheet parentSheet,
            IHttpHelper httpHelper, ISelectContext context);
    public abstract IBO2ExcelGenerator getBusinessObject2ExcelGenerator();
    /**
     * Takes a root handler, so a nested handler can be tied to its top-level form.
     */
    public abstract IBO2HtmlGenerator getBusinessObject2HtmlGenerator(IBusinessObjectHandler rootHandler);

    //Static Configuration
    public String getApplicationUID(); //applicationUID of the item in CACHE
    public String getFormUID(); //formUID of the item in CACHE
    public boolean isRoot(); //Whether this form is a root form
    /**
     * Attachment ids come back as a String-to-String map. The update takes the attachment UUID
     * plus old and new ids to swap one reference in the map.
     */
    public abstract Map<String, String> getAttachmentIds(Map<String, Object> businessObject);
    public abstract void updateAttachmentId(Map<String, Object> businessObject, String attachmentUUID, String oldAttachmentId, String newAttachmentId);
    public abstract void updateAttachmentFileNames(Map<String, Object> businessObject);

    //Dynamic Configuration
    public void constructBusinessObjectFromHelpersMap(Map<String, Object> businessObject);
    public abstract IDBTypeHandler getFieldHandler(String fieldName);
    public abstract Map<String, IDBTypeHandler> getFieldHandlers();
    public abstract IDBTypeHandler getGeneralFieldHandler();
    /**
     * Inner forms map name to handler, giving a tree of handlers below a root.
     */
    public abstract Map<String, IBusinessObjectHandler> getHelpersMap();
    /**
     * Stage visibility is a map from String to a set of Strings and is replaced wholesale through
     * the setter.
     */
    public abstract Map<String, Set<String>> getStageVisiblity();
    public abstract void setStageVisiblity(Map<String, Set<String>> stageVisiblity);
    public abstract boolean isSaveSupportedForStage(String id);
    public abstract boolean isOneItemPerUser();

    public Set<String> getFieldNames();

    /**
     * Insert the business object into the database
     * @param data The Data object
     * @param businessObject The business object to insert
     * @param options The update options
     * @return The UID associated with the row insert
     */
    public abstract String insert(final Data data, final Map<String, Object> businessObject, final UpdateOptions options);

    /**
     *
     * @param adaptRs2BusinessObjectFieldNames Field names meant for the business object
     * @param parseResultSetForInnerFormsFieldNames Field names meant for inner forms
     * @return The business object generator
     */
    public abstract IBOGenerator getRs2BusinessObjectGenerator(boolean includeHelpers, boolean includeAttachments, List<String> adaptRs2BusinessObjectFieldNames, List<String> parseResultSetForInnerFormsFieldNames);

}
