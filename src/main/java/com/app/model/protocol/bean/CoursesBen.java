package com.app.model.protocol.bean;

import lombok.Data;

/**
 * 本地保存的课程(greenDAO 实体, 表见 CoursesBenDao)
 */
@Data
public class CoursesBen {
    /**
     * A boxed Long, so the id can be null before the row is saved.
     */
    private Long id;
}
