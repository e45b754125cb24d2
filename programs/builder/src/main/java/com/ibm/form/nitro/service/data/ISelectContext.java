/*
 * Holds the settings and collected output of one select. Its inputs are the filter constraints and
 * their connector, flags for drafts, single items, all columns and record metadata, and an
 * optional row-level filter. The query side hands it a business-object handler through start,
 * passes each row map to addResult, then calls finishedResults with the data connection or
 * finished. Paging state is kept through hasNext and count. The column predicates decide which
 * columns are valid, hidden, attachments, table or name-picker columns, and how meta columns are
 * mapped.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.datastore.model.Data;
import com.ibm.freedom.FreedomException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ISelectContext {
	public Collection<FiltersTuple> getConstraints();
	public String getConstraintsConnector();

	public boolean isIncludeDrafts();

	public boolean isItemOnly();

	public boolean isSelectAllColumns();
	
	public boolean isIncludeRecordMetadata();
	
	public IRowLevelFilter getRowLevelFilter();

	public void setHandler(IBusinessObjectHandler pBusinessObjectHandler);

	public void start(IBusinessObjectHandler pBusinessObjectHandler)
			throws FreedomException;

	public void addResult(Map<String, Object> pBusinessObect)
			throws FreedomException;

	public void finishedResults(Data pFreedomConnectionFactory) throws FreedomException;
	
	void finished( ) throws FreedomException;

	public void setHasNext(boolean pHasNext);

	public boolean hasNext();

	public void setCount(int pCount);

	public int getCount();

	public List<Map<String, Object>> getBOs();

	public List<String> getColumns();

	public List<String> getMetaColumns();

	public List<String> getTableColumns();
	
	public boolean isLimited();
	
	/**
	 * Takes the field's type handler as well as the field name, so hiding can depend on the
	 * handler.
	 */
	public boolean isFieldHidden(IDBTypeHandler fieldhandler, String pField);

	public boolean isSubsetOfColumns();

	public boolean isValidColumn(String pColumnName);

	public String mapMetaColumn(String pColumnName);

	public boolean isAttachmentColumn(String pColumnName);

	public boolean isTableColumn(String pColumnName);

	public boolean isNamePickerColumn(String parent);
}
