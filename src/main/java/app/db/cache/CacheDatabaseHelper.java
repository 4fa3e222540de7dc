package app.db.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import b.m.a.a.f.b_2;
import b.m.a.b.f_2;
import b.m.a.h.c_2;
import b.m.a.i.e_2;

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

/**
 * Holds one shared helper per process and caches DAOs by class simple name.
 */
public class CacheDatabaseHelper extends b_2 {

    public static final int DATABASE_VERSION = 8;
    public Map<String, f_2> daoMap;
    public static CacheDatabaseHelper instance;

    public CacheDatabaseHelper(Context context) {
        super(context, "fccn_fucheng.db", null, DATABASE_VERSION);
        daoMap = new HashMap<>();
    }

    /**
     * Uses the application context so the singleton does not hold onto an activity.
     */
    synchronized public static CacheDatabaseHelper getInstance(Context context) {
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
            f_2 dao = daoMap.get(key);
        }
    }

    @Override
    synchronized public f_2 u(Class aClass)
            throws SQLException {
        f_2 dao = null;
        String className = aClass.getSimpleName();

        if( daoMap.containsKey(className) ){
            dao = daoMap.get(className);
        }
        if( dao == null ){
            dao = super.u(aClass);
            daoMap.put(className, dao);
        }
        return dao;
    }

    @Override
    public void v(SQLiteDatabase sqLiteDatabase, c_2 connectionSource) {
        createTables(connectionSource);
    }

    @Override
    public void w(SQLiteDatabase sqLiteDatabase, c_2 connectionSource, int oldVersion, int newVersion) {
        // Runs creation first so tables added in later versions exist after upgrade, and this must
        // happen before the ALTERs.
        this.v(sqLiteDatabase, connectionSource);
        // From version 1 or lower only the creation step runs and no columns are added.
        if (oldVersion <= 1) return;
        // Each step applies to every older version, so a version 2 database gets all four added
        // columns.
        if (oldVersion < 3) {
            sqLiteDatabase.execSQL("ALTER TABLE `t_errorlog` ADD COLUMN currentPageName String;");
        }
        if (oldVersion < 7) {
            sqLiteDatabase.execSQL("ALTER TABLE `t_errorlog` ADD COLUMN releaseTime String;");
            sqLiteDatabase.execSQL("ALTER TABLE `t_errorlog` ADD COLUMN contentMd5 String;");
            sqLiteDatabase.execSQL("ALTER TABLE `t_errorlog` ADD COLUMN repairStatus INTEGER DEFAULT 0;");
        }
    }

    /**
     * Order matters only for logging: a failure skips all later entries.
     */
    public final void createTables(c_2 connectionSource) {
        try {
            e_2.d(connectionSource, TFriendDto.class);
            e_2.d(connectionSource, TRelationshipDto.class);
            e_2.d(connectionSource, TCompanyDto.class);
            e_2.d(connectionSource, TAppointEmployeeTalksDto.class);
            e_2.d(connectionSource, TCompanyProductsDto.class);
            e_2.d(connectionSource, TErrorlogDto.class);
            e_2.d(connectionSource, TUserSecretDto.class);
            e_2.d(connectionSource, TUnsentMessageDto.class);
            e_2.d(connectionSource, TCacheDto.class);
            e_2.d(connectionSource, TUploadFileEntity.class);
        } catch (SQLException e) {
            Logger.logException(e);
        }
    }
}
