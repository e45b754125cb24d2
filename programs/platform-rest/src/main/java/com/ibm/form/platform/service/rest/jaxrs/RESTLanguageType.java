package com.ibm.form.platform.service.rest.jaxrs;

import java.util.Locale;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * One language-range entry with its q value and its position in the header. A null locale stands
 * for "*". Instances order by q descending, then position, then locale text.
 */
public class RESTLanguageType implements Comparable<RESTLanguageType> {
    private final Locale _locale;
    private final double _quality;
    private final int _originalOrder;

    /**
     * Constructor of RESTLanguageType
     * @param pLocale Locale, or null for any language
     * @param pQuality q value
     * @param pOrder Original position in the header
     */
    public RESTLanguageType(final Locale  pLocale,
                            final double  pQuality,
                            final int     pOrder) {
        _locale = pLocale;
        _quality = pQuality;
        _originalOrder = pOrder;
    }

    /**
     * Returns original order of instance
     * 
     * @return Original order of instance
     */
    public int getOriginalOrder() {
        return _originalOrder;
    }

    /**
     * Returns locale of instance
     * 
     * @return Locale of instance
     */
    public Locale getLocale() {
        return _locale;
    }

    /**
     * Returns q value of instance
     * 
     * @return q value of instance
     */
    public double getQuality() {
        return _quality;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (_locale == null) {
            sb.append("*");
        }
        else {
            sb.append(_locale.getLanguage());

            String country = _locale.getCountry();

            if (country != null && country.length() > 0) {
                sb.append('-').append(country);
            }

            String variant = _locale.getVariant();

            if (variant != null && variant.length() > 0) {
                sb.append('-').append(variant);
            }
        }

        // q is written only when non-zero: Locale("en","US") with 0.8 gives "en-US;q=0.8", and
        // with 0.0 gives "en-US".
        if (_quality != 0.0) {

            sb.append(";q=").append(_quality);
        }

        return sb.toString();
    }

    /**
     * Compare another object to this instance
     * 
     * @param pO object instance
     * @return -1 when this < object, 0 when this == object, +1 when this > object
     */
    @Override
    public int compareTo(RESTLanguageType pO) {

        // Example: en;q=0.8 at position 2 sorts before fr;q=0.7 at position 1, and two q=0.8
        // entries at positions 1 and 4 keep position order. It compares the same three fields as
        // equals.
        if (_quality > pO._quality) {

            // First sort on q value. Highest first
            return -1;
        }
        else if (_quality < pO._quality) {

            return 1;
        }
        else if (_originalOrder < pO._originalOrder) {

            // Next sort original order. Leftmost first
            return -1;
        }
        else if (_originalOrder > pO._originalOrder) {

            return 1;
        }
        else {

            // Locale could be null. Cast to string before compare
            return String.valueOf(_locale).compareTo(String.valueOf(pO._locale));
        }
    }

    /**
     * Basic object equality check
     * 
     * @param pO object instance
     * @return true If objects are equal
     * @return false If objects are not equal. Subclass, null, different field values
     */
    @Override
    public boolean equals(Object pO) {

        if( this == pO ) return true;
        if( null == pO ) return false;

        // Exact class match, so a subclass instance never equals this one.
        if( pO.getClass() != this.getClass() ) return false;

        EqualsBuilder builder = new EqualsBuilder();
        RESTLanguageType rhs = (RESTLanguageType)pO;

        builder.append(_quality, rhs._quality);
        builder.append(_originalOrder, rhs._originalOrder);

        // Locale could be null. Delegate to that class
        builder.append(_locale, rhs._locale);

        return builder.isEquals();
    }

    /**
     * Calculates hash code for this instance
     * 
     * @return Hash
     */
    @Override
    public int hashCode() {
        // HashCodeBuilder requires odd non-zero seeds; even values make it throw
        // IllegalArgumentException.
        HashCodeBuilder builder = new HashCodeBuilder(13,23);

        builder.append(_quality);
        builder.append(_originalOrder);
        builder.append(_locale);

        return builder.toHashCode();
    }
}
