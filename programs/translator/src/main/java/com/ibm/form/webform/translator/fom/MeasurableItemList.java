/*
 * Keeps the measurable items of one page or toolbar, both in insertion order in a list and by SID
 * in a map. It also tracks the first visible item and whether any visible item carries an image
 * whose format is not 1000. addToList stores each item here and then registers it with the
 * containing page. positionListItems collects placement actions from positionable items that are
 * not cells and passes them to PositioningHelper. dump writes out the items that have no
 * controller. ItemListIterator walks the list, filtering by class and optionally skipping cells.
 */
package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.item.AbstractControllerItem;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.positioning.Positionable;
import com.ibm.form.webform.translator.fom.positioning.PositioningHelper;
import com.ibm.form.webform.translator.images.ImageObject;

import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MeasurableItemList
{
	private Page containingPage;
	private String containingToolbarSID;
	/**
	 * Keyed by SID, so a later item with the same SID replaces the earlier map entry while the
	 * list keeps both.
	 */
	private Map  itemMap				= new HashMap();
	private List itemList				= new ArrayList();
	private Map  helpItemTextMap		= new java.util.HashMap();
	/**
	 * Created only when a parent page is given; otherwise it stays null.
	 */
	private com.ibm.form.webform.translator.PreProcess.CellGroupTable cellGroupTable;

	private AbstractVisibleItem firstVisibleItem = null;
	private boolean isImageInList = false;

	/**
	 * Both Class fields are filled on first use through loadClass and reused afterwards.
	 */
	static private Class positionableClass;
	static private Class abstractMeasurableItemClass;



	
	public MeasurableItemList(String containingToolbarSID, Page parentPage) throws com.ZenmeZa.error.UWIException
	{
		this.containingPage = parentPage;
		this.containingToolbarSID = containingToolbarSID;
		
		if (null!=parentPage)
			cellGroupTable = new com.ibm.form.webform.translator.PreProcess.CellGroupTable();
	}






	/**
	 * The item is stored before anything else, so it is in this list even if the page call at the
	 * end throws, for example with a null containing page.
	 */
	public void addToList(AbstractMeasurableItem item) throws com.ZenmeZa.error.UWIException
	{
		this.put(item);

		if (item.isVisible())
		{
			// A true isVisible is taken to mean the item is an AbstractVisibleItem; any other type
			// would fail this cast.
			AbstractVisibleItem visibleItem = (AbstractVisibleItem)item;
			if (this.getFirstVisibleItem() == null)
			{
				this.setFirstVisibleItem( visibleItem );
			}

			//	This object is visible, so check to see if it is
			//	an image (format 1000 does not count).  If it is,
			//	set boolean accordingly
			ImageObject img = null;
			// Once the flag is set, the first test short-circuits and getImageObject is no longer
			// called for later items.
			if (!this.doesContainImages() &&
					(img = visibleItem.getImageObject()) != null &&
					img.getFormat() != 1000)
			{
				this.isImageInList = true;
			}
		}

		containingPage.addMeasurableItem(item);
	}


	


	/**
	 * Every Positionable non-cell item contributes an action. With no such item, an empty
	 * list is passed to doPositioning.
	 */
	public void positionListItems() throws com.ZenmeZa.error.UWIException
	{
		/**
		 * Take the placement action of each positionable item that is
		 * not a cell, then apply them.
		 */
		List placementActions = new ArrayList();

		// The true argument drops cell items, so only non-cell positionables contribute actions.
		Iterator items = itemIterator(positionableClass==null ? (positionableClass = loadClass("com.ibm.form.webform.translator.fom.positioning.Positionable")) : positionableClass,true);
		while ( items.hasNext() )
		{
			Positionable item = (Positionable)items.next();
			placementActions.add ( item.getPlacementAction() );
		}
		
		PositioningHelper.doPositioning( placementActions );
	}



	
	public void fillControllerFirstLastTabs() throws com.ZenmeZa.error.UWIException
	{
		Iterator iter = itemIterator();
		while ( iter.hasNext() )
		{
			AbstractMeasurableItem misItem = (AbstractMeasurableItem)iter.next();
			if ( misItem instanceof AbstractControllerItem )
				((AbstractControllerItem)misItem).createTabLists();
		}
	}



	
	public AbstractMeasurableItem getItemBySID(String SID)
	{
		// Returns null for an unknown SID; with duplicate SIDs it returns the last item added.
		return (AbstractMeasurableItem)itemMap.get(SID);
	}




	
	public boolean isEmpty()
	{
		return itemList.isEmpty();
	}





	
	public Page getContainingPage()
	{
		return containingPage;
	}




	
	private void setFirstVisibleItem(AbstractVisibleItem firstVisibleItem)
	{
		this.firstVisibleItem = firstVisibleItem;
	}




	
	private void put(AbstractMeasurableItem item) throws com.ZenmeZa.error.UWIException
	{
		itemMap.put(item.getSID(), item);
		itemList.add(item);
	}


	
	public Iterator itemIterator()
	{
		return itemList.iterator();
	}




	
	/**
	 * Cells are not excluded by this overload.
	 */
	public Iterator itemIterator(Class itemClass)
	{
		return new MeasurableItemList.ItemListIterator(itemList, itemClass, false);
	}




	
	public Iterator itemIterator(Class itemClass, boolean doExcludeCells)
	{
		return new MeasurableItemList.ItemListIterator(itemList, itemClass, doExcludeCells);
	}




	
	public void dump(OutputStreamWriter osw)
	{
		// Dump every item that is not of type 8195 and has no controller.
		for ( Iterator items = itemIterator( abstractMeasurableItemClass==null ? (abstractMeasurableItemClass = loadClass("com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem")) : abstractMeasurableItemClass ); items.hasNext(); )
		{
			AbstractMeasurableItem item = (AbstractMeasurableItem)items.next();
			try
			{
				// A UWIException from either getter skips that item silently, while an IOException
				// from dump is wrapped and stops the whole loop.
				if ( item.getItemTypeCode()!=8195
								&& item.getController()==null )
				{
					try
					{
						item.dump( osw, "" );
					}
					catch ( java.io.IOException ex )
					{
						throw new RuntimeException(ex);
					}
				}
			}
			catch ( UWIException wuwiex ) {}
		}
	}




	
	public Map getHelpMap()
	{
		return helpItemTextMap;
	}




	
	public String getContainingToolbarSID()
	{
		return containingToolbarSID;
	}




	
	public AbstractVisibleItem getFirstVisibleItem()
	{
		return firstVisibleItem;
	}




	
	public boolean doesContainImages()
	{
		return isImageInList;
	}
	



	/**
	 * Returns the field itself, so any change made through it is not reflected in the SID map.
	 */
	public java.util.List getItemList()
	{
		return itemList;
	}




	public com.ibm.form.webform.translator.PreProcess.CellGroupTable getCellGroupTable()
	{
		return cellGroupTable;
	}





	
	static Class loadClass(final String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (final ClassNotFoundException e)
		{
			// Turns the checked exception into an unchecked error with the same message, so
			// callers need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}














	/**
	 * Looks one matching item ahead, because skipped items mean the underlying iterator cannot
	 * answer hasNext directly.
	 */
	static private class ItemListIterator implements Iterator
	{
		private Iterator iter;
		private Object nextItem = null;
		private boolean somethingCached = false;
		private Class itemClass;

		private boolean doExcludeCells;




		
		public ItemListIterator(List list, Class itemClass, boolean doExcludeCells)
		{
			this.iter = list.iterator();
			this.itemClass = itemClass;
			this.doExcludeCells = doExcludeCells;





			// Finds the first match up front, so hasNext is correct before next is ever called.
			advanceToNextItem();
		}





		
		private void advanceToNextItem()
		{
			somethingCached = false;

			while (iter.hasNext())
			{
				Object next = iter.next();
		
				if ( !itemClass.isInstance(next) )
					continue;

				// The cast to AbstractItem only happens when cells are excluded, so in that mode
				// every item of the requested class must be an AbstractItem.
				if ( doExcludeCells && ((AbstractItem)next).isCell () )
					continue;

				nextItem = next;
				somethingCached = true;
				break;
			}
		}






		
		public boolean hasNext()
		{
			/* The underlying iterator skips items that don't match,
			 * so the next matching item is looked up in advance.
			 */
			return somethingCached;
		}






		
		public Object next()
		{
			// The cached match is saved before the look-ahead overwrites state for the following
			// call.
			Object toreturn = nextItem;
			advanceToNextItem();



			return toreturn;
			}






		
		public void remove()
		{
			// Removal is unsupported because the look-ahead has already moved the underlying
			// iterator past the returned item.
			throw new UnsupportedOperationException("SDOFTRAN");
			}
		}
}
