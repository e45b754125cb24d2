package com.ibm.form.platform.service.dispatcher;

import com.ibm.form.platform.front.access.java.WorkRequest;
import com.ibm.form.platform.service.view.View;

import java.io.Serializable;
import java.util.Map;

/**
 * A view which body should consist of the executions of it's tiles.
 */
public class EmptyView implements View, Serializable
{
    /** serialVersionUID of serializable class */
	private static final long serialVersionUID = -1466542354449855658L;

	/**
	 * Writes nothing: status, headers and body are left to whatever else handles the request.
	 */
	public void render(final WorkRequest aRequest, final Map aModel)
	{
		//by default this tile doesn't actually render anything
		//its just for overarching how to deal with tiles.
	}
}
