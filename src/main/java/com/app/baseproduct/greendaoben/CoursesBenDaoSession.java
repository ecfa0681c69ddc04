/*
 * greenDAO session exposing one CoursesBenDao, built from its own copy of the master's
 * configuration with the requested identity scope.
 */
package com.app.baseproduct.greendaoben;

import com.app.model.protocol.bean.CoursesBen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Title: CoursesBenDaoSession.java<br> Description: daoSession 连接greendao基础
 */
public class CoursesBenDaoSession extends AbstractDaoSession {
    private final CoursesBenDao coursesBenDao;
    private final org.greenrobot.greendao.internal.DaoConfig daoConfig;

    public CoursesBenDaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type,
                                Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so each session has its own identity scope. The map must hold an
        // entry for CoursesBenDao, which the master registers.
        daoConfig = daoConfigMap.get(CoursesBenDao.class).clone();
        daoConfig.initIdentityScope(type);

        coursesBenDao = new CoursesBenDao(daoConfig, this);

        // Maps the CoursesBen entity to its DAO, so the session's generic entity methods route to
        // it.
        registerDao(CoursesBen.class, coursesBenDao);
    }

    /**
     * Empties this session's entity cache, so later loads read from the database again.
     */
    public void clearDaoCache() {
        daoConfig.clearIdentityScope();
    }

    public CoursesBenDao getCoursesBenDao() {
        return coursesBenDao;
    }
}
