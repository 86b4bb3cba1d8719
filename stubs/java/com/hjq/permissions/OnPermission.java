/*
 * Stand-in for XXPermissions' OnPermission (com.hjq.permissions): the library is not served from
 * any registry this build can reach. The result of an XXPermissions request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * Called with the permissions that are granted; all is true when every asked one is.
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * Called with the permissions that are denied; never is true when one of them was denied for
     * good (the system will not ask again).
     */
    void noPermission(List<String> denied, boolean never);
}
