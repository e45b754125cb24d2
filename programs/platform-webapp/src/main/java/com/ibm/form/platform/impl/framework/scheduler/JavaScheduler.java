package com.ibm.form.platform.impl.framework.scheduler;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The platform's scheduler: the ScheduledExecutorService registered with the pid
 * ibm.JavaScheduler, on which the table manager runs its periodic database check and the log's
 * emitter manager its hold timer. Its threads end when the component is deactivated.
 */
public class JavaScheduler extends ScheduledThreadPoolExecutor
{
    public JavaScheduler()
    {
        super(2);
    }

    protected void deactivate()
    {
        shutdownNow();
    }
}
