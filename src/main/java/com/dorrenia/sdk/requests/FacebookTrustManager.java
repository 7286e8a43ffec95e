/*
 * Supplies the trust decision for the TLS context that FacebookProfileTask.createSslClient builds.
 * It passes each server chain to the platform's default X509 trust manager. Any failure to find
 * that manager is raised as a CertificateException, so the handshake and the profile request fail.
 */
package com.dorrenia.sdk.requests;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class FacebookTrustManager implements X509TrustManager {
    final FacebookProfileTask task;

    FacebookTrustManager(FacebookProfileTask task) {
        this.task = task;
    }

    // Looks up the platform's default trust manager backed by the system trust store.
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The factory may return several kinds of manager; the first X509 one is used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No system trust manager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

    }

    /**
     * Each call looks up the system delegate anew; nothing is cached between handshakes.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        // Rejection by the system store propagates as a CertificateException, so fetchProfile
        // catches an exception and returns null.
        systemTrustManager().checkServerTrusted(x509Certificates, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
