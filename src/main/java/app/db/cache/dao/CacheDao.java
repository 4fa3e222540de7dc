/*
 * Data access for cache entries keyed by cacheKey, shared as a lazily created singleton built on
 * the database helper's cached DAO. Writes insert or update by id, and lookups return the first
 * matching row or null. Errors during construction, writes and queries are logged rather than
 * thrown.
 */
package app.db.cache.dao;

import android.content.Context;

import app.base.util.ResourceUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import app.common.Logger;
import app.db.cache.CacheDatabaseHelper;

import com.custom.bean.BaseModel;
import com.galrator.mydb.model.TCacheDto;

public class CacheDao extends BaseCacheDao {
    public CacheDatabaseHelper databaseHelper;
    public Dao<TCacheDto, Integer> dao;
    public static CacheDao instance;

    public final String tag = CacheDao.class.getSimpleName();

    public CacheDao(Context context) {
        // If the helper or the DAO lookup fails, dao stays null and the failure is only logged.
        try {
            this.databaseHelper = CacheDatabaseHelper.getInstance(context);
            this.dao = databaseHelper.getDao(TCacheDto.class);
        } catch (Exception ex) {
            Logger.logDbError(ex.toString());
            Logger.logException(ex);
        }
    }

    synchronized public static CacheDao getInstance() {
        if(instance == null) {
            synchronized (CacheDao.class) {
                if (instance == null) {
                    // Takes the context from ResourceUtils, so getInstance needs no argument.
                    instance = new CacheDao(ResourceUtils.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void persist(BaseModel model) {
        try {
            // createOrUpdate chooses between insert and update from the entity's id. The cast
            // throws for any model other than TCacheDto, and that exception is logged the same way
            // as a database error.
            dao.createOrUpdate((TCacheDto) model);
        } catch (Exception ex) {
            Logger.logDbError(tag+"_createOrUpdate: " + ex.toString());
            Logger.logException(ex);
        }
    }

    public void saveDto(TCacheDto dto) {
        // Goes through BaseCacheDao.save, which calls persist above.
        super.save(dto);
    }

    /**
     * 根据key查询对应的缓存对象
     */
    public TCacheDto findByKey(String cacheKey) {
        TCacheDto dto = null;
        try {
            Where<TCacheDto, Integer> queryBuilder = this.dao.queryBuilder().where();
            queryBuilder.eq("cacheKey", cacheKey);
            // Only the first match is returned; when nothing matches or the query fails, the
            // result is null.
            dto = queryBuilder.queryForFirst();
        } catch(Exception ex) {
            Logger.logException(ex);
            Logger.logDbError(tag+"_getByKey: " + ex.toString());
        }
        return dto;
    }

}
