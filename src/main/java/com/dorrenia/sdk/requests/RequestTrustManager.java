/*
 * Trust manager installed by RequestTask.createClient that hands every certificate check to the
 * platform's default X509 trust manager. The constructor initialises the default
 * TrustManagerFactory with no key store, so the system trust store is used, and keeps the first
 * X509TrustManager it returns. The check and issuer methods forward their arguments unchanged.
 */
package com.dorrenia.sdk.requests;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class RequestTrustManager implements X509TrustManager {
    final RequestTask task;
    // Platform trust store that validates the certificate chains
    private final X509TrustManager platformTrustManager;

    RequestTrustManager(RequestTask task) throws GeneralSecurityException {
        this.task = task;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509 manager found is kept; any later ones are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // This exception escapes to createClient, whose catch then makes it return null.
        if (found == null) {
            throw new GeneralSecurityException("No X509TrustManager available");
        }
        this.platformTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        // A chain the system store rejects raises CertificateException, which fails the handshake.
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager.getAcceptedIssuers();
    }
}
