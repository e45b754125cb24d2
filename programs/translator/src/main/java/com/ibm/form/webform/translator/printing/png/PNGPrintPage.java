/*
 * Renders one form page into an in-memory raster image and passes it to a print output builder as
 * PNG or GIF files. The image is either a single picture shrunk to fit the printer page or a grid
 * of overlapping page-sized tiles. The print method fixes the page size in inches, then
 * countPrintedPageNumber settles the layout and tile counts, and calculateScaling derives the
 * image size, tile size and screen-to-printer factor from them. These two methods share their
 * results only through instance fields, so they must run in that order. Each item is drawn through
 * a PrintRenderer by a widget object chosen from its type code. The image is then cut, padded,
 * optionally rotated for landscape, and written with an encoder that matches the raster type and
 * file extension.
 */
package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.images.GIFWriter;
import com.ibm.form.webform.translator.images.ImageUtils;
import com.ibm.form.webform.translator.images.ImageWriter;
import com.ibm.form.webform.translator.images.PNGWriter;
import com.ibm.form.webform.translator.printing.Fraction;
import com.ibm.form.webform.translator.printing.GenericPrintEngine;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.HTMLOutputBuilder;
import com.ibm.form.webform.translator.printing.PrintOutputBuilder;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.RasterFormatException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

/**
 * Sizes ending in Dots are either screen dots at formDpi or printer dots at the configured print
 * DPI; converting between them multiplies or divides by printDPI / formDpi.
 */
public class PNGPrintPage
    extends GenericPrintPage
{
    /**
     * "GIF" is the image file extension for the image format GIF.
     */
    private static final String FILE_EXTENSION_GIF = ".GIF"; //$NON-NLS-1$

    /**
     * "PNG" is the image file extension for the image format PNG.
     */
    private static final String FILE_EXTENSION_PNG = ".PNG"; //$NON-NLS-1$

    /**
     * ORIENTATION_PORTRAIT
     * <p> PNG Print Page Orientation:
     * <code>int</code> Portrait.
     */
    private static final int ORIENTATION_PORTRAIT = 1;

    /**
     * ORIENTATION_LANDSCAPE
     * <p> PNG Print Page Orientation:
     * <code>int</code> Landscape.
     */
    private static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * the print layout
     */
    private String printPageLayout;

    /**
     * the print orientation
     */
    private String printOrientation;

    /**
     * the number of tiles in horizontal direction
     */
    private int horiNum = 1;

    /**
     * the number of tiles in vertical direction
     */
    private int verNum = 1;

    /**
     * the form pane's measured width in DPI
     */
    private double screenFormWidthDots;

    /**
     * the form pane's measured height in DPI
     */
    private double screenFormHeightDots;

    /**
     * "printer form" is the form size calculated from form size in which the
     * multiplication factor is (print DPI / screen DPI)
     */
    private double printerFormWidthDots;

    /**
     * the printer form height in dots
     */
    private double printerFormHeightDots;

    /**
     * the form pane's measured page width in DPI
     */
    private double screenPageWidthDots;

    /**
     * the form pane's measured page height in DPI
     */
    private double screenPageHeightDots;

    /**
     * the page's measured page width in DPI
     */
    private double printerPageWidthDots;

    /**
     * the page's measured page height in DPI
     */
    private double printerPageHeightDots;

    /**
     * the printer viewport's measured width in DPI (integer)
     */
    private int intViewportWidthDots;

    /**
     * the printer viewport's measured height in DPI (integer)
     */
    private int intViewportHeightDots;

    /**
     * the image tile width in dots
     */
    private int tiledWidth;

    /**
     * the image tile height in dots
     */
    private int tiledHeight;

    /**
     * the print DPI
     */
    private int printDPI;

    /**
     * the scaling factor which used to multiple with screen size to get the
     * printer's size
     */
    private Fraction scalingFactor;

    /**
     * the page width in inches
     */
    private double pageWidthInches;

    /**
     * the page height in inches
     */
    private double pageHeightInches;

    /**
     * the printed PNG page image
     */
    private PrintedPNGPageImage printedPageImage = null;
    
    /**
     * the scaling ratio between the form size and the print page size, for 
     * the "tileOneDirection" layout
     */
    private double scalingRatio = 1;
    
    /**
     * Create a new PNGPrintPage object.
     * 
     * @param initPrintEngine the GenericPrintEngine that created this
     *        GenericPrintPage
     */
    public PNGPrintPage( GenericPrintEngine initPrintEngine, FormNodeP initPage, MeasurableItemList initItemList, int initPrintPageNumber, boolean usePrintOptions )
            throws UWIException
    {
        super(initPrintEngine, initPage, initItemList, initPrintPageNumber, usePrintOptions);

        // Both preferences are read once here. countPrintedPageNumber may later overwrite
        // printPageLayout with a normalised lower-case value, while printOrientation keeps the raw
        // preference string.
        printPageLayout = printEngine.getPrefs().getPrintPageLayout();
        printOrientation = printEngine.getPrefs().getPrintOrientation();
    }

    /**
     * returns the printed PNG page image
     * 
     * @return the printed PNG page image
     */
    public PrintedPNGPageImage getPrintedPNGPageImage()
    {
        return printedPageImage;
    }

    /**
     * Prints this page.
     * 
     * @param pob the output builder that receives the page images
     * @return true if the page has no name or printing a widget reported an error
     * @exception UWIException if an error occurs during printing
     */
    protected boolean print( PrintOutputBuilder pob )
        throws UWIException
    {
        // Each widget's print call sets this flag. Once it is true, both item loops stop and the
        // value becomes the method's result.
        boolean printWidgetError = false;

        PrintRenderer renderer = null;

        Graphics2D g2d = null;
        try
        {            
            screenFormWidthDots = paneWidth;
            screenFormHeightDots = paneHeight;
            currentPageWidth = screenFormWidthDots;

            // Set page name
            StringHolder pageNameHolder = new StringHolder();
            // Only the name slot of getInfoEx is requested. The name is later encoded into every
            // output file name by createOutputFilename.
            pageFNP.getInfoEx( null, null, null, pageNameHolder, null );
            String pageName = pageNameHolder.value;
            
            if (pageName == null)
            {
                return true;
            }
            
            // PrintDPI, PageWidthInches and PageHeightInches
            int printDPI = printEngine.getPrefs().getDPI();
            
            // The page inches must be set before countPrintedPageNumber runs, because it reads
            // them. For landscape the two values are swapped so the printer page is measured wide;
            // this test matches only the exact lower-case value.
            pageWidthInches = printEngine.getPrefs().getPageWidthInches();
            pageHeightInches = printEngine.getPrefs().getPageHeightInches();
            if (printEngine.getPrefs().getPrintOrientation() != null && "landscape".equals(printEngine.getPrefs().getPrintOrientation())) //$NON-NLS-1$
            {
                pageWidthInches = printEngine.getPrefs().getPageHeightInches();
                pageHeightInches = printEngine.getPrefs().getPageWidthInches();
            }

            // calculate the page number
            countPrintedPageNumber();
           
            // caculate the scaling factor
            calculateScaling();
            
                // Create a memory-based image
                BufferedImage pageImage = createBufferedImage(intViewportWidthDots, intViewportHeightDots,
                    itemList.doesContainImages());

                // Create a memory-based Graphics "g"
                g2d = ImageUtils.createCompatibleGraphics2D(pageImage);

                // Create a PrintRenderer "renderer" using the Graphics g
                renderer = new PrintRenderer(g2d, printDPI, printEngine.getLocale(), formDpi);
                // The factor chosen by calculateScaling is the screen-to-printer ratio handed to
                // the renderer. For tileTwoDirections it is exactly printDPI / formDpi; the other
                // layouts may lower it so the form fits the page on one axis.
                renderer.setScalingFactor(scalingFactor);

                // paint white background
                int left = 0;
                int top = 0;
                // The clip spans the larger of the form and page extents in screen dots, plus one.
                // This keeps the white background and any items at the far edge from being cut
                // off.
                int right = (int) (screenFormWidthDots > screenPageWidthDots ? screenFormWidthDots : screenPageWidthDots);
                int bottom = (int) (screenFormHeightDots > screenPageHeightDots ? screenFormHeightDots : screenPageHeightDots);
                renderer.setClip( new XFDLRect( left, top, right + 1, bottom + 1 ) );

                Pen oldPen = renderer.setPen( Pen.WHITE );
                Brush oldBrush = renderer.setBrush( Brush.WHITE );
                // Whitens the whole form extent first, so areas that no item covers come out white
                // in the raster rather than keeping the image's initial contents.
                renderer.rectangle( left, top, (int)(screenFormWidthDots + 1), (int)(screenFormHeightDots + 1) );
                renderer.setBrush( oldBrush );
                renderer.setPen( oldPen );

                // Paint area of form
                oldPen = renderer.setPen( Pen.NULL );
                Brush brush1;
                // A transparent print background colour falls back to white. The null pen set just
                // above keeps this fill from being outlined.
                if( !printBGColor.isTransparent() )
                {
                    brush1 = Brush.createSolidBrush( printBGColor );
                }
                else
                {
                    brush1 = Brush.WHITE;
                }

                oldBrush = renderer.setBrush( brush1 );
                // The form area is offset by the pane origin and pushed down by headerSpace, so
                // its top edge sits below the header.
                renderer.rectangle( paneX, paneY + headerSpace, (int)(paneX + screenFormWidthDots), (int)(paneY + headerSpace + screenFormHeightDots) );

                renderer.setPen( oldPen );
                renderer.setBrush( oldBrush );

                // Prepare the grouping item list
                if( itemList != null )
                {
                    // First pass: items with codes 8193 and 8214 to 8217 are drawn with the base
                    // widget class before any other item, so everything from the second pass
                    // paints over them. Codes not listed in a switch are skipped.
                    Iterator itr = itemList.itemIterator();
                    while( itr.hasNext() && !printWidgetError)
                    {
                        AbstractMeasurableItem currentItem = (AbstractMeasurableItem)itr.next();
                        switch( currentItem.getItemTypeCode() )
                        {
                            case 8193:
                            case 8214:
                            case 8215:
                            case 8216:
                            case 8217:
                            {
                                PNGPrintWidget printWidget = new PNGPrintWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                        }
                    }
                }

                if(itemList!= null)
                {
                    // Second pass: each code builds its own widget subclass, while 8204 and 8218
                    // use the base class. If the first pass set the error flag, the loop condition
                    // fails at once and this pass draws nothing.
                    Iterator itr = itemList.itemIterator();
                    while( itr.hasNext() && !printWidgetError)
                    {
                        AbstractMeasurableItem currentItem = (AbstractMeasurableItem)itr.next();
                        switch( currentItem.getItemTypeCode() )
                        {
                            case 8194:
                            {
                                PNGPrintWidget printWidget = new PNGPrintImageButtonWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                            case 8196:
                            {
                                PNGPrintWidget printWidget = new PNGPrintCheckBoxWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                            case 8197:
                            {
                                PNGPrintWidget printWidget = new PNGPrintComboBoxWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                            case 8199:
                            {
                                PNGPrintWidget printWidget = new PNGPrintFieldWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                            case 8203:
                            {
                                PNGPrintWidget printWidget = new PNGPrintLabelWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                            case 8204:
                            {
                                PNGPrintWidget printWidget = new PNGPrintWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                            case 8205:
                            {
                                PNGPrintWidget printWidget = new PNGPrintListBoxWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                            case 8206:
                            {
                                PNGPrintWidget printWidget = new PNGPrintPopupWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                            case 8207:
                            {
                                PNGPrintWidget printWidget = new PNGPrintRadioButtonWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                            case 8218:
                            {
                                PNGPrintWidget printWidget = new PNGPrintWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                            case 8219:
                            {
                                PNGPrintWidget printWidget = new PNGPrintIWidgetWidget( this, (AbstractVisibleItem)currentItem, headerSpace, renderer );
                                printWidgetError = printWidget.print();
                                break;
                            }
                        }
                    }
                }

                // draw borders
                if( printEngine.getPrefs().printFormBorder() )
                {
                     // Each of the four edges is drawn one dot inside the form size, and the right
                     // edge sits two dots in from the form width.
                     renderer.setPen( Pen.BLACK );
                     renderer.moveTo( left, top );
                     renderer.lineTo( (int)(left + screenFormWidthDots - 1), top );
                     renderer.moveTo( left, (int)(top + screenFormHeightDots - 1) );
                     renderer.lineTo( (int)(left + screenFormWidthDots - 1), (int)(top + screenFormHeightDots - 1) );
                     renderer.moveTo( left, top );
                     renderer.lineTo( left, (int)(top + screenFormHeightDots - 1) );
                     renderer.moveTo( (int)(left + screenFormWidthDots - 2), top );
                     renderer.lineTo( (int)(left + screenFormWidthDots - 2), (int)(top + screenFormHeightDots - 1) );
                }

                String outputFilename = null;
                // The PNG page image will be scaled to fit in the PNG page boundary
                boolean isLandscape = "landscape".equalsIgnoreCase(printOrientation); //$NON-NLS-1$
                // countPrintedPageNumber stores lower-case layout names, so this test must ignore
                // case to match them.
                if ("shrinkToPage".equalsIgnoreCase(printPageLayout)) //$NON-NLS-1$
                {
                    // For portrait output, or for an HTML builder even in landscape, the unrotated
                    // image is written first. In the HTML landscape case the last argument is
                    // false.
                    pob.setLandscape(false);
                	
	                if (!isLandscape || (pob instanceof HTMLOutputBuilder))
	                {
	                	outputFilename = createOutputFilename(0, 0, pageName, ORIENTATION_PORTRAIT);
	                	writeImageToFile(pob, pageImage, outputFilename, intViewportWidthDots, intViewportHeightDots, !isLandscape);
	                }
	                
	                if (isLandscape)
	                {
						// The destination has width and height swapped, as rotateImage requires.
						// After the rotation the viewport fields are swapped too, so the size
						// passed to the builder matches the rotated image.
						BufferedImage dstImage = createBufferedImage(intViewportHeightDots, intViewportWidthDots, itemList.doesContainImages());
						
						pageImage = rotateImage(pageImage, dstImage);
						
						int tmp = intViewportWidthDots;
						intViewportWidthDots = intViewportHeightDots;
						intViewportHeightDots = tmp;
						pob.setLandscape(true);
	                	outputFilename = createOutputFilename(0, 0, pageName, ORIENTATION_LANDSCAPE);
	                	writeImageToFile(pob, pageImage, outputFilename, intViewportWidthDots, intViewportHeightDots, true);
	                	dstImage.flush();
	                }
                }
                else // "tileOneDirection" or "tileTwoDirections"
                {
                	// remainTiledWidth is carried over between columns and changes only at the
                	// last column. remainViewportWidthDots holds the width not yet consumed by
                	// earlier tiles.
                	int remainTiledWidth = tiledWidth;
                	int remainViewportWidthDots = intViewportWidthDots;  	
                	
                	// The padding and rotation buffers are created on first need and reused for
                	// every later tile. Their graphics contexts are disposed in the finally block
                	// below.
                	BufferedImage tempImg = null;
                	Graphics2D tempG2D = null;
                	
                	BufferedImage tempLSImg = null;
                	Graphics2D tempLSG2D = null;
                	
                	try
                	{
                		for (int i = 0; i < horiNum; i++)
                		{
                			// The remaining width counts down one tile per column. Once the
                			// remainder plus the overlap already taken by earlier columns no
                			// longer exceeds a tile, that sum is the column's width. With a
                			// 2500-dot viewport and 1000-dot tiles, columns start at 0, 984 and
                			// 1968, and the last one is 500 + 32 = 532 wide, ending at 2500.
                			if(remainViewportWidthDots + i * 16 > tiledWidth)
                			{
                				remainViewportWidthDots -= tiledWidth;
                			}
                			else
                			{
                				remainTiledWidth = remainViewportWidthDots + i * 16;
                			}
                			
                			// The row countdown restarts for every column and follows the same
                			// rule as the columns. With a 2100-dot viewport and 1000-dot tiles,
                			// rows start at 0, 984 and 1968, and the last one is 100 + 32 = 132
                			// dots high.
                			int remainTiledHeight = tiledHeight;                    	
                        	int remainViewportHeightDots = intViewportHeightDots;
                			
                			for (int j = 0; j < verNum; j++)
                			{
                                if(remainViewportHeightDots + j * 16 > tiledHeight) 
                                {
                                	remainViewportHeightDots -= tiledHeight;
                                }	
                                else
                                {
                                	remainTiledHeight = remainViewportHeightDots + j * 16;
                                }
                                
                                BufferedImage blockImg;
                                // neighbouring tiles overlap by 16 dots
                                int sx1 = i * tiledWidth - i * 16;
                                int sy1 = j * tiledHeight - j * 16;
                                
                                BufferedImage subImage = null;
                                
                                try 
                                {
									// getSubimage throws RasterFormatException when the rectangle
									// reaches past the page image. That happens if the tile counts
									// and the viewport size disagree, and the exception is
									// reported as a UWIException.
									subImage = pageImage.getSubimage(sx1, sy1, remainTiledWidth, remainTiledHeight);
                                }
                                catch(RasterFormatException rfe)
                                {                                	
                                	throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CALC_PRINT_IMAGE_SIZE_NOT_EXPECTED"), rfe);
								}
                                
                                // A full-size subimage shares the page image's pixels and is
                                // written directly. A shorter edge tile is copied onto the
                                // tile-sized buffer instead, so every written image has the full
                                // tile size.
                                if (tiledWidth <= remainTiledWidth && tiledHeight <= remainTiledHeight )
                                {
                                	blockImg = subImage;                                                                        
                                }
                                else
                                {
                                	if (tempImg == null)
                                	{
                                    	tempImg = createBufferedImage(tiledWidth, tiledHeight, itemList.doesContainImages());        	
            						
                                    	tempG2D = ImageUtils.createCompatibleGraphics2D(tempImg);
                                    	tempG2D.setBackground(Color.WHITE);
                                	}
                                	
    								// The fill overwrites the entire reused buffer, so pixels from
    								// the previous tile do not show around a smaller subimage
    								// drawn at its top-left corner.
    								tempG2D.fillRect(0, 0, tiledWidth, tiledHeight);    								
    						
                                	tempG2D.drawImage(subImage, 0, 0, null);
    								                             								
                                	blockImg = tempImg;
                                }
                                
                                // The declared size is always the full tile size, which matches
                                // blockImg in both branches above.
                                int imageWidth = tiledWidth;
                                int imageHeight = tiledHeight;
                                pob.setLandscape(false);
                                
								if(!isLandscape || (pob instanceof HTMLOutputBuilder))
								{
									outputFilename = createOutputFilename(i, j, pageName, ORIENTATION_PORTRAIT);
									
                                	writeImageToFile(pob, blockImg, outputFilename, imageWidth, imageHeight, !isLandscape);
								}
                                
                                
                                if (isLandscape)
                                {
                                	if (tempLSImg == null)
                                	{
                                		// The rotation buffer is created with the tile's height
                                		// and width swapped, as rotateImage requires.
                                		tempLSImg = createBufferedImage(tiledHeight, tiledWidth, itemList.doesContainImages());
                                		tempLSG2D = ImageUtils.createCompatibleGraphics2D(tempLSImg);
                                		tempLSG2D.setBackground(Color.WHITE);
                                	}
                                	
                                	tempLSG2D.fillRect(0, 0, tiledHeight, tiledWidth);
     							
    								blockImg = rotateImage(blockImg, tempLSImg);
    								
    								pob.setLandscape(true);
                                	outputFilename = createOutputFilename(i, j, pageName, ORIENTATION_LANDSCAPE);
                                	// Width and height are passed swapped to match the rotated
                                	// tile.
                                	writeImageToFile(pob, blockImg, outputFilename, imageHeight, imageWidth, true);
                                	// flush only releases cached resources, so the buffer stays
                                	// usable for the next tile.
                                	tempLSImg.flush();
                                }
                                blockImg.flush();
                			}
                		}
                	}
					finally
					{
						// Only the graphics contexts created inside the tile loop are disposed
						// here; g2d is disposed by the outer finally.
						if (tempG2D != null) tempG2D.dispose();
	                	if (tempLSG2D != null) tempLSG2D.dispose();
					}
					
                }
        }
        finally
        {
            if (g2d != null) g2d.dispose();
        }
        
        return printWidgetError;
    }

	/**
	 * Asks the builder for an output stream for the named image, then encodes blockImg into it.
	 */
	private void writeImageToFile(PrintOutputBuilder pob, BufferedImage blockImg, String outputFilename, int imageWidth, int imageHeight, boolean printImage) throws UWIException
	{		
        OutputStream oStream = pob.addScaledImage(outputFilename, imageWidth, imageHeight, printImage);
        
        PrintConfig config = printEngine.getPrefs();
        
        ImageWriter writer = null;
        // This is the same three-part test used in createBufferedImage and createOutputFilename,
        // so the encoder, the raster type and the file extension always agree.
        if (config.doGrayscale() ||
                config.getOutputFormat().equalsIgnoreCase("plugin/gif") || //$NON-NLS-1$ // legacy mode
                "gif".equalsIgnoreCase(config.getOutputFormat())) //$NON-NLS-1$
        {                
            writer = new GIFWriter();
        }
        else 
        {
            String pngCompStr = config.getPrintPNGCompression();
            
            // Any value other than speed or compression keeps -1, which is Deflater's default
            // compression level.
            int pngCompression = -1;
            if("speed".equalsIgnoreCase(pngCompStr)) //$NON-NLS-1$
            {
            	pngCompression = Deflater.BEST_SPEED;
            }
            else if("compression".equalsIgnoreCase(pngCompStr)) //$NON-NLS-1$
            {
            	pngCompression = Deflater.BEST_COMPRESSION;
            }
            
			writer = new PNGWriter(pngCompression);
        }        
        
        try 
        {
			writer.write(blockImg, oStream);
		} 
        catch (IOException ioe)
        {
        	// Encoding failures reach callers only as UWIException, wrapping the original
        	// IOException.
        	throw new UWIException(ioe);
		}
	}

	/**
	 * Computes the printer and screen page sizes, normalises the layout name and sets horiNum,
	 * verNum and, for tileOneDirection, scalingRatio. It reads pageWidthInches and
	 * pageHeightInches, so print must set those first.
	 */
	private void countPrintedPageNumber()
    {
        screenFormWidthDots = paneWidth;
        screenFormHeightDots = paneHeight;
        currentPageWidth = screenFormWidthDots;

        printDPI = printEngine.getPrefs().getDPI();

        printerPageWidthDots = ((double)printDPI * pageWidthInches);
        printerPageHeightDots = ((double)printDPI * pageHeightInches);

        // The header and footer are measured in screen dots and converted to printer dots before
        // being taken off the page height. At 200 DPI print, formDpi 100 and 50 dots of header
        // plus footer, an 11-inch page gives 2200 - 100 = 2100 dots.
        printerPageHeightDots -= (((headerSpace + footerSpace) * printDPI) / formDpi);

        screenPageWidthDots = printerPageWidthDots * formDpi / printDPI;  
        screenPageHeightDots = printerPageHeightDots * formDpi / printDPI;

        printerFormWidthDots = screenFormWidthDots * printDPI / formDpi;
        printerFormHeightDots = screenFormHeightDots * printDPI / formDpi;

        // Math.round(x + 0.5) equals floor(x) + 1 for these ratios. A ratio of 0.8 gives 1, 1.4
        // gives 2, and an exact fit of 1.0 also gives 2.
        horiNum = (int)Math.round( printerFormWidthDots / printerPageWidthDots + 0.5 );
        verNum = (int)Math.round( printerFormHeightDots / printerPageHeightDots + 0.5 );

        // A null or unknown layout becomes shrinktopage. A form that fits on one page on both axes
        // also shrinks, and tiletwodirections drops to one direction when only one axis overflows.
        if (printPageLayout == null || (!printPageLayout.equalsIgnoreCase("tileonedirection") //$NON-NLS-1$
        		&& !printPageLayout.equalsIgnoreCase("tiletwodirections"))) //$NON-NLS-1$
        {
        	printPageLayout = "shrinktopage"; //$NON-NLS-1$
        }
        else if(horiNum < 2 && verNum < 2)
        {
        	printPageLayout = "shrinktopage"; //$NON-NLS-1$
        }
        else if(printPageLayout.equalsIgnoreCase("tiletwodirections") && //$NON-NLS-1$
        		(horiNum < 2 || verNum < 2))
        {
        	printPageLayout = "tileonedirection"; //$NON-NLS-1$
        }
        
        if (printPageLayout.equalsIgnoreCase("shrinktopage")) //$NON-NLS-1$
    	{
    		horiNum = 1;
    		verNum = 1;
    	}
        else if (printPageLayout.equalsIgnoreCase("tileonedirection")) //$NON-NLS-1$
        {
       		// Tiles along the axis that overflows the page more, and shrinks the other axis to fit
       		// the page. For example, a 2000 x 6300 form on a 1700 x 2100 page tiles vertically
       		// with scalingRatio 1700 / 2000 = 0.85, which gives ceil(5339 / 2084) = 3 pages. When
       		// the count comes out below two, the layout falls back to shrinktopage.
       		if ( printerFormWidthDots / printerPageWidthDots > printerFormHeightDots / printerPageHeightDots )
       		{
       			verNum = 1;
       			scalingRatio = printerFormHeightDots / printerPageHeightDots>1?printerPageHeightDots / printerFormHeightDots:1;
       			horiNum = calculateOneDirectionPageNum(printerFormWidthDots, printerPageWidthDots);
       			if (horiNum < 2)
       			{
       				printPageLayout = "shrinktopage"; //$NON-NLS-1$
       				horiNum = 1;
       			}
       		}
       		else
    		{
       			horiNum = 1;
       			scalingRatio = printerFormWidthDots / printerPageWidthDots>1?printerPageWidthDots / printerFormWidthDots:1;
       			verNum = calculateOneDirectionPageNum(printerFormHeightDots, printerPageHeightDots);
       			if (verNum < 2)
       			{
       				printPageLayout = "shrinktopage"; //$NON-NLS-1$
       				verNum = 1;
       			}
    		}
        	
        }
        else
        {
        	// Both axes are counted at full scale, because scalingRatio stays 1 for this layout.
        	horiNum = calculateOneDirectionPageNum(printerFormWidthDots, printerPageWidthDots);
        	verNum = calculateOneDirectionPageNum(printerFormHeightDots, printerPageHeightDots);
        }
        	
 
    }
    private int calculateOneDirectionPageNum(double formLen, double pageLen)
    {
    	// Each tile after the first advances by the page length minus the 16-dot overlap used by
    	// the tile loop. The lengths are truncated as the viewport and tile sizes are. With a
    	// 3000-dot form, scalingRatio 1 and a 1000-dot page, this is ceil(2984 / 984) = 4 tiles.
    	// scalingRatio must already hold its final value when this is called.
    	int len = (int) (scalingRatio * (int) formLen);
    	int page = (int) pageLen;
    	
    	return (int) Math.ceil( (double) (len - 16) / (page - 16) );
    }

    /**
     * Derives the image size, tile size and renderer factor from the fields set by
     * countPrintedPageNumber, and must run after it.
     */
    private void calculateScaling()
    {
    	if (printPageLayout.equalsIgnoreCase("shrinktopage")) //$NON-NLS-1$
    	{
    		double viewportWidthDots = Math.min(printerFormWidthDots, printerPageWidthDots);
    		double viewportHeightDots = Math.min(printerFormHeightDots, printerPageHeightDots);

    		Fraction scalingFactorWidth = new Fraction(viewportWidthDots, screenFormWidthDots);
    		Fraction scalingFactorHeight = new Fraction(viewportHeightDots, screenFormHeightDots);

    		intViewportWidthDots = (int) Math.min(printerFormWidthDots, printerPageWidthDots);
    		intViewportHeightDots = (int) Math.min(printerFormHeightDots, printerPageHeightDots);

    		// The smaller factor wins and the other side is recomputed to keep the form's aspect
    		// ratio. For a 1000 x 2000 screen form at print 200 and formDpi 100 on a 1700 x 2100
    		// page, the factors are 1.7 and 1.05, so the height factor is used and the width
    		// becomes round(2100 * 1000 / 2000) = 1050.
    		if (scalingFactorWidth.isLessThan(scalingFactorHeight))
    		{
    			scalingFactor = scalingFactorWidth;
    			intViewportHeightDots = (int) Math.round(intViewportWidthDots * screenFormHeightDots / screenFormWidthDots);
    		}
    		else
    		{
    			scalingFactor = scalingFactorHeight;
    			intViewportWidthDots = (int) Math.round(intViewportHeightDots * screenFormWidthDots / screenFormHeightDots);
    		}
    	}
        else if (printPageLayout.equalsIgnoreCase("tileonedirection")) //$NON-NLS-1$
        {
    		double viewportWidthDots = Math.min(printerFormWidthDots, printerPageWidthDots);
    		double viewportHeightDots = Math.min(printerFormHeightDots, printerPageHeightDots);

    		Fraction scalingFactorWidth = new Fraction(viewportWidthDots, screenFormWidthDots);
    		Fraction scalingFactorHeight = new Fraction(viewportHeightDots, screenFormHeightDots);
    		
    		intViewportWidthDots = (int) printerFormWidthDots;
    		intViewportHeightDots = (int) printerFormHeightDots;
    		
    		// A smaller width factor means the form overflows the page more in width than in
    		// height, so width is the tiled axis. The height factor, which already includes the
    		// shrink, scales the drawing, and the tiles are page-wide and as high as the whole
    		// image.
    		if (scalingFactorWidth.isLessThan(scalingFactorHeight))
    		{
    			scalingFactor = scalingFactorHeight;
    			intViewportWidthDots =  (int)(scalingRatio * intViewportWidthDots);
    			intViewportHeightDots = (int) Math.min(printerFormHeightDots, printerPageHeightDots);
    			
    			tiledWidth = (int) printerPageWidthDots;
    			tiledHeight = intViewportHeightDots;
    		}
    		else
    		{
    			// Vertical tiling: the width is capped at the page width, and the height is
    			// reduced by scalingRatio so the picture keeps its proportions.
    			scalingFactor = scalingFactorWidth;
    			intViewportWidthDots = (int) Math.min(printerFormWidthDots, printerPageWidthDots);
    			intViewportHeightDots =  (int)(scalingRatio * intViewportHeightDots);

    			tiledWidth = intViewportWidthDots;
    			tiledHeight = (int) printerPageHeightDots;
    		}
        }
    	else // tile two direction
        {
    		// No shrinking is applied here: the image is the whole form at print resolution, cut
    		// into page-sized tiles.
    		intViewportWidthDots = (int) printerFormWidthDots; 
    		intViewportHeightDots = (int) printerFormHeightDots;
    		
    		tiledWidth = (int) printerPageWidthDots;
    		tiledHeight = (int) printerPageHeightDots;
    		
    		scalingFactor = new Fraction(printDPI, formDpi);
        }
    }

    /**
     * Rotates srcImage a quarter turn clockwise into dstImage, which must already have the
     * source's width and height swapped.
     */
    private BufferedImage rotateImage(BufferedImage srcImage, BufferedImage dstImage)
    {    	
		int imageH =srcImage.getHeight();
		int imageW =srcImage.getWidth();
		
		// destination image size equals source image size but width and height change
		double dstImageH = imageW;
		double dstImageW = imageH;
		
		// The translation moves the source centre onto the destination centre, and the rotation is
		// then taken about that centre. For a 1000 x 1400 source, the offset is (200, -200), so
		// the source centre (500, 700) maps to (700, 500).
		double orignalX = (dstImageW - imageW) / 2;
		double orignalY = (dstImageH - imageH) / 2;

		AffineTransform transformer = new AffineTransform();
		transformer.rotate(Math.PI/2.0, dstImageW/2, dstImageH/2);
		transformer.translate(orignalX, orignalY);
 
		// Nearest-neighbour sampling copies pixel values without blending, so indexed grey
		// palettes keep their exact entries.
		AffineTransformOp transformOp=new AffineTransformOp(transformer, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);		
		transformOp.filter(srcImage, dstImage);
		return dstImage;
    }
    
    /**
     * Builds the output file name of a page image tile.
     * 
     * @param horiIndex the horizontal tile index
     * @param verIndex the vertical tile index
     * @param pageName the name of the page
     * @param imgType = 1: portrait image; imgType = 2: landscape image.
     * @return the output file name
     */
    private String createOutputFilename( int horiIndex, int verIndex, String pageName, int imgType)
    {
        String fileDecimalFormat = "000"; //$NON-NLS-1$
        String regExPattern = "[a-z]"; //$NON-NLS-1$
        StringBuffer strBuf = new StringBuffer();
        DecimalFormat nf = new DecimalFormat(fileDecimalFormat);
        Matcher matcher = Pattern.compile(regExPattern).matcher(pageName);
        
        // Each lower-case ASCII letter becomes an underscore plus its upper-case form, so names
        // that differ only in letter case remain distinct after upper-casing.
        while( matcher.find()) 
        {
        	matcher.appendReplacement(strBuf, "_" + matcher.group().toUpperCase()); //$NON-NLS-1$
        } 
        
        matcher.appendTail(strBuf);
     
        // Builds the name from the separator, three-digit horizontal and vertical indices, the
        // encoded page name and a three-digit orientation code. Tile (1, 0) of page "Page1" in
        // portrait becomes 001000P_A_G_E1001 followed by the extension.
        String result = File.separator + nf.format(horiIndex) + nf.format(verIndex) + strBuf.toString() + nf.format(imgType);
        
        
        if ( printEngine.getPrefs().doGrayscale() || 
        		printEngine.getPrefs().getOutputFormat().equalsIgnoreCase("plugin/gif") || //$NON-NLS-1$ // legacy mode
        		"gif".equalsIgnoreCase(printEngine.getPrefs().getOutputFormat())) //$NON-NLS-1$ 
		{
			result += FILE_EXTENSION_GIF;
		}
		else
		{
			result += FILE_EXTENSION_PNG;
		}
        
        return result;
    }

    private BufferedImage createBufferedImage(int width, int height, boolean containsImages)
	{
		BufferedImage bi = null;

		// Colour output uses 24-bit RGB. Grey output uses an 8-bit, 256-level palette when the
		// page holds images, and a packed 4-bit, 16-level palette otherwise.
		if ( ! printEngine.getPrefs().doGrayscale() && 
              !"gif".equalsIgnoreCase(getPrefs().getOutputFormat()) &&  //$NON-NLS-1$
              !printEngine.getPrefs().getOutputFormat().equalsIgnoreCase("plugin/gif") ) //$NON-NLS-1$ // legacy mode
		{
			bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		}
		else if (containsImages)
		{
		    byte g[] = new byte[256]; // full grayscale (i.e. 0,0,0 - 255,255,255)
		    for (int i = 0; i < 256; i++)
		    	g[i] = (byte)(i & 0xFF);
			IndexColorModel icm = new IndexColorModel(8, 256, g, g, g);

			bi = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, icm);
		}
		else
		{
		    byte g[] = new byte[16]; // 16 levels of gray (i.e. 0x00, 0x11, 0x22 - 0xFF)
		    for (int i = 0; i < 16; i++)
		    	g[i] = (byte)((i * 255 / 15) & 0xFF);
			IndexColorModel icm = new IndexColorModel(4, 16, g, g, g);

			bi = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY, icm);
		}
		
		return bi;
	}
}
