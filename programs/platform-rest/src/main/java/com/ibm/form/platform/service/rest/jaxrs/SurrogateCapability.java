package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This class is used to track surrogate device capabilities to JAX-RS values.
 * 
 */
public class SurrogateCapability {

	/**
	 * Iteration order matters to getFarthestDeviceByCapability.
	 */
	private final Map<String, List<Capability>> _capabilities;

	/**
	 * Implementation class for the Surrogate-Capability segment, defining the
	 * detected user-agent and its characteristics
	 */
	public static class Capability {
		private String _primaryToken;
		private String _secondaryToken;

		/**
		 * Construct a new {@link Capability}
		 */
		public Capability() {
			// no-op
		}

		/**
		 * Construct a new {@link Capability}
		 */
		public Capability(String pPrimaryToken, String pSecondaryToken) {
			_primaryToken = pPrimaryToken;
			_secondaryToken = pSecondaryToken;
		}

		/**
		 * Return the primaryToken
		 *
		 * @return primaryToken
		 */
		public String getPrimaryToken() {
			return _primaryToken;
		}

		/**
		 * Set the primaryToken
		 *
		 * @param pPrimaryToken
		 */
		public void setPrimaryToken(String pPrimaryToken) {
			_primaryToken = pPrimaryToken;
		}

		/**
		 * Return the secondaryToken
		 *
		 * @return secondaryToken
		 */
		public String getSecondaryToken() {
			return _secondaryToken;
		}

		/**
		 * Set the secondaryToken
		 *
		 * @param pSecondaryToken
		 */
		public void setSecondaryToken(String pSecondaryToken) {
			_secondaryToken = pSecondaryToken;
		}

		/**
		 * Return a generated hashCode for this {@link Capability}.
		 * 
		 * @return hashCode
		 */
		@Override
		public int hashCode() {
			// HashCodeBuilder requires odd, non-zero seeds, and 41 and 27 satisfy that. Both
			// tokens are hashed, matching equals.
			HashCodeBuilder hcb = new HashCodeBuilder(41, 27);

			hcb.append(_primaryToken);
			hcb.append(_secondaryToken);

			return hcb.toHashCode();
		}

		/**
		 * Test this {@link Capability} for equality with another
		 * object. If the object to be tested is a {@link Capability}
		 * and contains the same values, then the method returns true.
		 * 
		 * It the object to be tested is not a {@link Capability} or
		 * contains different values, then this method returns false
		 * 
		 * @param pObj
		 *            the object to test for equality.
		 * @return boolean result of equality test.
		 */
		@Override
		public boolean equals(Object pObj) {
			if (pObj == null)
				return false;
			if (pObj == this)
				return true;

			// This is an exact class match, so a subclass instance is never equal.
			if (!(pObj.getClass() == this.getClass())) {
				// pObj is not an instance of this class.
				return false;
			}

			Capability lhs = (Capability) pObj;

			EqualsBuilder equalsBuilder = new EqualsBuilder();
			equalsBuilder.append(_primaryToken, lhs._primaryToken);
			equalsBuilder.append(_secondaryToken, lhs._secondaryToken);
			return equalsBuilder.isEquals();
		}

		/**
		 * Method to stringify an object
		 * 
		 * @return String the string representation
		 */
		@Override
		public String toString() {

			StringBuilder value = new StringBuilder().append(_primaryToken);
			// A null primary token prints as "null". The secondary token is omitted when null or
			// empty, so ("a", "b") gives "a/b" and ("a", "") gives "a".
			if ((_secondaryToken != null) && (_secondaryToken.length() > 0)) {
				value.append('/').append(_secondaryToken);
			}
			return value.toString();
		}
	}

	/**
	 * Construct a new {@link SurrogateCapability}
	 */
	public SurrogateCapability() {
		// ListOrderedMap keeps devices in insertion order. The assignment is unchecked because the
		// map is raw.
		_capabilities = new ListOrderedMap();
	}

	/**
	 * Construct a new {@link SurrogateCapability}
	 */
	public SurrogateCapability(Map<String, List<Capability>> deviceMap) {
		// The given map is used directly, not copied. Its own iteration order decides search
		// order.
		_capabilities = deviceMap;
	}

	/**
	 * Return the capabilities for a given device. If the device entry does not
	 * yet exist, then returned list is null.
	 * 
	 * @return List List of capabilities for a given device.
	 */
	public List<Capability> getCapabilitiesByDevice(String device) {
		// Returns null for an unknown device; it never creates an entry.
		return _capabilities.get(device);
	}

	/**
	 * Return the capabilities for a given device. If the device entry does not
	 * yet exist, then a list is created internally for adding known
	 * capabilities. This is used to add new values into the list.
	 * 
	 * @return List List of capabilities for a given device.
	 */
	public List<Capability> createOrGetCapabilitiesByDevice(String pDevice) {
		// The returned list is the stored one, so adding to it changes this object.
		List<Capability> deviceCaps = _capabilities.get(pDevice);
		if (deviceCaps == null) {
			deviceCaps = new ArrayList<Capability>();
			_capabilities.put(pDevice, deviceCaps);
		}
		return deviceCaps;
	}

	/**
	 * Return the complete map containing all known devices and their
	 * capabilities.
	 * 
	 * @return Map Map of devices, each entry being a list containing the
	 *         capabilities
	 */
	public Map<String, List<Capability>> getAllCapabilities() {
		// The live map is returned; changes made through it change this object.
		return _capabilities;
	}

	/**
	 * Method to add or merge any values into or onto the existing
	 * SurrogateCapability
	 * 
	 * @param deviceMap
	 */
	public void addAllCapabilities(Map<String, List<Capability>> deviceMap) {
		// An existing device's list is replaced, not appended to. For example, dev=[a] followed by
		// putAll of dev=[b] leaves dev=[b].
		_capabilities.putAll(deviceMap);
	}

	/**
	 * Method to convert a String into a SurrogateCapability object.
	 * 
	 * @param value
	 *            The String containing the Surrogate-Capability header
	 * @return SurrogateCapability The SurrogateCapability which is generated
	 * 
	 * @throws IllegalArgumentException
	 */
	public static SurrogateCapability valueOf(String value) throws IllegalArgumentException {
		if (value == null)
			throw new IllegalArgumentException();

		// Parsing and formatting depend on the HeaderDelegate registered with the current
		// RuntimeDelegate.
		RuntimeDelegate rd = RuntimeDelegate.getInstance();
		RuntimeDelegate.HeaderDelegate<SurrogateCapability> hd = rd.createHeaderDelegate(SurrogateCapability.class);
		return hd.fromString(value);
	}

	/**
	 * Method used to stringify a SurrogateCapability
	 * 
	 * @return String The String containing the Surrogate-Capability header
	 */
	@Override
	public String toString() {
		RuntimeDelegate rd = RuntimeDelegate.getInstance();
		RuntimeDelegate.HeaderDelegate<SurrogateCapability> hd = rd.createHeaderDelegate(SurrogateCapability.class);
		return hd.toString(this);
	}

	/**
	 * Return a generated hashCode for this {@link SurrogateCapability}.
	 * 
	 * @return hashCode
	 */
	@Override
	public int hashCode() {
		// The hash follows the map contents, so adding capabilities changes it. Do not mutate the
		// object while it sits in a hash-based collection.
		HashCodeBuilder hcb = new HashCodeBuilder(43, 27);

		hcb.append(_capabilities);

		return hcb.toHashCode();
	}

	/**
	 * Test this {@link SurrogateCapability} for equality with another
	 * object. If the object to be tested is a {@link SurrogateCapability}
	 * and contains the same values, then the method returns true.
	 * 
	 * It the object to be tested is not a {@link SurrogateCapability} or
	 * contains different values, then this method returns false
	 * 
	 * @param pObj
	 *            the object to test for equality.
	 * @return boolean result of equality test.
	 */
	@Override
	public boolean equals(Object pObj) {
		if (pObj == null)
			return false;

		if (pObj == this)
			return true;

		if (!(pObj.getClass() == this.getClass())) {
			// pObj is not an instance of this class.
			return false;
		}

		SurrogateCapability rhs = (SurrogateCapability) pObj;
		EqualsBuilder equalsBuilder = new EqualsBuilder();
		equalsBuilder.append(_capabilities, rhs._capabilities);
		return equalsBuilder.isEquals();
	}

	/**
	 * Return the first device, in map order, that has the given capability,
	 * searching no further than pFarthestDevice when it is given.
	 * 
	 * @return the device name, or null if none was found
	 */
	public String getFarthestDeviceByCapability(Capability pCapability, String pFarthestDevice) {
		// Devices are searched in map order. The farthest device's own list is checked before
		// stopping, so it is included. With the order d1, d2, d3, a farthest device of d2, and the
		// capability only on d3, the result is null.
		for (Map.Entry<String, List<Capability>> caps : _capabilities.entrySet()) {
			List<Capability> testCapList = caps.getValue();
			if (testCapList.contains(pCapability)) {
				return caps.getKey();
			}
			if (pFarthestDevice != null && pFarthestDevice.equals(caps.getKey())) {
				break;
			}
		}
		return null;
	}
}
