package com.app.baseproduct.greendaoben;

import com.app.model.protocol.bean.CoursesBen;

import java.util.Map;

import org.greenrobot.a.c_2;
import org.greenrobot.a.e.d_2;

/**
 * Title: CoursesBenDaoSession.java<br> Description: daoSession 连接greendao基础
 */
public class CoursesBenDaoSession extends c_2 {
    private final CoursesBenDao coursesBenDao;
    private final org.greenrobot.a.f.a_2 daoConfig;

    public CoursesBenDaoSession(org.greenrobot.a.d.a_2 db, d_2 type,
                                Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, org.greenrobot.a.f.a_2> daoConfigMap) {
        super(db);
        // The map must contain CoursesBenDao.class, or this throws NullPointerException.
        daoConfig = daoConfigMap.get(CoursesBenDao.class).a();
        // The session's type is applied to this session's config before the DAO is built from it.
        daoConfig.a(type);

        coursesBenDao = new CoursesBenDao(daoConfig, this);

        a(CoursesBen.class, coursesBenDao);
    }

    public void clearDaoCache() {
        // Clears only this session's config for CoursesBenDao.
        daoConfig.c();
    }

    public CoursesBenDao getCoursesBenDao() {
        return coursesBenDao;
    }
}
