package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.item.CellItem;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Prints a list box: scroll bars as needed, then the window of cells around the first selection,
 * with selected cells drawn reversed.
 */
public class PDFPrintListBoxWidget extends PDFPrintWidget
{
    public PDFPrintListBoxWidget(GenericPrintPage parentPage,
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
            printListBox(visItem, renderer, wBoundingBox, headerSpace,
                         parentPrintPage.getPrefs());
        }
        return false;
    }


    /**
     * fontHeight must be non-zero. bBox is narrowed to one row and moved down for each drawn row,
     * and it is not restored. Null cells draw nothing.
     */
    void printListBox(AbstractVisibleItem item, PrintRenderer renderer,
                      XFDLRect bBox, int headerSpace, PrintConfig appPrefs)
        throws UWIException
    {

        boolean vertScrollBarPresent = false;

        //need to know which items are selected in the list
        List selectedCellIndexes = getSelectedCellIndexes(item);

        List cells = item.getCells();
        if (cells == null)
        {
            //there's nothing to show
            return;
        }
        int numCells = cells.size();

        int visibleCells;
        int firstItemToDrawOffset = 0;
        int horizBarHeight = 0;
        // The width test compares the widest cell value with getWidgetWidth, and a positive excess
        // draws a horizontal bar.
        int fontHeight = item.getFont().getHeight();
        //do we need a horizontal scroll bar?
        if ((getMaxCellWidth(renderer, cells, item) - item.getWidgetWidth()) > 0)
        {
            // This count leaves out the horizontal bar's height, both to decide the vertical bar
            // and to size the rows. With top 0, bottom 100 and fontHeight 14 it is 86 / 14 = 6.
            visibleCells = ((bBox.bottom - 16 - bBox.top + 2) / fontHeight);

            if (visibleCells < numCells)
            {
                vertScrollBarPresent = true;
            }
            renderer.drawHorizScrollBar(bBox, vertScrollBarPresent);
            horizBarHeight = 16;
        }
        else
        {
            visibleCells = ((bBox.bottom - bBox.top + 2) / fontHeight);
        }
        //do we need a vertical scroll bar?
        if (visibleCells < numCells)
        {
            renderer.drawVertScrollBar(bBox);
        }

        //make room for the rectangle around it
        bBox.left++;
        bBox.top++;
        bBox.right--;
        bBox.bottom--;

        // Zero visible cells gives rowHeight 0 instead of dividing by zero.
        int rowHeight = (visibleCells == 0) ? 0
                                            : ((bBox.bottom - horizBarHeight - bBox.top) / visibleCells);
        // From here bBox is the rectangle of the current row.
        bBox.bottom = bBox.top + rowHeight;
        int firstSelectedOffset;
        // Only the first selected index decides which rows are shown.
        if (selectedCellIndexes.size() > 0)
        {
            firstSelectedOffset = ((Integer)selectedCellIndexes.get(0))
                .intValue();
        }
        else
        {
            firstSelectedOffset = -1;
        }

        if (firstSelectedOffset < 0)
        {
            //nothing is selected, start at the top
            firstItemToDrawOffset = 0;
        }
        else
        {
            if (firstSelectedOffset + 1 > numCells)
            {
                //a non-existent item is selected?
                firstItemToDrawOffset = 0;
            }
            else
            {
                // Centres the first selection, then pulls back so the window ends at the last
                // cell. Selection 10, 6 visible and 12 cells gives 7, then 12 - 6 = 6, so cells 6
                // to 11 are drawn.
                firstItemToDrawOffset = Math.max(0, firstSelectedOffset
                                                    - visibleCells / 2);
                // If there are fewer numCells than might normally be drawn
                // circa the selected index, try to draw as many as possible.
                if (firstItemToDrawOffset + visibleCells > numCells)
                {
                    firstItemToDrawOffset = Math.max(0, numCells - visibleCells);
                }
            }
        }
        //draw the cells that are visible
        Iterator itr = cells.iterator();
        // Selected indexes must be ascending. Each one is matched once against the increasing
        // offset, so an out-of-order index is never found.
        Iterator selectedIndexIterator = selectedCellIndexes.iterator();
        CellItem cell;
        boolean isCellSelected;
        int nextSelectedIndex = -1;
        if (selectedIndexIterator.hasNext())
        {
            nextSelectedIndex = ((Integer)selectedIndexIterator.next())
                .intValue();
        }
        // Also runs through the skipped cells, keeping both iterators in step with offset, and
        // stops once visibleCells rows from firstItemToDrawOffset are drawn.
        for (int offset = 0; itr.hasNext() && visibleCells > offset
                                                             - firstItemToDrawOffset; offset++)
        {
            isCellSelected = (offset == nextSelectedIndex);
            if (isCellSelected)
            {
                if (selectedIndexIterator.hasNext())
                {
                    nextSelectedIndex = ((Integer)selectedIndexIterator.next())
                        .intValue();
                }
                else
                {
                    nextSelectedIndex = -1;
                }
            }
            cell = (CellItem)itr.next();

            if (offset >= firstItemToDrawOffset)
            {

                // Shows the label, falling back to the value when the label is empty.
                String cellText = (cell.getLabel().length() > 0)
                                  ? cell.getLabel()
                                  : cell.getValue();

                if (isCellSelected)
                {
                    //draw reverse text meaning white on black

                    //give a dark background to the drawn item
                    Brush oldBrush = renderer.setBrush(item.getActive()
                                                       ? Brush.BLACK
                                                       : Brush.GREY);
                    // Fill the row black when the list is active and grey otherwise, before
                    // drawing the white text.
                    renderer.rectangle(bBox.left, bBox.top, bBox.right,
                                       bBox.bottom);

                    //get colors for text

                    XFDLColor oldColor = renderer.setTextColor(XFDLColor.WHITE);
                    XFDLColor oldBGColor = renderer.setBkColor(item
                        .getActive() ? XFDLColor.BLACK : XFDLColor.GREY);

                    //print the text
                    renderer.printText(bBox, headerSpace, item, cellText,
                                       16438,
                                       0xc
                                       | renderer.getJustifyFlag(item
                                           .getJustify()));
                    //clean up
                    renderer.setBrush(oldBrush);
                    // Restore the brush, background and text colour so the next rows draw
                    // normally.
                    renderer.setBkColor(oldBGColor);
                    renderer.setTextColor(oldColor);
                }
                else
                {
                    // WHITE is only a placeholder. It is written back only when the same inactive
                    // test below changed the colour.
                    XFDLColor oldColor = XFDLColor.WHITE;
                    //is the item active (and if so, can we change its colors?)
                    if (cell.getActive() == false || item.getActive() == false)
                    {
                        //this cell is inactive
                        oldColor = renderer
                            .setTextColor(XFDLColor.LIGHTSHADOWCOLOR);
                    }
                    //just print it
                    renderer.printText(bBox, headerSpace, item, cellText,
                                       16438,
                                       0xc
                                       | renderer.getJustifyFlag(item
                                           .getJustify()));
                    //clean up
                    if (cell.getActive() == false || item.getActive() == false)
                    {
                        renderer.setTextColor(oldColor);
                    }

                }

                //get ready to draw the next item
                bBox.top = bBox.bottom;
                bBox.bottom += rowHeight;
            }
        }
    }


    /**
     * Find out the width of the widest cell
     */
    int getMaxCellWidth(PrintRenderer renderer, List cells,
                        AbstractVisibleItem item) throws UWIException
    {
        // An empty list gives 0.
        int maxWidth = 0;
        Iterator itr;
        XFDLFont font = item.getFont();
        itr = cells.iterator();
        CellItem cell;
        while (itr.hasNext())
        {
            cell = (CellItem)itr.next();
            //measure the cell's value rather than its display value
            maxWidth = Math.max(maxWidth,
                                font.singleStringWidth(cell.getValue()));
        }

        return maxWidth;
    }


    /**
     * Get the indexes of the cells which are currently selected.
     * 
     * @return List
     * @throws UWIException
     */
    List getSelectedCellIndexes(AbstractVisibleItem item) throws UWIException
    {
        /*
         * The selected cells are identified in "value", as a whitespace
         * separated list of the sids or the values of the cells.
         */
        Enumeration selectedSidsOrValues = null;

        // A null value passes a null enumeration to indexOfCells.
        if (item.getValue() != null)
        {
            selectedSidsOrValues = new StringTokenizer(item.getValue());
        }
        return item.indexOfCells(selectedSidsOrValues);
    }

}
