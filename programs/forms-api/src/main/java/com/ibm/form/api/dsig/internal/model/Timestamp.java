package com.ibm.form.api.dsig.internal.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Object model corresponding to the timestamp element of the signature metadata: the sign time
 * and whether daylight saving time was in effect.
 */
public final class Timestamp extends AbstractSignatureObject {

    public Timestamp(final IElementWrapper element) {
        super(element);
    }

    /**
     * @return the sign time as written at signing, or null.
     */
    public String getSignTime() {
        return getChildText(Signature.SIGN_TIME);
    }

    /**
     * Stamps the current local time.
     */
    public void generate() {
        Date now = new Date();
        TimeZone zone = TimeZone.getDefault();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.US);
        format.setTimeZone(zone);
        setChildText(Signature.SIGN_TIME, format.format(now));
        setChildText(Signature.DST, String.valueOf(zone.inDaylightTime(now)));
    }
}
