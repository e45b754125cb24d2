package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.util.CreateOnDemandCallback;
import com.ibm.form.platform.service.framework.util.ElementInfo;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Data format parser and writer for REST headers with Date format.
 */
public class RESTDateHeaderDelegate implements RuntimeDelegate.HeaderDelegate<Date> {
    
    /**
     * Value and key used to retrieve the RFC1182 date formatter from thread local
     * storage.
     */
    private static final String RFC1182_DATE_FORMATTER_KEY = "RFC1182_Date_Formatter";
    
    /**
     * Create the delegate and register itself with ThreadLocalStorage in order to
     * create the date formatters.
     */
    public RESTDateHeaderDelegate() {
        
        // SimpleDateFormat is not safe to share between threads, so each thread gets its own
        // instance, created on first lookup under RFC1182_DATE_FORMATTER_KEY. fromString and
        // toString look it up by the same key, so the key passed here must stay in step with them.
        ThreadLocalStorage.addGlobalCreateOnDemand(new CreateOnDemandCallback() {
            @SuppressWarnings("unchecked")
            public ElementInfo<DateFormat> create(String key, Object data) {
                
                /*
                 * create the RFC1182 date formatter
                 */
                SimpleDateFormat rfc1182DateFormatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.US);
                // The formatter is pinned to GMT so output ends in "GMT" whatever the server zone
                // is. The pattern is built with the US locale, so day and month names are
                // English whatever the JVM default locale is.
                rfc1182DateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                return new ElementInfo<DateFormat>(rfc1182DateFormatter, null, new Integer[]{ThreadLocalStorage.ON_REQUEST_COMPLETE});
            }
        }, new String[]{RFC1182_DATE_FORMATTER_KEY}, null);
    }
    
    /**
     * {@inheritDoc}
     */
    public Date fromString(String value) throws IllegalArgumentException {
        
        // Parsing is lenient by SimpleDateFormat default.
        DateFormat rfc1182DateFormatter = ThreadLocalStorage.getThreadLocal(RFC1182_DATE_FORMATTER_KEY, DateFormat.class);
        try {
            return rfc1182DateFormatter.parse(value);
        }
        catch (ParseException ex) {
            // Wraps ParseException because the HeaderDelegate contract reports bad input as
            // IllegalArgumentException.
            throw new IllegalArgumentException(ex);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public String toString(Date value) {
        
        DateFormat rfc1182DateFormatter = ThreadLocalStorage.getThreadLocal(RFC1182_DATE_FORMATTER_KEY, DateFormat.class);
        return rfc1182DateFormatter.format(value);
    }
    
}
