package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Children are written in the order stateAction, reminders, assignee, task. The propOrder entries
 * must stay equal to the field names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceStateType", propOrder = { "stateAction", "reminders", "assignee", "task" })
public class ServiceStateType {

	// Repeated stateAction elements appear directly under the state, with no wrapper element.
	protected List<ServiceStateActionType> stateAction;
	// reminders and assignee are single optional elements and are null when absent.
	protected RemindersType reminders;
	protected AssigneeType assignee;
	// Repeated task elements follow after assignee.
	protected List<TaskType> task;
	// id and uid are required only in the schema. The setters accept null, and nothing here
	// enforces either attribute.
	@XmlAttribute(name = "id", required = true)
	protected String id;
	@XmlAttribute(name = "uid", required = true)
	protected String uid;

	/**
	 * Gets the value of the stateAction property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the stateAction property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getStateAction().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ServiceStateActionType }
	 * 
	 * 
	 */
	public List<ServiceStateActionType> getStateAction() {
		// The list is created lazily and stored, so getStateAction never returns null and
		// additions to the returned list are kept.
		if (stateAction == null) {
			stateAction = new ArrayList<ServiceStateActionType>();
		}
		return this.stateAction;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link RemindersType }
	 *     
	 */
	public RemindersType getReminders() {
		return reminders;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link RemindersType }
	 *     
	 */
	public void setReminders(RemindersType value) {
		this.reminders = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link AssigneeType }
	 *     
	 */
	public AssigneeType getAssignee() {
		return assignee;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link AssigneeType }
	 *     
	 */
	public void setAssignee(AssigneeType value) {
		this.assignee = value;
	}

	/**
	 * Gets the value of the task property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the task property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getTask().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link TaskType }
	 * 
	 * 
	 */
	public List<TaskType> getTask() {
		// The list is created lazily and stored like stateAction, so getTask never returns null.
		if (task == null) {
			task = new ArrayList<TaskType>();
		}
		return this.task;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getId() {
		return id;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setUid(String value) {
		this.uid = value;
	}

}
