/*
 * Checks request signing. buildSignature joins the non-empty parameters, sorted by key, as
 * key=value pairs separated by &, then hashes them with MD5 and upper-cases the result. It returns
 * null when there are no parameters. buildSignedParams signs the timestamp, client type 2 and the
 * device fingerprint.
 */
package app.card.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    @Test
    public void signsSortedNonEmptyParametersAsUpperCaseMd5() {
        // A LinkedHashMap keeps ts before clientType, so a match proves the signer sorts the keys
        // itself.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ts", "5");
        params.put("empty", "");
        params.put("clientType", "2");
        // "clientType=2&ts=5": the empty value is left out and keys are in ascending order
        assertEquals(RequestSigner.md5("clientType=2&ts=5").toUpperCase(), RequestSigner.buildSignature(params));
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", RequestSigner.md5Upper("123456"));
        // An empty map gives null, not the hash of an empty string.
        assertNull(RequestSigner.buildSignature(new HashMap<>()));
    }

    @Test
    public void requestSignatureCoversTimeClientTypeAndDevice() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> expected = new HashMap<>();
        expected.put("ts", "1700000000");
        expected.put("clientType", "2");
        expected.put("deviceId", DeviceInfo.getDeviceFingerprint(context));
        // A fixed timestamp lets the expected map be built by hand and signed with the same
        // method.
        assertEquals(RequestSigner.buildSignature(expected), RequestSigner.buildSignedParams(context, 1700000000L));
    }
}
