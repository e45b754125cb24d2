/*
 * Serializable record of a processor, its key and whether it is a pipeline; the processor is
 * transient, so only the key and flag are serialized.
 */
package com.ibm.form.platform.impl.dispatcher.simple.external;

import java.io.Serializable;

public class ExecutionStackInfo implements Serializable
{
    private static final long serialVersionUID = -2650861909986870371L;

    public boolean isPipeline;
    public String key;
    public transient Object processor;

    public ExecutionStackInfo(final Object aProcessor, final String aKey, final boolean aPipeline)
    {
        processor = aProcessor;
        key = aKey;
        isPipeline = aPipeline;
    }
}
