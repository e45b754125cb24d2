package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.Variant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Variant list builder class for REST.
 */
public class RESTVariantListBuilder extends Variant.VariantListBuilder {

    /**
     * The list of encodings.
     */
    private List<String> _encodings = new ArrayList<String>();

    /**
     * The list of languages.
     */
    private List<Locale> _languages = new ArrayList<Locale>();

    /**
     * The list of media types.
     */
    private List<MediaType> _mediaTypes = new ArrayList<MediaType>();

    /**
     * The list of variants.
     */
    private List<Variant> _variants;

    /**
     * Constructor.
     */
    public RESTVariantListBuilder() {
        super();
    }

    /**
     * Add a set of variants based on the available encoding, languages and media types values. 
     * @return the builder.
     */
    public Variant.VariantListBuilder add() {
        // The list is created once and kept across add() calls, so each add() appends one more
        // group of variants to the same result.
        if (_variants == null) {
            _variants = new ArrayList<Variant>();
        }
        // An empty dimension gets a single null entry, so the loops still run over the other two.
        // For example, two media types and nothing else give two variants.
        if (_encodings.isEmpty()) {
            _encodings.add(null);
        }
        if (_languages.isEmpty()) {
            _languages.add(null);
        }
        if (_mediaTypes.isEmpty()) {
            _mediaTypes.add(null);
        }
        // This builds every combination. For example, 2 encodings, 3 languages and 1 media type
        // give 6 variants.
        for (String encoding : _encodings) {
            for (Locale language : _languages) {
                for (MediaType mediaType : _mediaTypes) {
                    if (encoding == null && language == null && mediaType == null) {
                        // a variant with all three values null is skipped.
                        continue;
                    }
                    _variants.add(new Variant(mediaType, language, encoding));
                }
            }
        }
        // Clearing also removes the null entries added above, so the next add() starts a new group
        // from only what is declared after this call.
        _encodings.clear();
        _languages.clear();
        _mediaTypes.clear();
        return this;
    }

    /**
     * Build the variant list with the variants declared.
     * @return the variant list
     */
    public List<Variant> build() {
        // This returns the builder's own list, so later add() calls change a list already
        // returned.
        if (_variants == null) {
            _variants = new ArrayList<Variant>();
        }
        return _variants;
    }

    /**
     * Add a set of encodings.
     * @param pEncodings Varargs of encodings.
     * @return the builder.
     */
    public Variant.VariantListBuilder encodings(String... pEncodings) {
        // Null elements are kept as entries. A null array throws NullPointerException in the
        // for-each loop.
        for (String encoding : pEncodings) {
            _encodings.add(encoding);
        }
        return this;
    }

    /**
     * Add a set of languages.
     * @param pLanguages Varargs of language type.
     * @return the builder.
     */
    public Variant.VariantListBuilder languages(Locale... pLanguages) {
        for (Locale language : pLanguages) {
            _languages.add(language);
        }
        return this;
    }

    /**
     * Add a set of media types.
     * @param pMediaTypes Varargs of media types.
     * @return the builder.
     */
    public Variant.VariantListBuilder mediaTypes(MediaType... pMediaTypes) {
        for (MediaType mediaType : pMediaTypes) {
            _mediaTypes.add(mediaType);
        }
        return this;
    }

}
