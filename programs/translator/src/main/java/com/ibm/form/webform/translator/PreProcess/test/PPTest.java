/*
 * Command-line harness that reads a form file and runs the preprocessor on it, either once or
 * under options for repeated timing runs, profiling runs and font metric dumps. A static
 * initializer loads fonts before main runs, and main initializes the toolkit before any form is
 * read. Each run wraps the form in a FormInstanceImpl, taking the second child node's reference as
 * the current page, and gives it a TestFOMBuilder. The builder's minimal TestFOM supplies only the
 * form and its owning instance, and its other methods throw UnsupportedOperationException. The
 * shared Timer brackets steps with start and end calls on matching labels.
 */
package com.ibm.form.webform.translator.PreProcess.test;

import com.ZenmeZa.DTK;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.PreProcess.PreProcessor;
import com.ibm.form.webform.translator.fom.FOM;
import com.ibm.form.webform.translator.fom.FOMBuilder;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.item.AbstractControllerItem;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.item.FormGlobalItem;
import com.ibm.form.webform.translator.font.FontFactory;
import com.ibm.form.webform.translator.font.FontList;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.font.XFDLFontProperties;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.formCache.FormInstanceImpl;
import com.ibm.form.webform.translator.printing.config.PrintConfig;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.io.OutputStreamWriter;

public class PPTest {
  /**
   * Shared by all steps. end looks up the start time stored under the same label, so each end
   * needs an earlier start with an identical string, and Timer prints only when its timing flag is
   * on.
   */
  private static Timer t = new Timer();
  
  private static class TestFOM implements FOM {

    private FormNodeP form;
    private FormInstance owningFormInstance;
    
    public TestFOM(FormInstance owningFormInstance, FormNodeP form, FormNodeP page) {
      this.owningFormInstance = owningFormInstance;
      this.form = form;
    }
    
    public FormInstance getContainingFormInstance() {
      return owningFormInstance;
    }
    
    public FormNodeP getForm() throws UWIException {
      return form;
    }
    
    public FontList getFontList() throws UWIException {
      throw new UnsupportedOperationException();
    }
    
    public void dump(OutputStreamWriter osw) throws UWIException {
      throw new UnsupportedOperationException();
    }
    
    public AbstractControllerItem getControllerItem(String pageSID,
                                                    String itemSID) throws UWIException {
      throw new UnsupportedOperationException();
    }
    
    public FormGlobalItem getFormGlobalItem() throws UWIException {
      throw new UnsupportedOperationException();
    }
    
    public AbstractItem getItem(String pageSID, String itemSID) throws UWIException {
      throw new UnsupportedOperationException();
    }
    
    public AbstractItem getItem(String pageSID,
                                String itemSID,
                                int searchFlags) throws UWIException {
      throw new UnsupportedOperationException();
    }
    
    public AbstractItem getItemByMappedSID(String strFormMappedSID,
                                           String itemMappedSID) throws UWIException {
      throw new UnsupportedOperationException();
    }
    
    public Page getCurrentPage() throws UWIException {
      throw new UnsupportedOperationException();
    }
    
    public AbstractMeasurableItem getMeasurableItem(String pageSID,
                                                    String itemSID) throws UWIException {
      throw new UnsupportedOperationException();
    }
    
    public String getName() {
      throw new UnsupportedOperationException();
    }
    
    public AbstractVisibleItem getVisibleItem(String pageSID,
                                              String itemSID) throws UWIException {
      throw new UnsupportedOperationException();
    }
    
    public AbstractVisibleItem getVisibleItem(String siFullItemSID) throws UWIException {
      throw new UnsupportedOperationException();
    }
    
    public XFormsControlledItemProcessor getXFormsCIProcessor() {
      throw new UnsupportedOperationException();
    }
    
    public XFormsProcessor getXFormsProcessor() {
      throw new UnsupportedOperationException();
    }
    
    public void invalidate() {
      throw new UnsupportedOperationException();
    }

  }
  
  private static class TestFOMBuilder implements FOMBuilder {

    /**
     * Finds the page node by walking the form's children in sibling order until one's reference
     * equals the instance's current page SID. A missing form or no match both raise an
     * illegal-state UWIException. With the SID that this class's callers set, the walk stops at
     * the second child.
     */
    public FOM build(FormInstance formInstance) throws UWIException {
      FormNodeP formFNP = formInstance.getFormFNP();
      if (formFNP == null) {
        throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
      }
      FormNodeP pageFNP = formFNP.getChildren();
      while ((pageFNP != null) && (false == pageFNP.getReference().equals(formInstance.getCurrentPageSID()))) {
        pageFNP = pageFNP.getNext();
      }
      if (pageFNP == null) {
        throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
      }
      return new TestFOM(formInstance, formFNP, pageFNP);
    }
  }
  
  static Class xfdlFontClass;

  /**
   * Turns a missing class into NoClassDefFoundError, an Error that main's UWIException handler
   * does not catch, so a failed load ends the program with that error.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  static Class graphics2DClass;
  
  static {
    // Runs once when the class initializes, before main, so fonts are ready for every test. The
    // path string is split on semicolons into directory entries, and the returned count is
    // printed.
    t.start("Loading fonts");
    int fonts = FontFactory.getInstance().initialize("c:\\windows\\fonts ; c:\\fonts".split(";"));
    t.end("Loading fonts");
    
    System.out.println("Loaded "+fonts+" fonts.");
  }

  

  private static void testPrintEngine(FormNodeP form) {
    try{
      System.out.println("<<-- testPrintEngine -->>");      
      t.start("PrintEngine");
      
      PrintConfig prefs = new PrintConfig();
      prefs.setDoGrayscale(true);
      
      System.out.println("<<-- exiting testPrintEngine -->>");
    } catch (Exception e){
      e.printStackTrace();
      System.exit(-1);
    }
  }

  private static void profilePrintEngine(FormNodeP form) {
  }
  
  /**
   * Processes the whole form once. The form must have at least two child nodes, because the
   * current page reference is taken from the second one.
   */
  private static void testPreprocessor(FormNodeP form, String fileName)
  throws UWIException {
    System.out.println("<<-- testPreprocessor -->>");     
    t.start("PreProcess");
    
    /* Preprocess the whole form */
    
    FormInstance formInstance =
  new FormInstanceImpl(fileName,
                  null,
                  form, 
                  form.getChildren().getNext().getReference(), 
                  new TestFOMBuilder(), 
                  false);
    
    PreProcessor pp = new PreProcessor(formInstance, null, null, null);
    pp.process(false);
    
    
    t.end("PreProcess");
  }
  
  /**
   * Reads a fresh form on each iteration outside the timed span, times only instance creation plus
   * preprocessing, and keeps the minimum, the maximum and a running total. For durations of 120,
   * 80 and 100 ms over three iterations it prints min 80, max 120, avg 100. The average uses
   * integer division, so iterations must be positive.
   */
  private static void testPreprocessorSpeed(String fileName, int iterations)
  throws UWIException, InterruptedException {
    long totalMS = 0;
    long bestMS = Long.MAX_VALUE;
    long worstMS = 0;
    for (int i = 0; i < iterations; i++) {
      FormNodeP form = Singletons.xfdl().readForm(fileName, 0);
      long start = System.currentTimeMillis();
  
      FormInstance formInstance =
    new FormInstanceImpl(fileName,
                    null,
                    form, 
                    form.getChildren().getNext().getReference(), 
                    new TestFOMBuilder(),
                    false);
      PreProcessor pp = new PreProcessor(formInstance, null, null, null);
      pp.process(false);
      
      // The duration is taken before the sleep, so the 10 second pause between runs is not
      // counted.
      long dur = System.currentTimeMillis() - start;
      worstMS = Math.max(worstMS, dur);
      bestMS = Math.min(bestMS, dur);
      Thread.sleep(10000);
      totalMS += dur;
      // Destroying the form and requesting GC after each run keeps one run's leftovers from
      // weighing on the next.
      form.destroy();

      System.gc();
    }
    System.out.println("PreProcess: min: "+bestMS+" max: "+worstMS+" avg: "+totalMS/iterations+"ms.");
  }
  
  /**
   * Does one warm-up run on a single form, then reads ten forms up front and processes them back
   * to back, so all ten are in memory together, and finally destroys them all. Nothing is timed or
   * printed.
   */
  private static void profilePreprocessorSpeed(String fileName)
  throws UWIException {
    
    FormNodeP form = Singletons.xfdl().readForm(fileName, 0);
    
    FormInstance formInstance =
      new FormInstanceImpl(fileName, 
                           null, 
                           form, 
                           form.getChildren().getNext().getReference(), 
                           new TestFOMBuilder(), 
                           false);
    
    PreProcessor pp = new PreProcessor(formInstance, null, null, null);
    pp.process(false);
    
    form.destroy();
    System.gc();
    
    FormNodeP[] forms = new FormNodeP[10];
    
    for (int i = 0; i < forms.length; i++){
      forms[i] = Singletons.xfdl().readForm(fileName, 0);
    }
    
    for (int i = 0; i < forms.length; i++){
      formInstance =
    new FormInstanceImpl(fileName,
                    null,
                    forms[i], 
                    forms[i].getChildren().getNext().getReference(), 
                    new TestFOMBuilder(),
                    false);
      pp = new PreProcessor(formInstance, null, null, null);
      pp.process(false);
    }

    
    for (int i = 0; i < forms.length; i++){
      forms[i].destroy();
    }
    System.gc();
  }
  
  public static void main(String[] args) 
  throws NumberFormatException, InterruptedException {
    // Argument 0 is the form file. With no other arguments the form is read and preprocessed once;
    // otherwise each later argument is checked as an option.
    if (args.length < 1){
      System.err.println("Usage: java com.ibm.form.webform.pws.PreProcess.test.PPTest filename [options]");
      System.exit(-1);
    }
    
    String fileName = args[0];
    
    try {
      // Done once before any form is read, and the hard GC flag is turned off for all runs.
      DTK.initializeWithLocale ("WebformTranslator", "7.0.0", "7.0.0", null);
      DTK.setHardGCFlag(false);
      // Make sure these classes are loaded before the tests run
      Class c = (xfdlFontClass == null) ? (xfdlFontClass = classForName("com.ibm.form.webform.translator.font.XFDLFont")): xfdlFontClass;
      // Each class is loaded only while its cached field is still null; the getClass call just
      // uses the result.
      c = (graphics2DClass == null) ? (graphics2DClass = classForName("java.awt.Graphics2D")): graphics2DClass;
      c.getClass();
      
      
      if (args.length == 1){
        t.start("readForm()");
        FormNodeP form = Singletons.xfdl().readForm(args[0], 0);
        t.end("readForm()");
        
        testPreprocessor(form, fileName);
      } else {
        // Options are matched one by one, so several can run in one call. The values that follow
        // -speed and -fontmetrics are also visited by the loop and act only if they equal an
        // option name. For example, "form.xfdl -speed 5" times five preprocessing runs, and
        // "form.xfdl -fontmetrics arial 8 12" prints metrics for sizes 8 to 12.
        for (int i = 1; i < args.length; i++){
          if (args[i].equals("-pe")){
            
            t.start("readForm()");
            FormNodeP form = Singletons.xfdl().readForm(args[0], 0);
            t.end("readForm()");
            
            long start = System.currentTimeMillis();
            int iterations = 1;
            for (int j = 0; j < iterations; j++){
              testPrintEngine(form);
            }
            System.out.println("Average: "+((System.currentTimeMillis()-start)/iterations));
            System.out.println("exited testPrintEngine normally");
          } else if (args[i].equals("-peprof")){
            
            t.start("readForm()");
            FormNodeP form = Singletons.xfdl().readForm(args[0], 0);
            t.end("readForm()");
            
            long start = System.currentTimeMillis();
            
            profilePrintEngine(form);
            
            System.out.println("Average: "+(System.currentTimeMillis()-start));
            System.out.println("exited testPrintEngine normally");
          } else if (args[i].equals("-speed")){
            testPreprocessorSpeed(fileName, Integer.parseInt(args[i+1]));
          } else if (args[i].equals("-ppprof")){
            profilePreprocessorSpeed(fileName);
          } else if (args[i].equals("-fontmetrics")) {
            writeFontMetrics(args[i + 1], Integer.parseInt(args[i + 2]), Integer.parseInt(args[i + 3]));
          }
        }
      }
    } catch (UWIException e){
      e.printStackTrace();
      System.exit(-1);
    }
    
    System.out.println("All tests completed.");
  }
  
  /**
   * Prints one line per size from minSize to maxSize inclusive, so 8 to 10 gives three lines. Each
   * line shows the screen font's actual size, ascent, descent, external leading, and height with
   * the external leading removed. An empty range prints nothing.
   */
  private static void writeFontMetrics(String fontName, int minSize, int maxSize) {
    FontList fl = new FontList();
    for (int i = minSize; i <= maxSize; i++) {
      XFDLFontProperties props = new XFDLFontProperties(fontName, i, false, false, false, null, 100663296);
      XFDLFont f = fl.createFont(props, 120);
      System.out.println(fontName + "-" + i + "-(" + f.getScreenFont().getSize() + ") ascent " +  f.getAscent() + " descent " + f.getDescent() + " e-leading " + f.getExternalLeading() + " height " + (f.getHeight() - f.getExternalLeading()));
    }
  }
  
  static void iterateItems(FormNodeP form)
  throws UWIException {
    FormNodeP page = form.getChildren().getNext();
    for (FormNodeP item = page.getChildren(); item != null; item = item.getNext()){
      
    }
  }
  
  
}
