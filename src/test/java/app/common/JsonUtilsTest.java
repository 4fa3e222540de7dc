/*
 * Checks JsonUtils. Untyped maps come back with sorted keys and with whole numbers as Long, typed
 * envelopes survive a round trip, and malformed or empty input gives null instead of throwing.
 * ResourceUtils is initialised with the Robolectric application before each test.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.util.ResourceUtils;
import cn.talrolor.common.data.model.AppResponseDto;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Before
    public void setUp() {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void untypedValuesKeepWholeNumbersAsLongAndSortKeys() {
        Map<String, Object> map = JsonUtils.fromJson("{\"b\":3.0,\"a\":[1,2.5,\"x\",true,null]}",
                new TypeToken<Map<String, Object>>() {
                }.getType(), "test");
        // The keys come back as a then b, even though the JSON writes b first.
        assertEquals("[a, b]", new ArrayList<>(map.keySet()).toString());
        // 3.0 comes back as 3L because its value is whole, while 2.5 stays a Double.
        assertEquals(3L, map.get("b"));
        // The JSON array arrives as a List, so this unchecked cast holds.
        List<Object> list = (List<Object>) map.get("a");
        assertEquals(1L, list.get(0));
        assertEquals(2.5d, list.get(1));
        assertEquals("x", list.get(2));
        assertEquals(Boolean.TRUE, list.get(3));
        assertNull(list.get(4));
    }

    @Test
    public void typedRoundTrip() {
        AppResponseDto<String> dto = JsonUtils.fromJson("{\"code\":0,\"data\":\"ok\"}",
                new TypeToken<AppResponseDto<String>>() {
                }.getType(), "test");
        assertEquals("ok", dto.data);
        String json = JsonUtils.toJson(dto);
        assertTrue(json, json.contains("\"data\":\"ok\""));
    }

    @Test
    public void malformedOrEmptyInputGivesNull() {
        assertNull(JsonUtils.fromJson("{\"code\":", AppResponseDto.class, "test"));
        assertNull(JsonUtils.fromJson("", AppResponseDto.class, "test"));
        // Array text is not an object, so toJsonObject gives null even though isJson accepts it.
        assertNull(JsonUtils.toJsonObject("[1,2]"));
        assertTrue(JsonUtils.isJson("[1]"));
        assertTrue(!JsonUtils.isJsonObject("[1]"));
    }
}
