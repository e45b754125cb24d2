/*
 * Builds one configured Abdera instance, with its factory, writer factory and parser, in a static
 * initializer and hands those shared objects to callers. It also offers helpers that make a
 * timestamped entry and buffer a stream in memory. Setup runs once when the class loads, and the
 * getters afterwards only return the stored objects.
 */
package com.ibm.form.nitro.util.atom;

import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import org.apache.abdera.Abdera;
import org.apache.abdera.ext.json.JSONWriter;
import org.apache.abdera.factory.Factory;
import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.Entry;
import org.apache.abdera.parser.Parser;
import org.apache.abdera.parser.stax.FOMWriter;
import org.apache.abdera.parser.stax.util.PrettyWriter;
import org.apache.abdera.util.AbderaConfiguration;
import org.apache.abdera.util.Configuration;
import org.apache.abdera.writer.WriterFactory;

/**
 * Provides utilities for Atom Feeds and Entries.
 * This is based on Apache Abdera.
 *
 */
public class AtomUtilities {

    private static final Log sLog = LogFactory.getLog(AtomUtilities.class);


    /**
     * Set once in the static block below and only read afterwards.
     */
    private static Abdera sAbdera;
    private static Factory sAbderaFactory;
    private static WriterFactory sAbderaWriterFactory;
    private static Parser sAbderaParser;
    
    static {
        /** initialize */
        ClassLoader ccl = Thread.currentThread().getContextClassLoader();
        // The context class loader is switched to this class's loader so that lookups made during
        // setup resolve through the same loader as this class. The finally block restores the
        // caller's loader even if setup throws.
        try{
            // Set context ClassLoader as same as AtomUtilities classloader
            Thread.currentThread().setContextClassLoader( AtomUtilities.class.getClassLoader());
            try{
                // Try to call org.apache.axiom.om.util.StAXUtils.setFactoryPerClassLoader(false)
                Class staxUtilsCls = Class.forName( "org.apache.axiom.om.util.StAXUtils");
                Method setFactoryPerClassLoaderMethod = staxUtilsCls.getMethod( "setFactoryPerClassLoader", boolean.class);
                setFactoryPerClassLoaderMethod.invoke( (Object)null, false);
            } catch( Throwable t){
                sLog.debug( "Could not call org.apache.axiom.om.util.StAXUtils.setFactoryPerClassLoader(false)", t);
            }
            Configuration config = AbderaConfiguration.getDefault();
            config.addNamedWriter (new JSONWriter());
            config.addNamedWriter(new FOMWriter());
            config.addNamedWriter(new PrettyWriter());
            // A second PrettyWriter is registered under the name prettyxml, so it can also be
            // found by that name.
            config.addNamedWriter(
                          new PrettyWriter() {
                            public String getName() { return "prettyxml";}});
            
            sAbdera = new Abdera( config);
            // The return values are discarded; these calls are made while the switched class
            // loader is still in effect.
            sAbdera.getWriter();
            sAbdera.getFactory();
            sAbdera.getParser();
            sAbdera.getXPath();
            sAbdera.getParserFactory();
            sAbdera.getWriterFactory();
            
            // These shared instances are what getNewFactory, getNewWriterFactory and getNewParser
            // return; despite those names, no new object is made per call.
            sAbderaFactory = config.newFactoryInstance(sAbdera);
            sAbderaWriterFactory = config.newWriterFactoryInstance(sAbdera);
            sAbderaParser = config.newParserInstance(sAbdera);
        } finally{
            Thread.currentThread().setContextClassLoader( ccl);
        }
    }
    
    
    /**
     * Create an empty Atom entry with an id and timestamp
     * 
     * @param uri
     * @return 
     * @throws IRISyntaxException
     */
	public static Entry createEntry(String uri) throws IRISyntaxException {
	    Entry entry = getNewFactory().newEntry();
		entry.setId(uri, false);
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();
		entry.setUpdated(now);
		return entry;
	}
	
    /**
     * Returns the abdera object.
     */  
    public static Abdera getAbdera() {
        return sAbdera;
    }

    /**
     * Returns the shared factory object.
     */
    public static Factory getNewFactory() {
        return sAbderaFactory;
    }
    
    /**
     * Returns the shared writer factory.
     */
    public static WriterFactory getNewWriterFactory() {
        return sAbderaWriterFactory;
    }
    
    /**
     * Returns the shared parser.
     */
    public static Parser getNewParser() {
        return sAbderaParser;
    }

    /**
     * Convert input stream by reading it fully into an
     * in-memory stream.
     * 
     * @param pInputStream
     * @return
     * @throws IOException
     */
    public static InputStream convertInputStream(InputStream pInputStream) throws IOException {
        // Reads up to 4096 bytes per call until read returns -1; a 10000-byte stream typically
        // takes reads of 4096, 4096 and 1808 bytes. The whole stream ends up in memory, and the
        // input stream is left open.
        byte[] b = new byte[4096];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int byteRead;
        
        while ((byteRead = pInputStream.read(b, 0, b.length)) != - 1) {
           buffer.write(b, 0, byteRead);
        }
        buffer.flush();
        // The returned stream starts at the first buffered byte and no longer depends on the input
        // stream.
        ByteArrayInputStream bin = new ByteArrayInputStream(buffer.toByteArray());
        buffer.close();
        
        return bin;
    }
}
