/*
 * Parses a version interval in bracket notation and tests whether an InternalVersion falls inside
 * it. The constructor fixes both bounds and whether each is inclusive, and isIncluded compares the
 * candidate against both with InternalVersion.compareTo.
 */
package com.ibm.form.platform.service.startup;

public class InternalVersionRange {
    private InternalVersion minVersion;
    private boolean includeMin;
    private InternalVersion maxVersion;
    private boolean includeMax;
    private static final InternalVersion versionMax = new InternalVersion(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, null);
    
    public InternalVersionRange(String versionRange) {
        if(versionRange == null || versionRange.length() == 0) {
            // Assume version range of "[0.0.0,max]"
            minVersion = InternalVersion.emptyVersion;
            includeMin = true;
            maxVersion = versionMax;
            includeMax = true;
        } else {
            versionRange = versionRange.trim();
            if(versionRange.charAt(0) == '[' ||
                versionRange.charAt(0) == '(') {
                // The text between the opening bracket and the first comma is the lower bound, and
                // the rest up to the closing bracket is the upper one. So "[1.0,2.0)" gives 1.0
                // inclusive to 2.0 exclusive.
                int comma = versionRange.indexOf(',');
                if(comma < 0)
                    throw new IllegalArgumentException();
                char last = versionRange.charAt(versionRange.length() - 1);
                if(last != ']' && last != ')')
                    throw new IllegalArgumentException();
                minVersion = new InternalVersion(versionRange.substring(1, comma).trim());
                includeMin = versionRange.charAt(0) == '['; 
                maxVersion = new InternalVersion(versionRange.substring(comma + 1, versionRange.length() - 1).trim());
                includeMax = last == ']';
            } else {
                // A bare version means "[version,max]"
                minVersion = new InternalVersion(versionRange.trim());
                includeMin = true;
                maxVersion = versionMax;
                includeMax = true;
            }
        }
    }
    
    public boolean isIncluded(InternalVersion version) {
        // A null version is checked as 0.0.0, so it passes the default range.
        if(version == null)
            version = InternalVersion.emptyVersion;
        // An exclusive bound moves the required compareTo result from 0 to 1 or -1, which turns >=
        // and <= into strict tests. For "[1.0,2.0)", version 2.0 compares 0 against the max, fails
        // <= -1 and is excluded.
        int minCheck = includeMin ? 0 : 1;
        int maxCheck = includeMax ? 0 : -1;
        return version.compareTo(minVersion) >= minCheck &&
            version.compareTo(maxVersion) <= maxCheck;
    }
}
