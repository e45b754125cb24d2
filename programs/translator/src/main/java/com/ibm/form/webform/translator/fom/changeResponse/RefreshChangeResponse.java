package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.BooleanHolder;

/**
 * <code>RefreshChangeResponse</code> requests the client plugin or
 * application to send another request for just the form. <p>
 *
 * When server initiated refreshes are not allowed, the form is
 * reported as stale instead.
 */
public final class RefreshChangeResponse extends AbstractActionTypeChangeResponse {

    // if doAutoRefresh then refresh (not use stale)
    private boolean allowServerInitiatedRefreshes;

    /**
     * Passing false turns this response into a stale report. The no-argument constructor allows
     * the refresh.
     */
    public RefreshChangeResponse (boolean doAutoRefresh) {
        this.allowServerInitiatedRefreshes = doAutoRefresh;
    }

    public RefreshChangeResponse() {
        this(true);
    }

    /**
     * This counts as a refresh only when server refreshes are allowed. A stale report is not
     * counted.
     */
    protected int nContainedRefreshes() {
        return allowServerInitiatedRefreshes? 1: 0;
    }

    /** passes on the first refresh, but removes all others */
     protected AbstractChangeResponse applyRefreshFilter (BooleanHolder refreshSeen) {
        // refreshSeen is shared by all the responses being filtered. Only the first allowed
        // refresh survives, and later ones become NullChangeResponse.T. A stale report is always
        // kept.
        if (this.allowServerInitiatedRefreshes) {
            // 'this' contains a Refresh:
            // pass 'this' along only if we haven't seen a refresh already
            if (true == refreshSeen.value) {
                return NullChangeResponse.T;
            } else {
                refreshSeen.value = true;
                return this;
             }
         } // else return 'this', as refresh isn't allowed
        return this;
    }


    public String getAsXML() {
        // the XML string is cached
        if (xmlRepresentation == null) {
            String theOutput;
            // A disallowed refresh is reported as a stale marker instead of a refresh action.
            if (this.allowServerInitiatedRefreshes == true) {
                theOutput = "<action actionType=\"refresh\"/>";
            } else {
                theOutput = "<change option=\"stale\"/>";
            }
            xmlRepresentation = theOutput;
        }
        return xmlRepresentation;
    }
}
