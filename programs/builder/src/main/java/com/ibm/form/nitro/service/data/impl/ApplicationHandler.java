/*
 * Serves one application's form records as maps through a RecordStore bound to the application
 * uid, with form definitions read from the parsed source. Selects, inserts, updates and deletes
 * first check the form, then work on copies of the caller's maps, so inputs are left untouched.
 * Searches load every record of the form and filter, sort and page in memory. Tuples without
 * constraint keys are ignored, each remaining tuple is reduced to one boolean by its own operator,
 * and the tuple results are folded by a second AND/OR choice. Paging and sort keys may sit in any
 * tuple and are applied after filtering.
 */
package com.ibm.form.nitro.service.data.impl;

import com.ibm.form.nitro.datastore.model.Data;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.data.ConstraintFilter;
import com.ibm.form.nitro.service.data.FiltersTuple;
import com.ibm.form.nitro.service.data.IApplicationHandler;
import com.ibm.form.nitro.service.data.ICRUDService;
import com.ibm.form.nitro.service.data.UpdateOptions;
import com.ibm.form.nitro.service.data.WorkbookException;
import com.ibm.form.nitro.service.ftsearch.IFtSearchResult;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.ServiceAuthenticationException;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.form.nitro.service.workflow.IWorkflowController;
import com.ibm.form.nitro.source.application.ApplicationModelUtils;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.FormType;
import com.ibm.form.nitro.source.application.TypeType;
import com.ibm.freedom.FreedomException;
import com.ibm.json.saj.ast.ObjectNode;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * The records of one running application's forms, read and written as business objects (maps of
 * field name to value, with the record's uid, owner, workflow state and times). Searches filter the
 * form's records by the constraint tuples (equals, notequals, lt, lte, gt, gte, contains,
 * startswith, endswith, like, hasvalue; "from"/"to" page, "sortBy"/"order" sort), tuples combined
 * with AND or OR. A form whose type says oneItemPerUser keeps at most one record per user.
 */
public class ApplicationHandler implements IApplicationHandler {

	private final String mAppUid;
	private final ApplicationSource mSource;
	/**
	 * Bound to this application's uid; every record read and write of the handler goes through it.
	 */
	private final RecordStore mRecords;
	private final IHttpHelper mHttpHelper;
	/**
	 * Created once per handler and handed out as is by getWorkflowController.
	 */
	private final WorkflowController mWorkflowController;

	/**
	 * Package-private, so handlers are built inside this package, each with the parsed source of
	 * the application whose uid it is given.
	 */
	ApplicationHandler(String pAppUid, ApplicationSource pSource, Data pData, IHttpHelper pHttpHelper) {
		mAppUid = pAppUid;
		mSource = pSource;
		mRecords = new RecordStore(pData, pAppUid);
		mHttpHelper = pHttpHelper;
		mWorkflowController = new WorkflowController();
	}

	public String getApplicationUID() {
		return mAppUid;
	}

	public IWorkflowController getWorkflowController() {
		return mWorkflowController;
	}

	/** The name of the form with this uid (a form's type has the form's uid too). */
	public String getFormNameFromUID(String id) {
		return ApplicationModelUtils.convertFormUIDToName(mSource, id, true);
	}

	public List<String> getFormNames() {
		List<String> names = new ArrayList<String>();
		// Names come out in the order the forms appear in the source's UI.
		for (FormType form : mSource.getUi().getForm()) {
			names.add(form.getName());
		}
		return names;
	}

	public boolean formExists(String formName) {
		return ApplicationModelUtils.findFormTypeByName(mSource, formName, false) != null;
	}

	public void checkFormExistance(String formName) {
		ApplicationModelUtils.findFormTypeByName(mSource, formName, true);
	}

	/** Records are kept per form name: the form's name is its table's. */
	public String getTableName(String formName) {
		checkFormExistance(formName);
		return formName;
	}

	/** Whether the form's type allows one record per user (its oneItemPerUser is true). */
	public boolean isOneItemPerUserForm(String formTableName) {
		// The type holding oneItemPerUser is found by the form's uid; an unknown form or type
		// counts as not limited.
		FormType form = ApplicationModelUtils.findFormTypeByName(mSource, formTableName, false);
		if (form == null) {
			return false;
		}
		TypeType type = ApplicationModelUtils.findTypeTypeByUID(mSource, form.getUid(), false);
		// parseBoolean accepts only "true", in any case; a missing or other value gives false.
		return type != null && Boolean.parseBoolean(type.getOneItemPerUser());
	}

	/**
	 * Whether the current user already owns a record of the form. The app transport asks this with
	 * the form's name (before creating a record of a one-record-per-user form).
	 */
	public boolean isRecordExistsForCurrentUser(IHttpHelper httpHelper, String recordUid) throws FreedomException {
		IUser user = httpHelper.getIUser();
		// Without a signed-in user no record can be owned, so the answer is false without asking
		// the store.
		return user != null && mRecords.existsForOwner(recordUid, user.getUserId());
	}

	public Map<String, Object> selectAllAsBusinessObject(final String formName, final List<FiltersTuple> filters, final String orderBy,
			final boolean startRecord) throws FreedomException {
		checkFormExistance(formName);
		List<Map<String, Object>> list = select(formName, filters, orderBy);
		Map<String, Object> result = new HashMap<String, Object>();
		// "list" holds the already paged list and "size" its length, so size counts the page, not
		// every match.
		result.put("list", list); //$NON-NLS-1$
		result.put("size", list.size()); //$NON-NLS-1$
		return result;
	}

	public Map<String, Object> selectAsBusinessObject(final String formName, final String recordUid, final IUser user) throws FreedomException {
		checkFormExistance(formName);
		return mRecords.get(formName, recordUid);
	}

	public Map<String, Object> insertFromBusinessObject(final IHttpHelper httpHelper, String formName, Map<String, Object> businessObject,
			Map<String, Object> parameters, boolean hasGlobalEditRole, UpdateOptions options, boolean isTransition)
			throws FreedomException, ServiceAuthenticationException {
		checkFormExistance(formName);
		IUser user = httpHelper.getIUser();
		// The one-record-per-user rule is enforced only for a known, non-guest user; guests and
		// calls without a user may add any number of records.
		if (isOneItemPerUserForm(formName) && user != null && !user.isGuestUser() && mRecords.existsForOwner(formName, user.getUserId())) {
			throw new FreedomException("A record of form " + formName + " exists already for " + user.getUserId()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Works on a copy, so the caller's map keeps its pressed_button entry and gets none of the
		// fields set below.
		Map<String, Object> record = new HashMap<String, Object>(businessObject);
		record.remove("pressed_button"); //$NON-NLS-1$
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// A creation time given as a Timestamp is kept; any other type, such as a string, is
		// replaced with now.
		if (!(record.get(RecordStore.sCREATED) instanceof Timestamp)) {
			record.put(RecordStore.sCREATED, now);
		}
		// The update time is always this call's time, the same instant as a newly set creation
		// time.
		record.put(RecordStore.sUPDATED, now);
		// An owner already in the business object wins over the current user.
		if (record.get(RecordStore.sOWNER) == null && user != null) {
			record.put(RecordStore.sOWNER, user.getUserId());
		}
		mRecords.insert(formName, record);
		if (options != null && !options.mReturnUpdatedBO) {
			// Both returns read RecordStore.sUID from the map after insert, so insert must have
			// put the new uid there. With null options the full stored record is read back.
			return Collections.<String, Object>singletonMap(RecordStore.sUID, record.get(RecordStore.sUID));
		}
		return mRecords.get(formName, record.get(RecordStore.sUID).toString());
	}

	public Map<String, Object> updateFromBusinessObject(IHttpHelper httpHelper, String formName, Map<String, Object> businessObject,
			Map<String, Object> parameters, String recordUid, UpdateOptions options, boolean isTransition)
			throws FreedomException, ServiceAuthenticationException {
		checkFormExistance(formName);
		Map<String, Object> record = new HashMap<String, Object>(businessObject);
		record.remove("pressed_button"); //$NON-NLS-1$
		IUser user = httpHelper.getIUser();
		if (user != null) {
			// Updater fields are added to the copy so the store writes them with the changed
			// fields; without a user they are left out.
			record.put("updaterid", user.getUserId()); //$NON-NLS-1$
			record.put("updater_name", user.getDisplayName()); //$NON-NLS-1$
		}
		// A false from the store is reported as null rather than as an exception.
		if (!mRecords.update(formName, recordUid, record)) {
			return null;
		}
		// Without a reread, the caller gets back the map it sent plus the updater fields, not the
		// full stored record.
		return options != null && !options.mReturnUpdatedBO ? record : mRecords.get(formName, recordUid);
	}

	public boolean updateFromBusinessObjectNoTransition(String formName, IUser user, Map<String, Object> businessObject, String recordUid,
			UpdateOptions options) throws FreedomException {
		checkFormExistance(formName);
		Map<String, Object> record = new HashMap<String, Object>(businessObject);
		record.remove("pressed_button"); //$NON-NLS-1$
		// Only updaterid is set here, not updater_name as in updateFromBusinessObject.
		if (user != null) {
			record.put("updaterid", user.getUserId()); //$NON-NLS-1$
		}
		return mRecords.update(formName, recordUid, record);
	}

	public boolean delete(final String formName, final String recordUid, final String acl, final boolean enforceCRUDAccess, final boolean isDraft)
			throws FreedomException {
		checkFormExistance(formName);
		return mRecords.delete(formName, recordUid);
	}

	/** Deletes the records the filters select (acl: how the tuples combine, AND or OR); returns how many. */
	public int deleteAll(final String formName, final List<FiltersTuple> filters, final String acl, final boolean enforceCRUDAccess,
			final boolean isDraft) throws FreedomException {
		checkFormExistance(formName);
		int count = 0;
		// Records are selected first and then deleted one by one, so paging keys in the filters
		// limit what is deleted; for example, from 0 and to 10 deletes at most ten.
		for (Map<String, Object> record : select(formName, filters, acl)) {
			if (mRecords.delete(formName, record.get(RecordStore.sUID).toString())) {
				// Counts only the deletes the store reports as done, so the result can be lower
				// than the number selected.
				count++;
			}
		}
		return count;
	}

	private List<Map<String, Object>> select(String pFormName, List<FiltersTuple> pFilters, String pCombine) {
		// Only the OR operator text, in any case, gives OR; null or any other text means AND.
		boolean or = FiltersTuple.OR_SEARCH_OPERATOR.equalsIgnoreCase(pCombine);
		int from = 0;
		int to = Integer.MAX_VALUE;
		String sortBy = null;
		boolean descending = false;
		List<Map<String, Object>> selected = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : mRecords.list(pFormName)) {
			// null means no constraint tuple has been seen yet; a record with no constraint tuples
			// at all is selected.
			Boolean matches = null;
			for (FiltersTuple tuple : pFilters == null ? Collections.<FiltersTuple>emptyList() : pFilters) {
				if (!hasConstraint(tuple)) {
					continue;
				}
				boolean m = matches(record, tuple);
				// Folds tuple results left to right: with tuple results true then false, the
				// record is kept under OR and dropped under AND. Every tuple is evaluated, with no
				// short cut.
				matches = matches == null ? m : or ? matches || m : matches && m;
			}
			if (matches == null || matches) {
				selected.add(record);
			}
		}
		// Paging and sort keys are read from every tuple after filtering; when several tuples give
		// the same key, the last one read wins.
		for (FiltersTuple tuple : pFilters == null ? Collections.<FiltersTuple>emptyList() : pFilters) {
			for (ConstraintFilter f : tuple.getFilters()) {
				if ("from".equals(f.getKey())) { //$NON-NLS-1$
					// A non-numeric from or to value throws NumberFormatException.
					from = Integer.parseInt(f.getValue().toString());
				} else if ("to".equals(f.getKey())) { //$NON-NLS-1$
					to = Integer.parseInt(f.getValue().toString());
				} else if ("sortBy".equals(f.getKey())) { //$NON-NLS-1$
					sortBy = f.getValue().toString();
				} else if ("order".equals(f.getKey())) { //$NON-NLS-1$
					// Only DESC, in any case, sorts descending; any other order value means
					// ascending.
					descending = "DESC".equalsIgnoreCase(f.getValue().toString()); //$NON-NLS-1$
				}
			}
		}
		if (sortBy != null) {
			final String key = sortBy;
			Comparator<Map<String, Object>> byKey = (a, b) -> compareForSort(a.get(key), b.get(key));
			// Reversing the whole comparator for DESC also moves records that lack the key from
			// the front to the end.
			selected.sort(descending ? byKey.reversed() : byKey);
		}
		// from and to are zero-based indexes over the filtered, sorted list, with to exclusive and
		// both capped at its size. With 25 matches, from 20 and to 30 gives the last five. A from
		// above to, or a negative index, makes subList throw.
		return new ArrayList<Map<String, Object>>(selected.subList(Math.min(from, selected.size()), Math.min(to, selected.size())));
	}

	/** Whether the tuple holds a filter other than the paging and sort keys. */
	private static boolean hasConstraint(FiltersTuple pTuple) {
		// A tuple holding only from, to, sortBy or order is left out of the filtering, so it
		// cannot change whether a record matches.
		for (ConstraintFilter f : pTuple.getFilters()) {
			String key = f.getKey();
			if (!("from".equals(key) || "to".equals(key) || "sortBy".equals(key) || "order".equals(key))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				return true;
			}
		}
		return false;
	}

	/** Missing values sort first, then numbers as numbers, then anything else as text. */
	private static int compareForSort(Object pValue, Object pCompare) {
		// null and the empty string are both treated as missing.
		String a = pValue == null ? "" : pValue.toString(); //$NON-NLS-1$
		String b = pCompare == null ? "" : pCompare.toString(); //$NON-NLS-1$
		if (a.isEmpty() || b.isEmpty()) {
			// Two missing values are equal, and a missing value sorts before any present one.
			return a.isEmpty() ? (b.isEmpty() ? 0 : -1) : 1;
		}
		BigDecimal x = number(a);
		BigDecimal y = number(b);
		if (x != null && y != null) {
			// BigDecimal comparison ignores scale, so "2.50" equals "2.5" and "10" sorts after
			// "9", unlike a text comparison.
			return x.compareTo(y);
		}
		if (x != null || y != null) {
			// With one number and one text, the number sorts first: "7" comes before "abc".
			return x != null ? -1 : 1;
		}
		// Text compares by String.compareTo, so case matters and "B" sorts before "a".
		return a.compareTo(b);
	}

	private static boolean matches(Map<String, Object> pRecord, FiltersTuple pTuple) {
		// Each tuple combines its own filters by its own operator, separately from how select
		// combines the tuples.
		boolean or = FiltersTuple.OR_SEARCH_OPERATOR.equalsIgnoreCase(pTuple.getOperator());
		Boolean result = null;
		for (ConstraintFilter f : pTuple.getFilters()) {
			String key = f.getKey();
			if ("from".equals(key) || "to".equals(key) || "sortBy".equals(key) || "order".equals(key)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				continue;
			}
			// isNot inverts the single filter's result, so equals "a" against a value of "a" with
			// isNot set gives false.
			boolean m = matches(pRecord.get(key), f.getOperator(), f.getValue()) != f.isNot();
			result = result == null ? m : or ? result || m : result && m;
		}
		// A tuple with no constraint filters counts as a match.
		return result == null || result;
	}

	private static boolean matches(Object pValue, String pOperator, Object pCompare) {
		// The null marker is compared by identity and overrides the operator: it matches a missing
		// or empty value whatever the operator is.
		if (pCompare == FiltersTuple.NULL_OBJECT) {
			return pValue == null || pValue.toString().isEmpty();
		}
		String value = pValue == null ? null : pValue.toString();
		String compare = pCompare == null ? null : pCompare.toString();
		// A missing operator means equality, and the switch compares operator text
		// case-sensitively.
		switch (pOperator == null ? FiltersTuple.EQUALS : pOperator) {
		case FiltersTuple.EQUALS:
			// When both sides parse as numbers they compare numerically, so "1.0" equals "1";
			// otherwise they compare as exact, case-sensitive text. A missing value equals only a
			// missing compare value.
			return value == null ? compare == null : number(value) != null && number(compare) != null ? number(value).compareTo(number(compare)) == 0 : value.equals(compare);
		case FiltersTuple.NOT_EQUALS:
			// Negates the full equality test, so a missing value against a missing compare value
			// does not match.
			return !matches(pValue, FiltersTuple.EQUALS, pCompare);
		case FiltersTuple.LESS:
			// compare ranks a missing value lowest, so a record without the field matches lt and
			// lte against any present value; gt and gte below require both values.
			return compare(value, compare) < 0;
		case FiltersTuple.LESS_EQUAL:
			return compare(value, compare) <= 0;
		case FiltersTuple.GREATER:
			return value != null && compare != null && compare(value, compare) > 0;
		case FiltersTuple.GREATER_EQUALS:
			return value != null && compare != null && compare(value, compare) >= 0;
		case FiltersTuple.CONTAINS:
		case FiltersTuple.LIKE:
			// LIKE is handled the same as CONTAINS: a lower-cased substring test that gives no
			// special meaning to any character.
			return value != null && compare != null && value.toLowerCase().contains(compare.toLowerCase());
		case FiltersTuple.START_WITH:
			return value != null && compare != null && value.toLowerCase().startsWith(compare.toLowerCase());
		case FiltersTuple.ENDS_WITH:
			return value != null && compare != null && value.toLowerCase().endsWith(compare.toLowerCase());
		case FiltersTuple.HAS_VALUE:
			// The compare value is ignored, and an empty string counts as no value.
			return value != null && !value.isEmpty();
		default:
			// Any operator not listed here, including one that differs only in case from the
			// FiltersTuple constants, fails the whole search.
			throw new IllegalArgumentException("Unsupported search operator " + pOperator); //$NON-NLS-1$
		}
	}

	/** Numbers compare as numbers, anything else as text; a missing value compares below any other. */
	private static int compare(String pValue, String pCompare) {
		if (pValue == null || pCompare == null) {
			return pValue == null ? (pCompare == null ? 0 : -1) : 1;
		}
		BigDecimal a = number(pValue);
		BigDecimal b = number(pCompare);
		// A number against text falls back to text order, so "10" is less than "9a" because '1'
		// precedes '9'.
		return a != null && b != null ? a.compareTo(b) : pValue.compareTo(pCompare);
	}

	private static BigDecimal number(String pText) {
		try {
			// Surrounding spaces are trimmed before parsing, so " 42 " is a number. Exponent forms
			// such as "1E3" parse too, and anything else gives null.
			return pText == null ? null : new BigDecimal(pText.trim());
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	@Override
	public Feed selectAllAsATOMFeed(final String formName, final String applicationUID, final URI feedUri, final URI selfUri, final List<FiltersTuple> filters, final String orderBy, final String searchText, final Map<String, String> parameters) throws FreedomException {
		throw new UnsupportedOperationException("selectAllAsATOMFeed"); //$NON-NLS-1$
	}

	@Override
	public List<Map<String, Object>> outputAllAsATOMFeed(final String formName, final String applicationUID, final URI feedUri, final URI selfUri, final URI baseUri, final URI nextUri, final List<FiltersTuple> filters, final String orderBy, final boolean startRecord, final String searchText, final OutputStream outputStream, final Map<String, String> parameters, final NitroConfig nitroConfig) throws FreedomException {
		throw new UnsupportedOperationException("outputAllAsATOMFeed"); //$NON-NLS-1$
	}

	@Override
	public void outputAllStreamingAsATOMFeed(final String formName, final String applicationUID, final URI feedUri, final URI selfUri, final URI baseUri, final URI nextUri, final List<FiltersTuple> filters, final String orderBy, final boolean startRecord, final String searchText, final OutputStream outputStream, final Map<String, String> parameters, final NitroConfig nitroConfig) throws FreedomException {
		throw new UnsupportedOperationException("outputAllStreamingAsATOMFeed"); //$NON-NLS-1$
	}

	@Override
	public byte[] selectAllAsExcel(String formName, String applicationUID, List<FiltersTuple> filters, String orderBy, NitroConfig config) throws FreedomException {
		throw new UnsupportedOperationException("selectAllAsExcel"); //$NON-NLS-1$
	}

	@Override
	public void selectAllAsXml(String formName, List<FiltersTuple> filters, String orderBy, boolean startRecord, OutputStream outputStream) throws FreedomException {
		throw new UnsupportedOperationException("selectAllAsXml"); //$NON-NLS-1$
	}

	@Override
	public Map<String, String> getMetaDataFieldsFor(final String formName, final String acl) throws FreedomException {
		throw new UnsupportedOperationException("getMetaDataFieldsFor"); //$NON-NLS-1$
	}

	@Override
	public Map<String, String> getMetaDataFieldsForRecordUid(final String formName, final String recordUid) throws FreedomException {
		throw new UnsupportedOperationException("getMetaDataFieldsForRecordUid"); //$NON-NLS-1$
	}

	@Override
	public Entry selectAsATOMEntry(final String formName, final String recordUid, final boolean isDraft, final String searchText, final URI feedUri, final URI selfUri, final URI baseUri, IHttpHelper httpHelper) throws FreedomException {
		throw new UnsupportedOperationException("selectAsATOMEntry"); //$NON-NLS-1$
	}

	@Override
	public byte[] selectAsHTML(final String formName, final String recordUid, final boolean isDraft, final String searchText, final URI baseUri, IHttpHelper httpHelper) throws FreedomException {
		throw new UnsupportedOperationException("selectAsHTML"); //$NON-NLS-1$
	}

	@Override
	public Entry insertFromATOMEntry(IHttpHelper httpHelper, String formName, Entry entry, String applicationACL, URI feedUri, URI selfUri, URI baseUri, boolean isDraft, UpdateOptions options, boolean doGroupSharing) throws FreedomException, ServiceAuthenticationException {
		throw new UnsupportedOperationException("insertFromATOMEntry"); //$NON-NLS-1$
	}

	@Override
	public String insertFromATOMEntry(IHttpHelper httpHelper, String formName, Entry entry, boolean isDraft, UpdateOptions options, boolean doGroupSharing) throws FreedomException, ServiceAuthenticationException {
		throw new UnsupportedOperationException("insertFromATOMEntry"); //$NON-NLS-1$
	}

	@Override
	public Entry saveDraftFromATOMEntry(IHttpHelper httpHelper, String formName, Entry entry, String applicationACL, URI feedUri, URI selfUri, boolean doGroupSharing, UpdateOptions options) throws FreedomException, ServiceAuthenticationException {
		throw new UnsupportedOperationException("saveDraftFromATOMEntry"); //$NON-NLS-1$
	}

	@Override
	public Entry updateFromATOMFeed(IHttpHelper httpHelper, String formName, Entry feed, String applicationACL, String recordUid, URI feedUri, URI selfUri, URI baseUri, UpdateOptions options, boolean isTransition) throws FreedomException, ServiceAuthenticationException {
		throw new UnsupportedOperationException("updateFromATOMFeed"); //$NON-NLS-1$
	}

	@Override
	public Map<String, Object> parseBusinessObject(final IHttpHelper httpHelper, final String formName, final Entry entry) {
		throw new UnsupportedOperationException("parseBusinessObject"); //$NON-NLS-1$
	}

	@Override
	public Entry businessObjectToEntry(final String formName, final Map<String, Object> businessObject, final String applicationACL, final URI existingEntryUri, final URI baseUrl, final URI auxUrl) {
		throw new UnsupportedOperationException("businessObjectToEntry"); //$NON-NLS-1$
	}

	@Override
	public String getStageIdForBusinessObject(String formName, String recordId) {
		throw new UnsupportedOperationException("getStageIdForBusinessObject"); //$NON-NLS-1$
	}

	@Override
	public String[] resolveApplicationForm(final Entry entry) {
		throw new UnsupportedOperationException("resolveApplicationForm"); //$NON-NLS-1$
	}

	@Override
	public ICRUDService getCRUDService() {
		throw new UnsupportedOperationException("getCRUDService"); //$NON-NLS-1$
	}

	@Override
	public boolean isRecordAccessibleToCurrentUser(String formName, String recordUid, boolean isDraft, IUser user) {
		throw new UnsupportedOperationException("isRecordAccessibleToCurrentUser"); //$NON-NLS-1$
	}

	@Override
	public String getRecordUIDForRecordId(final String formName, final String recordId) {
		throw new UnsupportedOperationException("getRecordUIDForRecordId"); //$NON-NLS-1$
	}

	@Override
	public String hasCRUDAccess(IHttpHelper httpHelper, final String formName, final String application, final String operationType, final String visibleTo) throws FreedomException {
		throw new UnsupportedOperationException("hasCRUDAccess"); //$NON-NLS-1$
	}

	@Override
	public boolean hasCreateAccess(IHttpHelper httpHelper, final String formName) throws FreedomException {
		throw new UnsupportedOperationException("hasCreateAccess"); //$NON-NLS-1$
	}

	@Override
	public void selectAllAsJSON(String formName, List<FiltersTuple> filters, String orderBy, boolean startRecord, OutputStream outputStream) throws FreedomException {
		throw new UnsupportedOperationException("selectAllAsJSON"); //$NON-NLS-1$
	}

	@Override
	public void selectAsJSON(final String formName, final String recordUid, final List<FiltersTuple> filters, final String searchText, final boolean isDraft, final OutputStream outputStream) throws FreedomException {
		throw new UnsupportedOperationException("selectAsJSON"); //$NON-NLS-1$
	}

	@Override
	public void selectSomeAsJSON(final String formName, final List<String> recordIds, final List<FiltersTuple> filters, final String orderBy, final boolean startRecord, final OutputStream outputStream) throws FreedomException {
		throw new UnsupportedOperationException("selectSomeAsJSON"); //$NON-NLS-1$
	}

	@Override
	public String insertFromJSON(IHttpHelper httpHelper, String formName, ObjectNode jsonContent, String applicationACL, URI feedUri, URI selfUri, URI baseUri, boolean isDraft, UpdateOptions options, boolean doGroupSharing) throws FreedomException, ServiceAuthenticationException {
		throw new UnsupportedOperationException("insertFromJSON"); //$NON-NLS-1$
	}

	@Override
	public Map<String, Object> insertFromWorkbook(IHttpHelper httpHelper, String formName, Workbook workbook, boolean hasGlobalEditRole, int currentArrayNumber, Map<Integer, Map<Integer, String>> headerMap) throws WorkbookException, ServiceAuthenticationException {
		throw new UnsupportedOperationException("insertFromWorkbook"); //$NON-NLS-1$
	}

	@Override
	public String updateFromJSON(IHttpHelper httpHelper, String formName, ObjectNode jsonContent, String applicationACL, String recordUid, URI feedUri, URI selfUri, URI baseUri, UpdateOptions options, boolean isTransition) throws FreedomException, ServiceAuthenticationException {
		throw new UnsupportedOperationException("updateFromJSON"); //$NON-NLS-1$
	}

	@Override
	public String saveDraftFromJSON(IHttpHelper httpHelper, String formName, ObjectNode jsonContent, String applicationACL, URI feedUri, URI selfUri, boolean doGroupSharing, UpdateOptions options, String recordUid) throws FreedomException, ServiceAuthenticationException {
		throw new UnsupportedOperationException("saveDraftFromJSON"); //$NON-NLS-1$
	}

	@Override
	public List<Map<String, Object>> getAvailableAttachmentList(String formId, String recordUid) throws FreedomException, ServiceAuthenticationException {
		throw new UnsupportedOperationException("getAvailableAttachmentList"); //$NON-NLS-1$
	}

	@Override
	public Map<String, IFtSearchResult> ftSearch(String applicationAcl, String applicationName, String term, String orderBy,Boolean sortAscending, Enum searchMode, int nrOfEntriesPerPage, int pageIndex, int numberOfFormsToSearchIn, Map<String, Object> scopeMap) {
		throw new UnsupportedOperationException("ftSearch"); //$NON-NLS-1$
	}
}
