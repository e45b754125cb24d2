package com.ibm.form.nitro.service.common;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The ScheduledExecutorService the builder's components run their periodic tasks on (catalog
 * refreshes, discovery): a pool of two threads, ended when the component is deactivated.
 */
public class ScheduledExecutorComponent extends ScheduledThreadPoolExecutor {

    public ScheduledExecutorComponent() {
        super(2);
    }

    public void deactivate() {
        shutdownNow();
    }
}
