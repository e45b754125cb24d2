// Stand-in for the app server's FFDCFilter (not served by any registry): first-failure data
// capture, here a log record (java.util.logging) naming where the exception was caught and the
// data the caller hands over.
package com.ibm.ws.ffdc;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FFDCFilter {

	private static final Logger log = Logger.getLogger("com.ibm.ws.ffdc"); //$NON-NLS-1$

	public static void processException(Throwable th, String sourceId, String probeId, Object callerThis, Object[] objects) {
		log.log(Level.WARNING, "FFDC " + sourceId + " probe " + probeId + " data " + Arrays.toString(objects), th); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
