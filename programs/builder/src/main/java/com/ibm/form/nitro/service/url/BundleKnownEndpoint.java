/*
 * Serves static web resources for one named, versioned endpoint, either from an OSGi bundle or
 * from a directory on disk. activate hands the component properties to init, which must run before
 * resolve because resolve relies on the bundle, base path and disk directory that init sets.
 * ManagedService updates and the setters can later change uncompressed mode, the disk directory,
 * the generator manager and the config. resolve turns a request path into a FilePageContent or a
 * BundlePageContent, or null when nothing matches.
 */
package com.ibm.form.nitro.service.url;

import com.ibm.form.builder.service.generator.IGeneratorManager;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.platform.service.common.util.PropertyUtils;

import java.io.File;
import java.io.IOException;
import java.util.Dictionary;

import org.eclipse.osgi.service.resolver.VersionRange;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.component.ComponentContext;

public class BundleKnownEndpoint implements IKnownEndpoint, ManagedService {

    private volatile Bundle mBundle;
    private volatile String mName;
    private volatile String mBasePath;
    private volatile VersionRange mRange;
    private volatile Version mVersion;
    private volatile int mPriority;
    private volatile boolean mUncompressed;
    private volatile IGeneratorManager mGeneratorManager;
    private volatile String mUseDiskFile;
    private NitroConfig mNitroConfig;

    public void init(Bundle pBundle, Dictionary<String, Object> pProperties) {
        mBundle = pBundle;
        mName = (String) pProperties.get("name");
        mBasePath = (String) pProperties.get("path");
        String startVersionStr = (String) pProperties.get("startVersion");
        String endVersionStr = (String) pProperties.get("endVersion");
        Version startVersion = new Version(startVersionStr);
        Version endVersion = new Version(endVersionStr);
        String versionStr = (String) pProperties.get("version");
        // An explicit version property wins; otherwise the bundle's own Bundle-Version header is
        // used.
        if (versionStr == null) {
            versionStr = mBundle.getHeaders().get("Bundle-Version");
        }
        mVersion = new Version(versionStr);
        // The start is always inclusive, and the end is inclusive only when it equals the start.
        // For example, 1.0.0 and 2.0.0 give [1.0.0, 2.0.0), while 1.2.0 and 1.2.0 give [1.2.0,
        // 1.2.0], which matches that version alone.
        mRange = new VersionRange(startVersion, true, endVersion, startVersion.equals(endVersion));
        String priorityStr = (String) pProperties.get("order");
        // A missing or non-numeric order value throws NumberFormatException here, which fails
        // initialization.
        mPriority = Integer.valueOf(priorityStr);
        mUseDiskFile = (String) pProperties.get("useDiskFile");
    }

    public void activate(ComponentContext cc) {
        init(cc.getBundleContext().getBundle(), cc.getProperties());
    }

    public void updated(Dictionary pProperties) throws ConfigurationException {
        // The flag is cleared before the new properties are applied, so uncompressed mode stays
        // off unless this update turns it on again.
        mUncompressed = false;
        PropertyUtils.updateProperties(this, pProperties, null, null);
    }

    public void setUncompressed(boolean pUncompressed) {
        mUncompressed = pUncompressed;
    }
    
    public void setUseDiskFile(String pDiskFile) {
    	mUseDiskFile = pDiskFile;
    }

    public void setGeneratorManager(IGeneratorManager pGeneratorManager) {
        mGeneratorManager = pGeneratorManager;
    }
    
    public void setNitroConfig(NitroConfig pNitroConfig) {
        mNitroConfig = pNitroConfig;
    }
    
    public String getEndpointName() {
        return mName;
    }
    
    public VersionRange getEndpointVersionRange() {
        return mRange;
    }
    
    public Version getEndpointVersion() {
        return mVersion;
    }
    
    public int getPriority() {
        return mPriority;
    }

    public PageContent resolve(String pPath, boolean debug) {
    	// When a disk directory is set, it takes over completely: the bundle is never consulted,
    	// and debug or uncompressed mode has no effect.
    	if (mUseDiskFile != null) {
    		File resourceFile = new File(mUseDiskFile, mBasePath + pPath);
    		// The file must exist and its canonical path must lie under the disk directory;
    		// otherwise null is returned.
    		if (resourceFile.exists() && isWithin(new File(mUseDiskFile, ""), resourceFile)) {
    			return new FilePageContent(null, null, mUseDiskFile, mBasePath, pPath, mGeneratorManager, mNitroConfig);
    		} else {
    			return null;
    		}
    	}
        // Only four script names have uncompressed twins. With base path js/ and debug set,
        // dojo.js first tries js/dojo.js.uncompressed.js in the bundle, then falls back to
        // js/dojo.js when that twin is absent.
        if (mUncompressed || debug) {
            String alternative;
            if (pPath.equals("dojo.js")) {
                alternative = "dojo.js.uncompressed.js";
            } else if (pPath.equals("freedomApplication.js")) {
                alternative = "freedomApplication.js.uncompressed.js";
            } else if (pPath.equals("freedomIDE.js")) {
                alternative = "freedomIDE.js.uncompressed.js";
            } else if (pPath.equals("freedomCharts.js")) {
            	alternative = "freedomCharts.js.uncompressed.js";
            } else {
                alternative = null;
            }
            if (alternative != null && mBundle.getResource(mBasePath + alternative) != null) {
                return new BundlePageContent(null, null, mBundle, mBasePath, alternative, mGeneratorManager, mNitroConfig);
            }
        }
        if (mBundle.getResource(mBasePath + pPath) != null) {
            return new BundlePageContent(null, null, mBundle, mBasePath, pPath, mGeneratorManager, mNitroConfig);
        }
        return null;
    }

    /**
     * Compares canonical paths, so .. segments are resolved before the check. The separator is
     * appended so that a sibling such as /srv/web2 is not taken as inside /srv/web. An IOException
     * while resolving counts as outside.
     */
    private static boolean isWithin(File pBase, File pFile) {
        try {
            String base = pBase.getCanonicalPath();
            String path = pFile.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }
}
