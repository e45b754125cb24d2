/*
 * Maps file extensions to MIME types and back, seeding both maps from a built-in table when the
 * component starts. Every lookup first asks each tracked MimeTypeHandler service and uses the
 * local maps only when all of them return null. Each map has its own read-write lock. Register and
 * deregister take the two write locks one after the other, never both at once, so a reader may
 * briefly see one map updated and the other not.
 */
package com.ibm.form.platform.service.osgi;

import com.ibm.form.platform.service.framework.util.MimeTypeHandler;
import com.ibm.form.platform.service.framework.util.MimeTypeRegistry;

import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

public class MimeTypeRegistryImpl extends AbstractComponent implements MimeTypeRegistry, ManagedService {
	
	private Collection<MimeTypeHandler> _handlerList;
	
	/**
	 * Extension (with its leading dot) to MIME type; one entry per extension.
	 */
	private Map<String,String> _extensionToMimeMap = new HashMap<String, String>();
	
	private ReentrantReadWriteLock _extensionToMimeLock = new ReentrantReadWriteLock();
	
	/**
	 * Reverse map keeping only the last extension registered for each type: ".htm" then ".html"
	 * both register text/html, so text/html maps back to ".html".
	 */
	private Map<String,String> _mimeToExtensionMap = new HashMap<String, String>();
	
	private ReentrantReadWriteLock _mimeToExtensionLock = new ReentrantReadWriteLock();

	/**
	 * Registered top to bottom by init, so where rows share a type the later row wins the reverse
	 * map: image/jpeg gives ".jpg" and text/plain gives ".txt".
	 */
	private static final String[][] initList = {
		{".avi",		"video/x-msvideo"},
		{".bmp",		"image/bmp"},
		{".css",		"text/css"},
		{".exe",		"application/octet-stream"},
		{".frm",		"application/vnd.xfdl"},
		{".gif",		"image/gif"},
		{".htm",		"text/html"},
		{".html",		"text/html"},
		{".jpeg",		"image/jpeg"},
		{".jpg",		"image/jpeg"},
		{".js",			"text/javascript"},
		{".license",	"text/plain"},
		{".mpeg",		"video/mpeg"},
		{".mpg",		"video/mpeg"},
		{".pdf",		"application/pdf"},
		{".png",		"image/png"},
		{".qt",			"video/quicktime"},
		{".readme",		"text/plain"},
		{".rtf",		"text/rtf"},
		{".properties",	"text/plain"},
		{".svg",		"image/svg+xml"},
		{".swf",		"application/x-shockwave-flash"},
		{".tiff",		"image/tiff"},
		{".txt",		"text/plain"},
		{".xfd",		"application/vnd.xfdl"},
		{".xfdd",		"application/vnd.xfdl.design"},
		{".xfdl",		"application/vnd.xfdl"},
		{".xml",		"text/xml"},
		{".xsl",		"text/xml"},
		{".zip",		"application/zip"}
	};
	
	
	public void init(){
		for (int i = 0;i<initList.length;i++) {
				registerMimeTypeByExtension(initList[i][0], initList[i][1]);
		}
	}
	
	@Override
	protected void start(){
		// The tracked handlers are fetched before seeding and take precedence over the built-in
		// table in every lookup.
		_handlerList = addServiceTracker(MimeTypeHandler.class);
		init();
	}
	
	
	
	/**
	 * Drops the forward entry first, then removes the reverse entry only if it still names this
	 * extension. Removing ".htm" therefore leaves text/html mapped to ".html".
	 */
	public void deregisterMimeTypeByExtension(String extension) {
		String mimeType;
		_extensionToMimeLock.writeLock().lock();
		try{
			mimeType = _extensionToMimeMap.remove(extension);
		} finally {
			_extensionToMimeLock.writeLock().unlock();
		}
		_mimeToExtensionLock.writeLock().lock();
		try{
			String owner = _mimeToExtensionMap.get(mimeType);
			if (owner == null ? extension == null : owner.equals(extension))
				_mimeToExtensionMap.remove(mimeType);
		} finally {
			_mimeToExtensionLock.writeLock().unlock();
		}
	}


	
	public void registerMimeTypeByExtension(String extension, String mimeType) {
		_extensionToMimeLock.writeLock().lock();
		try{
			_extensionToMimeMap.put(extension, mimeType);
		} finally {
			_extensionToMimeLock.writeLock().unlock();
		}
		_mimeToExtensionLock.writeLock().lock();
		try{
			_mimeToExtensionMap.put(mimeType, extension);
		} finally {
			_mimeToExtensionLock.writeLock().unlock();
		}
	}
	
	/**
	 * Gives ".unknown" for a null type, or when neither the handlers nor the reverse map know the
	 * type.
	 */
	public String lookupExtension(String aMimeType) {
		if (aMimeType == null)
			return ".unknown";
		String anExtension;
		
		if(_handlerList != null) 
			for(MimeTypeHandler aHandler:_handlerList) 
				if ((anExtension = aHandler.lookupExtension(aMimeType)) != null)
					return anExtension;
	
		_mimeToExtensionLock.readLock().lock();
		try {
			if ((anExtension = _mimeToExtensionMap.get(aMimeType)) != null)
				return anExtension;
		} finally {
			_mimeToExtensionLock.readLock().unlock();
		}

		return ".unknown";
	}
	
	
	
	/**
	 * Takes the text from the last dot onward, dot included, so "report.v2.pdf" looks up ".pdf".
	 * The HashMap match is case-sensitive, so ".PDF" falls through to octet-stream.
	 */
	public String lookupMimeType(String aFileName) {
		if (aFileName == null)
			return null;
		
		int offset;
		
		// A name without a dot gets the generic binary type instead of a lookup.
		if ((offset = aFileName.lastIndexOf('.')) == -1)
			return "application/octet-stream";
		return lookupMimeTypeByExtension(aFileName.substring(offset));
	}
	
	/**
	 * A null or unknown extension yields "application/octet-stream", never null.
	 */
	public String lookupMimeTypeByExtension(String extension) {
	
		// Iterate through the registered mime type handlers.
		String aResult;
		
		if (extension != null) {
			
			if (_handlerList != null) 
				for (MimeTypeHandler aHandler :_handlerList) 
					if ((aResult = aHandler.lookupMimeTypeByExtension(extension)) != null)
						return aResult;
						
			_extensionToMimeLock.readLock().lock();
				try {
					if ((aResult = _extensionToMimeMap.get(extension)) != null)
						return aResult;
				} finally {
					_extensionToMimeLock.readLock().unlock();
				}
		}
		return "application/octet-stream";
	}

	/* (non-Javadoc)
	 * @see org.osgi.service.cm.ManagedService#updated(java.util.Dictionary)
	 */
	@SuppressWarnings("rawtypes")
    @Override
	public void updated(Dictionary properties) throws ConfigurationException {
	}
}
