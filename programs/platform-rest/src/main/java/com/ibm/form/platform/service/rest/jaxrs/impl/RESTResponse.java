/*
 * Immutable response holding the entity, metadata and status it was built with. Each getter
 * returns the stored reference rather than a copy.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.Response;

public class RESTResponse extends Response {
	/**
	 * The metadata map is kept as passed, so changes the caller makes later are visible through
	 * getMetadata.
	 */
	private final MultivaluedMap<String, Object> _metadata;
	private final Object _entity;
	private final int _status;
	
	public RESTResponse(final Object entity, final MultivaluedMap<String, Object> metadata, final int status) {
		_entity = entity;
		_metadata = metadata;
		_status = status;
	}
	
	@Override
	public Object getEntity() {
		return _entity;
	}

	@Override
	public MultivaluedMap<String, Object> getMetadata() {
		return _metadata;
	}

	@Override
	public int getStatus() {
		return _status;
	}

}
