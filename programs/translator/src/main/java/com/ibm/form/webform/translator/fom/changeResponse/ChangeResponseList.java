package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.error.UWIException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/** A List that implements the <b>Composite</b> design pattern.
 * It can hold a number of responses, which can themselves be composites.
 * As well as implementing the rest of the AbstractChangeResponse API. 
 */
public class ChangeResponseList extends AbstractChangeResponse implements List {

	/** The contained AbstractChangeResponse objects.
	 */
	private List responses = new LinkedList();	
	
	/** Simple constructor - creates an empty object.
	 */
	public ChangeResponseList() {
		
	}
	/** Constructor - initialises the object with the passed
	 * AbstractChangeResponse object.
	 * @param firstElement The first element.
	 */
	public ChangeResponseList(AbstractChangeResponse firstElement) {
		// Goes through add, so a null argument is rejected and a ChangeResponseList argument is
		// flattened into this list.
		add(firstElement);
	}
	/**
	 * Constructor - initialises the object with the 2 passed
	 * AbstractChangeResponse objects.
	 * @param firstElement The first element.
	 * @param secondElement The second element.
	 */	
	public ChangeResponseList(AbstractChangeResponse firstElement, AbstractChangeResponse secondElement) {
		add(firstElement);
		add(secondElement);
	}

	/** Applies the refresh filter to a ChangeResponseList
	 * @param refreshSeen tells if a refresh message has been seen in the response.
	 * @return a new ChangeResponseList representing the filtered list
	 * 
	 * */
	protected AbstractChangeResponse applyRefreshFilter(BooleanHolder refreshSeen) {
		// Returns a new list and leaves this one unchanged. Null entries and NullChangeResponse.T
		// are dropped, and every other entry is replaced by its own filtered result.
		ChangeResponseList filteredList = new ChangeResponseList();

    	AbstractChangeResponse response;
    	
    	for (int i = 0; i < responses.size(); i++) {
    		response = (AbstractChangeResponse) responses.get(i);
    		if (response!=null && response!=NullChangeResponse.T) {
    			filteredList.add(response.applyRefreshFilter(refreshSeen));
    		}
    	}
		
		return filteredList; 		
	}

	/** Gets the list as an XML fragment.
	 * @return The list as an XML fragment.
	 */
	public String getAsXML() throws UWIException {
		List actions = new ArrayList();
        int i;
		
		// An empty list renders as the empty string. A single entry is returned as its own text,
		// without the action reordering below.
		if (size() == 0) {
			return "";
		}
		if (size() == 1) {
			return ((AbstractChangeResponse)responses.get(0)).getText();
		}
    	
    	//This StringBuffer gets returned by this method.
    	StringBuffer sb = new StringBuffer();
    	
    	//Iterate through the list itself and deal with all the responses that are not
    	//action responses, keep hold of the action responses.
		AbstractChangeResponse response;    	
    	// Non-action responses are written first in list order, then the action responses in their
    	// own order. For example, [action A, change B, action C] renders as B, A, C.
    	for (i = 0; i < responses.size(); i++) {
    		response = (AbstractChangeResponse) responses.get(i);
    		if (response != null && response != NullChangeResponse.T) {
    			if (response instanceof AbstractActionTypeChangeResponse) {
    				actions.add(response);
    			}
    			else {
    				sb.append(response.getText());
    			}
    		}
    	}
    	
    	//Deal with all the actions kept earlier.
    	for (i = 0; i < actions.size(); i++) {
    		sb.append(((AbstractChangeResponse) actions.get(i)).getText());
    	}
    	
    	return sb.toString();
	}

	/**
	 * Total refresh count, with each entry reporting its own count.
	 */
	protected int nContainedRefreshes() {
		int nCount = 0;
		
		for (int index = 0; index < size(); index++)
			nCount += ((AbstractChangeResponse)get(index)).nContainedRefreshes();
		
		return nCount;
	}
	
	// List methods
	
	public boolean add(Object o) {
		// Null is rejected, so stored entries can be cast and called without a null check. A
		// ChangeResponseList argument contributes its entries rather than itself, so adding
		// through here never nests one list inside another.
		if (o == null)
			throw new IllegalArgumentException();
		if (o instanceof ChangeResponseList) {
			return responses.addAll(((ChangeResponseList) o).responses);
		}
		else {
			return responses.add(o);
		}
	}
	
	/**
	 * Same null and flattening rules as add(Object). The flattened entries keep their order,
	 * starting at index.
	 */
	public void add(int index, Object o) {
		if (o == null)
			throw new IllegalArgumentException();
		if (o instanceof ChangeResponseList)
			responses.addAll(index, ((ChangeResponseList)o).responses);
		else
			responses.add(index, o);
	}
	
	public boolean addAll(Collection c) {
		boolean elementAdded = false;
		
		// elementAdded is set after each pass, so the result is true whenever c has at least one
		// element.
		for (Iterator i = c.iterator(); i.hasNext(); elementAdded = true)
			add(i.next());

		return(elementAdded);
	}
	
	public boolean addAll(int index, Collection c) {
		boolean elementAdded = false;
		
		// Each element goes through add(int, Object), with the index moved past the entries it added.
		for (Iterator i = c.iterator(); i.hasNext(); elementAdded = true) {
			int sizeBefore = responses.size();
			add(index, i.next());
			index += responses.size() - sizeBefore;
		}

		return(elementAdded);
	}

	public void clear() {
		responses.clear();
	}
	
	public boolean contains(Object o) {
		return responses.contains(o);
	}
	
	public boolean containsAll(Collection c) {
		return responses.containsAll(c);
	}
	
	public Object get(int index) {
		return responses.get(index);
	}
	
	public int indexOf(Object o)  {
		return responses.indexOf(o);
	}
	
	public boolean isEmpty() {
		return responses.isEmpty();
	}
	
	public Iterator iterator() {
		return responses.iterator();
	}
	
	public int lastIndexOf(Object o) {
		return responses.lastIndexOf(o);
	}
	
	public ListIterator listIterator() {
		return responses.listIterator();
	}
	
	public ListIterator listIterator(int index) {
		return responses.listIterator(index);
	}
	
	public boolean remove(Object o) {
		return responses.remove(o);
	}
	
	public Object remove(int index) {
		return responses.remove(index);
	}
	
	public boolean removeAll(Collection c) {
		return responses.removeAll(c);
	}
	
	public boolean retainAll(Collection c) {
		return responses.retainAll(c);
	}
	
	/**
	 * Null is rejected as in add. The object is stored as a single entry, with no flattening.
	 */
	public Object set(int index, Object o) {
		if (o == null)
			throw new IllegalArgumentException();		
		return responses.set(index, o);
	}
	
	public int size() {
		return responses.size();
	}
	
	public List subList(int fromIndex, int toIndex) {
		return responses.subList(fromIndex, toIndex);
	}
	
	public Object[] toArray() {
		return responses.toArray();
	}
	
	public Object[] toArray(Object[] a) {
		return responses.toArray(a);
	}
}
