package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;

/**
 * <p>
 * Popup combo widget implementation.
 * </p>
 */
public class PNGPrintPopupWidget extends PNGPrintWidget {

    // **************
    // Constructors *
    // **************

    /**
     * Construct a new <code>PrintItem</code>.
     * 
     * @param parentPage    the parent <code>PrintPage</code>
     * @param baseItem      the visible item to use
     * @param initHeaderSpace the number of y-coords to skip
     * @param pngRenderer the renderer used for printing the item
     */
    public PNGPrintPopupWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer) {
        super(parentPage, baseItem, initHeaderSpace, pngRenderer);
    }

    // *****************
    // Public Methods *
    // *****************

    /**
     * Print this printItem.
     * The caller should not process this item again.
     *
     * @return false, this printItem does not have to split over pages
     * @throws UWIException can throw
     */
    public boolean print() throws UWIException {
        boolean stillDo = super.printCommon();
        if (stillDo) {
            printPopup(visItem, renderer, wBoundingBox, headerSpace);
        }
        return false; // don't need to process again
    } 

    void printPopup(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox, int headerSpace) throws UWIException {
        // A null item draws nothing.
        if (item == null) {
            return;
        }
        
        // Clamp the box to the widget height plus 1, so a taller layout box does not stretch the
        // text area.
        int objectH = item.getWidgetHeight();

        // Limit the box to the widget's own height
        if (bBox.bottom > bBox.top + objectH + 1) {
            bBox.bottom = bBox.top + objectH + 1;
        }

        // Doubling and then halving means each side is inset by exactly the padding. For example,
        // padding 3 moves left by 3 and right by 3.
        int extraW = item.getPadding() * 2;

        bBox.left += extraW / 2;
        bBox.right -= extraW / 2;

        renderer.printText(bBox, headerSpace, item, null, 16438, 0xc | renderer.getJustifyFlag(item.resolveJustify()));
    } //printPopup
}
