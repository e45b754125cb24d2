/*
 * Defines a cell item: a measurable item built either from a form node or from default options
 * with item type 8195. It supplies print and enclosure settings and, by default, borrows both from
 * the global item of the form's current page. Each fallback lookup goes through the form instance
 * singleton on every call.
 */
package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.FOM;
import com.ibm.form.webform.translator.fom.OptionSource;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.option.changepropagation.EnclosureSettingsValueProvider;
import com.ibm.form.webform.translator.fom.option.changepropagation.PrintSettingsValueProvider;
import com.ibm.form.webform.translator.singletons.Singletons;

public class CellItem
extends AbstractMeasurableItem
implements PrintSettingsValueProvider, EnclosureSettingsValueProvider
{
	CellItem(FormNodeP cellItem, int formVersion, String defaultNamespace) throws UWIException {
		super(cellItem, formVersion, defaultNamespace);
	}

	CellItem(OptionSource defaultOptions, int formVersion, String defaultNamespace) throws UWIException
	{
		super(defaultOptions, 8195, formVersion, defaultNamespace);
	}

	//
	// Enclosure settings come from the current page's global item by default.
	//
	protected EnclosureSettingsValueProvider getDefaultEnclosureSettingsValueProvider() throws UWIException {
		FOM fom = Singletons.formInstance().getFOM();
		if (fom != null) {
			return fom.getCurrentPage().getPageGlobalItem();
		}
		else {
			return null;
		}
	}

	//
	// Print settings come from the current page's global item by default.
	//
	protected PrintSettingsValueProvider getDefaultPrintSettingsValueProvider() throws UWIException {
		// Returns null while no form model is loaded. If the current page is the global page it
		// throws IllegalStateException instead of returning that page's global item.
		FOM fom = Singletons.formInstance().getFOM();
		if (fom != null) {
			Page currentPage = fom.getCurrentPage();
			if (currentPage.isGlobalPage()) {
				throw new IllegalStateException();
			}
			return currentPage.getPageGlobalItem();
		}
		else {
			return null;
		}
	}

}
