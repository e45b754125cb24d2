package com.ibm.form.nitro.service.model;

import java.util.Date;
import java.util.List;

import org.apache.abdera.model.Entry;

/**
 * Schedule and notification settings of a deployed application. Start and stop dates bound the
 * schedule. Start mails and stop mails each have their own flag, recipients, subject and content.
 * Compiler service names, reset submission, the inactive message and the deployed, sync and
 * started flags are kept here too. saveToApplication and saveToEntry write the settings into an
 * application or an Atom entry.
 */
public interface IDeploySettings {

	/**
	 * @return app scheduler start date
	 */
	public Date getStartDate();

	/**
	 * @param pStartDate
	 *            app scheduler start date
	 */
	public void setStartDate(Date pStartDate);

	/**
	 * @return app scheduler stop date
	 */
	public Date getStopDate();

	/**
	 * @param pStopDate
	 *            app scheduler stop date
	 */
	public void setStopDate(Date pStopDate);

	/**
	 * @return notify enabled
	 */
	public boolean isNotifyEnabled();

	/**
	 * @param pNotifyEnabled
	 *            notify enabled
	 */
	public void setNotifyEnabled(boolean pNotifyEnabled);

	/**
	 * @return notify on start
	 */
	public boolean isNotifyOnStart();

	/**
	 * @param pNotifyOnStart
	 *            notify on start
	 */
	public void setNotifyOnStart(boolean pNotifyOnStart);

	/**
	 * @return on start mail to
	 */
	public String getOnStartMailTo();

	/**
	 * @param pOnStartMailTo
	 *            on start mail to
	 */
	public void setOnStartMailTo(String pOnStartMailTo);

	/**
	 * @return on start mail subject
	 */
	public String getOnStartMailSubject();

	/**
	 * @param pOnStartMailSubject
	 *            on start mail subject
	 */
	public void setOnStartMailSubject(String pOnStartMailSubject);

	/**
	 * @return on start mail content
	 */
	public String getOnStartMailContent();

	/**
	 * Returns list of compiler service names to be invoked
	 * 
	 */
	public List<String> getCompilerServiceNameList();

	/**
	 * @param pOnStartMailContent
	 *            on start mail content
	 */
	public void setOnStartMailContent(String pOnStartMailContent);

	/**
	 * @return notify on stop
	 */
	public boolean isNotifyOnStop();

	/**
	 * @param pNotifyOnStop
	 *            - notify on stop
	 */
	public void setNotifyOnStop(boolean pNotifyOnStop);

	/**
	 * @return on stop mail to
	 */
	public String getOnStopMailTo();

	/**
	 * @param pOnStopMailTo
	 *            - on stop mail to
	 */
	public void setOnStopMailTo(String pOnStopMailTo);

	/**
	 * @return on stop mail subject
	 */
	public String getOnStopMailSubject();

	/**
	 * @param pOnStopMailSubject
	 *            - on stop mail subject
	 */
	public void setOnStopMailSubject(String pOnStopMailSubject);

	/**
	 * @return on stop mail content
	 */
	public String getOnStopMailContent();

	/**
	 * @param pOnStopMailContent
	 *            - on stop mail content
	 */
	public void setOnStopMailContent(String pOnStopMailContent);

	/**
	 * @return reset submission
	 */
	public boolean isResetSubmission();

	/**
	 * @param pResetSubmission
	 *            - reset submission
	 */
	public void setResetSubmission(boolean pResetSubmission);

	/**
	 * @return inactive message
	 */
	public String getInactiveMessage();

	/**
	 * @param pInactiveMessage
	 */
	public void setInactiveMessage(String pInactiveMessage);

	/**
	 * @return true if deployed
	 */
	public boolean isDeployed();

	/**
	 * @param pDeployed
	 */
	public void setDeployed(boolean pDeployed);

	/**
	 * @return sync
	 */
	public boolean isSync();

	/**
	 * @param pSync
	 */
	public void setSync(boolean pSync);

	/**
	 * @return true if started
	 */
	public boolean isStarted();

	/**
	 * @param pStarted
	 */
	public void setStarted(boolean pStarted);

	/**
	 * @param pApplication
	 */
	public void saveToApplication(IApplication pApplication);

	/**
	 * @param pEntry 
	 */
	public void saveToEntry(Entry pEntry);

}
