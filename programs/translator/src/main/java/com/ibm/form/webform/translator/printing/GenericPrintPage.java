package com.ibm.form.webform.translator.printing;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.XFDLSize;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.printing.config.PrintConfig;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.Iterator;

/**
 * This is a generic Print Page that is ordinarily implemented by the
 * client application
 * 
 */
public abstract class GenericPrintPage {

    /**
     * Engine that owns this page; getPrefs and the background-color lookup both go through it, so
     * it must not be null.
     */
    protected GenericPrintEngine printEngine;

    protected FormNodeP pageFNP;

    protected MeasurableItemList itemList;

    protected int pageIndex;

    protected int paneX;

    protected int paneY;

    protected int paneWidth; // computed;

    protected int paneHeight;// computed;

    protected int headerSpace;

    protected int footerSpace;

    public MeasurableItemList getItemList() {
        return itemList;
    }

    // / Set the default page printing BMPBG color.
    protected XFDLColor printBGColor;

    protected int formDpi;

    public PrintConfig getPrefs() {
        return printEngine.getPrefs();
    }

    public GenericPrintPage(GenericPrintEngine initPrintEngine, FormNodeP initPage, MeasurableItemList initItemList,
        int initPrintIndex, boolean usePrintOptions) throws UWIException {
        printEngine = initPrintEngine;
        pageFNP = initPage;
        itemList = initItemList;
        pageIndex = initPrintIndex;

        // For calculations, sometimes the Form DPI needs to be used.

        formDpi = Singletons.formInstance().getFormDpi();

        // Initialize the size of a Print Page
        // to a default amount based on the percieved size
        // of the items in this Print Page, i.e., this list
        XFDLSize defaultPaneSize = computePaneSize(itemList);

        paneX = 0;
        paneY = 0;
        paneWidth = defaultPaneSize.width;
        paneHeight = defaultPaneSize.height;

        // Make sure these are initialized
        currentPageWidth = 0.0;
        headerSpace = 0;
        footerSpace = 0;

        /*
         * Print BGColor is looked up in this order: "global.printbgcolor" under the page node (only with print options) > "global.bgcolor" under the page node > "global.global.printbgcolor" under the form (only with print options) > "global.global.bgcolor" under the form > default white. The first one to be found is used
         */

        FormNodeP printBGColorNode = null;

        if (usePrintOptions) {
            printBGColorNode = pageFNP.dereference("global.printbgcolor", 0, 65536);
        }

        if (printBGColorNode == null) {
            printBGColorNode = pageFNP.dereference("global.bgcolor", 0, 65536);

            if (printBGColorNode == null) {
                if (usePrintOptions) {
                    printBGColorNode = printEngine.getForm().dereference("global.global.printbgcolor", 0, 65536);
                }
                if (printBGColorNode == null) {
                    printBGColorNode = printEngine.getForm().dereference("global.global.bgcolor", 0, 65536);
                }
            }
        }

        // The white fallback (255, 255, 255) is used only when none of the four lookups found a
        // node.
        printBGColor = new XFDLColor(printBGColorNode, 255, 255, 255, true);

    }

    /**
     * Computes the size of the pane based on the bounding size of the items therein.
     * 
     * @param widgetList the items on the page
     * @return the pane size
     */
    protected XFDLSize computePaneSize(MeasurableItemList widgetList) {
        // Tracks the largest right edge (x + width) and bottom edge (y + height), not the largest
        // width, so items are measured from the pane origin.
        int maxW = 0;
        int maxH = 0;

        int x = 0, y = 0, w = 0, h = 0;

        AbstractMeasurableItem anItem = null;

        // A non-null but empty list still gets the clipping margin and yields 4 x 5.
        if (widgetList != null) {

            // Now, iterate through all of the Widgets on this Page.
            Iterator itr = widgetList.itemIterator();

            // Iterate over all of the bounding rectangles bounding
            // box of each item.

            while (itr.hasNext()) {
                anItem = (AbstractMeasurableItem) itr.next();

                x = anItem.getBoundingX();
                y = anItem.getBoundingY();

                w = anItem.getBoundingWidth();
                h = anItem.getBoundingHeight();

                // Position the item in the X direction.
                w = x + w;
                // Position the item in the Y direction.
                h = y + h;

                // Example: items at x=10 w=100 and x=50 w=80 give maxW = max(110, 130) = 130, then
                // 134 after the margin.
                maxW = Math.max(maxW, w);
                maxH = Math.max(maxH, h);

            }

            // Add an extra little space for clipping protection
            maxW = maxW + 4;
            maxH = maxH + 5;
        }

        // Set Pane size to Max Width & Height.
        return new XFDLSize(maxW, maxH);
    }

    /* Width of the page currently being printed */
    protected double currentPageWidth;

    /**
     * Actually a page has to know how to print itself. Implementation added by child classes.
     * 
     * @throws UWIException
     */

    protected abstract boolean print(PrintOutputBuilder outputBuilder) throws UWIException;

    /**
     * @param currentPageWidth the currentPageWidth to set
     */
    public void setCurrentPageWidth(double currentPageWidth) {
        this.currentPageWidth = currentPageWidth;
    }

    /**
     * @return the currentPageWidth
     */
    public double getCurrentPageWidth() {
        return currentPageWidth;
    }

}
