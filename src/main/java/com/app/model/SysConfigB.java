package com.app.model;

/**
 * 系统配置
 */
public class SysConfigB {
}
