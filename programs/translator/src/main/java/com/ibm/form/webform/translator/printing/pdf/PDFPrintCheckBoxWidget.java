/*
 * Prints a checkbox item onto a PDF page through the shared print renderer. print runs the common
 * widget step and, if that step allows it, printCheckBox insets the item's box. It then draws
 * either a grey pattern for an inactive item, or a filled background plus a check mark when the
 * value is "on". Each brush and pen change is undone afterwards, so later widgets draw with the
 * renderer's earlier settings.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

/**
 * Derived from PDFPrintWidget, handles printing/scaling of Item Checkbox.
 */
public class PDFPrintCheckBoxWidget extends PDFPrintWidget
{
	/**
	Creates a checkbox widget for the given item on the given print page.
	*/
	public PDFPrintCheckBoxWidget( GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer )
	{
	  super(  parentPage, baseItem, initHeaderSpace, pngRenderer );
	}


	/**
	Draws the checkbox widget if the common printing step allows it.
	Always returns false.
	*/
	public boolean print() throws UWIException
	{
		boolean stillDo = super.printCommon();
		
		if( stillDo )
		{
		  printCheckBox( visItem, renderer, wBoundingBox, headerSpace, parentPrintPage.getPrefs() );
		}
		
		return false;
	}
  
  
	void printCheckBox( AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox, int headerSpace, 
	  PrintConfig appPrefs ) throws UWIException
	{
		XFDLRect boundingBox;
		
		if( item == null ) 
		  return;
		
		// Classic boxes are inset by 1 and others by 2, so a box of 10,10,30,30 becomes
		// 12,12,28,28 when not classic.
		if( appPrefs.classicCheckboxes() )
		{
		  boundingBox = new XFDLRect( bBox.left + 1, bBox.top + 1, bBox.right - 1, bBox.bottom - 1 );
		}
		else
		{
		  boundingBox = new XFDLRect( bBox.left + 2, bBox.top + 2, bBox.right - 2, bBox.bottom - 2 );
		}
		
		if( false == item.getActive() )
		{		
      // Growing right and bottom by one cancels the one-pixel shrink on those sides inside the
      // pattern routine, so only left and top move inward: 12,12,28,28 ends up as 13,13,28,28.
      boundingBox.right++;
      boundingBox.bottom++;
      drawInactiveCheckPattern(item, renderer, boundingBox);
		}
		else 
		{
		  XFDLColor colorBG;
		  Brush oldBrush;
		  Pen oldPen;
		  
		  colorBG = item.getBgColor();
		  
		  oldBrush = renderer.setBrush( new Brush( colorBG ) );
		  // The background is filled in the item's background color with no outline.
		  oldPen = renderer.setPen( Pen.NULL );
		  renderer.rectangle( boundingBox.left, boundingBox.top, boundingBox.right, boundingBox.bottom );
		  renderer.setBrush( oldBrush );
		  renderer.setPen( oldPen );
		  
      String optionArg = item.getValue();
      // The check is drawn in black only for the value "on"; any other value leaves the box empty.
      if( "on".equals(optionArg) && item.getActive() )
      {
    	oldBrush = renderer.setBrush(Brush.BLACK);
    	oldPen = renderer.setPen(Pen.NULL);
		drawCheck( renderer, boundingBox, appPrefs );
	    renderer.setPen( oldPen );
		renderer.setBrush( oldBrush );
      }
		}
	}


	/**
	Helper routine to draw the inactive checkbox pattern.
	*/
  private void drawInactiveCheckPattern(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox) throws UWIException
  {
    // Changes bBox in place, so the caller must pass a rectangle it no longer needs.
    if ( item == null )
      return;
    
    // shrink the bounding box by one pixel on each side
    bBox.left++;
    bBox.top++;
    bBox.right--;
    bBox.bottom--;

    String value = item.getValue();
    if ("on".equals(value))
    {
      // A checked inactive box is a light gray fill two pixels inside the shrunk box.
      Brush oldBrush = renderer.setBrush(Brush.LTGRAY);
      renderer.rectangle( bBox.left+2, 
    		              bBox.top+2, 
    		              bBox.right-2, 
    		              bBox.bottom-2 );
      renderer.setBrush(oldBrush);
    }
    else
    {
    	// draw nested rectangles, each two pixels inside the previous one
    	while (bBox.top < bBox.bottom)
    	{
    	  // With 13,13,28,28 the loop draws four rectangles, with tops at 13, 15, 17 and 19, and
    	  // stops when top 21 passes bottom 20; these use whatever brush and pen the renderer
    	  // already holds.
    	  renderer.rectangle(bBox.left, bBox.top, bBox.right, bBox.bottom);
    	  bBox.left += 2;
    	  bBox.top += 2;
    	  bBox.right -= 2;
    	  bBox.bottom -= 2;
    	}     
    }
  }
}
