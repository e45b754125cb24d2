package com.ibm.form.webform.translator.printing.png;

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
 * <p>
 * Class PNGPrintListBoxWidget is a printItem implementation used
 * to print the visual components of a ListBox item.
 * </p>
 */
public class PNGPrintListBoxWidget extends PNGPrintWidget {
    
    // **************
    // Constructors *
    // **************

    /**
     * Construct a new <code>PrintItem</code>.
     * 
     * @param parentPage	the parent <code>PrintPage</code>
     * @param baseItem		the visible item to use
     * @param initHeaderSpace   the number of y-coords to skip
     * @param pngRenderer the renderer used for printing the item
     */
    public PNGPrintListBoxWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer) {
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
     */
    public boolean print() throws UWIException {
        boolean stillDo = super.printCommon();
        if (stillDo) {
            printListBox(visItem, renderer, wBoundingBox, headerSpace, parentPrintPage.getPrefs());
        }
        return false; // do not need to process again
    } // print

    /**
     * Draw a list box on the page.
     * 
     * @param item the filled-in item to print the listbox for
     * @param renderer the print renderer
     * @param bBox bounding box on the page for the item
     * @param headerSpace the number of y-coords to skip
     * @param appPrefs application's preferences for printing
     * @throws UWIException can throw
     */
    void printListBox(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox, int headerSpace, PrintConfig appPrefs) throws UWIException {
        boolean vertScrollBarPresent = false;
        int firstItemToDrawOffset = 0;

        // The highlight loop below matches these indexes one at a time in cell order, so only
        // indexes in ascending order are all highlighted.
        List selectedCellIndexes = getSelectedCellIndexes(item);
        List cells = item.getCells();
        int numCells = cells == null ? 0 : cells.size();
        int fontHeight = item.getFont().getHeight();

        int visibleCells;
        int horizBarHeight = 0;

        if (getMaxCellWidth(renderer, cells, item) - item.getWidgetWidth() > 0) {
            // Horizontal scroll-bar is needed
            visibleCells = ((bBox.bottom - 16 - bBox.top + 2) / fontHeight);
            // With a horizontal bar, rows are counted over the height minus 16 for the bar. This
            // decides whether the vertical bar also appears, so the horizontal bar is drawn to fit
            // it.
            if (visibleCells < numCells) {
                vertScrollBarPresent = true;
            }
            renderer.drawHorizScrollBar(bBox, vertScrollBarPresent, item.getDirection());
            horizBarHeight = 16;
        } else {
            visibleCells = ((bBox.bottom - bBox.top + 2) / fontHeight);
        }
        // A vertical bar is drawn whenever not all cells fit in the visible rows.
        if (visibleCells  < numCells) {
            renderer.drawVertScrollBar (bBox, item.getDirection());
        }
        // Shrink the box inside the border
        bBox.left++;
        bBox.top++;
        bBox.right--;
        bBox.bottom--;
        // If the box is shorter than one font line, visibleCells is 0. The guard avoids a division
        // by zero, and the loop below then draws no rows.
        int rowHeight = visibleCells == 0 ? 0 : ((bBox.bottom - horizBarHeight - bBox.top) / visibleCells);
        // From here bBox is the rectangle of one row. It moves down by rowHeight after each drawn
        // cell.
        bBox.bottom = bBox.top + rowHeight;
        int firstSelectedOffset;
        if (selectedCellIndexes.size() > 0) {
            firstSelectedOffset = ((Integer)selectedCellIndexes.get(0)).intValue();
        } else {
            firstSelectedOffset = -1;
        }
        if (firstSelectedOffset < 0) {
            firstItemToDrawOffset = 0;
        } else {
            // if the first selected cell's offset is greater than the number of cells
            if (firstSelectedOffset+1 > numCells) {
                // then don't do the scrolling of the list
                firstItemToDrawOffset = 0;
            } else {
                // Center the first selected item vertically
                firstItemToDrawOffset = Math.max(0,  firstSelectedOffset - visibleCells / 2);
                
                // Clamp so the last screen is full. A selection at 18 gives 16, and 16 + 5 > 20,
                // so drawing starts at 15.
                if (firstItemToDrawOffset + visibleCells > numCells) {
                    firstItemToDrawOffset = Math.max(0, numCells - visibleCells);
                }
            }
        }
        
        if (cells != null && cells.size() > 0) {
            Iterator itr = cells.iterator();
            Iterator selectedIndexIterator = selectedCellIndexes.iterator();
            int nextSelectedIndex = -1;
            if (selectedIndexIterator.hasNext()) {
                nextSelectedIndex = ((Integer)selectedIndexIterator.next()).intValue();
            }
            // Every cell is walked from offset 0 to keep the selection iterator in step. Only
            // offsets from firstItemToDrawOffset up to visibleCells past it are drawn.
            for (int offset = 0; 
            itr.hasNext() && visibleCells > offset - firstItemToDrawOffset; 
            offset++) {
                boolean isCellSelected = offset == nextSelectedIndex;
                if (isCellSelected) {
                    if (selectedIndexIterator.hasNext()) {
                        nextSelectedIndex = ((Integer)selectedIndexIterator.next()).intValue();
                    } else {
                        nextSelectedIndex = -1;
                    }
                }
                CellItem cell = (CellItem)itr.next();
                if (offset >= firstItemToDrawOffset) {
                    // A cell shows its label, or its value when the label is empty.
                    String cellText = cell.getLabel().length() > 0?cell.getLabel():cell.getValue();
                    if (isCellSelected) {
                        // Brush and colors are swapped for the highlight and restored afterwards,
                        // so later cells and items keep the previous state.
                        Brush oldBrush = renderer.setBrush(item.getActive() ? Brush.BLACK : Brush.GREY);
                        renderer.rectangle (bBox.left, bBox.top, bBox.right, bBox.bottom );
                        XFDLColor oldColor = renderer.setTextColor(XFDLColor.WHITE);
                        XFDLColor oldBGColor = renderer.setBkColor(item.getActive() ? XFDLColor.BLACK : XFDLColor.GREY);
                        renderer.printText(bBox, headerSpace, item, cellText, 16438,  0xc | renderer.getJustifyFlag(item.resolveJustify()));
                        renderer.setBrush(oldBrush);
                        renderer.setBkColor(oldBGColor);
                        renderer.setTextColor(oldColor);
                    } else {
                        XFDLColor oldColor = XFDLColor.WHITE;
                        // The color is only restored under this same condition, so the WHITE
                        // default is never applied.
                        if (!cell.getActive() || !item.getActive()) {
                            oldColor = renderer.setTextColor(XFDLColor.LIGHTSHADOWCOLOR);
                        }
                        renderer.printText(bBox, headerSpace, item, cellText, 16438,  0xc | renderer.getJustifyFlag(item.resolveJustify()));
                        if (!cell.getActive() || !item.getActive()) {
                            renderer.setTextColor(oldColor);
                        }
                    }
                    bBox.top = bBox.bottom;
                    bBox.bottom += rowHeight;
                }
            }
        }
    }

    /**
     * Returns the widest cell value in the item's font, or 0 for a null or empty cell list.
     */
    int getMaxCellWidth (PrintRenderer renderer, List cells, AbstractVisibleItem item) throws UWIException {
        int maxWidth = 0;

        if (cells != null && cells.size() > 0) {
            XFDLFont font = item.getFont();
            Iterator itr = cells.iterator();
            while (itr.hasNext()) {
                CellItem cell = (CellItem)itr.next();
                maxWidth = Math.max(maxWidth, font.singleStringWidth(cell.getValue()));
            }
        }
        return maxWidth;
    }

    /**
     * The item's value is split on whitespace into tokens. A null value passes a null enumeration
     * to indexOfCells.
     */
    List getSelectedCellIndexes (AbstractVisibleItem item) throws UWIException{
        Enumeration selectedSidsOrValues = null;
        if (item.getValue() != null) {
            selectedSidsOrValues = new StringTokenizer(item.getValue());
        }
        return item.indexOfCells(selectedSidsOrValues);
    }
}
