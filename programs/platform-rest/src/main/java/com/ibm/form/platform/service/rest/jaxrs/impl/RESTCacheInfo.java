package com.ibm.form.platform.service.rest.jaxrs.impl;

import java.io.Serializable;
import java.util.List;

/**
 * REST cache information - holds the list of Vary fields kept for a cached REST response.
 */
public class RESTCacheInfo implements Serializable {
	private static final long serialVersionUID = -8484158035963932492L;

	private final String[] _varyFieldList;	//List of Vary fields

	/**
	 * A null list gives an empty array, so getVaryFieldList never returns null. Later changes to
	 * varyList do not show here.
	 */
	public RESTCacheInfo(List<String> varyList) {
		if(varyList == null){
			_varyFieldList = new String[0];
		}else{
			_varyFieldList = varyList.toArray(new String[varyList.size()]);
		}
	}

	/**
	 * Returns the internal array, so writes into it change this object.
	 */
	public String[] getVaryFieldList() {
		return _varyFieldList;
	}

	@Override
	public String toString() {
		// Example: [Accept, Cookie] gives {Accept, Cookie}, and an empty list gives {}.
		StringBuffer response = new StringBuffer("{"); //$NON-NLS-1$
		for(int i=0;(i < _varyFieldList.length); i++){
			response.append(_varyFieldList[i]);
			if( i != (_varyFieldList.length - 1)){
				response.append(", "); //$NON-NLS-1$
			}
		}
		response.append("}"); //$NON-NLS-1$
		return response.toString();
	}
}
