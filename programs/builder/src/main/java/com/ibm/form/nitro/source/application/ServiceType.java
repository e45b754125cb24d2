package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty propOrder leaves child element order free, so description, label, events, states and
 * actions may appear in any order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceType", propOrder = {

})
public class ServiceType {

	// description and label are unannotated fields, so they map to child elements named after the
	// fields, not to attributes.
	protected String description;
	protected String label;
	// Events, States and Actions are wrapper elements. The getters return null when a wrapper is
	// absent, unlike the lazily created lists inside the wrappers.
	protected ServiceType.Events events;
	// ServiceModelUtils checks getStates() for null before iterating. Other callers need the same
	// check.
	protected ServiceType.States states;
	// ServiceModelUtils.findActionByName treats a null actions wrapper as an empty list.
	protected ServiceType.Actions actions;
	// key, name, schema, table and uid are stored as given. Nothing in this class validates or
	// relates them.
	@XmlAttribute(name = "key")
	protected String key;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "schema")
	protected String schema;
	@XmlAttribute(name = "table")
	protected String table;
	@XmlAttribute(name = "uid")
	protected String uid;

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setLabel(String value) {
		this.label = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link ServiceType.Events }
	 *     
	 */
	public ServiceType.Events getEvents() {
		return events;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ServiceType.Events }
	 *     
	 */
	public void setEvents(ServiceType.Events value) {
		this.events = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link ServiceType.States }
	 *     
	 */
	public ServiceType.States getStates() {
		return states;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ServiceType.States }
	 *     
	 */
	public void setStates(ServiceType.States value) {
		this.states = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link ServiceType.Actions }
	 *     
	 */
	public ServiceType.Actions getActions() {
		return actions;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ServiceType.Actions }
	 *     
	 */
	public void setActions(ServiceType.Actions value) {
		this.actions = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setKey(String value) {
		this.key = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setSchema(String value) {
		this.schema = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTable() {
		return table;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTable(String value) {
		this.table = value;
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


	/**
	 * <p>Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "action" })
	public static class Actions {

		// Each entry is written as an action element inside the actions wrapper. findActionByName
		// scans this list in order, so the first entry with a given name shadows later ones.
		protected List<ActionType> action;

		/**
		 * Gets the value of the action property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list,
		 * not a snapshot. Therefore any modification you make to the
		 * returned list will be present inside the JAXB object.
		 * This is why there is not a <CODE>set</CODE> method for the action property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * <pre>
		 *    getAction().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link ActionType }
		 * 
		 * 
		 */
		public List<ActionType> getAction() {
			// The list is created lazily and stored, so an empty actions wrapper still yields an
			// empty list that callers can add to.
			if (action == null) {
				action = new ArrayList<ActionType>();
			}
			return this.action;
		}

	}


	/**
	 * <p>Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "event" })
	public static class Events {

		// Each entry is written as an event element inside the events wrapper, in list order.
		protected List<ServiceEventType> event;

		/**
		 * Gets the value of the event property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list,
		 * not a snapshot. Therefore any modification you make to the
		 * returned list will be present inside the JAXB object.
		 * This is why there is not a <CODE>set</CODE> method for the event property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * <pre>
		 *    getEvent().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link ServiceEventType }
		 * 
		 * 
		 */
		public List<ServiceEventType> getEvent() {
			// The list is created lazily, so getEvent never returns null.
			if (event == null) {
				event = new ArrayList<ServiceEventType>();
			}
			return this.event;
		}

	}


	/**
	 * <p>Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "state", "_final" })
	public static class States {

		// findDefaultBranchByActionName walks this list in order, so the first state that holds a
		// matching action decides the result.
		protected List<ServiceStateType> state;
		// final is a Java keyword, so the field is called _final and mapped back to the element
		// name final. Without this name, the element would be written as _final. The propOrder
		// entry refers to the field name _final.
		@XmlElement(name = "final")
		protected ServiceFinalType _final;
		// using is a Boolean wrapper. isUsing returns null when the attribute is absent, with no
		// default applied, unlike ServiceMappingType.isBlockInput.
		@XmlAttribute(name = "using")
		protected Boolean using;

		/**
		 * Gets the value of the state property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list,
		 * not a snapshot. Therefore any modification you make to the
		 * returned list will be present inside the JAXB object.
		 * This is why there is not a <CODE>set</CODE> method for the state property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * <pre>
		 *    getState().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link ServiceStateType }
		 * 
		 * 
		 */
		public List<ServiceStateType> getState() {
			// The list is created lazily and stored, so an empty states wrapper still gives an
			// empty list.
			if (state == null) {
				state = new ArrayList<ServiceStateType>();
			}
			return this.state;
		}

		/**
		 * 
		 * @return
		 *     possible object is
		 *     {@link ServiceFinalType }
		 *     
		 */
		public ServiceFinalType getFinal() {
			return _final;
		}

		/**
		 * 
		 * @param value
		 *     allowed object is
		 *     {@link ServiceFinalType }
		 *     
		 */
		public void setFinal(ServiceFinalType value) {
			this._final = value;
		}

		/**
		 * 
		 * @return
		 *     possible object is
		 *     {@link Boolean }
		 *     
		 */
		public Boolean isUsing() {
			return using;
		}

		/**
		 * 
		 * @param value
		 *     allowed object is
		 *     {@link Boolean }
		 *     
		 */
		public void setUsing(Boolean value) {
			this.using = value;
		}

	}

}
