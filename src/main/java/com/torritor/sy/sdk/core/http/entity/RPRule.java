package com.torritor.sy.sdk.core.http.entity;

/**
 * 红包规则
 */
public class RPRule {
}
