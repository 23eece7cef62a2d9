package com.veltefen.cjjanalytics.dao.generated;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The analytics database's session: hands out the DAO of each entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cjjAnalyticsEventSqlDaoConfig;

    private final CjjAnalyticsEventSqlDao cjjAnalyticsEventSqlDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope does not touch the master's shared config.
        cjjAnalyticsEventSqlDaoConfig = daoConfigMap.get(CjjAnalyticsEventSqlDao.class).clone();
        cjjAnalyticsEventSqlDaoConfig.initIdentityScope(type);

        cjjAnalyticsEventSqlDao = new CjjAnalyticsEventSqlDao(cjjAnalyticsEventSqlDaoConfig, this);

        // Registered so the session's generic insert and load calls find the DAO for the entity
        // class.
        registerDao(CjjAnalyticsEventSql.class, cjjAnalyticsEventSqlDao);
    }

    public CjjAnalyticsEventSqlDao getCjjAnalyticsEventSqlDao() {
        return cjjAnalyticsEventSqlDao;
    }

}
