/*
 * Holds one static resource packaged in an OSGi bundle, in plain and gzip form, ready to be served
 * with validators and cache headers. loadContent asks the inherited getEntity for both encodings.
 * getEntityInternal does the actual read: it takes the bundle path plus the encoding's file
 * extension and, when a generator manager is set, passes the bytes through it. From those bytes
 * loadContent derives the content type, a SHA-1 entity tag and a length per encoding, and the
 * cache policy.
 */
package com.ibm.form.nitro.service.url;

import com.ibm.form.builder.service.generator.IGeneratorManager;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.MimeTypeRegistry;
import com.ibm.form.platform.service.rest.jaxrs.RESTEncodingEnum;
import com.ibm.form.platform.service.rest.jaxrs.RESTHttpHeaders;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequest;
import com.ibm.icu.util.ULocale;
import com.ibm.javax.ws.rs.core.CacheControl;
import com.ibm.javax.ws.rs.core.EntityTag;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.osgi.framework.Bundle;

public class BundlePageContent extends AbstractStaticCachePageContent {

    private Bundle mBundle;

    private String mPath;

    public BundlePageContent(ULocale pRequestedLocale, ULocale pActualLocale, Bundle pBundle,
            String pBasePath, String pPath, IGeneratorManager pGeneratorManager, NitroConfig pNitroConfig) {
        super(pRequestedLocale, pActualLocale, pActualLocale, pGeneratorManager, pNitroConfig);
        mBundle = pBundle;
        // The base path and request path are joined without a separator, so the base path must end
        // with one; for example, js/ plus dojo.js gives js/dojo.js.
        mPath = pBasePath + pPath;
        mCacheEntity = true;
    }

    protected void loadContent(MimeTypeRegistry pMIMETypeRegistry, RESTRequest pRequest,
            RESTHttpHeaders pHeaders, UriInfo pUriInfo) {
        try {
            byte[] normalBytes = getEntity(pRequest, pHeaders, RESTEncodingEnum.NONE, pUriInfo);
            byte[] gzipBytes = getEntity(pRequest, pHeaders, RESTEncodingEnum.GZIP, pUriInfo);
            // The resource counts as available when either variant exists, and the maps below only
            // get entries for the variants found.
            if ((normalBytes != null) || (gzipBytes != null)) {
                String mimeType = pMIMETypeRegistry.lookupMimeType(mPath != null ? mPath
                        .toLowerCase() : mPath);
                // A null lookup leaves the current mContentType unchanged.
                if (mimeType != null) {
                    mContentType = mimeType;
                }
                EntityTag normalETag = null;
                EntityTag gzipETag = null;
                if (normalBytes != null) {
                    // The tag is the Base64 text of the 20-byte SHA-1 digest, always 28 characters
                    // ending in one '=', so identical bytes always give the same tag.
                    MessageDigest digest = MessageDigest.getInstance("SHA-1");
                    byte[] digestBytes = digest.digest(normalBytes);
                    normalETag = new EntityTag(new String(Base64.encodeBase64(digestBytes), "UTF-8"));
                }
                if (gzipBytes != null) {
                    MessageDigest digest = MessageDigest.getInstance("SHA-1");
                    byte[] digestBytes = digest.digest(gzipBytes);
                    gzipETag = new EntityTag(new String(Base64.encodeBase64(digestBytes), "UTF-8"));
                }
                mAvailable = true;
                mCacheControl = new CacheControl();
                // Browsers may cache for 604800 seconds (seven days) and shared caches for 86400
                // seconds (one day).
                mCacheControl.setMaxAge(604800);
                mCacheControl.setSMaxAge(86400);
                if (mForceRevalidation) {
                    mCacheControl.setMustRevalidate(true);
                }
                if (normalBytes != null) {
                    mETagByEncoding.put(RESTEncodingEnum.NONE, normalETag);
                    mContentLengthByEncoding.put(RESTEncodingEnum.NONE, normalBytes.length);
                }
                if (gzipBytes != null) {
                    mETagByEncoding.put(RESTEncodingEnum.GZIP, gzipETag);
                    mContentLengthByEncoding.put(RESTEncodingEnum.GZIP, gzipBytes.length);
                }
            } else {
                mAvailable = false;
            }
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        } catch (NoSuchAlgorithmException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    protected byte[] getEntityInternal(RESTRequest pRequest, RESTHttpHeaders pHeaders,
            RESTEncodingEnum pEncoding, UriInfo pUriInfo) {
        try {
            // Each encoding has its own file in the bundle, named by appending that encoding's
            // extension to the path.
            String realPath = mPath + pEncoding.getFileExtension();
            URL resource = mBundle.getResource(realPath);
            if (resource == null) {
                // This null is how loadContent learns that this encoding's variant does not exist.
                return null;
            }
            URLConnection connection = resource.openConnection();
            connection.connect();
            InputStream is = connection.getInputStream();
            byte[] content;
            try {
                content = IOUtils.toByteArray(is);
            } finally {
                // Closed in finally so the stream is released even when reading fails.
                is.close();
            }
            // The generator manager may replace the bytes before they are returned; it is given
            // the real path and the encoding the bytes were read for.
            if (mGeneratorManager != null) {
                content = mGeneratorManager.injectPageContent(this, realPath, null, content,
                        pEncoding);
            }
            return content;
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
    }
}
