/*
 * Holds a Surrogate-Control header as one default directive set plus a map from device name to
 * that device's own set, each a SurrogateControlInfo. Text is not parsed or written here: valueOf
 * and toString both pass it to the header delegate that RuntimeDelegate returns for this class, so
 * the header syntax lives in that delegate. Device entries are added through
 * getOrCreateInfoForDevice and dropped through removeDevice. equals, hashCode and isEmpty each
 * look at both the default set and the map.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Represents a Surrogate-Control header value. Includes default directives
 * as well as per-device directives.
 */
public class SurrogateControl {

    /**
     * One set of directives, used for the default and for each device; every field starts at the
     * value isEmpty treats as unset.
     */
    public static class SurrogateControlInfo {

        private boolean _isNoStore = false;
        private boolean _isNoStoreRemote = false;
        /**
         * Null means the directive is absent; isSetMaxAge and isSetSMaxAge test for that.
         */
        private Integer _maxAge = null;
        private Integer _sMaxAge = null;
        /**
         * Directive name to value; addExtension uses put, so adding the same directive again
         * replaces its earlier value.
         */
        private Map<String, String> _extensions = new HashMap<String, String>();
        /**
         * A List, so order and duplicates are kept and equals compares element by element in
         * order.
         */
        private List<SurrogateCapability.Capability> _content = new ArrayList<SurrogateCapability.Capability>();

        public boolean isNoStore() {
            return _isNoStore;
        }

        public void setNoStore(boolean isNoStore) {
            _isNoStore = isNoStore;
        }
        
        public boolean isNoStoreRemote() {
            return _isNoStoreRemote;
        }

        public void setNoStoreRemote(boolean isNoStoreRemote) {
            _isNoStoreRemote = isNoStoreRemote;
        }

        public boolean isSetMaxAge() {
            return _maxAge != null;
        }

        /**
         * Unboxes the Integer, so calling this while max-age is unset throws NullPointerException;
         * test isSetMaxAge first.
         */
        public int getMaxAge() {
            return _maxAge;
        }

        public void setMaxAge(Integer maxAge) {
            this._maxAge = maxAge;
        }

        /**
         * Same unboxing as getMaxAge: throws NullPointerException unless isSetSMaxAge is true.
         */
        public int getSMaxAge() {
            return _sMaxAge;
        }

        public boolean isSetSMaxAge() {
            return _sMaxAge != null;
        }

        public void setSMaxAge(Integer sMaxAge) {
            this._sMaxAge = sMaxAge;
        }

        /**
         * Returns the live map, so edits through it change this object's equals and hashCode
         * results.
         */
        public Map<String, String> getExtensions() {
            return _extensions;
        }

        public void addExtension(String directive, String value) {
            _extensions.put(directive, value);
        }
        
        public List<SurrogateCapability.Capability> getContent() {
            return _content;
        }

        public void setContent(List<SurrogateCapability.Capability> capList) {
            // Keeps the caller's list itself, so later changes to that list show here; a null list
            // makes hasCapability, removeCapability and isEmpty throw.
            _content = capList;
        }
        
        @Override
        public int hashCode() {
            // Fixed odd seed and multiplier; all six fields that equals compares feed the hash, so
            // equal objects hash alike.
            HashCodeBuilder builder = new HashCodeBuilder(0x5b, 0x39);
            builder.append(_isNoStore);
            builder.append(_isNoStoreRemote);
            builder.append(_maxAge);
            builder.append(_sMaxAge);
            builder.append(_content);
            builder.append(_extensions);
            return builder.toHashCode();
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            // Exact class match rather than instanceof, so a subclass instance never equals a base
            // instance and equals stays symmetric.
            if (obj.getClass() != this.getClass()) {
                return false;
            }
            SurrogateControlInfo rhs = (SurrogateControlInfo) obj;
            EqualsBuilder builder = new EqualsBuilder();
            builder.append(_isNoStore, rhs._isNoStore);
            builder.append(_isNoStoreRemote, rhs._isNoStoreRemote);
            builder.append(_maxAge, rhs._maxAge);
            builder.append(_sMaxAge, rhs._sMaxAge);
            builder.append(_content, rhs._content);
            builder.append(_extensions, rhs._extensions);
            return builder.isEquals();
        }

        /**
         * Returns true if the passed in capability is set using "content"
         */
        public boolean hasCapability(SurrogateCapability.Capability aCap) {
            return (_content.contains(aCap));
        }

        /**
         * Removes the passed in capability
         * @param aCap
         */
        public void removeCapability(SurrogateCapability.Capability aCap) {
        	// List.remove(Object) drops only the first equal element; if a capability was added
        	// twice, one copy remains.
        	_content.remove(aCap);
        }


    }

    /**
     * Default Surrogate-Control directives
     */
    private SurrogateControlInfo _defaultInfo = new SurrogateControlInfo();

    /**
     * Maps surrogate device name -> Surrogate-Control directives for that surrogate
     */
    private Map<String, SurrogateControlInfo> _infoByDevice = new HashMap<String, SurrogateControlInfo>();

    /**
     * No setter exists; callers change the default directives by editing this returned object in
     * place.
     */
    public SurrogateControlInfo getDefaultInfo() {
        return _defaultInfo;
    }
    
    /**
     * Returns the Surrogate-Control directives for the specified surrogate, or null if there are none
     */
    public SurrogateControlInfo getInfoByDevice(String device) {
        return _infoByDevice.get(device);
    }
    
    /**
     * Returns the names of devices that have Surrogate-Control directives set
     */
    public Collection<String> getDevices() {
        // A keySet view backed by the map, so removing a name through it also removes that
        // device's directives.
        return _infoByDevice.keySet(); 
    }

    public Map<String, SurrogateControlInfo> getAllInfos() {
        return _infoByDevice;
    }

    /**
     * Returns the Surrogate-Control directives for the specified surrogate, (creating them if there are none )
     */
    public SurrogateControlInfo getOrCreateInfoForDevice(String device) {
        // Creates and stores an empty set on first request, so later edits to the returned object
        // are kept in the map; even an untouched entry then makes isEmpty return false.
        SurrogateControlInfo result = _infoByDevice.get(device);
        if (result == null) {
            result = new SurrogateControlInfo();
            _infoByDevice.put(device, result);
        }
        return result;
    }

	/**
     * Create an instance of this class from the supplied string.
     *
     * @param value The header value
     * @return A new instance.
     * @throws IllegalArgumentException
     */
    public static SurrogateControl valueOf(String value) throws IllegalArgumentException {
        // Null is rejected here, before any delegate is looked up; other parse failures come from
        // the delegate's fromString.
        if (value == null) {
            throw new IllegalArgumentException();
        }
        RuntimeDelegate rd = RuntimeDelegate.getInstance();
        // The delegate is looked up again on every call; nothing is cached in this class.
        RuntimeDelegate.HeaderDelegate<SurrogateControl> hd = rd.createHeaderDelegate(SurrogateControl.class);
        SurrogateControl entry = hd.fromString(value);
        return entry;
    }    

    /**
     * Produce a string representation of an instance of this class.
     *
     * @return The header value.
     */
    @Override
    public String toString() {
        RuntimeDelegate rd = RuntimeDelegate.getInstance();
        RuntimeDelegate.HeaderDelegate<SurrogateControl> hd = rd.createHeaderDelegate(SurrogateControl.class);
        return hd.toString(this);
    }
    
    @Override
    public int hashCode() {
        // Seeds differ from SurrogateControlInfo's, and both the default set and the whole device
        // map feed the hash, matching equals.
        HashCodeBuilder builder = new HashCodeBuilder(0x27, 0x1b);
        builder.append(_defaultInfo);
        builder.append(_infoByDevice);
        return builder.toHashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        SurrogateControl rhs = (SurrogateControl) obj;
        EqualsBuilder builder = new EqualsBuilder();
        builder.append(_defaultInfo, rhs._defaultInfo);
        builder.append(_infoByDevice, rhs._infoByDevice);        
        return builder.isEquals();
    }
    
    /*
     * Removes the capability info (Surrogate-Control directives) for the named device.
     */
    public void removeDevice(String device) {
    	_infoByDevice.remove(device);
    }
    
    /*
     * Returns true if this object has no info.
     */
    public boolean isEmpty() {
        // Any device entry, even one with no directives set, counts as content.
        if (_infoByDevice.size() > 0) {
            return false;
        }
        // Empty only when the default set is still at its starting state: both flags false, both
        // ages null, no capabilities and no extensions.
        if (       (!_defaultInfo.isNoStore())
                && (!_defaultInfo.isNoStoreRemote())
                && !(_defaultInfo.isSetMaxAge())
                && !(_defaultInfo.isSetSMaxAge())
                && !(_defaultInfo.getContent().size() > 0)
                && !(_defaultInfo.getExtensions().size() > 0)) {
            return true;
        }
        return false;
    }

}
