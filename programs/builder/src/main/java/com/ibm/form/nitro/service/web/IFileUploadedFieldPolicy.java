package com.ibm.form.nitro.service.web;

import com.ibm.form.nitro.service.data.FileInfo;

import java.io.UnsupportedEncodingException;

import org.apache.commons.fileupload.FileItem;

/**
 * Called once per uploaded multipart item, with the raw commons-fileupload item alongside the
 * FileInfo built for it.
 */
public interface IFileUploadedFieldPolicy {
	/**
	 * Execute a policy for the file item or the string data in an
	 * uploaded file item
	 * @param pItem the file item that was uploaded
	 * @param pFileInfo a file info object that represents the file item; it might
	 * be empty if isFormField is true
	 * @throws UnsupportedEncodingException
	 */
	void onField(FileItem pItem, FileInfo pFileInfo) throws UnsupportedEncodingException;
}
