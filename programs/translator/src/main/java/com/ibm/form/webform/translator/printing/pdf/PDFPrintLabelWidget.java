/*
 * Prints a label item either as text or as its image, after the inherited printCommon() and a
 * visibility check. Text goes through printLabel(), which insets the box by the padding, counts
 * wrapped lines and chooses between printing value and label separately or one justified text
 * call. For an image, the box is optionally shrunk for a border and the image drawn inside a small
 * margin. Box changes made here are not undone.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.option.JustifyOption;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.printing.GenericPrintPage;

public class PDFPrintLabelWidget extends PDFPrintWidget
{
    public PDFPrintLabelWidget(GenericPrintPage parentPage,
                               AbstractVisibleItem baseItem,
                               int initHeaderSpace, PrintRenderer pngRenderer)
    {
        super(parentPage, baseItem, initHeaderSpace, pngRenderer);
    }


    public boolean print() throws UWIException
    {
        if (!super.printCommon())
        {
            return false;
        }

        // Hidden or non-displayed labels are skipped even when printCommon() succeeded.
        if (visItem == null || visItem.getVisible() == false
            || visItem.getDisplay() == false)
        {
            return false;
        }

        if (visItem.getImageObject() == null)
        {
            printLabel(visItem, renderer, wBoundingBox, headerSpace);
            return false;
        }
        // A border takes one unit from each side before the image margin is applied.
        if (visItem.getBorder())
        {
            wBoundingBox.left++;
            wBoundingBox.top++;
            wBoundingBox.right--;
            wBoundingBox.bottom--;
        }
        // The image starts 3 units in and is 5 units narrower and shorter; a box from 0 to 100
        // gives x 3 and width 95.
        printImage(visItem, renderer, wBoundingBox.left + 3,
                   wBoundingBox.top + 3,
                   wBoundingBox.right - wBoundingBox.left - 5,
                   wBoundingBox.bottom - wBoundingBox.top - 5);

        return false;
    }


    void printLabel(AbstractVisibleItem visibleItem, PrintRenderer renderer,
                    XFDLRect bBox, int headerSpace) throws UWIException
    {
        /* Set up the parameters for printing text */

        bBox.left += visibleItem.getPadding() - 1;
        // Sides move in by one less than the padding, top and bottom by the full padding; these
        // insets stay on bBox.
        bBox.right -= visibleItem.getPadding() - 1;
        bBox.top += visibleItem.getPadding();
        bBox.bottom -= visibleItem.getPadding();

        int numLines = 0;

        if (visibleItem.getValue() != null)
        {

            XFDLFont theFont = visibleItem.getFont();


            // The line count is used only to test for exactly one line; it stays 0 when the value
            // is null or breakText returns null.
            Object[] lines = renderer.breakText(visibleItem.getValue(), bBox,
                                                20,
                                                theFont,
                                                visibleItem.getFormVersion());

            if (lines != null)
            {
                numLines = lines.length;
            }
        }

        // Only a single-line, non-empty label and value with right justification print the value
        // and the label as two separate calls into the same box; getLabel() must not be null here.
        if (numLines == 1 && visibleItem.getLabel().length() > 0
            && visibleItem.getValue() != null
            && visibleItem.getValue().length() > 0
            && visibleItem.getJustify().equals(JustifyOption.RIGHT))
        {
            renderer.printText(bBox, headerSpace, visibleItem,
                               visibleItem.getValue(),
                               16438,
                               22);

            renderer.printText(bBox, headerSpace, visibleItem,
                               visibleItem.getLabel(),
                               16438,
                               20);

        }

        else
        {
            // Every other case makes one print call with null text and flag 0x14 plus the justify
            // flag.
            renderer.printText(bBox, headerSpace, visibleItem, null,
                               16438,
                               0x14
                               | renderer.getJustifyFlag(visibleItem
                                .getJustify()));
        }
    }
}
