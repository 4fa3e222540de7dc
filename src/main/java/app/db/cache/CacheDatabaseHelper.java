/*
 * Opens the local SQLite database through ORMLite as a process-wide singleton, creating any
 * missing tables for ten entity classes and adding error-log columns on upgrade. Both onCreate and
 * onUpgrade go through createTables, which only creates tables that do not yet exist. DAOs are
 * cached by simple class name, so repeated getDao calls for the same entity return the same
 * object.
 */
package app.db.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import com.galrator.mydb.model.TAppointEmployeeTalksDto;
import com.galrator.mydb.model.TCacheDto;
import com.galrator.mydb.model.TCompanyDto;
import com.galrator.mydb.model.TCompanyProductsDto;
import com.galrator.mydb.model.TErrorlogDto;
import com.galrator.mydb.model.TFriendDto;
import com.galrator.mydb.model.TRelationshipDto;
import com.galrator.mydb.model.TUploadFileEntity;
import com.galrator.mydb.model.TUserSecretDto;
import com.galrator.mydb.model.nim.TUnsentMessageDto;

import app.common.Logger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class CacheDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this number makes the framework call onUpgrade with the stored and the new version.
     */
    public static final int DATABASE_VERSION = 8;
    /**
     * Keyed by the entity's simple class name and filled lazily by getDao.
     */
    public Map<String, Dao> daoMap;
    public static CacheDatabaseHelper instance;

    public CacheDatabaseHelper(Context context) {
        super(context, "fccn_fucheng.db", null, DATABASE_VERSION);
        daoMap = new HashMap<>();
    }

    synchronized public static CacheDatabaseHelper getInstance(Context context) {
        // Keeping the application context rather than the caller's stops the singleton from
        // holding on to a shorter-lived context such as an activity.
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (CacheDatabaseHelper.class) {
                if (instance == null)
                    instance = new CacheDatabaseHelper(context);
            }
        }

        return instance;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoMap.keySet()) {
            Dao dao = daoMap.get(key);
        }
    }

    @Override
    synchronized public Dao getDao(Class aClass)
            throws SQLException {
        Dao dao = null;
        String className = aClass.getSimpleName();

        if( daoMap.containsKey(className) ){
            dao = daoMap.get(className);
        }
        // A cache miss, or a stored null, falls through to the framework's lookup, and the result
        // is stored for later calls.
        if( dao == null ){
            dao = super.getDao(aClass);
            daoMap.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Table creation runs first so that tables added in newer versions exist; existing tables
        // are left as they are before the ALTER statements below.
        this.onCreate(sqLiteDatabase, connectionSource);
        // Databases at version 1 or earlier get no column changes beyond the table creation above.
        if (oldVersion <= 1) return;
        // Upgrades from version 2 run both blocks, from 3 through 6 only the second, and from 7 on
        // neither; for example, going from 5 to 8 adds only releaseTime, contentMd5 and
        // repairStatus.
        if (oldVersion < 3) {
            sqLiteDatabase.execSQL("ALTER TABLE `t_errorlog` ADD COLUMN currentPageName String;");
        }
        if (oldVersion < 7) {
            sqLiteDatabase.execSQL("ALTER TABLE `t_errorlog` ADD COLUMN releaseTime String;");
            sqLiteDatabase.execSQL("ALTER TABLE `t_errorlog` ADD COLUMN contentMd5 String;");
            sqLiteDatabase.execSQL("ALTER TABLE `t_errorlog` ADD COLUMN repairStatus INTEGER DEFAULT 0;");
        }
    }

    public final void createTables(ConnectionSource connectionSource) {
        // On the first SQLException the remaining tables are skipped and the error is only logged,
        // so onCreate does not throw.
        try {
            TableUtils.createTableIfNotExists(connectionSource, TFriendDto.class);
            TableUtils.createTableIfNotExists(connectionSource, TRelationshipDto.class);
            TableUtils.createTableIfNotExists(connectionSource, TCompanyDto.class);
            TableUtils.createTableIfNotExists(connectionSource, TAppointEmployeeTalksDto.class);
            TableUtils.createTableIfNotExists(connectionSource, TCompanyProductsDto.class);
            TableUtils.createTableIfNotExists(connectionSource, TErrorlogDto.class);
            TableUtils.createTableIfNotExists(connectionSource, TUserSecretDto.class);
            TableUtils.createTableIfNotExists(connectionSource, TUnsentMessageDto.class);
            TableUtils.createTableIfNotExists(connectionSource, TCacheDto.class);
            TableUtils.createTableIfNotExists(connectionSource, TUploadFileEntity.class);
        } catch (SQLException e) {
            Logger.logException(e);
        }
    }
}
