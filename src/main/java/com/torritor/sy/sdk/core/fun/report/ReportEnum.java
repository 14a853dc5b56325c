package com.torritor.sy.sdk.core.fun.report;

/**
 * 上报事件类型
 */
public enum ReportEnum {
}
