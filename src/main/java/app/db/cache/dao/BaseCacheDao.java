/*
 * Base for cache DAOs, where save delegates to the subclass's persist, which does the actual
 * write.
 */
package app.db.cache.dao;

import com.custom.bean.BaseModel;

public abstract class BaseCacheDao {
    public abstract void persist(BaseModel model);

    public void save(BaseModel model) {
        persist(model);
    }
}
