/*
 * Declares record-level operations on one application's forms. Reads come back as maps, ATOM feeds
 * or entries, Excel bytes, or XML and JSON written to a caller's stream. Inserts, updates and
 * draft saves come in business-object, ATOM, JSON and workbook forms. Deletes, access checks, form
 * lookups and full-text search sit alongside them. Most methods are keyed by a form name plus a
 * record UID or a filter list.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.ftsearch.IFtSearchResult;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.ServiceAuthenticationException;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.form.nitro.service.workflow.IWorkflowController;
import com.ibm.freedom.FreedomException;
import com.ibm.json.saj.ast.ObjectNode;

import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.poi.ss.usermodel.Workbook;

public interface IApplicationHandler
{
    /**
     * The startRecord parameter is a boolean flag, not a row offset, so paging position cannot be
     * passed here.
     */
    public Map<String, Object> selectAllAsBusinessObject(final String formName, final List<FiltersTuple> filters, final String orderBy, final boolean startRecord) throws FreedomException;
    public Feed selectAllAsATOMFeed(final String formName, final String applicationUID, final URI feedUri, final URI selfUri, final List<FiltersTuple> filters, final String orderBy, final String searchText, final Map<String, String> parameters) throws FreedomException;
    /**
     * This variant returns the rows as a list of maps and also writes to the given output stream.
     */
    @SuppressWarnings("rawtypes")
    public List<Map<String, Object>> outputAllAsATOMFeed(final String formName, final String applicationUID, final URI feedUri, final URI selfUri, final URI baseUri,
            final URI nextUri, final List<FiltersTuple> filters, final String orderBy,
            final boolean startRecord, final String searchText, final OutputStream outputStream,
            final Map<String, String> parameters, final NitroConfig nitroConfig) throws FreedomException;
    /**
     * This takes the same arguments as the method above but returns nothing, so all output goes to
     * the stream.
     */
    public void outputAllStreamingAsATOMFeed(final String formName, final String applicationUID, final URI feedUri, final URI selfUri, final URI baseUri,
            final URI nextUri, final List<FiltersTuple> filters, final String orderBy,
            final boolean startRecord, final String searchText, final OutputStream outputStream,
            final Map<String, String> parameters, final NitroConfig nitroConfig) throws FreedomException;
    /**
     * The whole workbook comes back as one byte array rather than being written to a stream.
     */
    public byte[] selectAllAsExcel(String formName, String applicationUID, List<FiltersTuple> filters, String orderBy, NitroConfig config) throws FreedomException;
    public void selectAllAsXml(String formName, List<FiltersTuple> filters, String orderBy, boolean startRecord, OutputStream outputStream) throws FreedomException;
    public Map<String, Object> selectAsBusinessObject(final String formName, final String recordUid, final IUser user) throws FreedomException;
    public Map<String, String> getMetaDataFieldsFor(final String formName, final String acl) throws FreedomException;
    public Map<String, String> getMetaDataFieldsForRecordUid(final String formName, final String recordUid) throws FreedomException;
    /**
     * The isDraft flag picks draft or saved data. The helper is passed so the entry can be built
     * for the current request.
     */
    public Entry selectAsATOMEntry(final String formName, final String recordUid, final boolean isDraft, final String searchText, final URI feedUri, final URI selfUri, final URI baseUri, IHttpHelper httpHelper) throws FreedomException;
    public byte[] selectAsHTML(final String formName, final String recordUid, final boolean isDraft, final String searchText, final URI baseUri, IHttpHelper httpHelper) throws FreedomException;
    /**
     * The enforceCRUDAccess flag is supplied by the caller. Single delete reports a boolean, while
     * deleteAll reports an int count for the filter match.
     */
    public boolean delete(final String formName, final String recordUid, final String acl, final boolean enforceCRUDAccess, final boolean isDraft) throws FreedomException;
    public int deleteAll(final String formName, final List<FiltersTuple> filters, final String acl, final boolean enforceCRUDAccess, final boolean isDraft) throws FreedomException;
    /**
     * Inserts here, and the write methods that follow, can also fail with
     * ServiceAuthenticationException, on top of FreedomException.
     */
    public Map<String, Object> insertFromBusinessObject(final IHttpHelper httpHelper, String formName, Map<String, Object> businessObject, Map<String, Object> parameters, boolean hasGlobalEditRole, UpdateOptions options, boolean isTransition)  throws FreedomException, ServiceAuthenticationException;
    /**
     * There are two overloads. This one takes the ACL and three URIs and returns an Entry, while
     * the next takes fewer arguments and returns a String.
     */
    public Entry insertFromATOMEntry(IHttpHelper httpHelper, String formName, Entry entry, String applicationACL, URI feedUri, URI selfUri, URI baseUri, boolean isDraft, UpdateOptions options, boolean doGroupSharing)  throws FreedomException, ServiceAuthenticationException;
    public String insertFromATOMEntry(IHttpHelper httpHelper, String formName, Entry entry, boolean isDraft, UpdateOptions options, boolean doGroupSharing)  throws FreedomException, ServiceAuthenticationException;
    public Entry saveDraftFromATOMEntry(IHttpHelper httpHelper, String formName, Entry entry, String applicationACL, URI feedUri, URI selfUri, boolean doGroupSharing, UpdateOptions options) throws FreedomException, ServiceAuthenticationException;

    /**
     * The update takes the target recordUid alongside the new field map, and isTransition is a
     * separate flag.
     */
    public Map<String, Object> updateFromBusinessObject(IHttpHelper httpHelper, String formName, Map<String, Object> businessObject, Map<String, Object> parameters, String recordUid, UpdateOptions options, boolean isTransition)  throws FreedomException, ServiceAuthenticationException;
    /**
     * This variant takes an explicit IUser instead of the request helper, returns only a boolean,
     * and declares no ServiceAuthenticationException.
     */
    public boolean updateFromBusinessObjectNoTransition(String formName, IUser user, Map<String, Object> businessObject, String recordUid, UpdateOptions options)  throws FreedomException;
    @SuppressWarnings("rawtypes")
    Entry updateFromATOMFeed(IHttpHelper httpHelper, String formName, Entry feed, String applicationACL, String recordUid, URI feedUri, URI selfUri, URI baseUri, UpdateOptions options, boolean isTransition)  throws FreedomException, ServiceAuthenticationException;
    /**
     * These two convert between an ATOM Entry and a business-object map in opposite directions.
     * Neither declares a checked exception.
     */
    public Map<String, Object> parseBusinessObject(final IHttpHelper httpHelper, final String formName, final Entry entry);
    public Entry businessObjectToEntry(final String formName, final Map<String, Object> businessObject, final String applicationACL, final URI existingEntryUri, final URI baseUrl, final URI auxUrl);
    public String getApplicationUID();
    public String getStageIdForBusinessObject(String formName, String recordId);
    /**
     * Returns an array rather than a single value for the entry's application and form.
     */
    public String[] resolveApplicationForm(final Entry entry);
    public IWorkflowController getWorkflowController();
    public String getFormNameFromUID(String id);
    @SuppressWarnings("rawtypes")
    public List<String> getFormNames();
    public ICRUDService getCRUDService();
    public String getTableName(String formName);
    /**
     * Record checks come in two styles. This one uses the request helper and can throw
     * FreedomException. The next takes an explicit user and isDraft flag and declares nothing.
     */
    public boolean isRecordExistsForCurrentUser(IHttpHelper httpHelper, String recordUid) throws FreedomException;

    boolean isRecordAccessibleToCurrentUser(String formName, String recordUid, boolean isDraft, IUser user);

    public String getRecordUIDForRecordId(final String formName, final String recordId);

	/**
	 * Takes a table name, whereas most methods here take a form name.
	 */
	public boolean isOneItemPerUserForm(String formTableName);
	
	/**
	 * Returns a String rather than a boolean, while hasCreateAccess below answers with a boolean.
	 */
	public String hasCRUDAccess(IHttpHelper httpHelper, final String formName, final String application, final String operationType, final String visibleTo) throws FreedomException;

	boolean hasCreateAccess(IHttpHelper httpHelper, final String formName) throws FreedomException;

	/**
	 * The JSON reads write to the supplied stream and return nothing. The single-record form adds
	 * searchText and isDraft, and selectSomeAsJSON restricts by a list of record ids.
	 */
	public void selectAllAsJSON(String formName, List<FiltersTuple> filters, String orderBy, boolean startRecord, OutputStream outputStream) throws FreedomException;

	public void selectAsJSON(final String formName, final String recordUid, final List<FiltersTuple> filters, final String searchText, final boolean isDraft, final OutputStream outputStream) throws FreedomException;

	public void selectSomeAsJSON(final String formName, final List<String> recordIds, final List<FiltersTuple> filters, final String orderBy, final boolean startRecord, final OutputStream outputStream) throws FreedomException;

	/**
	 * JSON insert, update and draft save each return a String, unlike the ATOM forms that return
	 * an Entry.
	 */
	public String insertFromJSON(IHttpHelper httpHelper, String formName, ObjectNode jsonContent, String applicationACL, URI feedUri, URI selfUri, URI baseUri, boolean isDraft, UpdateOptions options, boolean doGroupSharing) throws FreedomException, ServiceAuthenticationException;

	/**
	 * Workbook import fails with WorkbookException instead of FreedomException. The header map is
	 * keyed by integer index at two levels, and currentArrayNumber is passed by the caller.
	 */
	public Map<String, Object> insertFromWorkbook(IHttpHelper httpHelper, String formName, Workbook workbook, boolean hasGlobalEditRole, int currentArrayNumber, Map<Integer, Map<Integer, String>> headerMap) throws WorkbookException, ServiceAuthenticationException;

	public String updateFromJSON(IHttpHelper httpHelper, String formName, ObjectNode jsonContent, String applicationACL, String recordUid, URI feedUri, URI selfUri, URI baseUri, UpdateOptions options, boolean isTransition) throws FreedomException, ServiceAuthenticationException;

	/**
	 * formExists answers with a boolean. checkFormExistance is void with no checked exception, so
	 * it can signal a missing form only through an unchecked exception.
	 */
	public boolean formExists(String formName);

	void checkFormExistance(String formName);

	/**
	 * Draft save from JSON takes a recordUid, which the ATOM draft save does not.
	 */
	public String saveDraftFromJSON(IHttpHelper httpHelper, String formName, ObjectNode jsonContent, String applicationACL, URI feedUri, URI selfUri, boolean doGroupSharing, UpdateOptions options, String recordUid) throws FreedomException, ServiceAuthenticationException;
	
    public List<Map<String, Object>> getAvailableAttachmentList(String formId, String recordUid) throws FreedomException, ServiceAuthenticationException;

	/**
	 * Search mode is a raw Enum, and paging comes as entries per page plus a page index. The
	 * result map is keyed by String.
	 */
	public Map<String, IFtSearchResult> ftSearch(String applicationAcl, String applicationName, String term,
			String orderBy,Boolean sortAscending, Enum searchMode, int nrOfEntriesPerPage, int pageIndex, int numberOfFormsToSearchIn,
			Map<String, Object> scopeMap);
}
