/*
 * JSON helpers built on Gson and org.json. fromJson parses text into a given type and logs
 * failures, toJsonObject parses a single object with JSONTokener, isJson and isJsonObject only
 * test the outer brackets, and toJson serializes with a default Gson. ObjectTypeAdapter turns
 * untyped JSON into plain Java lists, sorted maps, strings, numbers and booleans.
 */
package app.common;

import android.text.TextUtils;

import app.db.cache.CacheUtils;

import com.custom.enums.ErrTypeEnum;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.json.JSONTokener;

import app.text.NumberSplitter;

public class JsonUtils {

    // Reads untyped JSON values, keeping whole numbers as Long and object keys sorted
    public static class ObjectTypeAdapter extends TypeAdapter<Object> {

        @Override
        public Object read(JsonReader reader) throws IOException {
            // Arrays and objects recurse through read, so nested values get the same conversion at
            // every depth.
            JsonToken token = reader.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    List arrayList = new ArrayList();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        arrayList.add(read(reader));
                    }
                    reader.endArray();
                    return arrayList;
                case BEGIN_OBJECT:
                    // A TreeMap orders keys by string comparison, and a repeated key keeps the
                    // last value read.
                    Map treeMap = new TreeMap();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        treeMap.put(reader.nextName(), read(reader));
                    }
                    reader.endObject();
                    return treeMap;
                case STRING:
                    return reader.nextString();
                case NUMBER:
                    // Whole numbers come back as Long and all others as Double: 3.0 gives 3L, 2.5
                    // gives 2.5, and 1e20, which is above Long.MAX_VALUE, stays a Double.
                    double number = reader.nextDouble();
                    if (number <= Long.MAX_VALUE) {
                        long longValue = (long) number;
                        if (NumberSplitter.isEqual(number, longValue)) {
                            return Long.valueOf(longValue);
                        }
                    }
                    return Double.valueOf(number);
                case BOOLEAN:
                    return Boolean.valueOf(reader.nextBoolean());
                case NULL:
                    reader.nextNull();
                    return null;
                default:
                    throw new IllegalStateException();
            }
        }

        @Override
        public void write(JsonWriter writer, Object obj) throws IOException {
        }
    }

    /**
     * Returns null for empty input or when parsing fails. Failures are logged with source as
     * context.
     */
    public static <T> T fromJson(String json, Type type, String source) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Object result = null;
        GsonBuilder builder = new GsonBuilder();
        // The adapter is registered only for Map<String, Object>, so every other target type uses
        // Gson's default mapping.
        builder.registerTypeAdapter(new TypeToken<Map<String, Object>>() {
        }.getType(), new ObjectTypeAdapter());
        Gson gson = builder.create();
        try {
            result = gson.fromJson(json, type);
        } catch (Exception e) {
            // The raw json and the target type are sent with the error alongside source, under the
            // information error code.
            CacheUtils.logResponseError("JsonSyntaxException\n" + e.toString(), source, json, type, ErrTypeEnum.INFORMATION.getCodeStr());
            Logger.logException(e);
        }
        return (T) result;
    }

    public static JSONObject toJsonObject(String text) {
        try {
            // Any top-level value other than an object, such as an array or a number, gives null,
            // and so does any parse failure.
            Object nextValue = new JSONTokener(text).nextValue();
            if (nextValue instanceof JSONObject) {
                return (JSONObject) nextValue;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Only the first and last characters are checked, with no parsing: "{x}" counts as JSON,
        // while " {}" with a leading space does not.
        if (text.startsWith("{") && text.endsWith("}")) {
            return true;
        }
        return text.startsWith("[") && text.endsWith("]");
    }

    public static boolean isJsonObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (text.startsWith("{") && text.endsWith("}")) {
            return true;
        }
        return false;
    }

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }

    public static String toJson(Object obj, Type type) {
        return new Gson().toJson(obj, type);
    }
}
