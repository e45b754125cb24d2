/*
 * Keeps per-thread key/value entries in a stack of frames held in a ThreadLocal, and every read,
 * write and clear works on the top frame only. A missing key can be built by create-on-demand
 * callbacks: first those registered on the thread's top frame, then global ones registered for
 * that key, then global ones for any key. The first non-null result is cached in the frame. Each
 * stored entry may carry an OutOfScopeListener and a set of cleanup states: setThreadLocal
 * notifies it when a different value replaces it, and clear notifies and removes it when one of
 * its states is passed. pushStack and popStack open and discard frames.
 */
package com.ibm.form.platform.service.framework.util;

import com.ibm.form.platform.service.framework.i18n.nl.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * This class provides APIs allowing temporary per-thread
 * storage for objects.
 * 
 * This class internally uses java.lang.ThreadLocal.
 * 
 * Objects may be freed when dependent resources go out of scope.
 * Cleanup of objects in those cases is based on a listener registered when
 * added to this class and the cleanup states passed along with it.
 */
public class ThreadLocalStorage
{
    public static final String USER = "user";
    public static final String USER_PRINCIPAL = "userPrincipal";
    public static final String USER_AUTHENTICATION_SCHEME = "userAuthenticationScheme";
    public static final String REPOSITORY_SESSION = "repositorySession";
    public static final String FORM = "form";
        
    public static final String REQUEST = "request";
    
    /**
     * Cleanup states given to setThreadLocal and clear; clear compares them by int value, so any
     * Integer holding the same number matches, and the listener receives the state it was cleared
     * with.
     */
    public static final Integer ON_REQUEST_COMPLETE = new Integer(1);
    public static final Integer ON_ACTION_VIEW_OR_RENDER_COMPLETE = new Integer(2);
    public static final Integer ON_REPLACEMENT = new Integer(3);
    public static final Integer ON_REQUEST_ERROR = new Integer(4);

    public static final String REQUEST_LOCALE = "Locale_Request";
    public static final String REQUEST_LOCALE_RFC1766 ="Locale_Request_RFC1766";
    public static final String FORM_LOCALE = "Locale_Form";
    public static final String FORM_LOCALE_RFC1766 = "Locale_Form_RFC1766";
	
	 /**
	  * One create-on-demand registration: the callback, plus an optional key whose already stored
	  * value is handed to the callback as dependent data.
	  */
	 static class CreateOnDemandInfo
	 {
		 CreateOnDemandCallback callback;
		 String dataKey;
	 }
	
	static class ThreadDetails
	{
		/**
		 * Stored entries of this frame by key; it is reached only through the owning thread's
		 * ThreadLocal, so it is a plain HashMap.
		 */
		Map<String,ElementInfo<?>> map = new HashMap(); 
		/**
		 * The first per-thread registration is kept here and is always tried first; the list below
		 * stays null until a second registration and then holds later ones in add order.
		 */
		CreateOnDemandInfo firstCreateOnDemandInfo;
		Collection<CreateOnDemandInfo> remainingCreateOnDemandInfoList;
		// keys currently being created on demand, used to detect recursive creation
		Stack<String> loopDetectionStack = new Stack();

		public ThreadDetails()
		{
		}
	}
	/**
	 * Each thread's frame stack; null until a set, add or push, or a get that has global callbacks
	 * to run.
	 */
	private static ThreadLocal<Stack<ThreadDetails>> threadTable = new ThreadLocal<Stack<ThreadDetails>>();
	/**
	 * Global callbacks tried for any key after per-thread and key-specific ones; copy-on-write
	 * lists let one thread iterate while another registers.
	 */
	private static Collection<CreateOnDemandInfo> globalOnDemand = new CopyOnWriteArrayList();
	/**
	 * Global callbacks by the key they apply to; a key's entry is dropped once its list is empty.
	 */
	private static Map<String, Collection<CreateOnDemandInfo>> globalOnDemandByKey = new ConcurrentHashMap();

	@SuppressWarnings({ "unchecked" })
	public static <T> T getThreadLocal(String key, Class<T> result)
	{
		// With no stack and no global callbacks nothing can be found or created, so null is
		// returned without giving the thread a stack.
		Stack<ThreadDetails> mainStack = threadTable.get();
		if (mainStack == null) {
			if (globalOnDemand.size() == 0 && globalOnDemandByKey.size() == 0) {
				return null;
			}

			mainStack = new Stack();
			threadTable.set(mainStack);
		}
		// An empty stack, as after popStack or a first pushStack, gets a new frame here so a
		// created value has a map to be cached in.
		ThreadDetails threadDetails = mainStack.isEmpty() ? null : mainStack.peek();
		if (threadDetails == null) {
			threadDetails = new ThreadDetails();
			mainStack.push(threadDetails);
		}
		// The Class argument only fixes T and no check is made, so a wrong class shows up as a
		// ClassCastException where the caller uses the result.
		ElementInfo<T> out = (ElementInfo<T>)threadDetails.map.get(key);
		if (out == null) {
			// Per-thread callbacks run only when at least one is registered, and the list is
			// consulted only if the first returned null.
			if (threadDetails.firstCreateOnDemandInfo != null) {
				// Dependent data is the value already stored under the callback's dataKey in this
				// frame, or null; it is never itself created on demand.
				Object depData = null;
				if (threadDetails.firstCreateOnDemandInfo.dataKey != null) {
					ElementInfo<?> tempElementInfo = (ElementInfo) threadDetails.map.get(threadDetails.firstCreateOnDemandInfo.dataKey);
					if (tempElementInfo != null) {
						depData = tempElementInfo.object;
					}
				}
				// If this key is already being created further up the call chain, because a
				// callback asked for it directly or through another key, creation would recurse
				// forever, so it fails instead.
				if (threadDetails.loopDetectionStack.contains(key)) {
					throw new RuntimeException(Messages.ThreadLocalStorage_InfiniteLoopDetected.toStringAsApp());
				}
				// Pushed before and popped in finally, so the marker is gone even when the
				// callback throws.
				threadDetails.loopDetectionStack.push(key);
				try {
					// The callback returns a whole ElementInfo, so it also decides the listener
					// and cleanup states of the cached entry.
					out = (ElementInfo)threadDetails.firstCreateOnDemandInfo.callback.create(key, depData);
				} finally {
					threadDetails.loopDetectionStack.pop();
				}
				if ((out == null) && (threadDetails.remainingCreateOnDemandInfoList != null)) {
					for (CreateOnDemandInfo tempCreateOnDemandInfo : threadDetails.remainingCreateOnDemandInfoList) {
						depData = null;
						if (tempCreateOnDemandInfo.dataKey != null) {
							ElementInfo<?> tempElementInfo = (ElementInfo) threadDetails.map.get(tempCreateOnDemandInfo.dataKey);
							if (tempElementInfo != null) {
								depData = tempElementInfo.object;
							}
						}
						if (threadDetails.loopDetectionStack.contains(key)) {
							throw new RuntimeException(Messages.ThreadLocalStorage_InfiniteLoopDetected.toStringAsApp());
						}
						threadDetails.loopDetectionStack.push(key);
						try {
							out = (ElementInfo) tempCreateOnDemandInfo.callback.create(key, depData);
						} finally {
							threadDetails.loopDetectionStack.pop();
						}
						if (out != null) break; 
					}
				}
			}
			// Example: with A registered for key "form" and B for all keys, a miss on "form" tries
			// A, and tries B only if A returned null.
			if ((out == null) && (globalOnDemandByKey.size() > 0)) {
				Collection<CreateOnDemandInfo> globalCollection = (Collection)globalOnDemandByKey.get(key);
				if (globalCollection != null) {
					for (CreateOnDemandInfo tempCreateOnDemandInfo : globalCollection) {
						Object depData = null;
						if (tempCreateOnDemandInfo.dataKey != null) {
							ElementInfo<?> tempElementInfo = (ElementInfo) threadDetails.map.get(tempCreateOnDemandInfo.dataKey);
							if (tempElementInfo != null) {
								depData = tempElementInfo.object;
							}
						}
						if (threadDetails.loopDetectionStack.contains(key)) {
							throw new RuntimeException(Messages.ThreadLocalStorage_InfiniteLoopDetected.toStringAsApp());
						}
						threadDetails.loopDetectionStack.push(key);
						try {
							out = (ElementInfo) tempCreateOnDemandInfo.callback.create(key, depData);
						} finally {
							threadDetails.loopDetectionStack.pop();
						}
						if (out != null) break; 
					}
				}
			}
			if ((out == null) && (globalOnDemand.size() > 0)) {
				for (CreateOnDemandInfo tempCreateOnDemandInfo : globalOnDemand) {
					Object depData = null;
					if (tempCreateOnDemandInfo.dataKey != null) {
						ElementInfo<?> tempElementInfo = (ElementInfo) threadDetails.map.get(tempCreateOnDemandInfo.dataKey);
						if (tempElementInfo != null) {
							depData = tempElementInfo.object;
						}
					}
					if (threadDetails.loopDetectionStack.contains(key)) {
						throw new RuntimeException(Messages.ThreadLocalStorage_InfiniteLoopDetected.toStringAsApp());
					}
					threadDetails.loopDetectionStack.push(key);
					try {
						out = (ElementInfo) tempCreateOnDemandInfo.callback.create(key, depData);
					} finally {
						threadDetails.loopDetectionStack.pop();
					}
					if (out != null) break; 
				}
			}
			// Only a non-null result is cached, so a miss runs the callbacks again on every later
			// call.
			if (out != null) {
				threadDetails.map.put(key, out);
			}
		}
		if (out == null) {
			return null;
		}
		return out.object;
	}
	
	public static Object getThreadLocal(String key)
	{
		return getThreadLocal(key, Object.class);
	}
	
	/**
	 * Reads the listener of an entry already in the top frame; unlike getThreadLocal it never runs
	 * callbacks or creates per-thread state.
	 */
	public static <T> OutOfScopeListener<T> getOutOfScopeListener(String key, Class<T> resultType)
	{
		Stack<ThreadDetails> mainStack = (Stack)threadTable.get();
		if (mainStack == null) {
			return null;
		}
		ThreadDetails threadDetails = mainStack.isEmpty() ? null : mainStack.peek();
		if (threadDetails == null) {
			return null;
		}
		ElementInfo<T> out = (ElementInfo<T>)threadDetails.map.get(key);
		if (out == null) {
			return null;
		}
		return out.listener;
	}
	
	/**
	 * Null callbackKeys registers for every key; otherwise one info object is shared by each
	 * listed key's list. Registering the same callback twice adds two entries.
	 */
	public static void addGlobalCreateOnDemand(CreateOnDemandCallback callback, String[] callbackKeys, String dataKey)
	{
		CreateOnDemandInfo tempCreateOnDemandInfo = new CreateOnDemandInfo();
		tempCreateOnDemandInfo.callback = callback;
		tempCreateOnDemandInfo.dataKey = dataKey;
		if (callbackKeys == null) {
			globalOnDemand.add(tempCreateOnDemandInfo);
		} else {
			// Locked so creating a key's list cannot interleave with removeGlobalCreateOnDemand
			// dropping an emptied list for that key.
			synchronized (globalOnDemandByKey) {
			for (String tempKey : callbackKeys) {
				Collection<CreateOnDemandInfo> tempCollection = (Collection)globalOnDemandByKey.get(tempKey);
				if (tempCollection == null) {
					tempCollection = new CopyOnWriteArrayList();
					globalOnDemandByKey.put(tempKey, tempCollection);
				}
				tempCollection.add(tempCreateOnDemandInfo);
			}
			}
		}
	}
	
	/**
	 * Matches by callback equals and by dataKey, where null matches only null; only the first
	 * match per list is removed, and callbackKeys must make the same null-or-keys choice used when
	 * adding.
	 */
	public static void removeGlobalCreateOnDemand(CreateOnDemandCallback callback, String[] callbackKeys, String dataKey)
	{
		if (callbackKeys == null) {
			Object tempObject = null;
			for (Iterator<CreateOnDemandInfo> iterator = globalOnDemand.iterator(); iterator.hasNext();) {
				CreateOnDemandInfo tempElement = iterator.next();
				if ((tempElement.callback.equals(callback)) && (((dataKey == null) && (tempElement.dataKey == null)) || ((dataKey != null) && (dataKey.equals(tempElement.dataKey))))) {
					tempObject = tempElement;
					break;
				}
			}
			if (tempObject != null) {
				globalOnDemand.remove(tempObject);
			}
		} else {
			synchronized (globalOnDemandByKey) {
			for (String tempKey : callbackKeys) {
				Collection<CreateOnDemandInfo> tempCollection = (Collection)globalOnDemandByKey.get(tempKey);
				if (tempCollection != null) {
					Object tempObject = null;
					for (CreateOnDemandInfo tempElement : tempCollection) {
						if ((tempElement.callback.equals(callback)) && (((dataKey == null) && (tempElement.dataKey == null)) || ((dataKey != null) && (dataKey.equals(tempElement.dataKey))))) {
							tempObject = tempElement;
							break;
						}
					}
					if (tempObject != null) {
						tempCollection.remove(tempObject);
					}
					// Dropping empty lists lets getThreadLocal's size check skip the by-key lookup
					// once none are left.
					if (tempCollection.size() == 0) {
						globalOnDemandByKey.remove(tempKey);
					}
				}
			}
			}
		}
	}
	
	/**
	 * Registers on the top frame only, so the callback is discarded with that frame by popStack.
	 */
	public static void addCreateOnDemand(CreateOnDemandCallback callback, String dataKey)
	{
		Stack<ThreadDetails> mainStack = (Stack)threadTable.get();
		if (mainStack == null) {
			mainStack = new Stack();
			threadTable.set(mainStack);
		}
		ThreadDetails threadDetails = mainStack.isEmpty() ? null : mainStack.peek();
		if (threadDetails == null) {
			threadDetails = new ThreadDetails();
			mainStack.push(threadDetails);
		}
		if (threadDetails.firstCreateOnDemandInfo == null) {
			threadDetails.firstCreateOnDemandInfo = new CreateOnDemandInfo();
			threadDetails.firstCreateOnDemandInfo.callback = callback;
			threadDetails.firstCreateOnDemandInfo.dataKey = dataKey;
		} else {
			if (threadDetails.remainingCreateOnDemandInfoList == null) {
				threadDetails.remainingCreateOnDemandInfoList = new ArrayList();
			}
			CreateOnDemandInfo tempCreateOnDemandInfo = new CreateOnDemandInfo();
			tempCreateOnDemandInfo.callback = callback;
			tempCreateOnDemandInfo.dataKey = dataKey;
			threadDetails.remainingCreateOnDemandInfoList.add(tempCreateOnDemandInfo);
		}
	}

	  public static <T> void setThreadLocal(String key, T aValue)
	  {
	    // No listener and no cleanup states, so clear never removes this entry.
	    setThreadLocal(key, aValue, null, (Integer[]) null);
	  }
	  
	public static <T> void setThreadLocal(String key, T aValue, OutOfScopeListener<T> aListener, Integer... whenToClear)
	{
		Stack<ThreadDetails> mainStack = (Stack)threadTable.get();
		if (mainStack == null) {
			mainStack = new Stack();
			threadTable.set(mainStack);
		}
		ThreadDetails threadDetails = mainStack.isEmpty() ? null : mainStack.peek();
		if (threadDetails == null) {
			threadDetails = new ThreadDetails();
			mainStack.push(threadDetails);
		}
		ElementInfo<T> tempElementInfo = (ElementInfo)threadDetails.map.get(key);
		if (tempElementInfo != null) {
			T oldValue = tempElementInfo.object;
			// Compared by reference: storing the same object again sends no notification and just
			// replaces listener and states below.
			if (oldValue != aValue) {
				if (tempElementInfo.listener != null) {
					OutOfScopeListener<T> l = tempElementInfo.listener;
					// Detached before the call so a nested set or clear on this key during
					// outOfScope does not notify it a second time.
					tempElementInfo.listener = null;
					l.outOfScope(oldValue, ON_REPLACEMENT);
				}
				tempElementInfo.whenToCleanup = null;
			}
		} else {
			// Existing entries are updated in place; only new keys get a fresh ElementInfo.
			tempElementInfo = new ElementInfo();
			threadDetails.map.put(key, tempElementInfo);
		}
		tempElementInfo.listener = aListener;
		tempElementInfo.whenToCleanup = whenToClear;
		tempElementInfo.object = aValue;
	}

	/**
	 * Scans only the top frame and keeps entries without cleanup states. Example: an entry set
	 * with ON_REQUEST_COMPLETE and ON_REQUEST_ERROR is removed by clear(ON_REQUEST_ERROR), and its
	 * listener gets 4.
	 */
	public static void clear(Integer clearState)
	{
		Stack<ThreadDetails> mainStack = (Stack)threadTable.get();
		if (mainStack == null) {
			return;
		}
		ThreadDetails stack = mainStack.isEmpty() ? null : mainStack.peek();
		if (stack == null) {
			return;
		}
		Iterator<ElementInfo<?>> i = stack.map.values().iterator();
		while (i.hasNext()) {
			ElementInfo<?> tempElementInfo = (ElementInfo)i.next();
			if (tempElementInfo.whenToCleanup != null) {
				Integer[] cleanupStates;
				int length = (cleanupStates = tempElementInfo.whenToCleanup).length;
				for (int index = 0; index < length; index++) {
					int tempState = cleanupStates[index].intValue();
					// clearState is unboxed here, so it must not be null.
					if (tempState == clearState) {
						if (tempElementInfo.listener != null) {
							@SuppressWarnings("unchecked")
							OutOfScopeListener<Object> l =  (OutOfScopeListener<Object>)tempElementInfo.listener;
							tempElementInfo.listener = null;
							// The listener runs while the map is being iterated, so it must not
							// add or remove keys of this frame.
							l.outOfScope(tempElementInfo.object, clearState);
						}
						i.remove();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Keys of the top frame only, as a live iterator; keys that callbacks could create but have
	 * not yet are absent.
	 */
	public static Iterator<String> getThreadLocalKeys()
	{
		Stack<ThreadDetails> mainStack = (Stack)threadTable.get();
		if (mainStack == null) {
			Set<String> emptySet = Collections.emptySet();
			return emptySet.iterator();
		}
		ThreadDetails stack = mainStack.isEmpty() ? null : mainStack.peek();
		if (stack == null) {
			Set<String> emptySet = Collections.emptySet();
			return emptySet.iterator();
		}
		
		return stack.map.keySet().iterator();
	}
	
	 /**
	  * On a thread without a stack this only creates the empty stack; its first frame is then
	  * pushed by the next get, set or add.
	  */
	 public static void pushStack()
	  {
	    Stack<ThreadDetails> mainStack = (Stack)threadTable.get();
	    if (mainStack == null) {
	      mainStack = new Stack();
	      threadTable.set(mainStack);
	      return;
	    }
	    ThreadDetails newStack = new ThreadDetails();
	    mainStack.push(newStack);
	  }
	  
	  /**
	   * Discards the top frame with its entries and per-thread callbacks without calling any
	   * listener.
	   */
	  public static void popStack()
	  {
	    Stack<ThreadDetails> mainStack = (Stack)threadTable.get();
	    if (mainStack == null) {
	      return;
	    }
	    if (mainStack.isEmpty()) {
	      return;
	    }
	    mainStack.pop();
	  }
	
}
