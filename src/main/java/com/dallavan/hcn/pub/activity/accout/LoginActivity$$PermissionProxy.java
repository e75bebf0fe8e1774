/*
 * Routes permission outcomes to LoginActivity by request code. Code 4 goes to the P-suffixed
 * granted and denied callbacks, and code 17 goes to the plain ones; any other code is ignored.
 */
package com.dallavan.hcn.pub.activity.accout;

import zzj.library.PermissionProxy;

public class LoginActivity$$PermissionProxy implements PermissionProxy<LoginActivity> {
  @Override
  public void granted(LoginActivity o, int code) {
    switch (code) {
    case 4:
         o.permissiongrantedP();
              break;
    case 17:
         o.permissiongranted();
              break;

    }
  }

  @Override
  public void denied(LoginActivity o, int code) {
    switch (code) {
    case 4:
         o.permissiondeniedP();
              break;
    case 17:
         o.permissiondenied();
              break;

    }
  }

  @Override
  public void rationale(LoginActivity o, int code) {
  }

  /**
   * Returning false for every code means rationale is never requested, which is why its body is
   * empty.
   */
  @Override
  public boolean needShowRationale(int code) {
    return false;
  }
}
