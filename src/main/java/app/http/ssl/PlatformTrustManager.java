/*
 * Wraps the platform's default X509 trust manager and passes client checks, server checks and the
 * accepted-issuer list to it unchanged. The wrapped manager is built for each instance as its
 * field is initialized, so constructing this class fails with IllegalStateException when no such
 * manager can be made.
 */
package app.http.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificate chains against the platform's default trust store.
 */
public class PlatformTrustManager implements X509TrustManager {

    private final X509TrustManager defaultTrustManager = createDefaultTrustManager();

    private static X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The KeyStore cast selects the init overload that takes a key store; null there means
            // the system's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager in the factory's list is used; if the loop finds none,
            // control falls through to the throw below.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }


}
