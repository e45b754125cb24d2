/*
 * Turns a stored signature string into bytes. The string is first encoded as UTF-8. BASE64 then
 * decodes those bytes, and BASE64_GZIP decodes them and decompresses the result. Any other
 * Encoding, such as NONE, returns the UTF-8 bytes unchanged. Charset and I/O failures are rethrown
 * as SignatureDecodeException.
 */
package com.ibm.form.api.dsig.internal.wrapper;

import com.ibm.form.api.dsig.internal.LogService;
import com.ibm.form.api.dsig.internal.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.zip.GZIPInputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * Decodes signature strings with base64 or base64-gzip encoding.
 */
public class SignatureBytesDecoder {
    
    /**
     * Sets only the chunk size of the gzip read loop; it does not limit the output size.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024;
    
    /**
     * Base64 text is ASCII, so UTF-8 encoding yields exactly the characters as bytes.
     */
    public static final String CHARSET = "UTF-8";
    
    private final String signature;
    
    public SignatureBytesDecoder(final String _signature) {
        super();
        this.signature = _signature;
    }
    
    /**
     * Decode signature string using the given encodingScheme.
     * If the given encoding scheme is not available in MIME Type, return original string bytes.
     */
    public byte[] decodeWith(final Encoding _encoding) {
        try {
            final LogService log = LogService.willLog(this.getClass());
            // Converting first means every branch, including the fall-through, works on the same
            // bytes.
            final byte[] bytes = this.signature.getBytes(CHARSET);            
            // Identity comparison works because the Encoding constructor is private and only its
            // three constants exist.
            if(_encoding == Encoding.BASE64){
                byte[] decoded = decodeWithBase64(bytes);
                log.debug("Signature is decoded successfully with encodingScheme " + _encoding.toString());
                return decoded;
            }else if(_encoding == Encoding.BASE64_GZIP){
                byte[] decoded =  decodeWithBase64Gzip(bytes);
                log.debug("Signature is decoded successfully with encodingScheme " + _encoding.toString());
                return decoded;
            }
            // NONE or any other encoding ends here, logging the whole signature text and returning
            // the raw bytes.
            log.debug("Signature can not be decoded with encodingScheme " + _encoding.toString() + '\n' + this.signature);
            return bytes;
        }catch (UnsupportedEncodingException uee) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected in
            // practice.
            throw new SignatureDecodeException(MessageFormat.format(Messages.getString("INVALID_PARAMETER"), CHARSET), uee);
        }
    }
    
    /**
     * Decode signature string bytes using base64.
     * @return byte array for base64 decoded signature string bytes.
     */
    private byte[] decodeWithBase64(final byte[] bytes) {
        final Base64 base64 = new Base64();
        // Commons Codec skips characters outside the base64 alphabet, such as line breaks in the
        // stored text.
        return base64.decode(bytes);
    }
    
    /**
     * Decode signature string bytes using base64 and gzip.
     * @return byte array for base64 and gzip decoded signature string bytes.
     */
    private byte[] decodeWithBase64Gzip(final byte[] bytes) {
        // The base64 step must come first, because only the decoded bytes form a gzip stream;
        // gunzipping the text would fail on its header.
        final byte[] base64Value = decodeWithBase64(bytes);
        return decodeWithGzip(base64Value);
    }
    
    /**
     * Decompresses the given gzip bytes.
     */
    protected byte[] decodeWithGzip(final byte[] bytes) {
        GZIPInputStream gzip = null;
        ByteArrayOutputStream output = null;
        try {
            // The constructor reads the gzip header at once, so bytes that are not gzip fail here
            // with an IOException.
            gzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
            output = new ByteArrayOutputStream();
            int length = 0;
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            // read returns -1 at the end of the stream. For example, 2500 decompressed bytes are
            // copied in chunks of 1024, 1024 and 452.
            while ((length = gzip.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            return output.toByteArray();
        } catch (final IOException ioe){
            throw new SignatureDecodeException(ioe.getMessage(), ioe);
        }finally {
            try {
                // Both streams are closed in a finally block, so they are closed whether decoding
                // succeeds or fails.
                if(gzip != null) {
                    gzip.close();
                }
                if ( output != null) {
                    output.close();
                }
            }
            catch (final IOException ioe) {
                throw new SignatureDecodeException(ioe.getMessage(), ioe);
            }
        }
    }
    
    /**
     * Type-safe enum
     * 
     */
    public static final class Encoding {

        private final String encodingScheme;

        private Encoding(final String _encodingScheme) {
            this.encodingScheme = _encodingScheme;
        }

        public static final Encoding BASE64 = new Encoding("base64");

        public static final Encoding BASE64_GZIP = new Encoding("base64-gzip");

        /**
         * The empty scheme matches neither branch in decodeWith, so NONE selects the pass-through
         * path.
         */
        public static final Encoding NONE = new Encoding("");
        
        /**
         * Returns the scheme name, which the log messages in decodeWith print.
         */
        public String toString() {
            return this.encodingScheme;
        }
    }

}
