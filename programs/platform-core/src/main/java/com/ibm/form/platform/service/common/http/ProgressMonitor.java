package com.ibm.form.platform.service.common.http;

/**
 * Receives progress notifications about current work and reports
 * whether that work has been cancelled.
 */
public interface ProgressMonitor {
	/** 
	 * Progress on both send and receive
	 */
	public static int PROGRESS_ON_SEND_AND_RECEIVE = 0;
	/** 
	 * Progress on send
	 */
	public static int PROGRESS_ON_SEND = 1;
	/** 
	 * Progress on receive
	 */
	public static int PROGRESS_ON_RECEIVE = 2;
	/** 
	 * Notification that the work is beginning
	 * @param name: the human readable name.
	 * @param totalWork: the total number of work units into which
	 *	the progress monitor is supposed to be divided. 
	 */
	public void beginTask(String name, int totalWork);
	/** 
	 * Notification that the work is done.
	 */
	public void done();
	/** 
	 * Checks whether the operation has been canceled.  
	 * Long-running operations are encouraged to check this and 
	 * stop working immediately.
	 */
	public boolean isCanceled();
	/** 
	 * Sets the canceled state of this progress monitor. 
	 * @param b: true indicates the cancel state
	 */
	public void setCanceled(boolean b);
	/** 
	 * Sets the current task name. 
	 * @param name the name (or description) of the task
	 * 
	 */
	public void setTaskName(String name);
	/** 
	 * Notification of a sub-task
	 * @param name the name (or description) of the sub-task
	 */
	public void subTask(String name);
	/** 
	 * Notify that a certain amount of work is done
	 * @param work: the number of work units just completed
	 */
	public void worked(int work);
	/**
	 * Sets the progress method for this progress mointor
	 * @param method: the progress method
	 */
	public void setProgressMethod(int method);
	/** 
	 * Gets the progress method for this progress mointor
	 * @return method: the progress method
	 */
	public int getProgressMethod();
}
