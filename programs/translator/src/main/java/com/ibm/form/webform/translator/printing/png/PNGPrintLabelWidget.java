package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.option.JustifyOption;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.printing.GenericPrintPage;

/**
 * <p>
 * Label Widget <code>PrintItem</code> implementation for PNGs.
 * </p>
 */
public class PNGPrintLabelWidget extends PNGPrintWidget {

    //***************
    // Constructors *
    //***************

    /**
     * Construct a new <code>PrintItem</code>.
     * 
     * @param parentPage	    the parent <code>PrintPage</code>
     * @param baseItem			the visible item to use
     * @param initHeaderSpace	the number of y-coords to skip 
     * @param pngRenderer       the renderer used for printing the item
     */
    public PNGPrintLabelWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem,  int initHeaderSpace, PrintRenderer pngRenderer) {
        super(parentPage, baseItem, initHeaderSpace, pngRenderer);
    }

    //**********************
    // Public class methods
    //**********************

    /**
     * Print this item
     * The caller should not process this item again.
     * @return false, this printItem must not split over pages
     */
    public boolean print() throws UWIException {
        if (! super.printCommon()) {
            return false;   // can't print this item
        }
        // A hidden or non-displayed item returns before anything is drawn, even though printCommon
        // succeeded.
        if (visItem == null || ! visItem.getVisible() || ! visItem.getDisplay()) {
            return false;
        }
        if (visItem.getImageObject() == null) {
            printLabel(visItem, renderer, wBoundingBox, headerSpace);
        } else {
            // A border takes one unit from each side before the image inset below is applied.
            if (visItem.getBorder()) {
                wBoundingBox.left++;
                wBoundingBox.top++;
                wBoundingBox.right--;
                wBoundingBox.bottom--;
            }

            if (visItem.getImageObject() != null) {
                // The image sits 3 units inside the box and is 5 units smaller than it. For
                // example, a bordered box from 0 to 100 becomes 1 to 99, giving x = 4 and width =
                // 93.
                printImage(visItem, renderer, wBoundingBox.left + 3, wBoundingBox.top + 3, wBoundingBox.right - wBoundingBox.left - 5, wBoundingBox.bottom - wBoundingBox.top - 5);
            }
        }
        return false; // don't need to process again
    } //print

    /**
     * Draw a text label on the page.
     * 
     * @param visibleItem filled in item for which to print the label
     * @param renderer print renderer
     * @param bBox bounding box of the item on the page
     * @param headerSpace the number of y-coords to skip
     * @throws UWIException can throw
     */
    void printLabel (AbstractVisibleItem visibleItem, PrintRenderer renderer, XFDLRect bBox, int headerSpace) throws UWIException {
        // The horizontal inset is one less than the padding, so a padding of 0 widens the box by
        // one unit on each side. The vertical inset uses the full padding.
        bBox.left += visibleItem.getPadding() - 1;
        bBox.right -= visibleItem.getPadding() - 1;
        bBox.top += visibleItem.getPadding();
        bBox.bottom -= visibleItem.getPadding();

        // numLines stays 0 when there is no value or breakText returns null, which forces the
        // combined single-string path below.
        int numLines = 0;
        if (visibleItem.getValue() != null) {
            XFDLFont theFont = visibleItem.getFont(); 
            Object[] lines = renderer.breakText(visibleItem.getValue(), bBox, 20, theFont, visibleItem.getFormVersion());
            if (lines != null) {
                numLines = lines.length;
            }
        }
        String orientation = visibleItem.getOrientation();
        // A missing orientation is treated as left-to-right.
        if(orientation == null) orientation = "ltr";

        // Label and value are drawn as two separate strings only when the value breaks to exactly
        // one line, both are non-empty, and the justification points away from the reading
        // direction.
        if (numLines == 1 && visibleItem.getLabel().length() > 0 && visibleItem.getValue() != null && visibleItem.getValue().length() > 0 &&
            (("ltr".equalsIgnoreCase(orientation) && visibleItem.getJustify().equals(JustifyOption.RIGHT)) ||
              ("rtl".equalsIgnoreCase(orientation) && visibleItem.getJustify().equals(JustifyOption.LEFT)))
           ) 
        {
            // In ltr the label takes the left slot and the value the right slot. In rtl the two
            // are swapped.
            String leftText  = "ltr".equalsIgnoreCase(orientation)?visibleItem.getLabel():visibleItem.getValue();
            String rightText = "ltr".equalsIgnoreCase(orientation)?visibleItem.getValue():visibleItem.getLabel();
            renderer.printText(bBox, headerSpace, visibleItem, leftText, 16438, 20);
            renderer.printText(bBox, headerSpace, visibleItem, rightText, 16438, 22);
        } 
        else {        
            // print both the label and the value as one string
            renderer.printText(bBox, headerSpace, visibleItem, null, 16438, 0x14 | renderer.resolveJustifyField(visibleItem.getJustify(), orientation));        
        }
    }
}
