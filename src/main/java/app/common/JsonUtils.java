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
                    // A TreeMap makes key order sorted, not the document order.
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
                    double number = reader.nextDouble();
                    // Values above the long range stay Double. Otherwise whole values such as 3.0
                    // become Long 3, and 3.5 stays Double.
                    if (number <= 9.223372036854776E18d) {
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

        /**
         * Writing is empty, so this adapter is only for reading.
         */
        @Override
        public void write(JsonWriter writer, Object obj) throws IOException {
        }
    }

    /**
     * Returns null for empty input or when parsing fails. Failures are logged with str2 as
     * context.
     */
    public static <T> T fromJson(String str, Type type, String str2) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Object obj = null;
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(new TypeToken<Map<String, Object>>() {
        }.getType(), new ObjectTypeAdapter());
        Gson gson = builder.create();
        try {
            obj = gson.fromJson(str, type);
        } catch (Exception e) {
            CacheUtils.logResponseError("JsonSyntaxException\n" + e.toString(), str2, str, type, ErrTypeEnum.INFORMATION.getCodeStr());
            Logger.logException(e);
        }
        return (T) obj;
    }

    /**
     * Null unless the text parses to a JSON object. Arrays and parse errors also give null.
     */
    public static JSONObject toJsonObject(String str) {
        try {
            Object nextValue = new JSONTokener(str).nextValue();
            if (nextValue instanceof JSONObject) {
                return (JSONObject) nextValue;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Checks only the outer brackets, not whether the content parses.
     */
    public static boolean isJson(String str) {
        boolean z = false;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.startsWith("{") && str.endsWith("}")) {
            return true;
        }
        if (str.startsWith("[") && str.endsWith("]")) {
            z = true;
        }
        return z;
    }

    public static boolean isJsonObject(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.startsWith("{") && str.endsWith("}")) {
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
