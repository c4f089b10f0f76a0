/*
 * Builds a TLS socket factory whose trust manager checks a server chain first against the
 * platform's default trust store. Only when that store rejects the chain is it checked against an
 * in-memory key store holding the one certificate decoded from the app's resources. Each call to
 * getSSLSocketFactory rebuilds both stores and a new SSLContext, with getX509TrustManager
 * supplying both trust managers.
 */
package si.GARLENO.SupportClasses;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import si.GARLENO.R;

/**
 * Makes the socket factory for the web service's HTTPS connections. A server is trusted when the
 * platform's certificate authorities vouch for it, or when it shows the web service's own
 * certificate that the app carries (R.string.web_service_certificate), as a self-signed server does.
 * Host names are still verified by the connection.
 */
public class MyTrustManagerFactory {

    public SSLSocketFactory getSSLSocketFactory(Context context) throws GeneralSecurityException, IOException {
        final X509TrustManager platformTrust = getX509TrustManager(null);

        KeyStore ownStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and password creates an empty store; without this call
        // setCertificateEntry throws because the store is uninitialized.
        ownStore.load(null, null);
        byte[] certificate = Base64.decode(context.getString(R.string.web_service_certificate), Base64.DEFAULT);
        // A resource that does not parse as an X.509 certificate throws CertificateException here,
        // so no factory is returned.
        ownStore.setCertificateEntry("web_service", CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate)));
        final X509TrustManager ownTrust = getX509TrustManager(ownStore);

        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platformTrust.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // If the platform rejects the chain, its exception is dropped and the own store
                // decides; when that store also rejects the chain, its CertificateException ends
                // the handshake.
                try {
                    platformTrust.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    ownTrust.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                X509Certificate[] platformIssuers = platformTrust.getAcceptedIssuers();
                X509Certificate[] ownIssuers = ownTrust.getAcceptedIssuers();
                // Platform issuers come first, then the own store's; for example, 150 platform
                // issuers and 1 own issuer give an array of 151.
                X509Certificate[] issuers = new X509Certificate[platformIssuers.length + ownIssuers.length];
                System.arraycopy(platformIssuers, 0, issuers, 0, platformIssuers.length);
                System.arraycopy(ownIssuers, 0, issuers, platformIssuers.length, ownIssuers.length);
                return issuers;
            }
        };

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered; a null SecureRandom lets
        // the provider pick its default.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        return sslContext.getSocketFactory();
    }

    /** The X.509 trust manager for the key store; null stands for the platform's own store. */
    private static X509TrustManager getX509TrustManager(KeyStore keyStore) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // The first X509TrustManager the factory yields is the one used.
        for (TrustManager trustManager : factory.getTrustManagers())
            if (trustManager instanceof X509TrustManager)
                return (X509TrustManager) trustManager;
        throw new GeneralSecurityException("No X.509 trust manager");
    }
}
