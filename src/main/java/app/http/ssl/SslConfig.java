/*
 * Builds the TLS socket factory and hostname check for the HTTP client. createSslSocketFactory
 * initialises a TLS context with one PlatformTrustManager and default key managers. verify accepts
 * a hostname only when DomainUtils.isAllowedHost does.
 */
package app.http.ssl;

import app.common.DomainUtils;
import app.common.Logger;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SslConfig implements HostnameVerifier {

    public static SSLSocketFactory createSslSocketFactory() {

        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] tm = new TrustManager[]{new PlatformTrustManager()};
            sslContext.init(null, tm, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure is logged and the method returns null, which the caller receives as the
            // factory.
            Logger.logException(e);
        }
        return ssfFactory;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (DomainUtils.isAllowedHost(hostname)) {
            return true;
        }
        return false;
    }


}
