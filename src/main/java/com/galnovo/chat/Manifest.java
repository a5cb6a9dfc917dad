/*
 * Holds the permission string the chat module declares for starting the push connection service.
 */
package com.galnovo.chat;

public final class Manifest
{
    /**
     * Permissions used by chat module 权限声明
     */
    public static final class permission
    {
        /** 启动推送连接服务的权限 */
        public static final String START_MINACONNECT_SERVICE = "com.galnovo.push.permission.START_MINACONNECT_SERVICE";
    }
}
