package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.item.AbstractControllerItem;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.item.FormGlobalItem;
import com.ibm.form.webform.translator.formCache.FormInstance;

import java.io.OutputStreamWriter;

/**
 * <p>
 * Provides a model of the substance of a form at the item-level.
 * </p>
 * 
 * <p>
 * As much as is possible, FOM implementations MUST be immutable with respect to the XFDL - we won't allow XFDL modification through
 * FOM.
 * </p>
 * 
 * FormModels in action: {@link com.ibm.form.webform.translator.fom.FOMImpl}
 * DefaultFormModelBuilder implementation: {@link com.ibm.form.webform.translator.fom.DefaultFOMBuilder}
 *
 */
public interface FOM {

	/**
	 * Provides an identifier associated with this instance. Typically formId-pageSID for the "current" page.
	 * @return
	 */
	public abstract String getName();

	/**
	 * The form instance this model was built from.
	 */
	public abstract FormInstance getContainingFormInstance();

	/**
	 * Returns the current page of this form
	 * @return
	 * @throws UWIException
	 */
	public abstract Page getCurrentPage() throws UWIException;

	/**
	 * Returns the global item as parsed by FOMImpl
	 * @return
	 */
	public abstract FormGlobalItem getFormGlobalItem() throws UWIException;

	/**
	 * Discards the internal state of the underlaying FOM, resetting its state. Any later
	 * invocation of a getting method triggers the FOM to reinitialize with the appropriate
	 * state of the formInstance.
	 * 
	 */
	public void invalidate();

	/**
	 * @param pageSID the page SID, or "global"
	 * @param itemSID the item SID
	 * @param searchFlags flags controlling the item search
	 */
	abstract AbstractItem getItem(String pageSID, String itemSID, int searchFlags) throws UWIException;
	
	/**
	 * Short-form for search with the default search flags
	 * @param pageSID
	 * @param itemSID
	 * @return
	 * @throws UWIException
	 */
	abstract AbstractItem getItem(String pageSID, String itemSID) throws UWIException;
	
	/**
	 * Looks up an item by its mapped SID instead of its SID.
	 */
	AbstractItem getItemByMappedSID(String pageSID, String mappedItemSID) throws UWIException;

	/**
	 * Retrieve the measurable item; return null if not found. 
	 * @param pageSID
	 * @param itemSID
	 * @throws UWIException 
	 */
	public abstract AbstractMeasurableItem getMeasurableItem(String pageSID, String itemSID) throws UWIException;

	/**
	 * Retrieve the visible item; return null if not found.
	 * @param pageSID
	 * @param itemSID
	 */
	public abstract AbstractVisibleItem getVisibleItem(String pageSID, String itemSID) throws UWIException;

	/**
	 * @param fullSID pageSID.itemSID
	 */
	public AbstractVisibleItem getVisibleItem(String fullSID) throws UWIException;
	
	/**
	 * Retrieve the controller item; return null if not found
	 * @param pageSID
	 * @param itemSID
	 * @throws UWIException 
	 */
	public abstract AbstractControllerItem getControllerItem(String pageSID, String itemSID) throws UWIException;

	/**
	 * Writes a text outline of the model to osw. The caller owns the writer and closes it.
	 */
	public void dump(OutputStreamWriter osw) throws UWIException;
	
}
