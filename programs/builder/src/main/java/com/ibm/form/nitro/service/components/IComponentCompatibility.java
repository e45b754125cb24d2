package com.ibm.form.nitro.service.components;

import com.ibm.form.nitro.service.common.FinalPair;

import java.util.Collection;

import org.eclipse.osgi.service.resolver.VersionRange;

/**
 * Each pair names another component and the version range this component works with.
 */
public interface IComponentCompatibility
{
    /**
     * Getter for the compatibilities of this component
     * 
     * @return Collection of all the compatible components with their version ranges
     */
    Collection< FinalPair< String, VersionRange > > getComponentCompatibilities();
}
