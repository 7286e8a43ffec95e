/*
 * Checks the server certificates on ClaimRewardTask's TLS connections by handing them to the
 * platform's default X509 trust manager, found once at construction. When no such manager exists,
 * every server chain fails and the accepted-issuer list is empty.
 */
package com.dorrenia.sdk.requests;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class  RewardTrustManager implements X509TrustManager {

    final ClaimRewardTask owner;
    private final X509TrustManager platformTrustManager;
    RewardTrustManager(ClaimRewardTask owner) {
        this.owner = owner;
        // Looked up once, so every later check uses this delegate.
        this.platformTrustManager = findPlatformTrustManager();
    }

    // Server certificates are checked against the platform's default trust store.
    private static X509TrustManager findPlatformTrustManager() {
        // A null KeyStore makes the factory use the system's default trusted certificates. The
        // first X509TrustManager it yields is returned, or null when none exists or the lookup
        // throws.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            return null;
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        // Without a delegate, every server chain is refused.
        if (platformTrustManager == null) {
            throw new CertificateException("No platform trust manager available");
        }
        platformTrustManager.checkServerTrusted(x509Certificates, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Gives an empty array rather than null when no delegate was found.
        if (platformTrustManager == null) {
            return new X509Certificate[0];
        }
        return platformTrustManager.getAcceptedIssuers();
    }
}
