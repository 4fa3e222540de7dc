/*
 * Checks SslConfig's host verifier and DomainUtils.getRootDomain. The verifier accepts the app's
 * hosts and their subdomains in any letter case, and rejects lookalike hosts, an empty host and
 * null. The session argument is null throughout, so only the host decides. getRootDomain drops the
 * scheme, path and query and keeps the last two labels; an IP address and empty input come back
 * unchanged.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.ssl.SslConfig;

@RunWith(RobolectricTestRunner.class)
public class DomainUtilsTest {

    @Test
    public void httpsAcceptsOnlyTheAppsHostsAndTheirSubdomains() {
        SslConfig verifier = new SslConfig();
        for (String host : new String[] {"api.service.example", "API.Example", "cdn.h5.example"}) {
            assertTrue(host, verifier.verify(host, null));
        }
        // api.example.evil.com ends in another domain, and notapi.example only shares a suffix, so
        // neither counts as a subdomain.
        for (String host : new String[] {"evil.example", "api.example.evil.com", "notapi.example", "", null}) {
            assertFalse(host, verifier.verify(host, null));
        }
    }

    @Test
    public void cookiesAreGroupedByRootDomain() {
        assertEquals("service.example", DomainUtils.getRootDomain("https://api.service.example/mapi/x?y=1"));
        assertEquals("service.example", DomainUtils.getRootDomain("api.service.example"));
        assertEquals("api.example", DomainUtils.getRootDomain("http://api.example"));
        assertEquals("127.0.0.1", DomainUtils.getRootDomain("127.0.0.1"));
        assertEquals("", DomainUtils.getRootDomain(""));
    }
}
