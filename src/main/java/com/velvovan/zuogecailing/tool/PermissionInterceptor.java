package com.velvovan.zuogecailing.tool;

import com.hjq.permissions.IPermissionInterceptor;

/**
 * 权限请求拦截器，使用框架默认的申请与回调流程
 */
public class PermissionInterceptor implements IPermissionInterceptor {
}
