/*
 * Callback contract, extending SyEventCallback, for checking red packet task rules against a role
 * and reporting that role's data.
 */
package com.torritor.sy.sdk.core.fun.red.packets;

import com.torritor.sy.sdk.core.fun.SyEventCallback;
import com.plugin.sy.base.core.model.RoleMessage;

public interface RedPacketEvent extends SyEventCallback {

    /**
     * 检查红包任务规则
     */
    void checkRedPacketRule(RoleMessage rm);

    /**
     * 上报角色信息：等级 充值  战力
     */
    void report(RoleMessage rm);

}
