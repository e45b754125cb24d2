package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

/**
 * <p>
 * Radio button widget implementation
 * </p>
 */
public class PNGPrintRadioButtonWidget extends PNGPrintWidget {

    // **************
    // Constructors *
    // **************

    /**
     * Construct a new <code>PrintItem</code>.
     * 
     * @param parentPage     the parent <code>PrintPage</code>
     * @param baseItem       the visible item to use
     * @param initHeaderSpace the number of y-coords to skip
     * @param pngRenderer the renderer used for printing the item
     */
    public PNGPrintRadioButtonWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer) {
        super(parentPage, baseItem, initHeaderSpace, pngRenderer);
    }

    // *****************
    // Public Methods *
    // *****************

    /**
     * Print this printItem.
     * The caller should not process this item again.
     * @return false, this printItem does not have to split over pages
     */
    public boolean print() throws UWIException {
        boolean stillDo = super.printCommon();
        if (stillDo) {
            printRadioButton(visItem, renderer, wBoundingBox, headerSpace, parentPrintPage.getPrefs());
        }
        return false; // don't need to process again
    } 

    /**
     * Draw a radio button on the page.
     * 
     * @param item filled in item to print the radio button for
     * @param renderer print renderer
     * @param bBox bounding box on the page for the item
     * @param headerSpace the number of y-coords to skip
     * @param appPrefs application's printing preferences
     * @throws UWIException can throw
     */
    void printRadioButton(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox, int headerSpace, PrintConfig appPrefs) throws UWIException {
        if (item == null) {
            return;
        }

        // An inactive item is never drawn as checked.
        boolean checked = (item.isRadioChecked() && item.getActive());
        XFDLRect boundingBox;

        // Radios printed as non-classic check boxes are inset 2 units. Every other style is inset
        // 1.
        if (appPrefs.printRadioToCheck()) {
            if (appPrefs.classicCheckboxes()) {
                boundingBox = new XFDLRect(bBox.left + 1, bBox.top + 1, bBox.right - 1, bBox.bottom - 1);
            } else {
                boundingBox = new XFDLRect(bBox.left + 2, bBox.top + 2, bBox.right - 2, bBox.bottom - 2);
            }
        } else {
            boundingBox = new XFDLRect(bBox.left + 1, bBox.top + 1, bBox.right - 1, bBox.bottom - 1);
        }
        
        // Inactive items return here. drawInactiveRadioPattern applies the printRadioEmpty
        // preference itself.
        if (!item.getActive()) {
            // draw grey pattern on radiobutton, and quit.
            drawInactiveRadioPattern(item, renderer, boundingBox, appPrefs);
            return;
        }
        
        // draw empty box
        if (appPrefs.printRadioEmpty()) {
            return;
        }
       
        if (checked) {
            // The dot is inset one third of the height on each side. A height of 12 gives an
            // offset of 4, so the dot fills the middle third.
            int offset = (boundingBox.bottom - boundingBox.top) / 3;
            Brush brush;
            Pen   pen;
            XFDLColor colorFG = XFDLColor.BLACK;

            if (!appPrefs.printRadioToCheck()) {
                brush = Brush.createSolidBrush(colorFG);
                pen = new Pen(0, 1, colorFG);
             
                // Pen and brush are restored afterwards so later drawing keeps the previous state.
                Brush oldBrush = renderer.setBrush(brush);
                Pen oldPen = renderer.setPen(pen);
    
                renderer.ellipse(boundingBox.left + offset, boundingBox.top + offset, boundingBox.right - offset, boundingBox.bottom - offset);
      
                renderer.setPen(oldPen);
                renderer.setBrush(oldBrush);
            } else {
                Brush oldBrush = renderer.setBrush(Brush.BLACK);
                // The null pen makes the check mark a fill with no outline.
                Pen oldPen = renderer.setPen(Pen.NULL);
                this.drawCheck(renderer, boundingBox, appPrefs);
                renderer.setPen(oldPen);
                renderer.setBrush(oldBrush);
            }
        } 
    }

    private void drawInactiveRadioPattern(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox, PrintConfig appPrefs) throws UWIException {
        if (item == null) {
            return;
        }

        // This shrinks the rectangle passed in. printRadioButton always passes a new rectangle, so
        // its own bBox is unchanged.
        bBox.left++;
        bBox.top++;
        bBox.right--;
        bBox.bottom--;

        String value = item.getValue();
        // A value of "on" that is not printed empty gets one solid light-grey shape, inset 2
        // units.
        if ("on".equals(value) && ! appPrefs.printRadioEmpty()) {
            Brush oldBrush = renderer.setBrush(Brush.LTGRAY);
            if (!appPrefs.printRadioToCheck()) {
                renderer.ellipse(bBox.left + 2, bBox.top + 2, bBox.right - 2, bBox.bottom - 2);
            } else {
                renderer.rectangle(bBox.left + 2, bBox.top + 2, bBox.right - 2, bBox.bottom - 2);
            }
            renderer.setBrush(oldBrush);
        } else {
            // Otherwise concentric outlines step 2 units inward until top meets bottom. The height
            // drops by 4 per pass, so a height of 10 draws outlines at tops 0, 2, 4, 6 and 8, five
            // in all.
            while (bBox.top < bBox.bottom) {
                if (!appPrefs.printRadioToCheck()) {
                    renderer.ellipse(bBox.left, bBox.top, bBox.right, bBox.bottom);
                } else {
                    renderer.rectangle(bBox.left, bBox.top, bBox.right, bBox.bottom);
                }

                bBox.left += 2;
                bBox.top += 2;
                bBox.right -= 2;
                bBox.bottom -= 2;
            }
        }
    }
}
