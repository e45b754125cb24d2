package com.ibm.form.webform.translator.printing;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.BidiInfo;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

/**
 * This is a generic Print Widget that is ordinarily implemented by the client application
 * 
 */

public abstract class GenericPrintWidget {

    protected GenericPrintPage parentPrintPage;

    protected AbstractVisibleItem visItem;

    // These items are used to help position
    // the PDF output.
    protected int widgetX;

    protected int widgetY;

    protected int widgetW;

    protected int widgetH;

    protected int labelX;

    protected int labelY;

    protected int pageVertOffset;

    public PrintConfig getPrintPrefs() {
        return parentPrintPage.getPrefs();
    }

    protected int headerSpace;

    protected XFDLRect wBoundingBox;

    protected XFDLRect lBoundingBox;

    public abstract boolean print() throws UWIException;

    protected abstract boolean printWidgetLabel() throws UWIException;

    public GenericPrintWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace) {
        parentPrintPage = parentPage;

        visItem = baseItem;

        // Read once here, so a later setCurrentPageWidth does not move this widget. It is
        // truncated to int for mirroring.
        double currentPageWidth = parentPrintPage.getCurrentPageWidth();

        // reset
        int newXw = 0;
        int newXl = 0;

        // current page orientation
        boolean isPageRTL = BidiInfo.isPageRTL(visItem);

        if (isPageRTL) {
            // mirror
            newXw = BidiInfo.mirrorX((int) currentPageWidth, visItem.getWidgetX(), visItem.getWidgetWidth());
            newXl = BidiInfo.mirrorX((int) currentPageWidth, visItem.getLabelX(), visItem.getLabelWidth());

        } else {
            // non-mirror
            newXw = visItem.getWidgetX();
            newXl = visItem.getLabelX();
        }

        widgetX = newXw;
        widgetY = visItem.getWidgetY();
        widgetW = visItem.getWidgetWidth();
        widgetH = visItem.getWidgetHeight();

        headerSpace = initHeaderSpace;
        // The offset is the negated header space, so subtracting it below moves the widget down.
        // For example, headerSpace 40 and widgetY 100 give 140.
        pageVertOffset = 0 - headerSpace;

        widgetY = widgetY - pageVertOffset;
        // The rect holds edges (left, top, right, bottom), not a width and height.
        wBoundingBox = new XFDLRect(widgetX, widgetY, widgetX + widgetW, widgetY + widgetH);

        labelX = newXl;
        // The label gets the same vertical shift as the widget, so the two stay aligned.
        labelY = visItem.getLabelY() - pageVertOffset;
        lBoundingBox = new XFDLRect(labelX, labelY, labelX + visItem.getLabelWidth(), labelY + visItem.getLabelHeight());

        // Shift the box of a checkbox or radio button whose orientation differs from the page's
        try { //if item type code is 0x2004 (8196) it is a checkbox, if it is 0x200F (8207) it is a radio button

            if (visItem.getItemTypeCode() == 8196
                    || visItem.getItemTypeCode() == 8207) {

                // The difference between bounding width and widget width is the shift. For
                // example, 120 - 20 moves the box 100 to the right, or to the left in the opposite
                // case.
                int wWidth = visItem.getBoundingWidth();

                /*
                 * offset between a widget and its bounding box
                 */
                // if the widget is RTL but the current page is not mirrored
                if ("rtl".equalsIgnoreCase(visItem.getOrientation()) && !isPageRTL) {// for rtl
                    wBoundingBox.left = wBoundingBox.left + (wWidth - visItem.getWidgetWidth());
                    wBoundingBox.right = wBoundingBox.right + (wWidth - visItem.getWidgetWidth());

                }
                // if the widget is LTR on a mirrored page, shift the box the other way
                if ("ltr".equalsIgnoreCase(visItem.getOrientation()) && isPageRTL) {
                    wBoundingBox.left = wBoundingBox.left - (wWidth - visItem.getWidgetWidth());
                    wBoundingBox.right = wBoundingBox.right - (wWidth - visItem.getWidgetWidth());
                }

            }
        }

        catch (UWIException e) {
            // Any UWIException here leaves the box unshifted. Construction still succeeds.
            System.out.print("This is not Checkbox nor radio button");
        }

    }

}
