/*
 * Shared string constants: two pid property keys, two fixed identifier strings, and two spellings
 * of the UTF-8 charset name.
 */
package com.ibm.form.platform.service.framework;

public interface FrameworkConstants {
    public final static String FSP_PID = "fsp.pid";
    public final static String SERVICE_PID = "service.pid";
    public final static String REQUEST_PROCESS_ID = "eb8949bc-680c-41aa-9302-a1e29409ae42";
    public final static String ALL_REQUESTS_PROCESS_ID = "d6a8c7f5-eafd-4aa1-938d-618ba252535e";

    public final static String UTF8 = "UTF8";
    public final static String UTF8_HYPHEN = "UTF-8";
}
