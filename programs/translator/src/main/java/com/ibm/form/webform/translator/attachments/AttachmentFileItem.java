package com.ibm.form.webform.translator.attachments;

import java.io.File;

import org.apache.commons.fileupload.disk.DiskFileItem;

/**
 * Implementation of FileItem used to support file uploads.  This class is
 * made public in order to expose the getTempFile method.
 */
public class AttachmentFileItem extends DiskFileItem 
{
    /**
     * generated serial version id
     */
    private static final long serialVersionUID = -2651336482909230720L;

    /**
     * Constructor.
     *
     * @param fieldName The name of the form field.
     * @param contentType The content type passed by the agent or null if
     *                    not defined.
     * @param isFormField Whether or not this item is a plain form field, as
     *                    opposed to a file upload.
     * @param fileName The original filename in the user's filesystem, or
     *                 <code>null</code> if not defined.
     * @param maxSize_kb The threshold below which items will be
     *                   retained in memory and above which they will be
     *                   stored as a file.
     * @param file The data repository, which is the directory in which
     *             files will be created, should the item size exceed the
     *             threshold.
     */
    public AttachmentFileItem(String fieldName, String contentType, 
            boolean isFormField, String fileName, int maxSize_kb, File file) 
    {
        // maxSize_kb is passed straight through as DiskFileItem's size threshold, and file as its
        // repository directory.
        super(fieldName, contentType, isFormField, fileName, maxSize_kb, file);
    }
    
    /**
     * Returns the {@link java.io.File} where an uploaded item is stored.
     * The physical file will be created if the contents of the uploaded item
     * have not already been stored in such a physical file.
     *
     * @return The {@link java.io.File} containing the contents of the uploaded file.
     */
    public File getTempFile()
    {
        // DiskFileItem declares getTempFile as protected. This override only widens it to public.
        return super.getTempFile();
    }
}
