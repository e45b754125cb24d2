package com.ibm.wpbs.panel;

import com.ibm.cic.agent.core.api.IInvokeContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes a fixed properties file that adds an inline style and script block to the
 * designWFS_display pipeline.
 */
public class CreateComposerPropFile {

	/** Copyright statement */
	public static final String COPYRIGHT = "(c) Copyright IBM Corporation 2009."; //$NON-NLS-1$

	private static final String S_PROP_FILE = "/extensions/composer.override.css.properties"; //$NON-NLS-1$
	
	/**
	 * args[0] must be present and name the base directory; with no arguments this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void run(IInvokeContext context, String[] args) throws CoreException 
	{
    	// The file always goes in the extensions subfolder of args[0]; if that folder does not
    	// exist, the I/O below fails.
    	File file = new File(args[0] + S_PROP_FILE);
    	try {
			// createNewFile returns false when the file already exists, and FileWriter then
			// truncates it, so each run overwrites the previous contents.
			file.createNewFile();
		
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			
	        //Write constant output
        	out.write("ibm.RepoLoadPipe.designWFS_display.pidOutputs.main = pipe:ibm.CreateMapPipe.designWFS_display_CSS" + "\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write("ibm.CreateMapPipe.designWFS_display_CSS.data.1.key = string:dynamicInnerHeaderPostLoad" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	// A trailing backslash continues a properties value onto the next line, so every line
        	// from here through the closing script tag is one value.
        	out.write("ibm.CreateMapPipe.designWFS_display_CSS.data.1.value = string:<style type=\"text/css\">\\" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write(".turbo .tfCommonBodyContainer\\" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write("{\\" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write("	padding-left:0px;\\" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            out.write("	padding-right:0px;\\" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write("}\\" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write("</style>\\" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write("<script type=\"text/javascript\">\\" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write("	dojo.addOnLoad(function(){ibm.tf.common.constants.BODY_MAX_WIDTH = 2000;});\\" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write("</script>" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write("ibm.CreateMapPipe.designWFS_display_CSS.update = string:true" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write("ibm.CreateMapPipe.designWFS_display_CSS.output= key:mergeVMTemplateForGlobalization.templateBeanMap" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.write("ibm.CreateMapPipe.designWFS_display_CSS.pidOutputs.main= pipe:ibm.CallPipelinePipe.designWFS_display" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	out.close();
    	}
		catch (IOException e) {
			// I/O failures are printed. Without an extensions folder there is nothing to
			// override; any other failure is rethrown as a CoreException, so the caller sees
			// the run as failed.
			e.printStackTrace();
			if (file.getParentFile().isDirectory())
				throw new CoreException(new Status(IStatus.ERROR, CreateComposerPropFile.class.getPackage().getName(), e.getMessage(), e));
		}
	}
}
