// Stand-in for XXPermissions' IPermissionInterceptor (com.hjq.permissions): hooks around a request. The app's
// interceptor keeps the library's default flow, so no hook is declared and XXPermissions reports directly.
package com.hjq.permissions;

public interface IPermissionInterceptor {
}
