package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.item.AbstractControllerItem;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.item.FormGlobalItem;
import com.ibm.form.webform.translator.formCache.FormInstance;

import java.io.OutputStreamWriter;

/**
 * <p>
 * Analyzes forms for items on the global page and the current page.
 * </p>
 * <p>
 * The model itself is built lazily by {@link FOMInnerImpl} on first access and discarded by invalidate
 * </p>
 */
public class FOMImpl implements FOM {
	
	private static FOMFacilityLogger fomLogger;

	static {
		// Shared by all instances; the messages go to the "general" category.
		fomLogger = FOMFacilityLogger.getFacilityLogger(FOMFacilityLogger.GENERAL);
	}

	/**
	 * The form instance this FOM was built for
	 */
	private FormInstance owningFormInstance;

	/**
	 * Nominally, formInstance.getId
	 */
	private final String formId;

	/**
	 * Nominally, formInstance.getFormFNP
	 */
	private final FormNodeP form;

	/**
	 * Nominally, formInstance.getCurrentPageSID() at the time of construction
	 */
	private final String pageSID;

	FOMInnerImpl innerImpl;

	public FOMImpl(FormInstance owningFormInstance) throws UWIException {
		this.owningFormInstance = owningFormInstance;
		this.form = owningFormInstance.getFormFNP();
		this.formId = owningFormInstance.getId();
		// Captured once, so later page changes in the form instance do not move this model. After
		// invalidate it is rebuilt for the same page.
		this.pageSID = owningFormInstance.getCurrentPageSID();
		innerImpl = null;
	}
	
	private void createIfNecessary() throws UWIException {
		if (innerImpl == null) {
			fomLogger.info("Creating FOM for " + formId + ", page " + pageSID);
			long startTime = System.currentTimeMillis();
			// The global page is built first. If populateCurrentPage throws, innerImpl stays set
			// but not fully constructed: getFormGlobalItem still works, the other getters throw
			// IllegalStateException until invalidate.
			innerImpl = new FOMInnerImpl();
			innerImpl.populateCurrentPage();
			fomLogger.info("... created. Duration = " + (System.currentTimeMillis() - startTime) + "ms");
		}
	}

	public void invalidate() {
		fomLogger.info("Invalidating FOM for " + formId + "; page " + pageSID);
		// The next getter rebuilds everything from the stored form node and page SID.
		innerImpl = null;
	}

	public String getName() {
		// e.g. formId "f1" and pageSID "page2" give "f1-page2", which also names the dump file.
		return  formId + "-" + pageSID;
	}
	
	public FormInstance getContainingFormInstance() {
		return owningFormInstance;
	}

	/**
	 * Utility method for getting the FNP for the global page of the form for which this FOM was constructed.
	 * @return
	 */
	private FormNodeP getGlobalPageFNP() throws UWIException {
		// Resolves the page named "global" from the form node.
		return form.dereferenceEx(null, "global", 0, 393216, null);
	}

	/**
	 * Utility method for dereferencing the FNP of the page that was intended to be current when this FOM was constructed.
	 * 
	 * @return
	 * @throws UWIException
	 * @throws IllegalStateException if there is no current page SID
	 */
	private FormNodeP getPageFNP() throws UWIException {
		if (pageSID == null) {
			// Reached from populateCurrentPage when the form instance had no current page at
			// construction.
			throw new IllegalStateException();
		}
		return form.dereferenceEx(null, pageSID, 0, 393216, null);
	}

	public AbstractItem getItem(String pageSID, String itemSID) throws UWIException {
	    // The short form uses search flags 1.
	    return getItem(pageSID, itemSID, 1);
    }
	public AbstractItem getItem(String pageSID, String itemSID, int searchFlags) throws UWIException {
		createIfNecessary();
		return innerImpl.getItem(pageSID, itemSID, searchFlags);
	}

	public AbstractItem getItemByMappedSID(String pageSID, String mappedItemSID) throws UWIException {
		createIfNecessary();
		return innerImpl.getItemByMappedSID(pageSID, mappedItemSID);
	}

	public AbstractControllerItem getControllerItem(String pageSID, String itemSID) throws UWIException {
		createIfNecessary();
		return innerImpl.getControllerItem(pageSID, itemSID);
	}

	public AbstractMeasurableItem getMeasurableItem(String pageSID, String itemSID) throws UWIException {
		createIfNecessary();
		return innerImpl.getMeasurableItem(pageSID, itemSID);
	}

	public AbstractVisibleItem getVisibleItem(String pageSID, String itemSID) throws UWIException {
		createIfNecessary();
		return innerImpl.getVisibleItem(pageSID, itemSID);
	}

	public AbstractVisibleItem getVisibleItem(String fullSID) throws UWIException {
		// "page1.field3" gives page "page1" and item "field3". A SID without a dot throws
		// ArrayIndexOutOfBoundsException, and segments after the second are ignored.
		String[] sids = fullSID.split("\\.");
		return getVisibleItem(sids[0], sids[1]);
	}

	/**
	 * @see com.ibm.form.webform.translator.fom.FOM#dump(OutputStreamWriter)
	 */
	public void dump(OutputStreamWriter osw) throws UWIException {
		createIfNecessary();
		innerImpl.dump(osw);
	}

	/**
	 * @return the page intended to be current
	 */
	public Page getCurrentPage() throws UWIException {
		createIfNecessary();
		return innerImpl.getPage();
	}

	/**
	 * @return the global item as parsed by this FOM
	 */
	public FormGlobalItem getFormGlobalItem() throws UWIException {
		createIfNecessary();
		return innerImpl.getFormGlobalItem();
	}

	/**
	 * Holds the built model: the form global item and the current page
	 */
	private class FOMInnerImpl {

		private FormGlobalItem formGlobalItem;

		private Page currentPage = null;

		private boolean fullyConstructed = false;

		public FOMInnerImpl() throws UWIException {

			// Only the global item is kept from the global page; the rest of that Page is not
			// retained.
			Page globalPageItems = new Page(FOMImpl.this, getGlobalPageFNP());
			formGlobalItem = globalPageItems.getFormGlobalItem();
		}

		public void populateCurrentPage() throws UWIException {
			currentPage = new Page(FOMImpl.this, getPageFNP());
			fullyConstructed = true;
		}

		/**
		 * @return the formGlobalItem as built by this FOM
		 */
		public FormGlobalItem getFormGlobalItem() {
			return formGlobalItem;
		}

		/**
		 * @return the page
		 */
		public Page getPage() {
			if (!fullyConstructed) {
				throw new IllegalStateException();
			}
			return currentPage;
		}

		public AbstractItem getItem(String pageSID, String itemSID, int searchFlags) throws UWIException {
			if (!fullyConstructed) {
				throw new IllegalStateException();
			}
			// Any item SID ending in "global" on page "global" yields the form global item.
			// Otherwise pageSID is not consulted and the current page is searched.
			if (pageSID.equals("global") && itemSID.endsWith("global")) {
				return formGlobalItem;
			}
			return currentPage.getItemBySID(itemSID, searchFlags);
		}

		public AbstractItem getItemByMappedSID(String pageSID, String mappedItemSID) throws UWIException {
			if (!fullyConstructed) {
				throw new IllegalStateException();
			}
			if (pageSID.equals("global") && mappedItemSID.endsWith("global")) {
				return formGlobalItem;
			}

			// Items on pages other than the current one are not modelled, so null is returned.
			if (pageSID.equals(currentPage.getPageSID())) {
				return currentPage.getItemByMappedSID(mappedItemSID);
			}

			return null;
		}

		/**
		 * @see com.ibm.form.webform.translator.fom.FOM#dump(OutputStreamWriter)
		 */
		public void dump(OutputStreamWriter osw) {
			if (!fullyConstructed) {
				throw new IllegalStateException();
			}
			currentPage.dump(osw);
		}

		/**
		 * @throws IllegalArgumentException if a non-measurable-item is found
		 */
		public AbstractMeasurableItem getMeasurableItem(String pageSID, String itemSID) throws UWIException {
			try {
				// A wrong item type becomes IllegalArgumentException with a localized message. A
				// missing item casts as null and is returned as null.
				return (AbstractMeasurableItem)getItem(pageSID, itemSID, 1);
			}
			catch (ClassCastException e) {
				throw new IllegalArgumentException(ResourceManager.getFormattedErrorMessage(
						"com.ibm.form.webform.resources/STRING/UNEXPECTED_ITEM_TYPE_SEEN", itemSID, "measurable"));
			}
		}

		/**
		 * @throws IllegalArgumentException if a non-visible-item is found
		 */
		public AbstractVisibleItem getVisibleItem(String pageSID, String itemSID) throws UWIException {
			try {
				return (AbstractVisibleItem)getItem(pageSID, itemSID, 1);
			}
			catch (ClassCastException e) {
				throw new IllegalArgumentException(ResourceManager.getFormattedErrorMessage(
						"com.ibm.form.webform.resources/STRING/UNEXPECTED_ITEM_TYPE_SEEN", itemSID, "visible"));
			}
		}

		/**
		 * @throws IllegalArgumentException if a non-controller-item is found
		 */
		public AbstractControllerItem getControllerItem(String pageSID, String itemSID) throws UWIException {
			try {
				return (AbstractControllerItem)getItem(pageSID, itemSID, 1);
			}
			catch (ClassCastException e) {
				throw new IllegalArgumentException(ResourceManager.getFormattedErrorMessage(
						"com.ibm.form.webform.resources/STRING/UNEXPECTED_ITEM_TYPE_SEEN", itemSID, "controller"));
			}
		}

	}

}
