package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.form.Form;
import com.ibm.form.platform.service.form.FormUtils;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

/**
 * Thread local storage map. This is used to store "global" objects during a transaction. Many utility classes have
 * methods which do not allow many of the standard properties to be passed in, so this class is a mechanism the services
 * classes can use to store these utility data. One important feature is that the entries in this map have scope, so when
 * the scope is exited, the objects are removed.
 */
@Deprecated
public class ThreadLocalUtils
{
	/**
	 * Keys for the commonly stored entries.
	 */
	public static final String		USER					= "user";
	public static final String		REPOSITORY_SESSION	= "repositorySession";
	public static final String		FORM					= "form";
	public static final String		REQUEST				= "request";

	/**
	 * Scope codes, passed as whenToClear and to clear.
	 */
	public static final Integer	ON_REQUEST_COMPLETE	=
																new Integer(1);

	public static final Integer	ON_ACTION_VIEW_OR_RENDER_COMPLETE = new Integer(2);

	/*******************************************************************************************************************
	 * Method to access data from the thread local storage space.
	 * 
	 * @param key
	 *            The key associated with the data to access.
	 * @return A reference to the stored object, if it exists. Otherwise, returns null.
	 */
	public static Object getThreadLocal(String key)
	{
		// Returns null when nothing is stored under the key.
		return ThreadLocalStorage.getThreadLocal(key);
	}

	/*******************************************************************************************************************
	 * Method to clear data for a specific scope. This is generally called when exiting that scope.
	 * 
	 * @param clearState
	 *            The event which has terminated. This is used to clear all objects which were stored for this event.
	 */
	public static void clear(Integer clearState)
	{
		// Removes every entry that was registered for this state.
		ThreadLocalStorage.clear(clearState);
	}

	/*******************************************************************************************************************
	 * Method to store data in the thread local storage space which has a scope.
	 * 
	 * @param key
	 *            The key to access the data with after it has been added.
	 * @param aValue
	 *            The object being stored.
	 * @param aListener
	 *            The listener which implements when the object's scope has been terminated.
	 * @param whenToClear
	 *            Specifies the state at which to clear the object. The choices are ON_REQUEST_COMPLETE and
	 *            ON_ACTION_VIEW_OR_RENDER_COMPLETE,
	 */
	public static void setThreadLocal(String key, Object aValue,
			com.ibm.form.platform.service.framework.util.OutOfScopeListener aListener, Integer whenToClear)
	{
		// The raw listener is wrapped in the generic listener type. The wrapper is always
		// registered, and a null aListener is simply not notified when the scope ends.
		ThreadLocalStorage.setThreadLocal(key, aValue, new com.ibm.form.platform.service.framework.util.OutOfScopeListener<Object>()
		{
			public void outOfScope(Object anObject, int reason)
			{
				if (aListener != null)
				{
					aListener.outOfScope(anObject, reason);
				}
			}
		}, new Integer[]
		{ whenToClear });
	}

	/*******************************************************************************************************************
	 * Method to store data in the thread local storage space. This data is long lived and is not removed from storage.
	 * 
	 * @param key
	 *            The key to access the data with after it has been added.
	 * @param aValue
	 *            The object being stored.
	 */
	public static void setThreadLocal(String key, Object aValue)
	{
		// Stored without a scope, so no clear state ever removes it.
		ThreadLocalStorage.setThreadLocal(key, aValue);
	}

	/*******************************************************************************************************************
	 * Method add specific forms for cleanup.
	 * 
	 * @param form
	 *            The form object to add to the cleanup list.
	 */
	public static void addFormForCleanup(Form form)
	{
		FormUtils.addFormForCleanup(form);
	}
}
