package com.ibm.form.webform.translator;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsInstanceNodeHolder;
import com.ZenmeZa.xforms.XFormsUIProcessor;
import com.ibm.form.webform.accesscontrol.AccessControlResponse;
import com.ibm.form.webform.accesscontrol.exception.AccessControlException;
import com.ibm.form.webform.db.DatabaseException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.FormTemplate;
import com.ibm.form.webform.resourcestore.FormTemplate_Stream;
import com.ibm.form.webform.resourcestore.GlobalFormTemplateStore;
import com.ibm.form.webform.resourcestore.ResourceImpl;
import com.ibm.form.webform.resourcestore.exceptions.ResourceDoesNotExistException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnexpectedAccessControlResponseException;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.formCache.FormInstanceImpl;
import com.ibm.form.webform.translator.images.ImageObject;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.xforms.XFormsUtils;
import com.ibm.form.webform.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * <p><em><strong>CAUTION:</strong> class is not multi-threading safe.
 * both the read and write operations as well as the setFormInstance(), and resetFormInstance() operations should be performed
 * in the same thread.
 * The singleton architecture also prohibit this object from been used to access different form templates.
 * <p>This global form template store saves it templates under a base location.
 * Each template is saved into a separate file.
 * <p>This class is NOT multi-threading safe!!!!
 * @see GlobalFormTemplateStore
 * 
 * 
 */
public class GlobalFormTemplateStoreImpl implements GlobalFormTemplateStore {
	/**
	 * The base subdirectory to store all form-templates to and retreive them from.
	 * This is relative to the form cache location the store was created with.
	 */
	final static String FORM_TEMPLATE_DISK_CACHE_FOLDER_NAME = "form-templates";
	
	/**
	 * The base subdirectory to store all form-template resources such as images (enclosures) to and retrieve them from.
	 * This is relative to the {@link #FORM_TEMPLATE_DISK_CACHE_FOLDER_NAME} folder.
	 */
	final static String FORM_TEMPLATE_RESOURCE_DISK_CACHE_FOLDER_NAME = "cache";

	/**
	 * The base location that the class was originally initialized from.
	 */
	private File templateLocation = null;
	
	/**
	 * The location to save form template resources to.
	 */
	private File templateResourceLocation = null;
	
	/**
	 * Creates a new form template global store saving a file in the base location.
	 * @param formCacheLocation The location under which to store any form template files and folders.
	 * @throws ResourceSystemError if anything goes wrong with accessing the file system.
	 */
	public GlobalFormTemplateStoreImpl(String formCacheLocation) throws ResourceSystemError {
		// The resource folder is built from templateLocation, so this one must be assigned first.
		// Both folders are checked when the store is built, so a plain file at either path makes
		// construction fail.
		templateLocation = new File(formCacheLocation, GlobalFormTemplateStoreImpl.FORM_TEMPLATE_DISK_CACHE_FOLDER_NAME);
		GlobalFormTemplateStoreImpl.createDirectory(this.templateLocation);
		
		this.templateResourceLocation = new File(this.templateLocation, GlobalFormTemplateStoreImpl.FORM_TEMPLATE_RESOURCE_DISK_CACHE_FOLDER_NAME);
		GlobalFormTemplateStoreImpl.createDirectory(this.templateResourceLocation);
	}

	/**
	 * A result code of 2 means the template has no record. readIfNecessary reports that code as a
	 * missing template and remove returns false for it.
	 */
	public boolean  doesExist(String id) throws ResourceSystemError {
		AccessControlResponse acr = this.lockACRecord(id);
		try {
			// A null response counts as not existing, and so does result 2.
			return ((acr != null) && (acr.getResult() != 2));
		} finally {
			this.unlockACRecord(id, acr);
		}
	}
	
	/**
	 * Writes the template to the base location and returns its new revision.
	 * It is the responsibility of the caller to set <template>uri</template> to something unique.
	 * If it is already in use then the underlying file will be overwritten.
	 * <p>It is the responsibiity of the caller to update the <code>template</code> in place with the new revision number returned.
	 * @param template The template to write.
	 * @return The new revision number of the template.
	 * @throws ResourceSystemError if anything goes wrong.
	 */
	public int write(FormTemplate_Stream template) throws ResourceSystemError {
		// The file is named by the id alone, so writing an id that is already stored replaces its
		// file.
		File backingStoreFile = this.buildBackingFile(((ResourceImpl) template).getId());
		// The record is created and locked before the file is opened. An unsuccessful response
		// throws without touching the disk and without unlocking, because no lock is held.
		AccessControlResponse acr = this.createAndLockACRecord(((ResourceImpl) template).getId());
		if (acr.getWasSuccessful() == false) {
			throw new ResourceSystemError(
					new UnexpectedAccessControlResponseException(((ResourceImpl) template).getId(), acr.getResult()));				
		}
		
		try {
			FileOutputStream os = new FileOutputStream(backingStoreFile);
			try {
				os.write(template.getXFDLStream());
			} finally {
				os.close();
			}
		} catch (IOException e) {
			throw new ResourceSystemError(e);
		} finally {
			// The record is released whether or not the write succeeded. The returned revision
			// comes from the create response, not from the release.
			this.unlockACRecord(((ResourceImpl) template).getId(), acr);
		}
		
		return acr.getRevision();
	}
	
	/**
	 * Extracts all enclosures from the specified form template, then creates a subdirectory
	 * with the extracted contents.
	 * @param template The template to extract the enclosures from.
	 * @throws ResourceSystemError if anything goes wrong.
	 */
	public void extractEnclosures(FormTemplate_Stream template) throws ResourceSystemError {
		FormNodeP form = null;
		// The directory must exist before the walk, because both listeners write files into it.
		File location = this.buildResourceDirectory(((ResourceImpl) template).getId());
		GlobalFormTemplateStoreImpl.createDirectory(location);
		
		try {
			form = Singletons.xfdl().readForm(new ByteArrayInputStream(template.getXFDLStream()),0);
			
			/**
			 * FormInstanceImpl is the container which is singleton for every servlet instance.
			 * We set this container object to the template FNP that has to be saved to the disk.
			 */
			FormInstance formInstance = new FormInstanceImpl(((ResourceImpl) template).getId(), false);
			// ImageCreatingListener reads Singletons.formInstance() during the walk, so this
			// template's instance has to be installed first. The finally block clears it, so a
			// failed walk does not leave it behind for the next form.
			Singletons.setFormInstance(formInstance);
			try{
				formInstance.setFormFNP(form);
				TreeWalker walker = new TreeWalker(form);
				walker.setNodeFilter(65537);
				// Both listeners get the location with a trailing separator, so they can append
				// file names to it directly.
				walker.addListener(new ExtractingWalkerListener(location.toString() + File.separator));
				walker.addListener(new ImageCreatingListener(location.toString() + File.separator));
				walker.walk();
			}
			finally{
				Singletons.resetFormInstance();	
			}
		} catch (UWIException e) {
			throw new ResourceSystemError(e);
		} finally {
			// form stays null if readForm failed, so only a parsed form is destroyed. Errors from
			// destroy are ignored, so they cannot hide the exception that ended the try.
			if (form != null) {
				try {
					form.destroy();
					form = null;
				} catch (UWIException e) {
					// bury silently
				}
			}
		}
	}
	
	/**
	 * Returns the requested form template if the revision number of the stored template
	 * is larger than <code>revision</code>.
	 * @param id The id of the template.
	 * @param revision The previouse revision number the caller already holds.
	 * @return The requested form template or <code>null</code> if the stored revision is not newer.
	 * @throws ResourceDoesNotExistException if the requested template does not exist
	 * @throws ResourceSystemError if anything goes wrong
	 */
	public FormTemplate_Stream readIfNecessary(String id, int revision) throws ResourceDoesNotExistException, ResourceSystemError {
		AccessControlResponse acr = this.lockACRecord(id);
		// This check comes before the try, so a missing template throws without any unlock
		// attempt.
		if (acr.getResult() == 2) {
			throw new ResourceDoesNotExistException((id));
		}
		
		try {
			// Any other unsuccessful response is reported as a system error, not as a missing
			// template.
			if (acr.getWasSuccessful() == false) {
				throw new ResourceSystemError(
						new UnexpectedAccessControlResponseException(id, acr.getResult()));
			}
			
			// A caller holding revision 5 gets null while 5 is stored, and gets the template once
			// 6 is stored.
			if (acr.getRevision() <= revision) {
				return null;
			}
			
			// The file is read while the record is still locked, and the unlock in the finally
			// block runs after the read.
			return this.doReadTemplate(id, acr.getRevision());
		} finally {
			this.unlockACRecord(id, acr);
		}
	}
	
	/**
	 * Returns the requested form template.
	 * @param id The id of the template.
	 * @return The requested form.
	 * @throws ResourceSystemError if anything goes wrong
	 * @throws ResourceDoesNotExistException if the requested template does not exist
	 */
	public FormTemplate_Stream read(String id) throws ResourceSystemError, ResourceDoesNotExistException {
		// -1 is below any revision of 0 or more, so such a template is always returned.
		return this.readIfNecessary(id, -1);
	}
	
	/**
	 * Removes a template's access record, its backing file and its extracted enclosures.
	 * @param id The id of the template to remove.
	 * @return <code>true</code> if the template existed and was removed, otherwise <code>false</code>.
	 * @throws ResourceSystemError if anything goes wrong
	 */
	public boolean remove(String id) throws ResourceSystemError {
		AccessControlResponse acr = null;
		
		try {
			// The record is destroyed first, and the files are only removed when that succeeded.
			// Result 2 means there was nothing to remove. Any other failure is reported with the
			// id and the result code.
			acr = Singletons.accessControlConnector().destroyAccessRecord(id);
			
			if (acr.getWasSuccessful() == true) {
				File backingStoreFile = this.buildBackingFile(id);
				// removeFileSystemObject does not report failed deletions, so true is returned
				// even if some files remain.
				GlobalFormTemplateStoreImpl.removeFileSystemObject(backingStoreFile);
				
				File enclosuresFolder = this.buildResourceDirectory(id);
				GlobalFormTemplateStoreImpl.removeFileSystemObject(enclosuresFolder);
				
				return true;
			} else if (acr.getResult() != 2) {
				throw new ResourceSystemError(new Exception(
						ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_REMOVE_TEMPLATE_ID"),
								new String[] {
									id,
									Integer.toString(acr.getResult())
								})));
			} else {
				return false;
			}
		} catch (AccessControlException e) {
			throw new ResourceSystemError(e);
		} catch (DatabaseException e) {
			throw new ResourceSystemError(e);
		}
	}
	
	/**
	 * Reads the template and returns it as a <code>FormTemplate</code>.
	 * To avoid producing an InputStream object and then having to read it we
	 * directly produce a byte array.
	 * @param id The id of the resource to read.
	 * @param revision The revision number assigned (or to be assigned).
	 * @return the resource as a <code>FormTemplate_Stream</code>
	 * @throws ResourceSystemError if anything goes wrong
	 */
	private FormTemplate_Stream doReadTemplate(String id, int revision) throws ResourceSystemError {
		FileInputStream fis = null;

		try {
			// The whole file is read into memory. A missing file, a read error or an id that
			// cannot form a URI all become ResourceSystemError.
			fis = new java.io.FileInputStream(this.buildBackingFile(id));
			byte[] XFDLContext = StreamUtils.toByteArray(fis);
			return new FormTemplate_Stream(FormTemplate.buildURI(id), XFDLContext, revision);
		} catch (java.io.FileNotFoundException e) {
			throw new ResourceSystemError(e);
		} catch (IOException e) {
			throw new ResourceSystemError(e);
		} catch (URISyntaxException e) {
			throw new ResourceSystemError(e);
		} finally {
			if (fis != null) {
				try {
					// A failed close is ignored, so it does not replace a result or an exception
					// that is already on its way out.
					fis.close();
				} catch (IOException e) {
					// Do not bother
				}
			}
		}
	}
	
	/**
	 * Returns the base directory under which to save the form template's external resources
	 * @param templateId the id of the form template the resources must be saved for.
	 * @return the base directory under which to save a form template's external resources
	 */
	File buildResourceDirectory(String templateId) {
		return new File(this.templateResourceLocation, templateId);
	}
	
	/**
	 * Returns the filename to use to store the passed id under the passed root location.
	 * @param templateId The template id to get the backing store file for.
	 * @return the filename of the backing stored file location.
	 */
	File buildBackingFile(String templateId) {
		return new File(this.templateLocation, templateId);
	}
	
	/**
	 * Attempts to create a record in the database and lock it.
	 * @param templateId the id of the form template we are trying to create the record for.
	 * @return the result of creating and locking the record.
	 * @throws ResourceSystemError if anything goes wrong
	 */
	private AccessControlResponse createAndLockACRecord(String templateId) throws ResourceSystemError {
		try {
			// Connector failures are wrapped, so callers only ever see ResourceSystemError.
			return
				Singletons.accessControlConnector().createAccessRecord(
						templateId,
						"",
						"localhost",
						true);
		} catch (AccessControlException e) {
			throw new ResourceSystemError(e);
		} catch (DatabaseException e) {
			throw new ResourceSystemError(e);
		}
	}
	
	/**
	 * Attempt to lock a template using the record in the database.
	 * This should be used to see if a template exists or not as well as locking its AC record.
	 * @param templateId the id of the form template we are trying to lock.
	 * @return the result of trying to lock the database record.
	 * @throws ResourceSystemError if anything goes wrong
	 */
	private AccessControlResponse lockACRecord(String templateId) throws ResourceSystemError {
		try {
			return
				Singletons.accessControlConnector().checkAccessRecord(
						templateId,
						"");
		} catch (AccessControlException e) {
			throw new ResourceSystemError(e);
		} catch (DatabaseException e) {
			throw new ResourceSystemError(e);
		}
	}

	/**
	 * Release a lock on the access control database record.
	 * @param templateId the id of template to unlock.
	 * @param acr the response received from a successful call to accquire the lock.
	 * @throws ResourceSystemError if anything goes wrong
	 */
	private void unlockACRecord(String templateId, AccessControlResponse acr) throws ResourceSystemError {
		try {
			// Only a successful response holds a lock. Failed ones are skipped, and the release
			// uses the revision from the lock response.
			if (acr.getWasSuccessful()) {
				Singletons.accessControlConnector().releaseAccessRecord(
						templateId,
						acr.getRevision());
			}
			
			/*
			 * The response of the release is not checked; an unsuccessful release
			 * does not affect this store.
			 */
		} catch (AccessControlException e) {
			throw new ResourceSystemError(e);
		} catch (DatabaseException e) {
			throw new ResourceSystemError(e);
		}
	}
	
	/**
	 * Creates the specified directory, but also insures that the path leading to that directory is valid.
	 * If the directory already exists then no error will be generated, but if the file exists but is not a directory
	 * then it will return an error.
	 * @param directory the full path to the directory to create.
	 * @throws ResourceSystemError if the folder cannot be created.
	 */
	private static void createDirectory(File directory) throws ResourceSystemError {
		// mkdirs also creates any missing parents. An existing directory is accepted as it is.
		if (directory.exists() == false) {
			if (directory.mkdirs() == false) {
				throw new ResourceSystemError(new IOException(
						ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CANNOT_CREATE_TEMPLATE_BANK"),
								new String[] { directory.getAbsolutePath() })));
			}
		} else {
			// An existing plain file at the path is an error, not something to replace.
			if (directory.isDirectory() == false) {
				throw new ResourceSystemError(new IOException(
						ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_TEMPLATE_BANK_NOT_DIR"),
								new String[] { directory.getAbsolutePath() })));
			}
		}
	}
	
	private static void removeFileSystemObject(File object) {
		/* If the object is a directory then delete its contents first */
		if (object.isDirectory() == true) {
			// Children are deleted first, because File.delete does not remove a directory that
			// still has entries.
			File [] containedObjects = object.listFiles();
			
			/* Clean up the contained objects */
			if (containedObjects != null) {
				for (int i = 0; i < containedObjects.length; ++i) {
					GlobalFormTemplateStoreImpl.removeFileSystemObject(containedObjects[i]);
				}
			}
		}
		
		/* Delete the current object */
		object.delete();
	}
	
	/**
	 * Returns an extracted enclosure of a form template.
	 * @param id the id of the form template.
	 * @param filename the name of the enclosed file.
	 * @return the file, or <code>null</code> if it lies outside the template's resource directory or does not exist.
	 */
	public File getEnclosedFile(String id, String filename) {
		File file = TranslatorUtils.getPhysicalResourcePath(new File(this.templateResourceLocation, id).toString(), filename);
		// Containment is checked before existence. A name resolving outside the template's
		// directory returns null whether or not such a file exists.
		if (!TranslatorUtils.isPhysicalResourceJailed(new File(this.templateResourceLocation, id).toString(), file)) {
			return null;
		}
		if (!file.exists()) {
			return null;
		}
		return file;
	}
	
	/**
	 * This class intercepts the tree walk looking for "image" objects and 
	 * writes each image found to a file under the form's resource location.
	 * @see TreeWalker
	 * 
	 * 
	 */
	private class ImageCreatingListener implements TreeWalkerListener {
		/** the location to create this object */
		private String location = null;

		/** our OMUtils instance */
		private OMUtils omUtils = null;
		
		/**
		 * Creates the listener
		 * @param location the location to create the images (this is on a per form basis!)
		 * @throws UWIException if anything goes wrong
		 */
		public ImageCreatingListener(String location) throws UWIException {
			this.omUtils = Singletons.omUtils();
			this.location = location;
		}

		/**
		 * @see TreeWalkerListener#handleNode
		 */
		public void handleNode(TreeWalker walker, Node node) throws UWIException {
			FormNodeP fnp = this.omUtils.convertToFormNodeP(node);

			int type = fnp.getRefCode();
			FormNodeP imageOptionFnp = fnp.dereferenceEx(null, "image", 0, 65536, null);
            ImageObject imageObject = null;
            String imageSID = null;
            // Only the two ref codes read the image option. A node of another type that has an
            // image option produces no image, and the XForms path below is not tried for it.
            if (((type == 8203)||(type == 8194)) && (imageOptionFnp != null)) {
                String reference = imageOptionFnp.getLiteral();
                if (reference != null) {
					// The literal is qualified with the page name taken from the parent's
					// reference. The image data is then looked up at that SID plus ".mimedata".
					imageSID = FOMUtils.prependPageName(imageOptionFnp.getLiteral(), fnp.getParent().getReference());
					FormNodeP imageFnp = fnp.dereferenceEx(null, imageSID + ".mimedata", 0, 65536, null);
                    if (imageFnp != null) {
                        imageObject = new ImageObject(imageFnp,null);                           
                    }                    
                }
            } else if (imageOptionFnp == null) {
                // This depends on the form instance installed by extractEnclosures. Without a UI
                // processor, no XForms image is produced.
                XFormsUIProcessor XFormsUIP = Singletons.formInstance().getXFormsUIProcessor();
                if (XFormsUIP != null) {
                    //lets hope a boundnode and mappedSID has been set
                    ByteListHolder bytes = new ByteListHolder();
                    XFormsInstanceNodeHolder instanceNode = new XFormsInstanceNodeHolder();
                    try {
                        XFormsUIP.getImageData(node, instanceNode, bytes);
                        // An image is written only when both an instance node and a non-empty byte
                        // array came back.
                        if (instanceNode.value != null && bytes.value != null && bytes.value.length > 0) {
                            // Example: a mapped SID of "page1,img^2" becomes "PAGE1_IMG-2".
                            imageSID = XFormsUtils.getMappedSID(fnp).toUpperCase();                                    
                            //Make the SID usable as part of a file name.
                            imageSID = imageSID.replace(',', '_'); 
                            imageSID = imageSID.replace('^','-');
                            imageObject = new ImageObject(bytes.value,imageSID);
                        }
                    } finally {
                        // The instance node is released even when getImageData throws.
                        if (instanceNode.value != null) {
                            ((IFSObject) instanceNode.value).release();
                        }
                    }
                }
            }
            
            
            if (imageObject != null) {
                FileOutputStream out = null;
                
                //Create the image.
                try {
                    File file = new File(TranslatorUtils.createImageFilename(this.location,imageSID));
                    // Missing parent folders of the image file are created first, so opening the
                    // stream does not fail.
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                    imageObject.write(new int[] { 1002, 1005, 1001 }, out);
                } catch (IOException e) {
                    // handleNode may only throw UWIException, so I/O errors are wrapped in it.
                    throw new UWIException(e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            //do nothing.
                        }
                    }
                }
            }            
		}
	}
        
}
