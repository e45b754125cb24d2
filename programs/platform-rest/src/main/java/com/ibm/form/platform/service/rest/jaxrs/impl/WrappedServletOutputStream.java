/*
 * Adapts any OutputStream to the ServletOutputStream type by forwarding every write, flush and
 * close to it unchanged. The response wrapper uses it to collect body bytes in memory.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;

/**
 * Wrapping Servlet OutpputStream.
 */
public class WrappedServletOutputStream
extends ServletOutputStream {

    /**
     * The target stream. Set only by the constructor, which does no null check.
     */
    private OutputStream mDelegate;

    public void write(int pB) throws IOException {
        mDelegate.write(pB);
    }

    public void write(byte[] pB) throws IOException {
        mDelegate.write(pB);
    }

    public void write(byte[] pB, int pOff, int pLen) throws IOException {
        mDelegate.write(pB, pOff, pLen);
    }

    public void flush() throws IOException {
        mDelegate.flush();
    }

    public void close() throws IOException {
        mDelegate.close();
    }

    public WrappedServletOutputStream(OutputStream pDelegate) {
        this.mDelegate = pDelegate;
    }

}
