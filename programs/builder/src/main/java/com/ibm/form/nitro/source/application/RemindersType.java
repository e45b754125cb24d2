package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "remindersType", propOrder = { "dueDate", "dueContent", "pastDueContent", })
public class RemindersType {

	// All three child elements are optional and stay null when absent. Callers must check for null
	// before reading them.
	protected RemindersDueDateType dueDate;
	protected RemindersDueContentType dueContent;
	protected RemindersPastDueContentType pastDueContent;
	// Marked required, but as a primitive it holds false when the attribute is missing. A missing
	// attribute therefore cannot be told apart from enabled="false".
	@XmlAttribute(name = "enabled", required = true)
	protected boolean enabled;
	// timeOfDay, timeZone and workingDays are kept as raw strings. This class neither parses them
	// nor checks their format.
	@XmlAttribute(name = "timeOfDay")
	protected String timeOfDay;
	@XmlAttribute(name = "timeZone")
	protected String timeZone;
	@XmlAttribute(name = "workingDays")
	protected String workingDays;

	/**
	 * 
	 * @return possible object is {@link RemindersDueDateType }
	 * 
	 */
	public RemindersDueDateType getDueDate() {
		return dueDate;
	}

	/**
	 * Sets the value of the dueDate property.
	 * 
	 * @param value
	 *            allowed object is {@link RemindersDueDateType }
	 * 
	 */
	public void setDueDate(RemindersDueDateType value) {
		this.dueDate = value;
	}

	/**
	 * 
	 * @return possible object is {@link RemindersDueContentType }
	 * 
	 */
	public RemindersDueContentType getDueContent() {
		return dueContent;
	}

	/**
	 * Sets the value of the dueContent property.
	 * 
	 * @param value
	 *            allowed object is {@link RemindersDueContentType }
	 * 
	 */
	public void setDueContent(RemindersDueContentType value) {
		this.dueContent = value;
	}

	/**
	 * 
	 * @return possible object is {@link RemindersPastDueContentType }
	 * 
	 */
	public RemindersPastDueContentType getPastDueContent() {
		return pastDueContent;
	}

	/**
	 * Sets the value of the pastDueContent property.
	 * 
	 * @param value
	 *            allowed object is {@link RemindersPastDueContentType }
	 * 
	 */
	public void setPastDueContent(RemindersPastDueContentType value) {
		this.pastDueContent = value;
	}

	/**
	 * Gets the value of the enabled property.
	 * 
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the value of the enabled property.
	 * 
	 */
	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	/**
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTimeOfDay() {
		return timeOfDay;
	}

	/**
	 * Sets the value of the timeOfDay property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTimeOfDay(String value) {
		this.timeOfDay = value;
	}

	/**
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTimeZone() {
		return timeZone;
	}

	/**
	 * Sets the value of the timeZone property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTimeZone(String value) {
		this.timeZone = value;
	}

	/**
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getWorkingDays() {
		return workingDays;
	}

	/**
	 * Sets the value of the workingDays property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setWorkingDays(String value) {
		this.workingDays = value;
	}

}
