/*
 * Picks and drives a PDF form library. create checks which library classes are on the classpath,
 * builds the PDFBox-backed subclass when PDFBox is present, and records the outcome in a shared
 * static error code. Subclasses supply field lookup, validation, field writing, saving and
 * closing, while this base class maps a parameter map onto fields, including table cells named by
 * a row-numbering convention, and normalizes multi-select values. Callers create an instance, call
 * setFields, then savePdf, and finally close.
 */
package com.ibm.form.nitro.services.docs;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class DocumentUtility {
	private static Log sLog = LogFactory.getLog(DocumentUtility.class);
	
    /**
     * Fully qualified class names probed with Class.forName to see which library is on the
     * classpath.
     */
    public final static String sPDF_BFOClassName    = "org.faceless.pdf2.PDF";
    public final static String sPDF_BoxClassName    = "org.apache.pdfbox.pdmodel.PDDocument";

    /**
     * Table cells are named TableName + "__" + column + "Row" + rowNumber, e.g.
     * "Table1__NameRow2"; a repeated column gets a suffix after the row, e.g.
     * "Table1__NameRow2_0".
     */
    protected static String sPDF_TABLE_NAME_PREFIX = "Table";
    protected static String sPDF_TABLE_NAME_SEPARATOR = "__"; // table name separator
    protected static String sPDF_TABLE_COLUMN_ROW_SEPARATOR = "Row"; // column and row separator
    protected static String sPDF_TABLE_COLUMN_DUPLICATE_SUFFIX = "_"; // it's possible to have two column with the same column name
    
    /**
     * Internal separator for multi-select values; newline-separated input is converted to it and
     * back.
     */
    protected static String sFEB_MULTI_DELIMITER = "__#__";

    public enum PDFImpl {NONE,BFO,PDFBox}

    /**
     * Shared immutable map returned by getFormElements for documents that fail validation.
     */
    public static final Map<String, DocumentField> sEMPTY_MAP = Collections.<String, DocumentField>emptyMap();
    
    /**
     * Caches only a positive result; a document found invalid is checked again on every
     * getFormElements call.
     */
    protected boolean validPDF = false; 
    /**
     * Static, so it holds the outcome of the most recent create call in the JVM, not of this
     * instance.
     */
    protected static int sPdfErrorCode = 0;    
    public PDFImpl pdfImpl;
    
    public int getPDFErrorCode(){
        return sPdfErrorCode;
    }
      
  /**
   * Create correct DocumentUtility object depending on available pdf libraries.
   */
    public static DocumentUtility create(InputStream pDocument, NitroConfig pConfig) {
        // A null stream returns null without changing the error code left by an earlier call.
        if ( pDocument == null )
            return null;

        DocumentUtility instance = null;
        sPdfErrorCode = 0;
      
        try {
            // Throws ClassNotFoundException when PDFBox is absent, which moves on to the BFO
            // probe.
            Class.forName(sPDF_BoxClassName);
            instance = new DocumentUtilityPDBox(pDocument, pConfig);
        }
        catch(ClassNotFoundException e) {
            // The BFO probe only decides the error code; no BFO-backed instance is built here, so
            // instance stays null.
            try {
                Class.forName(sPDF_BFOClassName);
            } catch(ClassNotFoundException ex2) {                
                sPdfErrorCode = -1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        catch( IOException ex ) {
        	sLog.error(ex.getLocalizedMessage(), ex);
        }

        // Codes: 0 means an instance was built, -1 means neither library class was found, 1 covers
        // every other null result, such as BFO present without PDFBox or an IOException while
        // PDFBox reads the stream.
        if(instance == null && sPdfErrorCode == 0)
        {
            sPdfErrorCode = 1;
        }
        
        return instance;
    }

    protected DocumentUtility() {
    }
    
    /**
     * Close the doc and release all the locked resources.
     */
    public abstract void   close();
    
    /**
     * Fill the form fields from the parameters; does nothing when there are none.
     */
    public void setFields(Map<String,Object> pParameters) throws IOException {
        // A null or empty map leaves the document untouched.
        if ( pParameters == null || pParameters.size() == 0 )
            return;

        setFillableFields(pParameters);
    }

    public abstract DocumentField getFormElement(String pName);
    
    public Map<String, DocumentField> getFormElements() throws IOException 
    {
        if(!validPDF)
        {
        		validPDF = isValidPdf();
        }
        
        // Invalid documents yield the shared empty map rather than null, so callers can iterate
        // without checks.
        return validPDF?getFillable():sEMPTY_MAP;
    }

    public abstract byte[] savePdf(boolean pFlattenForm) throws IOException;
    
    public byte[] savePdf() throws IOException {
    	return savePdf(false);
    }
    
    protected abstract boolean  isValidPdf();

    protected abstract Map<String, DocumentField> getFillable() throws IOException;
    
    /**
     * Populate the field values from the parameters
     */
    protected void setFillableFields(Map<String, Object> pParameters) throws IOException{
        // Each key is first tried as a plain field name; only keys that miss and start with
        // "Table" with a List value are treated as tables, and all other keys are ignored.
        for (Map.Entry<String, Object> entry : pParameters.entrySet()) {            
            String paramName = entry.getKey();

            // if the fieldName doesn't includes 'TableName__ColumnNameRow#', it's a regular PDF field.
            // so we should directly retrieve the field via it's name.
            DocumentField field = getFormElement(paramName);
            if(field != null) {
                setFillableField(field, entry.getValue());
            }
            else { // Table
                if(entry.getValue() instanceof List && paramName.startsWith(sPDF_TABLE_NAME_PREFIX)) { 
                    String tableName = paramName;
                    
                    List rows = (List)entry.getValue(); // get Table rows
                    // rowNumber is one-based and also advances for list items that are not maps,
                    // so a skipped item still takes a row number.
                    int rowNumber = 0;
                    
                    for(int i = 0; i < rows.size(); i++) {
                        rowNumber++;
                        if(rows.get(i) instanceof Map) {                            
                            Map<String, Object> columns = (Map<String, Object>)rows.get(i);                          
                            for(Map.Entry<String, Object> column : columns.entrySet()) {
                                String columnName = column.getKey();
                                // Example: key "Table1", second row {"Name": "x"} looks up
                                // "Table1__NameRow2".
                                String fieldName = tableName + sPDF_TABLE_NAME_SEPARATOR + columnName + sPDF_TABLE_COLUMN_ROW_SEPARATOR + rowNumber; 
                                
                                DocumentField pdfField = getFormElement(fieldName);
                                
                                if(pdfField != null) {
                                    setFillableField(pdfField, column.getValue());
                                }
                                else {                                    
                                    //there are two possible situations: column1 and column1_0.
                                    String dupSuffix = "";
                                    
                                    // For column "Name_0" the suffix after the last underscore is
                                    // moved behind the row, so the second try is
                                    // "Table1__NameRow2_0"; columns without an underscore get no
                                    // second try.
                                    if(columnName.indexOf(sPDF_TABLE_COLUMN_DUPLICATE_SUFFIX) != -1) {
                                        String columnName2 = columnName.substring(0, columnName.lastIndexOf(sPDF_TABLE_COLUMN_DUPLICATE_SUFFIX)); //we need to trim the suffix
                                        dupSuffix = columnName.substring(columnName.lastIndexOf(sPDF_TABLE_COLUMN_DUPLICATE_SUFFIX));
                                        
                                        fieldName = tableName + sPDF_TABLE_NAME_SEPARATOR + columnName2 + sPDF_TABLE_COLUMN_ROW_SEPARATOR + rowNumber + dupSuffix;
                                        pdfField = this.getFormElement(fieldName);
                                        
                                        if(pdfField != null) {
                                            setFillableField(pdfField, column.getValue());
                                        }
                                    }
                                }
                            }
                        }
                    }                 
                }              
            }
        }
    }

    /**
     * Implement by subclasses.  Parameters should be checked before they reach here.
     */
    protected abstract void setFillableField(DocumentField pField, Object pValue) throws IOException;
    
    /**
     * Keeps only the entries found in the field's options, in input order and without repeats,
     * joined by newlines; "A\nB\nA\nZ" with options {A, B} gives "A\nB".
     */
    protected String processMultiSelect(DocumentField pField, String pValue) {
        String newValue = "";
        if(pValue.contains("\n"))
        {
            pValue = pValue.replaceAll("\n", sFEB_MULTI_DELIMITER);
        }

        List<String> entryList = Arrays.asList(pValue.split(sFEB_MULTI_DELIMITER));
        for(String entry : entryList)
        {
            // Wrapping the running value in delimiters before the contains check makes the
            // duplicate test match whole entries, so "B" is not taken as already present inside
            // "AB".
            if((!entry.equals("")) && pField.getFieldOptions().contains(entry) && (!(sFEB_MULTI_DELIMITER + newValue).contains(sFEB_MULTI_DELIMITER + entry + sFEB_MULTI_DELIMITER)))
            {
                newValue += entry + sFEB_MULTI_DELIMITER;
            }
	    }

        // Drops the delimiter left after the last kept entry before delimiters are turned back
        // into newlines.
        if(newValue.endsWith(sFEB_MULTI_DELIMITER))
        {
            newValue = newValue.substring(0, newValue.length()-sFEB_MULTI_DELIMITER.length());
        }

        newValue = newValue.replaceAll(sFEB_MULTI_DELIMITER, "\n");
        return newValue;
    }  
}
