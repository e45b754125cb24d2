package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;

/**
 * <p>
 * Image button widget implementation of the <code>PrintItem</code>
 * interface and its <code>AbstractVisibleItem</code> base class, for PNG format.
 * </p>
 */
public class PNGPrintImageButtonWidget extends PNGPrintWidget {

    //***************
    // Constructors *
    //***************

    /**
     * Construct a new <code>PrintItem</code>.
     * 
     * @param parentPage    the parent <code>PrintPage</code>
     * @param baseItem      the visible item to use
     * @param initHeaderSpace the number of y-coords to skip
     * @param pngRenderer the renderer used for printing the item
     */
    public PNGPrintImageButtonWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer) {
        super(parentPage, baseItem, initHeaderSpace, pngRenderer);
    }

    //**********************
    // Public class methods 
    //**********************

    /**
     * Print this printItem.
     * @return false, this printItem does not have to split over pages
     */
    public boolean print() throws UWIException {
        // printCommon returning false means nothing is drawn. Either way the item is finished in
        // one pass and never splits across pages.
        boolean stillDo = super.printCommon();
        if (stillDo) {
            printImageButton(visItem, renderer, wBoundingBox, headerSpace);
        }
        return false; // don't need to process again
    } 
}
