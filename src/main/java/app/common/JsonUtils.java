package app.common;

import android.text.TextUtils;

import app.db.cache.CacheUtils;

import com.custom.enums.ErrTypeEnum;
import com.google.gson.stream.JsonToken;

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
    public static class ObjectTypeAdapter extends b.k.e.q<Object> {

        @Override
        public Object b(b.k.e.v.a_2 reader) throws IOException {
            JsonToken token = reader.Z();
            switch (token) {
                case BEGIN_ARRAY:
                    List arrayList = new ArrayList();
                    reader.t();
                    while (reader.C()) {
                        arrayList.add(b(reader));
                    }
                    reader.z();
                    return arrayList;
                case BEGIN_OBJECT:
                    // A TreeMap makes key order sorted, not the document order.
                    Map treeMap = new TreeMap();
                    reader.v();
                    while (reader.C()) {
                        treeMap.put(reader.S(), b(reader));
                    }
                    reader.A();
                    return treeMap;
                case STRING:
                    return reader.X();
                case NUMBER:
                    double number = reader.N();
                    // Values above the long range stay Double. Otherwise whole values such as 3.0
                    // become Long 3, and 3.5 stays Double.
                    if (number <= 9.223372036854776E18d) {
                        long longValue = (long) number;
                        if (NumberSplitter.isEqual(number, (double) longValue)) {
                            return Long.valueOf(longValue);
                        }
                    }
                    return Double.valueOf(number);
                case BOOLEAN:
                    return Boolean.valueOf(reader.M());
                case NULL:
                    reader.V();
                    return null;
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * Writing is empty, so this adapter is only for reading.
         */
        @Override
        public void d(b.k.e.v.b_2 writer, Object obj) throws IOException {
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
        b.k.e.e_2 builder = new b.k.e.e_2();
        builder.c(new b.k.e.u.a_2<Map<String, Object>>() {
        }.getType(), new ObjectTypeAdapter());
        b.k.e.d_2 gson = builder.b();
        try {
            obj = gson.l(str, type);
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
        return new b.k.e.d_2().t(obj);
    }

    public static String toJson(Object obj, Type type) {
        return new b.k.e.d_2().u(obj, type);
    }
}
