/*
 * Checks that UrlConfig picks the API and sdfp base URLs from the environment number. 2 and 3 each
 * give their own pair of hosts, while 1 and the starting value give empty strings.
 */
package app.config.url;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class UrlConfigTest {

    @After
    public void noEnvironment() {
        // Puts the environment back to 255 after each test, so the other tests see the same start.
        UrlConfig.setEnvironment(255);
    }

    @Test
    public void theEnvironmentChoosesTheBaseUrls() {
        assertEquals("", UrlConfig.getApiBaseUrl());
        assertEquals("", UrlConfig.getSdfpBaseUrl());
        UrlConfig.setEnvironment(2);
        assertEquals("https://bds-sg.service.example", UrlConfig.getApiBaseUrl());
        assertEquals("https://sdfp-sg.service.example", UrlConfig.getSdfpBaseUrl());
        UrlConfig.setEnvironment(3);
        assertEquals("https://bds-va.service.example", UrlConfig.getApiBaseUrl());
        assertEquals("https://sdfp-va.service.example", UrlConfig.getSdfpBaseUrl());
        UrlConfig.setEnvironment(1);
        assertEquals("", UrlConfig.getApiBaseUrl());
        assertEquals("", UrlConfig.getSdfpBaseUrl());
    }
}
