/*
 * Prints a radio button: after the shared widget drawing it insets the box, draws a pattern for an
 * inactive button, and for an active checked one draws either a filled dot or a check mark,
 * depending on the print preferences.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;

public class PDFPrintRadioButtonWidget extends PDFPrintWidget
{
	public PDFPrintRadioButtonWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer)
	{
		super(parentPage, baseItem, initHeaderSpace, pngRenderer);
	}

	public boolean print() throws UWIException
	{
		boolean stillDo = super.printCommon();

		if (stillDo)
			printRadioButton(visItem, renderer, wBoundingBox, headerSpace);
		// Always reports success, whether or not anything was drawn.
		return false;
	}

	void printRadioButton(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox, int headerSpace) throws UWIException
	{
		if (item == null)
			return;

		boolean checked = item.isRadioChecked();

		// A radio counts as checked only while the item is also active.
		checked = checked && item.getActive();

		// do the padding
		XFDLRect newrect = null;

		// handle shrinking the rect for sub-pixel drawing
		if (getPrintPrefs().printRadioToCheck())
		{
			// With the check style, classic checkboxes inset by 1 and others by 2; the dot style
			// always insets by 1.
			if (getPrintPrefs().classicCheckboxes())
				newrect = new XFDLRect(bBox.left + 1, bBox.top + 1, bBox.right - 1, bBox.bottom - 1);
			else
				newrect = new XFDLRect(bBox.left + 2, bBox.top + 2, bBox.right - 2, bBox.bottom - 2);
		}
		else
			newrect = new XFDLRect(bBox.left + 1, bBox.top + 1, bBox.right - 1, bBox.bottom - 1);

		// Handle an inactive radio button
		if (!item.getActive())
		{
			drawInactiveRadioPattern(item, renderer, newrect);
			return;
		}

		if (getPrintPrefs().printRadioEmpty()) // don't print anything for empty prefs
			return;

		// now print active radios
		if (checked)
		{
			// offset for the radio mark
			int offset = (newrect.bottom - newrect.top) / 3;

			// The dot is inset a third of the box height on every side, so a 12-unit box gives
			// offset 4 and a 4-unit dot.
			XFDLColor colorFG;
			Brush oldBrush;
			Pen oldPen;

			colorFG = XFDLColor.BLACK;

			Brush brush;
			Pen pen;

			if (!getPrintPrefs().printRadioToCheck())
			{

				brush = Brush.createSolidBrush(colorFG);
				pen = new Pen(0, getPrintPrefs().getPDFPenWidth(), colorFG);
				oldBrush = renderer.setBrush(brush);
				oldPen = renderer.setPen(pen);

				renderer.ellipse(newrect.left + offset, newrect.top + offset, newrect.right - offset, newrect.bottom - offset);

				renderer.setPen(oldPen);
				renderer.setBrush(oldBrush);
			}
			else
			{
				// The check mark is drawn with a black fill and no pen; pen and brush are restored
				// afterwards.
				brush = Brush.BLACK;
				oldBrush = renderer.setBrush(brush);
				oldPen = renderer.setPen(Pen.NULL);

				drawCheck(renderer, newrect, getPrintPrefs());

				renderer.setPen(oldPen);
				renderer.setBrush(oldBrush);
			}
		}
	}

	/**
	 * Insets the box by 1 more, changing the rect it is given. Any value other than on, or the
	 * empty preference, draws nested outlines 2 units further in each round until top meets
	 * bottom; a 10-unit box gives outlines of height 10, 6 and 2. A value of on with the empty
	 * preference off fills a light gray shape 2 units inside instead.
	 */
	private void drawInactiveRadioPattern(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox) throws UWIException
	{
		if (item == null)
			return;

		bBox.left += 1;
		bBox.top += 1;
		bBox.right -= 1;
		bBox.bottom -= 1;
		String value = item.getValue();

		if (!("on".equals(value)) || getPrintPrefs().printRadioEmpty())
		{
			while ((bBox.top < bBox.bottom))
			{
				if (!getPrintPrefs().printRadioToCheck())
				{
					renderer.ellipse(bBox.left, bBox.top, bBox.right, bBox.bottom);
				}
				else
				{
					renderer.rectangle(bBox.left, bBox.top, bBox.right, bBox.bottom);
				}
				bBox.left += 2;
				bBox.top += 2;
				bBox.right -= 2;
				bBox.bottom -= 2;
			}
		}
		else
		{
			Brush oldBrush = renderer.setBrush(Brush.LTGRAY);
			if (!getPrintPrefs().printRadioToCheck())
			{
				renderer.ellipse(bBox.left + 2, bBox.top + 2, bBox.right - 2, bBox.bottom - 2);
			}
			else
			{
				renderer.rectangle(bBox.left + 2, bBox.top + 2, bBox.right - 2, bBox.bottom - 2);
			}
			renderer.setBrush(oldBrush);
		}
	}
}
