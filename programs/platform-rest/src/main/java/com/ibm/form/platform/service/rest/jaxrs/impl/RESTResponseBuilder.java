/*
 * Collects the parts of an HTTP response through setters that each return this, and build() turns
 * them into a RESTResponse. Cache-Control, Content-Type and Content-Language are held in single
 * fields, so a later call replaces an earlier one. Most other headers, ETag included, pile up in a
 * multivalued map. build() reads the builder's state without resetting it, so each call produces a
 * new response from the current values. The dedicated fields go into the metadata first and the
 * free-form headers after them, and the entity and status are passed along unchanged.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTHeadersMultivaluedMap;
import com.ibm.javax.ws.rs.core.CacheControl;
import com.ibm.javax.ws.rs.core.EntityTag;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.NewCookie;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.core.Response.ResponseBuilder;
import com.ibm.javax.ws.rs.core.Variant;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class RESTResponseBuilder extends ResponseBuilder {
    private String _cacheControl;
    private NewCookie[] _newCookies;
    private Date _expires;
    private Date _lastModified;
    private String _contentType;
    private String _language;

    /**
     * Holds headers that have no dedicated field. A name can hold several values, and every value
     * is stored as a string.
     */
    private MultivaluedMap<String, String> _headers = new RESTHeadersMultivaluedMap();

    private Object _entity;
    /**
     * Defaults to 0 until status() is called. build() passes the value on without checking it.
     */
    private int _status;
    private URI _location;

    public RESTResponseBuilder(RESTApplicationImpl restApplication) {
    }

    public Response build() {
        // A new map is made on every call, so two responses built from the same builder never
        // share metadata.
        MultivaluedMap<String, Object> metadata = new RESTHeadersMultivaluedMap();
        if (_cacheControl != null) {
            metadata.add("Cache-Control", _cacheControl);
        }
        if (_newCookies != null) {
            // Each cookie becomes its own Set-Cookie value, in array order. An empty array adds
            // nothing.
            for (int i = 0; i < _newCookies.length; i++) {
                metadata.add("Set-Cookie", _newCookies[i].toString());
            }
        }
        if (_expires != null) {
            // Expires and Last-Modified are added as Date objects, unlike the other metadata,
            // which is added as strings.
            metadata.add("Expires", _expires);
        }
        if (_lastModified != null) {
            metadata.add("Last-Modified", _lastModified);
        }
        if (_contentType != null) {
            metadata.add("Content-Type", _contentType);
        }
        if (_language != null) {
            metadata.add("Content-Language", _language);
        }
        if (_location != null) {
            metadata.add("Location", _location);
        }
        // Free-form headers come last. A name stored both here and in a dedicated field ends up
        // with both values, for example Location set through location() and again through
        // header().
        for (Map.Entry<String, List<String>> pair : _headers.entrySet()) {
            for (String value : pair.getValue()) {
                metadata.add(pair.getKey(), value);
            }
        }
        RESTResponse result = new RESTResponse(_entity, metadata, _status);
        return result;
    }

    public ResponseBuilder clone() {
        throw new NotImplementedException();
    }

    public ResponseBuilder cacheControl(CacheControl cacheControl) {
        // A null clears the stored value, so build() then emits no Cache-Control.
        if (cacheControl == null) {
            _cacheControl = null;
        } else {
            _cacheControl = cacheControl.toString();
        }
        return this;
    }

    public ResponseBuilder contentLocation(URI location) {
        throw new NotImplementedException();
    }

    public ResponseBuilder cookie(NewCookie... cookies) {
        // Replaces any earlier cookies rather than adding to them. The caller's array itself is
        // stored.
        _newCookies = cookies;
        return this;
    }

    public ResponseBuilder entity(Object entity) {
        _entity = entity;
        return this;
    }

    public ResponseBuilder expires(Date expires) {
        _expires = expires;
        return this;
    }

    /**
     * Sends each name to its own storage. Cache-Control, Content-Type and Content-Language
     * overwrite their fields, and a CacheControl object is handed to cacheControl(). Any other
     * name gets a new value appended. That value is converted by the RuntimeDelegate header
     * delegate for the value's class when one exists, and by toString() otherwise. A null value
     * removes every value of that name.
     */
    public ResponseBuilder header(String name, Object value) {
        if ("Cache-Control".equals(name)) {
            if (value instanceof CacheControl) {
                return cacheControl((CacheControl) value);
            }
            _cacheControl = value == null ? null : value.toString();
        } else if ("Content-Type".equals(name)) {
            _contentType = value == null ? null : value.toString();
        } else if ("Content-Language".equals(name)) {
            _language = value == null ? null : value.toString();
        } else {
            if (value == null) {
                _headers.remove(name);
            } else {
                RuntimeDelegate.HeaderDelegate delegate = RuntimeDelegate.getInstance().createHeaderDelegate(value.getClass());
                if (delegate == null) {
                    _headers.add(name, value.toString());
                } else {
                    _headers.add(name, delegate.toString(value));
                }
            }
        }
        return this;
    }

    public ResponseBuilder language(String language) {
        _language = language;
        return this;
    }

    public ResponseBuilder language(Locale language) {
        // For example, Locale.US is stored as "en-US".
        return language(language == null ? null : language.toString().replace('_', '-'));
    }

    public ResponseBuilder lastModified(Date lastModified) {
        _lastModified = lastModified;
        return this;
    }

    public ResponseBuilder location(URI location) {
        _location = location;
        return this;
    }

    public ResponseBuilder status(int status) {
        _status = status;
        return this;
    }

    public ResponseBuilder tag(EntityTag tag) {
        // ETag goes through header() into the free-form map. Calling tag twice therefore gives two
        // ETag values, and tag(null) removes them all.
        return header("ETag", tag);
    }

    public ResponseBuilder tag(String tag) {
        return header("ETag", tag);
    }

    public ResponseBuilder type(MediaType type) {
        _contentType = type == null ? null : type.toString();
        return this;
    }

    public ResponseBuilder type(String type) {
        _contentType = type;
        return this;
    }

    /**
     * A null variant clears the language, the content type and every Content-Encoding value.
     * Otherwise each part is taken from the variant. A non-null encoding is appended to any
     * Content-Encoding already set, while a null encoding removes it.
     */
    public ResponseBuilder variant(Variant variant) {
        ResponseBuilder builder;
        if (variant == null) {
            builder = language((String) null);
            builder = builder.type((String) null);
            builder = builder.header("Content-Encoding", null);
        } else {
            builder = language(variant.getLanguage());
            builder = builder.type(variant.getMediaType());
            builder = builder.header("Content-Encoding", variant.getEncoding());
        }
        return builder;
    }

    public ResponseBuilder variants(List<Variant> variants) {
        throw new NotImplementedException();
    }

}
