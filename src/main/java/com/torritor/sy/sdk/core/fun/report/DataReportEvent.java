package com.torritor.sy.sdk.core.fun.report;

import android.app.Activity;
import android.content.Context;

import com.torritor.sy.sdk.core.fun.SyEventCallback;
import com.plugin.sy.base.core.model.RoleMessage;

import java.util.Map;

 /**
  * Role data store and event reporting for the current game.
  */
 public interface DataReportEvent extends SyEventCallback {
     /**
      * 获取本游戏的全局唯一 角色数据
      *
      * @return 当前 role数据
      */
     RoleMessage getRoleMessage();

     /**
      * 清空：角色数据
      */
     void clearRoleMessage();

     /**
      * 游戏中保存角色，初始化，注册，登录事件  -【多角色】分区 上报使用
      * @param context context
      * @param eType 保存角色，初始化，注册，登录事件类型
      * @param roleMessage 角色数据
      */
     void gameEvent(Context context, ReportEnum eType,
                           Map<String, Object> roleMessage);

     /**
      * 上报 - 多角色 - 角色选择 、角色创建页面的调用
      *
      * @param context 外部 context
      * @param eType 事件类型
      * @param roleMessage 角色数据
      */
     void floatBallReport(Context context, ReportEnum eType,
                                Map<String, Object> roleMessage);

     /**
      * Optional hook whose default does nothing; override only when permissions must be checked
      * against an activity.
      */
     default void activeForPermCheck(Activity activity){}
}
