/*
 * Holds the outbound mappings, which turn form values into service parameters, and the inbound
 * ones, which write results back. The no-argument constructor starts both lists empty for the add
 * methods; the other constructor stores the given lists as they are, with the inbound list first.
 */
package com.ibm.form.nitro.service.services.executor;

import java.util.ArrayList;
import java.util.List;

public class ServiceMapping
{

	private List<Mapping> mOutboundMappings;

	private List<Mapping> mInboundMappings;

	public void addOutboundMapping(Mapping mapping)
	{
		mOutboundMappings.add(mapping);
	}

	public void addInboundMapping(Mapping mapping)
	{
		mInboundMappings.add(mapping);
	}

	public ServiceMapping(List<Mapping> pInboundMappings, List<Mapping> pOutputMappings)
	{
		super();

		mInboundMappings = pInboundMappings;
		mOutboundMappings = pOutputMappings;
	}
	public ServiceMapping()
	{
		super();
		mInboundMappings = new ArrayList<Mapping>();
		mOutboundMappings = new ArrayList<Mapping>();
	}

	List<Mapping> getOutboundMappings()
	{
		return mOutboundMappings;
	}

	List<Mapping> getInboundMappings()
	{
		return mInboundMappings;
	}

}
