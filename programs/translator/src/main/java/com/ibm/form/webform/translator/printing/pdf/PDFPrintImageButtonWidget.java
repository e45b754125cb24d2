/*
 * Prints an image button item by running the inherited printCommon() and, only when that returns
 * true, the inherited printImageButton() with the widget's item, renderer, bounding box and header
 * space.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;

public class PDFPrintImageButtonWidget extends PDFPrintWidget
{
    public PDFPrintImageButtonWidget(GenericPrintPage parentPage,
                                     AbstractVisibleItem baseItem,
                                     int initHeaderSpace,
                                     PrintRenderer pngRenderer)
    {
        super(parentPage, baseItem, initHeaderSpace, pngRenderer);
    }


    public boolean print() throws UWIException
    {
        boolean stillDo = super.printCommon();

        if (stillDo)
        {
            printImageButton(visItem, renderer, wBoundingBox, headerSpace);
        }
        // Returns false in every case.
        return false;
    }
}
