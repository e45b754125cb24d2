/*
 * Bundle activator for the logging bundle: on start it hands the bundle context to
 * EmitterManagerOSGi, which begins tracking scheduler and emitter services, and then logs a
 * start-completed situation; on stop it runs the inherited stop, tears the trackers down and logs
 * a stop-completed situation.
 */
package com.ibm.form.platform.service.logging.impl;

import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.form.platform.service.logging.StartSituationQualifier;
import com.ibm.form.platform.service.logging.StopSituationQualifier;
import com.ibm.form.platform.service.osgi.AbstractBundleActivator;

import org.osgi.framework.BundleContext;

public class Activator extends AbstractBundleActivator {
    
    private static Log log = LogFactory.getLog(Activator.class);

    /*
     * (non-Javadoc)
     * @see com.ibm.form.platform.service.osgi.AbstractBundleActivator#start()
     */
    @Override
    protected void start() {
        
        EmitterManagerOSGi.start(getBundleContext());
        
        log.startInfo(StartSituationQualifier.START_COMPLETED, (String) null, null);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.form.platform.service.osgi.AbstractBundleActivator#stop(org.osgi.framework
     * .BundleContext)
     */
    @Override
    public void stop(BundleContext bc) throws Exception {
        super.stop(bc);
        
        // Closing the trackers removes each tracked emitter before EmitterManager.stop discards
        // its state.
        EmitterManagerOSGi.stop();
        
        log.stopInfo(StopSituationQualifier.STOP_COMPLETED, (String) null, null);
    }
}
