/*
 * Prints an item's label and value as one block of text through the shared PrintRenderer, after
 * the inherited printCommon() returns true. The widget's bounding box is inset by the padding on
 * all four sides for the print call and restored straight after, so the stored box leaves
 * printIWidget() unchanged.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

public class PDFPrintIWidgetWidget extends PDFPrintWidget
{
    public PDFPrintIWidgetWidget(GenericPrintPage parentPage,
                                 AbstractVisibleItem baseItem,
                                 int initHeaderSpace, PrintRenderer pngRenderer)
    {
        super(parentPage, baseItem, initHeaderSpace, pngRenderer);
    }


    public boolean print() throws UWIException
    {
        boolean stillDo = super.printCommon();

        if (stillDo)
        {
            printIWidget(visItem, renderer, wBoundingBox, headerSpace,
                         parentPrintPage.getPrefs());
        }
        // Returns false in every case.
        return false;
    }


    void printIWidget(AbstractVisibleItem item, PrintRenderer renderer,
                      XFDLRect bBox, int headerSpace, PrintConfig appPrefs)
        throws UWIException
    {
        if (item == null)
        {
            return;
        }

        // A colon and newline separate label from value; Java string concatenation turns a null
        // label or value into the text "null".
        String value = item.getLabel() + ":\n" + item.getValue();

        int padding = item.getPadding();

        // With padding 4 and a box from left 10 to right 110, text is printed between 14 and 106.
        bBox.left += padding;
        bBox.right -= padding;
        bBox.top += padding;
        bBox.bottom -= padding;
        renderer.printText(bBox, headerSpace, item, value,
                           16438, 0x10
                           | renderer.getJustifyFlag(item.getJustify()));
        bBox.left -= padding;
        bBox.right += padding;
        bBox.top -= padding;
        bBox.bottom += padding;
    }
}
