package com.ibm.form.webform.config;

import java.io.File;

/**
 * Folder settings shared by the translator's servlets: where form instances are cached and where
 * temporary fonts and attachments go. Each comes from the configuration, by default a folder under
 * the system's temporary folder.
 */
public class SharedConfig
{
	public static final String FILE_CACHE_LOCATION_KEY = "fileCacheLocation"; //$NON-NLS-1$

	public static final String TEMP_FONT_FOLDER_KEY = "tempFontFolder"; //$NON-NLS-1$

	public static final String TEMP_ATTACHMENT_FOLDER_KEY = "tempAttachmentFolder"; //$NON-NLS-1$

	private SharedConfig()
	{
	}

	public static String getFileCacheLocation()
	{
		return AppConfig.getConfig().getProperty(FILE_CACHE_LOCATION_KEY, defaultFolder("formCache")); //$NON-NLS-1$
	}

	public static String getTempFontFolderName()
	{
		return AppConfig.getConfig().getProperty(TEMP_FONT_FOLDER_KEY, defaultFolder("temp")); //$NON-NLS-1$
	}

	public static String getTempAttachmentFolderName()
	{
		return AppConfig.getConfig().getProperty(TEMP_ATTACHMENT_FOLDER_KEY, defaultFolder("temp")); //$NON-NLS-1$
	}

	private static String defaultFolder(String name)
	{
		return new File(new File(System.getProperty("java.io.tmpdir"), "webform"), name).getPath(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
