/*
 * Deprecated implementation of the red packet event contract. It keeps the UtilFactory passed to
 * its constructor and declares the rule type codes: 1 for level, 2 for recharge and 3 for battle
 * power.
 */
package com.torritor.sy.sdk.core.fun.red.packets;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.entity.RPRule;
import com.plugin.sy.base.core.model.RoleMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class RedPackets implements RedPacketEvent {
    public static final String TAG = "sy-red-packet";
    //远程规则类型码映射
    private static final Map<Integer, RuleGroup> ruleTypeMap = new HashMap<>();
    /** 红点控件规则配置 */
    private List<RPRule> ruleList;

    /**  触发规则类型 */
    public static final int RULE_LEVEL_KEY = 1, RULE_RECHARGE_KEY = 2, RULE_BATTLE_POWER_KEY = 3;
    private final UtilFactory utilFactory;

    /**
     * The factory is fixed here; the field is final, so it cannot be swapped after construction.
     */
    public RedPackets(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void checkRedPacketRule(RoleMessage rm) {

    }

    @Override
    public void report(RoleMessage rm) {

    }

}
