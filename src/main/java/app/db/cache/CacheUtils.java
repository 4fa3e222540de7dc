/*
 * Reads and writes JSON strings in the key-value cache table through the CacheDao singleton, and
 * turns a cached entry back into an object of a given type. Each save stamps the entry with the
 * time from ClockSync.
 */
package app.db.cache;

import com.galrator.mydb.model.TCacheDto;

import app.common.JsonUtils;
import app.common.Logger;
import app.db.cache.dao.CacheDao;
import app.device.ClockSync;

import java.lang.reflect.Type;

public class CacheUtils {

    /**
     * 获取缓存的对象
     */
    public static <T> T getCachedObject(String cacheKey, Type type) {
        TCacheDto dto = findCacheEntry(cacheKey);
        // A missing key gives a null entry, which parseDto turns into a null result.
        return CacheUtils.parseDto(dto, type);
    }

    /**
     * 获取缓存的json
     */
    public static String getCachedJson(String cacheKey) {
        TCacheDto dto = CacheUtils.findCacheEntry(cacheKey);
        // A missing key gives an empty string rather than null.
        if(dto == null)
            return "";

        return dto.json;
    }

    /**
     * 解析缓存
     */
    public static <T> T parseDto(TCacheDto dto, Type type) {
        if(dto != null) {
            String className = CacheUtils.class.getName();
            String json = dto.json;
            // Passes this class's name along with the JSON and the target type; how that name is
            // used depends on JsonUtils.
            return JsonUtils.fromJson(json, type, className);
        }
        return null;
    }

    /**
     * 查询对应的缓存
     */
    public static TCacheDto findCacheEntry(String cacheKey) {
        return CacheDao.getInstance().findByKey(cacheKey);
    }

    /**
     * 保存缓存
     */
    public static void saveCache(String cacheKey, String json) {
        TCacheDto dto = new TCacheDto();
        dto.cacheKey = cacheKey;
        dto.json = json;
        // The timestamp comes from ClockSync rather than from System.currentTimeMillis directly.
        dto.updateTime = ClockSync.getInstance().currentTimeMillis();
        CacheDao.getInstance().saveDto(dto);
    }

    public static void logResponseError(String methodName,
                                         String urlWithParams, String httpText, Type type, String error) {
        // A null type is written as an empty string, and the five values go one per line, each
        // with its own label.
        String typeText = (type != null) ? type.toString() : "";
        String message = String.format("%s\nurl: %s\nresponse: %s\ntype: %s\nerror: %s",
                methodName, urlWithParams, httpText, typeText, error);
        Logger.logHttp(message);
    }
}
