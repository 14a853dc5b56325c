package com.torritor.sy.sdk.core.fun.red.packets;

/**
 * 红包规则分组
 */
public class RuleGroup {
}
