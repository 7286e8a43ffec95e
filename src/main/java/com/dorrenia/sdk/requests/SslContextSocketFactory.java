package com.dorrenia.sdk.requests;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Sends socket creation to the given SSLContext, so its trust managers decide which certificates
 * are accepted; the host name verifier checks the names.
 */
public class SslContextSocketFactory extends SSLSocketFactory {
    /**
     * This default context is always replaced in the constructor.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    /**
     * NoSuchAlgorithmException must be declared here because the field initializer's
     * getInstance("TLS") runs inside every constructor.
     */
    public SslContextSocketFactory(SSLContext context)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
            UnrecoverableKeyException
            {
                // The superclass needs a keystore argument; sockets come from sslContext instead.
                super((KeyStore) null);
                // From here on, every socket comes from the given context rather than the
                // initializer's.
                sslContext = context;
    }

    @Override
    public Socket createSocket() throws IOException {
        // This returns an unconnected socket. The handshake, with the context's trust managers,
        // happens when the caller connects it.
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
    throws IOException
    {
        // A socket layered over another one, as through a proxy, gets the host name check here.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // A name that does not match throws an IOException here, so the socket is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
