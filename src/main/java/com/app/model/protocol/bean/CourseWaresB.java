package com.app.model.protocol.bean;

import lombok.Data;

/**
 * 音频课件
 */
@Data
public class CourseWaresB {
    /**
     * null when the reply has no audio_url.
     */
    private String audio_url;
}
