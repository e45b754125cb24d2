/*
 * Keeps one shared registry of named external workers and finds registrar classes through class
 * loaders. For each loader, every resource named "fsp.externalworker" is read as a UTF-8 class
 * name. That class is loaded, instantiated as an IExternalWorkerRegister and its register() is
 * called. registerAll scans a loader and then each of its parents.
 */
package com.ibm.form.platform.front.access.external.worker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExternalWorkerManager {
	private static ExternalWorkerManager INSTANCE = new ExternalWorkerManager();
	/**
	 * Maps a worker name to its IExternalWorker. Registering a name again replaces the earlier
	 * worker, and getWorker returns null for an unknown name.
	 */
	private Map _workers;
	private boolean _registered = false;
	private static String FSP_EXTERNALWORKER = "fsp.externalworker";
	/**
	 * Holds the hash codes of loaders already scanned, so a repeat call for the same loader
	 * returns at once.
	 */
	private Set _registeredloaders;

    private ExternalWorkerManager() {
        _workers = new HashMap();
        _registeredloaders = new HashSet();
    }

    public static ExternalWorkerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerWorker(IExternalWorker worker, String name) {
        _workers.put(name, worker);
    }

    public synchronized IExternalWorker getWorker(String name) {
        return (IExternalWorker)_workers.get(name);
    }
    
    /**
     * Moves up through getParent and stops when it returns null.
     */
    public void registerAll(ClassLoader classloader) {
        while(classloader != null) {
        	this.register(classloader);
        	classloader = classloader.getParent();
        }
    }

    public void register(ClassLoader classloader) {
    	// The lock covers the check, the add and the whole scan, so two threads passing the same
    	// loader scan it only once.
    	synchronized (_registeredloaders) {
        	if (_registeredloaders.contains(new Integer(classloader.hashCode()))) return;
        	_registeredloaders.add(new Integer(classloader.hashCode()));
        Enumeration resources;
        try {
            resources = classloader.getResources(FSP_EXTERNALWORKER);
        }
        catch(IOException e) {
            e.printStackTrace();
            return;
        }
        while (resources.hasMoreElements()) {
            try {
                URL resource = (URL)resources.nextElement();
                URLConnection conn = resource.openConnection();
                InputStream in = conn.getInputStream();

                byte[] bytes = new byte[1024];

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int count;
                // Copies the resource in 1024-byte chunks until read returns 0 or -1.
                while ((count = in.read(bytes)) > 0) {
                    out.write(bytes, 0, count);
                }
                in.close();
                // The trimmed content must be exactly one fully qualified class name.
                String className = out.toString("UTF-8").trim();
                // The class is loaded through the loader that supplied the resource.
                Class theClass = classloader.loadClass(className);
                if (theClass != null) {
                    // The class needs a no-argument constructor and must implement
                    // IExternalWorkerRegister, otherwise the call fails and is caught below.
                    IExternalWorkerRegister reg = (IExternalWorkerRegister)theClass.newInstance();
                    reg.register();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
            }
            catch(ClassNotFoundException e) {
                e.printStackTrace();
            }
            catch(InstantiationException e) {
                e.printStackTrace();
            }
            catch(IllegalAccessException e) {
                e.printStackTrace();
            }
            catch(Throwable e) {
            	 e.printStackTrace();
            }
        }
        }
    }
    
    private void register() {
        if (INSTANCE._registered) return;
        this.register(this.getClass().getClassLoader());
    }
}
