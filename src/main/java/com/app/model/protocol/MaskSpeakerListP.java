package com.app.model.protocol;

/**
 * 语音列表接口返回
 */
public class MaskSpeakerListP extends BaseProtocol {
}
