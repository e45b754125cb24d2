/*
 * Holds one static resource read from a directory on disk, for when an endpoint points at files
 * rather than a bundle. Unlike the bundle variant, it loads only the plain encoding, so it
 * registers a single entity tag and length. loadContent calls the inherited getEntity, whose bytes
 * come from getEntityInternal. That method reads the base directory plus the path and, when set,
 * passes the bytes through the generator manager.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;

public class FilePageContent extends AbstractStaticCachePageContent {

    private String mBaseDir;

    private String mPath;

    public FilePageContent(ULocale pRequestedLocale, ULocale pActualLocale, String pBaseDir,
            String pBasePath, String pPath, IGeneratorManager pGeneratorManager, NitroConfig pNitroConfig) {
        super(pRequestedLocale, pActualLocale, pActualLocale, pGeneratorManager, pNitroConfig);
        mBaseDir = pBaseDir;
        // The paths are joined without a separator and then resolved under mBaseDir; for example,
        // base dir /srv/web, base path js/ and path app.js read /srv/web/js/app.js.
        mPath = pBasePath + pPath;
        mCacheEntity = true;
    }

    protected void loadContent(MimeTypeRegistry pMIMETypeRegistry, RESTRequest pRequest,
            RESTHttpHeaders pHeaders, UriInfo pUriInfo) {
        try {
            byte[] normalBytes = getEntity(pRequest, pHeaders, RESTEncodingEnum.NONE, pUriInfo);
            if ((normalBytes != null)) {
                String mimeType = pMIMETypeRegistry.lookupMimeType(mPath != null ? mPath
                        .toLowerCase() : mPath);
                if (mimeType != null) {
                    mContentType = mimeType;
                }
                EntityTag normalETag = null;
                if (normalBytes != null) {
                    // The entity tag is the Base64 text of the content's SHA-1 digest, so it
                    // changes whenever the served bytes change.
                    MessageDigest digest = MessageDigest.getInstance("SHA-1");
                    byte[] digestBytes = digest.digest(normalBytes);
                    normalETag = new EntityTag(new String(Base64.encodeBase64(digestBytes), "UTF-8"));
                }
                mAvailable = true;
                mCacheControl = new CacheControl();
                // Seven days for browsers and one day for shared caches; mForceRevalidation adds
                // must-revalidate.
                mCacheControl.setMaxAge(604800);
                mCacheControl.setSMaxAge(86400);
                if (mForceRevalidation) {
                    mCacheControl.setMustRevalidate(true);
                }
                if (normalBytes != null) {
                    mETagByEncoding.put(RESTEncodingEnum.NONE, normalETag);
                    mContentLengthByEncoding.put(RESTEncodingEnum.NONE, normalBytes.length);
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
            String realPath = mPath + pEncoding.getFileExtension();
            File resourceFile = new File(mBaseDir, realPath);
            // A missing file throws FileNotFoundException, which surfaces as a
            // ServicesPlatformException rather than as a null result.
            InputStream is = new FileInputStream(resourceFile);
            byte[] content;
            try {
                content = IOUtils.toByteArray(is);
            } finally {
                is.close();
            }
            // The generator manager may replace the bytes; it receives the relative path with its
            // extension, not the full file path.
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
