/*
 * Describes one form field to the data layer and moves its value between a business-object map and
 * other forms: Excel rows, XML elements, result-set maps and SQL fragments for create, select,
 * insert, update and where clauses. Each handler also carries the field's metadata, such as its
 * uid, labels, mandatory and unique flags, UI type and data type. Values read from a result set
 * come in through getRs2BusinessObject, and values go out through the generate*Fragment methods.
 * Either path can take an IObjectClosure to convert each value. Filters reach SQL by passing an
 * IFilterCondition to generateWhereFragment, and that condition is given this handler back as its
 * parent.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.freedom.FreedomException;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IDBTypeHandler {

	/**
	 * Data type names that a handler may report through getDataType.
	 */
	public final static String DATATYPE_BOOLEAN = "boolean";
	public final static String DATATYPE_STRING = "string";
	public final static String DATATYPE_DECIMAL = "decimal";
	public final static String DATATYPE_INTEGER = "integer";
	public final static String DATATYPE_DATE = "date";
	public final static String DATATYPE_TIME = "time";
	public final static String DATATYPE_DATETIME = "dateTime";
	public final static String DATATYPE_COMPLEX = "complex";

	/**
	 * UI type names that a handler may report through getUiType.
	 */
	public final static String UI_TYPE_SELECT_MANY = "selectMany";
	public final static String UI_TYPE_SURVEY_QUESTION_MULTI = "surveyQuestionMulti";
	public final static String UI_TYPE_ATTACHMENT = "attachment";
	public final static String UI_TYPE_NAME_PICKER = "namePicker";
	public final static String UI_TYPE_RICHTEXT = "richTextArea";

	void setUid(String pUid);

	String getUid();

	void setIsMandatory(boolean pIsMandatory);

	boolean isMandatory();

	void setIsUnique(boolean pIsUnique);

	public void getBusinessObject2Excel(Map<String, Object> businessObject,
			String parentUid, String fieldUid, HSSFRow worksheetRow,
			IExcelCellGenerator cellGenerator, IHttpHelper helper);

	public void getBusinessObject2Xml(Document document, Element element,
			Map<String, Object> businessObject);

	/**
	 * Reads the field from an XML element into the map, the reverse of getBusinessObject2Xml.
	 */
	public void getXml2BusinessObject(Element element, Map<String, Object> businessObject);

	void convertStringifiedJSONAttachmentToObject(
			Map<String, Object> dataBusinessObject);

	void validate(Map<String, Object> bo, Map<String, Object> metaBo,
			IBusinessObjectHandler boh) throws ValidationException;

	String getLabel();

	void setLabel(String label);

	String getDataLabel();

	void setDataLabel(String pDataLabel);

	String getCustomAttr();

	void setCustomAttr(String pCustomAttr);

	public Map<String, String> getAttachmentIds(
			Map<String, Object> businessObject);

	public boolean isTimestamp(String bindingValue);

	void getRs2BusinessObject(Map<String, Object> pSrc,
			Map<String, Object> pTarget) throws FreedomException;

	IWhereClause generateFreeTextSearchWhereFragment(String freeTextSearch,
			boolean fullMatch, String pTableAblias);

	/**
	 * Same as the two-argument form, but each value passes through the closure's
	 * convertToBusinessObject, which may throw FreedomException.
	 */
	void getRs2BusinessObject(Map<String, Object> pSrc,
			Map<String, Object> pTarget, IObjectClosure pObjectClosure)
			throws FreedomException;
	
	/**
	 * Each fragment builder has a form with an IObjectClosure, so stored values can be converted
	 * by convertFromBusinessObject before they are bound.
	 */
	IUpdateFragment generateUpdateFragment(Map<String, Object> pTarget);
	IUpdateFragment generateUpdateFragment(Map<String, Object> pTarget, IObjectClosure pObjectClosure);
	IInsertFragment generateInsertFragment(Map<String, Object> pTarget);
	IInsertFragment generateInsertFragment(Map<String, Object> pTarget, IObjectClosure pObjectClosure);
	IWhereClause generateWhereFragment(String pFilterBindingValue, Object filterValue, IFilterCondition pFilterCondition);
	IWhereClause generateWhereFragment(String pTableAlias, Object value, IFilterCondition pFilterCondition, String pFilterBindingValue,
			String pFilterBasePath);
	/**
	 * The Collection overloads build one clause for several values, while the Object overloads
	 * take a single value.
	 */
	IWhereClause generateWhereFragment(String pTableAlias, Collection<Object> value, IFilterCondition pFilterCondition);	
	IWhereClause generateWhereFragment(String pTableAlias, Collection<Object> value, IFilterCondition pFilterCondition, String pFilterBindingValue,
			String pFilterBasePath);
	String generateCreateFragment();

	String generateSelectFragment();

	/**
	 * Handlers that don't override this throw NotImplementedException, so only call it on handlers
	 * known to support ordering.
	 */
	default public String generateOrderByFragment(){throw new NotImplementedException();}

	public String valueOf(String keyedObjectValue);

	String getAttributeName();

	String getUiType();

	void setUiType(String uiType);

	boolean hasHandler();

	String getDataType();

}
