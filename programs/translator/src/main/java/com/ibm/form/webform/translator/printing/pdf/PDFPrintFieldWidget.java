/*
 * Prints a form field item through the shared PrintRenderer once the inherited printCommon()
 * allows it, using the page's print preferences. printField() may underline a single-line field,
 * draws or reserves room for forced scroll bars, insets the widget's bounding box by the padding,
 * prints the value in one of three text modes, then undoes only the padding inset.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.option.ScrollBarOption;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

public class PDFPrintFieldWidget extends PDFPrintWidget
{
    public PDFPrintFieldWidget(GenericPrintPage parentPage,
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
            printField(visItem, renderer, wBoundingBox, headerSpace,
                       parentPrintPage.getPrefs());
        }
        // Returns false in every case, whether or not anything was printed.
        return false;
    }


    void printField(AbstractVisibleItem item, PrintRenderer renderer,
                    XFDLRect bBox, int headerSpace, PrintConfig appPrefs)
        throws UWIException
    {

        boolean vertScrollBarPresent = false;
        boolean scrollBar = false;

        if (item == null)
        {
            return;
        }

        String value = item.getValue();

        if (appPrefs.printSingleLineFieldsAsLines() && !item.isMultiline())
        {
            //draw the field as a line along its bottom edge
            renderer.moveTo(bBox.left, bBox.bottom);
            renderer.lineTo(bBox.right, bBox.bottom);
        }

        //is there a scroll bar?
        if (item.getScrollHoriz().equals(ScrollBarOption.HorizAlways))
        {
            // When scroll bars are not printed, the box still loses 16 units on this side so the
            // text stays out of the bar's space; this shrink is not undone at the end of the
            // method.
            if (!appPrefs.printScrollsBarsOnFields())
            {
                //leave the scroll bar's space empty
                bBox.bottom -= 16;
            }
            else
            {
                if (item.getScrollVert().equals(ScrollBarOption.VertAlways)
                    && appPrefs.printScrollsBarsOnFields())
                {
                    // Tells drawHorizScrollBar that a vertical bar will also be drawn.
                    vertScrollBarPresent = true;
                }
                renderer.drawHorizScrollBar(bBox, vertScrollBarPresent);
            }
            // Set whether or not the bar is drawn, so a field with a forced scroll bar takes one
            // of the multi-line branches below even when it is single-line.
            scrollBar = true;

        }
        if (item.getScrollVert().equals(ScrollBarOption.VertAlways))
        {
            if (!appPrefs.printScrollsBarsOnFields())
            {
                //leave the scroll bar's space empty
                bBox.right -= 16;
            }
            else
            {
                renderer.drawVertScrollBar(bBox);
            }
            scrollBar = true;
        }
        int extraW = item.getPadding() * 2;
        int extraH = item.getPadding() * 2;

        // Twice the padding is split across opposite sides; with padding 3, extraW is 6, so left
        // moves in by 3 and right by 6 - 3 = 3.
        bBox.left += extraW / 2;
        bBox.right -= extraW - (extraW / 2);
        bBox.top += extraH / 2;
        bBox.bottom -= extraH - (extraH / 2);
        //render the text as either single or multi-line
        if (scrollBar == false && item.isMultiline() == false)
        {
            // Used only when there is no forced scroll bar and the item is single-line; otherwise
            // word wrap selects 0x10 and no wrap selects 0, each combined with the justify flag.
            renderer.printText(bBox, headerSpace, item, value,
                               16438,
                               0xc
                               | renderer.getJustifyFlag(item.getJustify()));
        }
        else if (item.getWordWrap())
        {
            renderer.printText(bBox, headerSpace, item, value,
                               16438, 0x10
                               | renderer.getJustifyFlag(item.getJustify()));
        }
        else
        {
            renderer.printText(bBox, headerSpace, item, value,
                               16438, 0
                               | renderer.getJustifyFlag(item.getJustify()));
        }
        // Reverses the padding inset with the same split, so bBox leaves this method only as
        // narrowed by any scroll bar space.
        bBox.left -= extraW / 2;
        bBox.right += extraW - (extraW / 2);
        bBox.top -= extraH / 2;
        bBox.bottom += extraH - (extraH / 2);
    }
}
