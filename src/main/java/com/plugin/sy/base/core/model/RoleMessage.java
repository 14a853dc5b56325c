package com.plugin.sy.base.core.model;

/**
 * 角色数据
 */
public class RoleMessage {
}
