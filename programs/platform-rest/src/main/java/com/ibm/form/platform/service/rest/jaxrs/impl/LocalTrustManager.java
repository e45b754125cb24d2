/*
 * An X509TrustManager that forwards every check to the default trust manager, which each instance
 * obtains once from a TrustManagerFactory using the default algorithm. The factory is initialized
 * with a null key store, which selects the runtime's default trust store. Client checks, server
 * checks and the accepted-issuers list all come from that delegate, so trust decisions match the
 * default.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class LocalTrustManager implements X509TrustManager {

    /**
     * Created during construction, so a missing or failing default trust manager makes the
     * constructor throw IllegalStateException.
     */
    private final X509TrustManager mDefaultTrustManager = defaultTrustManager();

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns is used; any others are ignored.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDefaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDefaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDefaultTrustManager.getAcceptedIssuers();
    }
}
