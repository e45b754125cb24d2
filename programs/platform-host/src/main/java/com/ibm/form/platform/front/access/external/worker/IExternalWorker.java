/*
 * Contract for a worker that turns an input context map into a result map.
 */
package com.ibm.form.platform.front.access.external.worker;

import java.util.Map;

public interface IExternalWorker {
    
    public Map run(Map context);

}
