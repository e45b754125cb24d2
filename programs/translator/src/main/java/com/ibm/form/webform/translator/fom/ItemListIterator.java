/*
 * Walks a list, yielding only elements that are instances of itemClass and, when doExcludeCells is
 * set, are not CellItem. hasNext moves the shared index past non-matching elements, and next
 * depends on that to land on a match.
 */
package com.ibm.form.webform.translator.fom;

import com.ibm.form.webform.translator.fom.item.CellItem;

/**
 * ItemListIterator.java - An iterator for lists of FOMItems.
 * Optionally filters out objects that do not match a certain class, or
 * are cells.
 */

public class ItemListIterator implements java.util.Iterator {

  private java.util.List itemList;
  private Class<?> itemClass;
  private boolean doExcludeCells;
  
  /**
   * Position of the next candidate; hasNext may advance it, so repeated calls are harmless.
   */
  private int index = 0;
  
  public ItemListIterator(java.util.List itemList, Class<?> itemClass, boolean doExcludeCells) {
    this.itemList = itemList;
    this.itemClass = itemClass;
    this.doExcludeCells = doExcludeCells;
  }
  
  @Override
  public boolean hasNext() {
    while (index < itemList.size()) {
      Object item = itemList.get(index);
      if (itemClass.isInstance(item) && (!doExcludeCells || !(item instanceof CellItem)))
        break;
      index++;
    }
    
    return index < itemList.size();
  }
  
  @Override
  public Object next() {
    // Returns null instead of throwing when nothing matches.
    if (!hasNext())
      return null;
    
    return itemList.get(index++);
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
  
}
