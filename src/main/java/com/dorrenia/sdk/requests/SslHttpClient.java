/*
 * A DefaultHttpClient whose connection manager is built lazily by createClientConnectionManager.
 * That manager serves http on port 80 and https on port 443 with the system trust store and strict
 * host name checks, one connection at a time. withSystemTrust rebuilds the https scheme on another
 * client's registry around an SSLContext driven by ClientTrustManager. It then returns a new
 * client that shares that client's connection manager and parameters.
 */
package com.dorrenia.sdk.requests;

import android.content.Context;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

public class SslHttpClient extends DefaultHttpClient {

    public Context context;

    public SslHttpClient(Context context) {
        this.context = context;
    }
    public SslHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    private SSLSocketFactory createSslSocketFactory() {
        try {
            // A null key store makes the factory use the system trust store.
            SSLSocketFactory factory = new SSLSocketFactory((KeyStore) null);
            factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            return factory;
        } catch (Exception e) {
            // The constructor's checked exceptions become an unchecked error, so
            // createClientConnectionManager needs no throws clause.
            throw new AssertionError(e);
        }
    }

    public SslHttpClient withSystemTrust(SslHttpClient foundation) {
        SslHttpClient client = null;

        try {
            X509TrustManager trustManager = new ClientTrustManager(this);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(
                    null,
                    new TrustManager[]{trustManager},
                    null
            );
            SSLSocketFactory factory = new SslContextSocketFactory(context);
            factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            // The first getConnectionManager call on a client runs createClientConnectionManager,
            // so foundation's registry already holds http and https here.
            ClientConnectionManager connectionManager = foundation.getConnectionManager();
            connectionManager.getSchemeRegistry().register(
                    new Scheme("https", factory, 443)
            );

            // Because the registry is shared, foundation itself now also uses the replaced https
            // scheme.
            client = new SslHttpClient(
                connectionManager,
                foundation.getParams()
            );
        } catch (Exception e) {

        }

        // Null whenever any step above threw.
        return client;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();

        registry.register(
            new Scheme(
                "http",
                PlainSocketFactory.getSocketFactory(),
                80
            )
        );

        registry.register(
            new Scheme(
                "https",
                createSslSocketFactory(),
                443
            )
        );

        // SingleClientConnManager keeps a single connection, so one client should carry one
        // request at a time.
        return new SingleClientConnManager(getParams(), registry);
    }
}
