/*
 * Prints a popup widget: after the shared widget drawing, its text goes into a box trimmed to the
 * widget height and the item's padding.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;

public class PDFPrintPopupWidget extends PDFPrintWidget
{
	public PDFPrintPopupWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer)
	{
		super(parentPage, baseItem, initHeaderSpace, pngRenderer);
	}

	public boolean print() throws UWIException
	{
		// Always reports success; the text is skipped only when printCommon returns false.
		boolean stillDo = super.printCommon();

		if (stillDo)
			printPopup(visItem, renderer, wBoundingBox, headerSpace);

		return false;
	}

	void printPopup(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox, int headerSpace) throws UWIException
	{
		if (item == null)
			return;

		int objectH = item.getWidgetHeight();

		// Edits the passed box in place, so the widget's own box changes. Its height is capped at
		// the widget height plus 1, and padding is removed from each side; padding 3 trims 3 from
		// both left and right.
		if (bBox.bottom > (bBox.top + objectH + 1))
			bBox.bottom = bBox.top + objectH + 1;

		int extraW = item.getPadding() * 2;

		bBox.left += (extraW / 2);
		bBox.right -= (extraW / 2);

		renderer.printText(bBox, headerSpace, item, null, 16438, 0xc | renderer.getJustifyFlag(item.getJustify()));
	}
}
