package com.ibm.form.api.internal.action;

import com.ibm.form.api.IActionWrite;
import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.XFDL;
import com.ibm.form.api.internal.parser.sax.WriteHandler;
import com.ibm.form.api.internal.parser.sax.XFDLParser;
import com.ibm.form.api.internal.utilities.FormLogger;
import com.ibm.form.api.internal.utilities.LocalFile;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;
import com.ibm.form.api.internal.utilities.io.IOManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.output.WriterOutputStream;
import org.xml.sax.SAXException;

/**
 * Writes the form to a stream, writer or file by running the form's input source through a
 * WriteHandler.
 */
public class ActionWrite extends Action implements IActionWrite {

   private OutputStream _outputStream;

   private LocalFile _localFile = null;
   private File _writeFile = null;
   private FileOutputStream _fileOutputStream = null;

   public ActionWrite(OutputStream outputStream, String encoding) throws IOException {
      if (null == outputStream) {
         throw new IllegalArgumentException(Messages.OutputSourceNull.toStringAsRequest());
      }
      // A null stream is rejected before any wrapping.
      _outputStream = IOManager.getOutputStream(encoding, outputStream, true);
   }

   public ActionWrite(Writer writer, String encoding) throws IOException {
      if (null == writer) {
         throw new IllegalArgumentException(Messages.OutputSourceNull.toStringAsRequest());
      }
      // The writer is wrapped in a WriterOutputStream that always uses UTF-8
      _outputStream = IOManager.getOutputStream(encoding, new WriterOutputStream(writer, "UTF-8"), true);
   }

   public ActionWrite(String filepath, String encoding) throws IOException {
      if (null == filepath) {
         throw new IllegalArgumentException(Messages.OutputSourceNull.toStringAsRequest());
      }
      _writeFile = new File(filepath);
      // For an existing file the output goes to a temporary local file and is moved over it after
      // the write. A read-only target throws before any stream is opened.
      if (_writeFile.exists()) {
         // if the file exists, it must be writable else exception
         if (_writeFile.canWrite()) {
            // write temp file first so we don't write over it
            _localFile = new LocalFile();
            _fileOutputStream = new FileOutputStream(_localFile.getCanonicalPath());
         }
         else {
            throw new IllegalArgumentException(Messages.OperationNotSupported.toStringAsRequest());
         }
      }
      else {
         // A new file is written directly, and _localFile stays null so postParse skips the move.
         _fileOutputStream = new FileOutputStream(_writeFile);
      }
      _outputStream = IOManager.getOutputStream(encoding, _fileOutputStream, true);
   }

   public boolean postParse(FormNode root, boolean isAutoCreate) throws IOException, ParserConfigurationException, SAXException {
      WriteHandler handler = null;
      XFDLParser subparser = null;
      try {
         // The root must be an XFDL, which preParse checks.
         handler = new WriteHandler(_outputStream, (XFDL) root);
         // The form's original input source is parsed again, and the handler writes the output as
         // it goes.
         subparser = new XFDLParser(root.getParser().getParserData().getInputSource());
         handler.setParser(subparser);
         subparser.parse(handler);

         if (null != _localFile) {
            // The output went to a temporary file, which must be moved to the location of the final file.
            // Both streams must be closed before the file can be moved.
            _outputStream.close();
            // Nulled so the finally block does not close it a second time.
            _outputStream = null;
            _fileOutputStream.close();
            // Try to move the file.
            if (false == _localFile.renameFile(_writeFile)) {
               final Logger logger = FormLogger.getLogger();
               if (logger.isLoggable(Level.FINE)) {
                  try {
                     logger.fine("File Copy failed.  Src= " + _localFile.getCanonicalPath() + " Dest= " + _writeFile.getCanonicalPath());
                  }
                  catch (final java.io.IOException e) {
                     logger.fine("File Copy failed.");
                  }
               }
               _localFile.dispose();
               throw new IOException("File Copy failed.");
            }
         }
      }
      finally {
         if (null != handler) {
            handler.dispose();
         }
         if (null != subparser) {
            subparser.dispose();
         }
         // Closes the output when the move branch did not, including when parsing throws.
         if (null != _outputStream) {
            _outputStream.close();
            _outputStream = null;
         }
      }
      return true;
   }

   /**
    * Checks that the passed in node is the root of the form.
    * 
    * @param root Root of the Form.
    * @return true
    * @exception IllegalArgumentException If the node is not an XFDL root.
    */
   @Override
   public boolean preParse(FormNode root) {
      // The check runs once. Later calls return true at once.
      if (_preParseComplete) {
         return true;
      }
      // Only an XFDL root is accepted, because postParse casts the root to XFDL.
      if (!(root instanceof XFDL)) {
         throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.ReferenceRootInvalid.toStringAsRequest(), "FormNodeP.UFL_FORM"));
      }
      _preParseComplete = true;
      return true;
   }
}
