/*
 * Supplies the TempFileManager that Singletons builds instead of its default.
 */
package com.ibm.form.webform.translator.singletons;

import com.ibm.form.webform.translator.TempFileManager;

public interface TempFileManagerBuilder
{
	TempFileManager buildObject();
}
