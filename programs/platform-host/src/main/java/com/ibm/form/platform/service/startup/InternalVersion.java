/*
 * Parses and orders version strings of up to four parts: three integers and a free-text build
 * label. The string constructor fills the fields from left to right. compareTo ranks versions
 * field by field, and InternalVersionRange relies on it for its bound checks.
 */
package com.ibm.form.platform.service.startup;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class InternalVersion {
    private int _major;
    private int _minor;
    private int _maint;
    private String _build;
    
    public static final InternalVersion emptyVersion = new InternalVersion(0, 0, 0, null);
    
    public InternalVersion(String version) {
        try {
            // Delimiters come back as tokens, so each bare nextToken consumes one separator, and
            // which of the three characters it is never matters. Missing parts stay 0 or null, so
            // "1.2" gives 1,2,0,null and "1.2.3-rc1" gives build "rc1".
            StringTokenizer st = new StringTokenizer(version, ".-_", true);
            _major = Integer.parseInt(st.nextToken());
            if(st.hasMoreTokens()) {
                st.nextToken();
                _minor = Integer.parseInt(st.nextToken());
                if(st.hasMoreTokens()) {
                    st.nextToken();
                    _maint = Integer.parseInt(st.nextToken());
                    if(st.hasMoreTokens()) {
                        st.nextToken();
                        _build = st.nextToken();
                        if(st.hasMoreTokens()) {
                            throw new IllegalArgumentException();
                        }
                    }
                }
            }
        } catch(NoSuchElementException e) {
            // A trailing separator such as "1.2." runs out of tokens and lands here. A non-numeric
            // part throws NumberFormatException, which is itself an IllegalArgumentException.
            throw new IllegalArgumentException();
        }
    }
    
    public InternalVersion(int major, int minor, int maint, String build) {
        _major = major;
        _minor = minor;
        _maint = maint;
        _build = build;
    }
    
    public int compareTo(Object object) {
        if(object == this)
            return 0;
        InternalVersion other = (InternalVersion)object;
        int result;
        if((result = _major - other._major) != 0)
            return result;
        if((result = _minor - other._minor) != 0)
            return result;
        if((result = _maint - other._maint) != 0)
            return result;
        // A version without a build label sorts before one with a label, so 1.2.3 comes before
        // 1.2.3-rc1. Two labels compare as plain strings.
        if(_build == null)
            return other._build == null ? 0 : -1; 
        return other._build == null ? 1 : _build.compareTo(other._build);
    }
}
