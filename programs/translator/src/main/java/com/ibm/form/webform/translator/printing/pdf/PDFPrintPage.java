/*
 * Lays one form page out onto one or more PDF pages and draws it. print(PrintOutputBuilder) reads
 * the page size and layout preference and lets CalculateRealPageNums settle the layout and the
 * column and row counts. It then creates a new PDF page per tile and calls print(int, int) for
 * each one. That method sets the renderer's scaling and margins so the tile's part of the form
 * lands on the page, clips, paints the background, and hands each item to its widget class, using
 * printThisWidget to skip items outside the tile. The layout, counts, scalingRatio and
 * tileDirection are shared fields, so CalculateRealPageNums must run before any tile is printed.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.Fraction;
import com.ibm.form.webform.translator.printing.GenericPrintEngine;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.PrintOutputBuilder;

import java.util.Iterator;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFPage;

public class PDFPrintPage extends GenericPrintPage
{
	/**
	 * Page currently being drawn; a new one replaces it for every tile.
	 */
	private PDFPage pdfPage;
	/**
	 * Layout preference, normalized by CalculateRealPageNums to shrinktopage, tileonedirection or
	 * tiletwodirections.
	 */
	private String printPageLayout;
	private double pageWidthInches;
	private double pageHeightInches;

	public PDFPrintPage(GenericPrintEngine initPrintEngine, FormNodeP initPage, MeasurableItemList initItemList, int initPrintIndex,
			boolean usePrintOptions) throws UWIException
	{
		super(initPrintEngine, initPage, initItemList, initPrintIndex, usePrintOptions);
	}

	private AbstractMeasurableItem firstItem = null;
	private String tileDirection; // Tile direction: tileToHori or tileToVer
	/**
	 * Factor applied to item bounds and form length when tiling in one direction, so the side that
	 * is not tiled fits one page; stays 1.0 unless the tileonedirection branch shrinks it.
	 */
	private double scalingRatio = 1.0;
	private PrintRenderer renderer = null;
	/**
	 * Page size in points (72 per inch) and form size after getScaleByDpi, both filled in by print
	 * before CalculateRealPageNums compares them.
	 */
	private double pageWidth;
	private double pageHeight;
	private double formWidth;
	private double formHeight;

	/**
	 * Tile counts across and down: first estimates from print, then final values from
	 * CalculateRealPageNums.
	 */
	private int horiNum;
	private int verNum;

	/**
	 * Prints the form page, tiled over several PDF pages when the layout requires it.
	 *
	 * @return true if an error occurred while printing, <code>false</code> otherwise
	 */
	@Override
	protected boolean print(PrintOutputBuilder pob) throws UWIException
	{
		pageWidthInches = printEngine.getPrefs().getPDFPageWidthInches();
		pageHeightInches = printEngine.getPrefs().getPDFPageHeightInches();
		printPageLayout = printEngine.getPrefs().getPrintPageLayout();

		pageWidth = 72 * pageWidthInches;
		pageHeight = 72 * pageHeightInches;
		formWidth = paneWidth * getScaleByDpi();
		formHeight = paneHeight * getScaleByDpi();
		// Math.round(r + 0.5) rounds a ratio up to the next whole number, and an exact fit counts
		// one extra page: 900/612 = 1.47 gives 2, 0.4 gives 1, and 1.0 gives 2.
		horiNum = (int) Math.round(formWidth / pageWidth + 0.5);
		verNum = (int) Math.round(formHeight / pageHeight + 0.5);

		// Only the first item is checked; when it is null nothing is printed and no error is
		// reported.
		firstItem = (AbstractMeasurableItem) getItemList().itemIterator().next();

		if (firstItem == null) return false;

		PDF pdf = ((PDFPrintEngine) printEngine).getPdf();

		// Must follow the size calculations above, since it reads formWidth, pageWidth and the
		// estimated counts.
		CalculateRealPageNums();

		// One renderer serves every tile of this page; the loop below points it at each new PDF
		// page.
		if (pob.getMimeType().equalsIgnoreCase("application/pdf"))
		{
			renderer = new PrintRenderer(pdfPage, 72, printEngine.getLocale(), "pdf", formDpi, printEngine.getPrefs());
		}
		else if (pob.getMimeType().equalsIgnoreCase("application/pdfa"))
		{
			renderer = new PrintRenderer(pdfPage, 72, printEngine.getLocale(), "pdfa", formDpi, printEngine.getPrefs());
		}

		// Starts as true, so a grid with no tiles makes the call report an error.
		boolean printError = true;

		// Pages are emitted column by column: every row of column 0, then every row of column 1,
		// and so on.
		tileLoop:
		for (int i = 0; i < horiNum; i++)
		{
			for (int j = 0; j < verNum; j++)
			{
				// Each tile is a new PDF page of the configured size, truncated to whole points.
				pdfPage = pdf.newPage((int) pageWidth, (int) pageHeight);
				pdfPage.setUnits(1.0F, 1);
				renderer.setPdfPage(pdfPage);
				printError = print(i, j);
				if (printError)
				{
					// This break leaves both the row and column loops, so printError keeps the
					// failure.
					break tileLoop;
				}
			}
		}

		return printError;
	}

	/**
	 * Settles the layout and tile counts. A missing or unknown layout becomes shrinktopage, and a
	 * form that fits one page both ways is always shrunk. Two-direction tiling with only one
	 * overflowing side drops to one direction. Example: on a 612x792 page a 900x600 form gives
	 * estimates 2 and 1, so tiletwodirections becomes tileonedirection. The width ratio 1.47 beats
	 * the height ratio 0.76, so tiles run horizontally, scalingRatio stays 1 and horiNum is
	 * recounted as 2.
	 */
	private void CalculateRealPageNums()
	{
		if (printPageLayout == null || !("tileonedirection".equalsIgnoreCase(printPageLayout) || "tiletwodirections".equalsIgnoreCase(printPageLayout)))
		{
			printPageLayout = "shrinktopage";
		}

		if (horiNum < 2 && verNum < 2)
		{
			printPageLayout = "shrinktopage";
		}
		else if ("tiletwodirections".equalsIgnoreCase(printPageLayout) && (horiNum < 2 || verNum < 2))
		{
			printPageLayout = "tileonedirection";
		}

		if ("shrinktopage".equalsIgnoreCase(printPageLayout))
		{
			horiNum = 1;
			verNum = 1;
		}
		else if ("tileonedirection".equalsIgnoreCase(printPageLayout))
		{
			// Tiles run along the side that overflows more, and the other side is shrunk by
			// scalingRatio to fit one page; for example, form height 1200 on a 792 page gives
			// 0.66.
			if ((formWidth / pageWidth) > (formHeight / pageHeight))
			{
				verNum = 1;
				scalingRatio = (formHeight / pageHeight) > 1 ? (pageHeight / formHeight) : 1;
				horiNum = calculateOneDirectionPageNum(formWidth, pageWidth);
				// The recount uses the shrunk, margin-reduced length and can find that one page
				// suffices; the page is then shrunk instead of tiled.
				if (horiNum < 2)
				{
					printPageLayout = "shrinktopage";
					horiNum = 1;
				}
				else
				{
					tileDirection = "tileToHori";
				}
			}
			else
			{
				horiNum = 1;
				scalingRatio = (formWidth / pageWidth) > 1 ? (pageWidth / formWidth) : 1;
				verNum = calculateOneDirectionPageNum(formHeight, pageHeight);
				if (verNum < 2)
				{
					printPageLayout = "shrinktopage";
					verNum = 1;
				}
				else
				{
					tileDirection = "tileToVer";
				}
			}
		}
		else
		{
			// Two-direction tiling recounts both sides with the current scalingRatio and the
			// per-page reduction.
			horiNum = calculateOneDirectionPageNum(formWidth, pageWidth);
			verNum = calculateOneDirectionPageNum(formHeight, pageHeight);
		}
	}

	/**
	 * Counts pages along one side: the scaled form length over the page length less 6 units per
	 * 120 dpi, rounded up as in print. At 120 dpi, 900 / (612 - 6) = 1.485, which gives 2.
	 */
	private int calculateOneDirectionPageNum(double formLen, double pageLen)
	{
		double rawNum;

		rawNum = (formLen * scalingRatio) / (pageLen - (((formDpi * 1.0) / 120) * 6));

		return (int) Math.round(rawNum + 0.5);
	}

	/**
	 * Prints the tile at the given column and row of the page.
	 *
	 * @param offsetX tile column
	 * @param offsetY tile row
	 * @return true if an error occurred while printing, <code>false</code> otherwise
	 */
	protected boolean print(int offsetX, int offsetY) throws UWIException
	{
		final StringHolder strHolder = new StringHolder();
		// Shifts by whole page widths and heights in points so tile (offsetX, offsetY) lands at
		// the page origin; for example, column 2 of a 612-point page starts at -1224.
		double originalX = -offsetX * (72 * pageWidthInches);
		double originalY = -offsetY * (72 * pageHeightInches);
		double printerFormWidth = 0;
		double printerFormHeight = 0;
		boolean printWidgetError = false;
		// The page name arrives in the fourth holder; without one the tile fails and the caller
		// stops tiling.
		pageFNP.getInfoEx(null, null, null, strHolder, null);
		String pageName = strHolder.value;

		if (pageName == null) return true;

		double pageWidth = 72 * pageWidthInches;
		double pageHeight = 72 * pageHeightInches;
		// These locals shadow the fields; the height loses the scaled header and footer space so
		// the content fits between them.
		pageHeight -= (headerSpace + footerSpace) * getScaleByDpi();
		printerFormWidth = paneWidth * getScaleByDpi();
		printerFormHeight = paneHeight * getScaleByDpi();
		Fraction scalingFactorWidth = new Fraction(pageWidth, printerFormWidth);
		Fraction scalingFactorHeight = new Fraction(pageHeight, printerFormHeight);

		// Takes the smaller ratio so both sides fit. It is applied only when below 1, after
		// scaling by getScaleByDpi, so a small form keeps the renderer's current factor.
		if ("shrinktopage".equalsIgnoreCase(printPageLayout))
		{
			Fraction scalingFactor;
			if (scalingFactorWidth.isLessThan(scalingFactorHeight))
			{
				scalingFactor = scalingFactorWidth;
			}
			else
			{
				scalingFactor = scalingFactorHeight;
			}

			if (scalingFactor.isLessThan(new Fraction(1.0, 1.0)))
			{
				adjustScalingFactor(scalingFactor);
				renderer.setScalingFactor(scalingFactor);
			}

			// Centers horizontally; when the form is wider than the page the value is negative and
			// the margin is left unchanged.
			float margin_left = (float) (pageWidth - (paneWidth * renderer.getScalingFactor().getFraction())) / 2;
			if (margin_left > 0)
			{
				renderer.margin_left = margin_left;
			}
		}
		else if ("tileonedirection".equalsIgnoreCase(printPageLayout))
		{
			Fraction scalingFactor;
			// A smaller width ratio means tiles run horizontally: scale to fit the height and
			// shift left by originalX. Otherwise tiles run vertically: scale to fit the width,
			// center, and shift up by originalY.
			if (scalingFactorWidth.isLessThan(scalingFactorHeight))
			{
				scalingFactor = scalingFactorHeight;
				if (scalingFactor.isLessThan(new Fraction(1.0, 1.0)))
				{
					adjustScalingFactor(scalingFactor);
					renderer.setScalingFactor(scalingFactor);
				}
				renderer.margin_left = (float) originalX;
			}
			else
			{
				scalingFactor = scalingFactorWidth;

				if (scalingFactor.isLessThan(new Fraction(1.0, 1.0)))
				{
					adjustScalingFactor(scalingFactor);
					renderer.setScalingFactor(scalingFactor);
				}

				float margin_left = (float) (pageWidth - (paneWidth * renderer.getScalingFactor().getFraction())) / 2;
				if (margin_left > 0)
				{
					renderer.margin_left = margin_left;
				}
				renderer.margin_top = (float) originalY;
			}
		}
		else
		{
			renderer.margin_left = (float) originalX;
			renderer.margin_top = (float) originalY;
		}

		// Adding 10 per step moves content back onto each later tile, so neighbouring tiles
		// overlap; printThisWidget allows for the same 10 per step.
		if (offsetX > 0)
		{
			renderer.margin_left += offsetX * 10;
		}
		if (offsetY > 0)
		{
			renderer.margin_top += offsetY * 10;
		}

		// When tiling, the clip spans the whole form rather than one page, because content beyond
		// the page's fixed size falls off it.
		if (!"shrinktopage".equalsIgnoreCase(printPageLayout))
		{
			pageWidth = printerFormWidth;
			pageHeight = printerFormHeight;
		}

		int left = 0;
		int top = 0;
		// The clip is in unscaled form units, found by dividing by the scaling factor: 612 points
		// at 0.5 gives 1224. Top and bottom move down by the header.
		int right = (int) (pageWidth / renderer.getScalingFactor().getFraction());
		int bottom = (int) (pageHeight / renderer.getScalingFactor().getFraction());
		top += headerSpace;
		bottom += headerSpace;

		renderer.setClip(new XFDLRect(left, top, right, bottom));

		// Pen and brush are saved and restored around each fill so the widgets start from the
		// renderer's previous state.
		Pen oldPen = renderer.setPen(Pen.WHITE);
		Brush oldBrush = renderer.setBrush(Brush.WHITE);
		renderer.rectangle(left, top, paneWidth, paneHeight);
		renderer.setBrush(oldBrush);
		renderer.setPen(oldPen);

		oldPen = renderer.setPen(Pen.NULL);
		Brush bgBrush;
		// A transparent print background falls back to white; the null pen leaves the fill without
		// an outline.
		if (!printBGColor.isTransparent()) bgBrush = Brush.createSolidBrush(printBGColor);
		else bgBrush = Brush.WHITE;
		oldBrush = renderer.setBrush(bgBrush);
		renderer.rectangle(paneX, paneY + headerSpace, paneX + paneWidth, paneY + headerSpace + paneHeight);
		renderer.setPen(oldPen);
		renderer.setBrush(oldBrush);

		if (itemList != null)
		{
			//  first print repeat groups
			PDFPrintWidget printWidget;
			// Both passes walk the same list; items with these codes draw first so the second pass
			// paints over them. Codes listed in neither pass draw nothing.
			Iterator itr = itemList.itemIterator();
			// Stops at the first widget that reports an error.
			while (itr.hasNext() && !printWidgetError)
			{
				AbstractMeasurableItem currentItem = (AbstractMeasurableItem) itr.next();
				switch (currentItem.getItemTypeCode())
				{
					case 8193:
					case 8214:
					case 8215:
					case 8216:
					case 8217:
					{
						printWidget = new PDFPrintWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}
				}
			}
		}
		if (itemList != null)
		{
			//  then print the remaining widgets on top
			PDFPrintWidget printWidget;
			// An error from the first pass keeps this pass from starting.
			Iterator itr = itemList.itemIterator();
			while (itr.hasNext() && !printWidgetError)
			{
				AbstractMeasurableItem currentItem = (AbstractMeasurableItem) itr.next();
				// Each code picks its widget class. Every case checks printThisWidget first, so an
				// off-tile item is built but not drawn.
				switch (currentItem.getItemTypeCode())
				{
					case 8194:
					{
						printWidget = new PDFPrintImageButtonWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}

					case 8196:
					{
						printWidget = new PDFPrintCheckBoxWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}

					case 8197:
					{
						printWidget = new PDFPrintComboBoxWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}

					case 8199:
					{
						printWidget = new PDFPrintFieldWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}

					case 8203:
					{
						printWidget = new PDFPrintLabelWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}

					case 8204:
					{
						printWidget = new PDFPrintWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}

					case 8205:
					{
						printWidget = new PDFPrintListBoxWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}

					case 8206:
					{
						printWidget = new PDFPrintPopupWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}

					case 8207:
					{
						printWidget = new PDFPrintRadioButtonWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}

					case 8218:
					{
						printWidget = new PDFPrintWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}

					case 8219:
					{
						printWidget = new PDFPrintIWidgetWidget(this, (AbstractVisibleItem) currentItem, headerSpace, renderer);
						if (printThisWidget((AbstractVisibleItem) currentItem, offsetX, offsetY))
						{
							printWidgetError = printWidget.print();
						}
						break;
					}
				}
			}
		}

		//Draw the form border
		if (printEngine.getPrefs().printFormBorder())
		{
			// Edges end at width - 1 and height - 1 so the lines sit on the last pixel inside the
			// pane; top already includes the header offset.
			renderer.setPen(Pen.BLACK);
			renderer.moveTo(left, top);
			renderer.lineTo(left + paneWidth - 1, top);

			renderer.moveTo(left, top + paneHeight - 1);
			renderer.lineTo(left + paneWidth - 1, top + paneHeight - 1);

			renderer.moveTo(left, top);
			renderer.lineTo(left, top + paneHeight - 1);

			renderer.moveTo(left + paneWidth - 1, top);
			renderer.lineTo(left + paneWidth - 1, top + paneHeight - 1);
		}
		// any errors encountered
		return printWidgetError;
	}

	/**
	 * Scales form pixels for the PDF: 0.6 at 120 dpi and 0.48 at 96 dpi. It sizes the form in
	 * print, reduces the header and footer, and drives adjustScalingFactor.
	 */
	private double getScaleByDpi()
	{
		return 0.6 * ((formDpi * 1.0) / 120);
	}

	/**
	 * Decides whether an item reaches the given tile. A shrunk page draws everything. Otherwise
	 * the item's bounds, scaled by scalingRatio, must overlap the tile's span in form pixels,
	 * where formDpi times inches is one page. At 120 dpi and 8.5 inches (1020 pixels per page),
	 * column 1 draws items with x < 2030 and x + w > 1000; the widened edges match the 10-unit
	 * overlap in print.
	 */
	private boolean printThisWidget(AbstractVisibleItem item, int offsetX, int offsetY)
	{
		if ("shrinktopage".equalsIgnoreCase(printPageLayout))
		{
			return true;
		}

		double x, y, w, h;

		x = item.getBoundingX() * scalingRatio;
		y = item.getBoundingY() * scalingRatio;
		w = item.getBoundingWidth() * scalingRatio;
		h = item.getBoundingHeight() * scalingRatio;

		if ("tileonedirection".equalsIgnoreCase(printPageLayout))
		{
			if ("tileToHori".equalsIgnoreCase(tileDirection))
			{
				if ((x < (offsetX + 1) * formDpi * pageWidthInches - offsetX * 10) && (x + w > offsetX * formDpi * pageWidthInches - 2 * offsetX * 10))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				if ((y < (offsetY + 1) * formDpi * pageHeightInches - offsetY * 10) && (y + h > offsetY * formDpi * pageHeightInches - 2 * offsetY * 10))
				{
					return true;
				}
				else
				{
					return false;
				}
			}

		}
		else if ("tiletwodirections".equalsIgnoreCase(printPageLayout))
		{
			// A two-direction tile needs overlap on both axes.
			if ((y < (offsetY + 1) * formDpi * pageHeightInches - offsetY * 10) && (y + h > offsetY * formDpi * pageHeightInches - offsetY * 2 * 10))
			{
				if ((x < (offsetX + 1) * formDpi * pageWidthInches - offsetX * 10) && (x + w > offsetX * formDpi * pageWidthInches - offsetX * 2 * 10))
				{
					return true;
				}
			}

			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Changes the given Fraction in place, so the caller's scalingFactorWidth or
	 * scalingFactorHeight object is itself rescaled before it reaches the renderer.
	 */
	private void adjustScalingFactor(Fraction scalingFactor)
	{
		scalingFactor.setFraction(scalingFactor.getFraction() * getScaleByDpi());
	}
}
