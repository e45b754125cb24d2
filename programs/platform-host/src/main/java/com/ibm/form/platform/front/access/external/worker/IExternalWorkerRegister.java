/*
 * Contract for classes named in fsp.externalworker resources, which are created and invoked during
 * a scan.
 */
package com.ibm.form.platform.front.access.external.worker;

public interface IExternalWorkerRegister {

    public void register();
}
