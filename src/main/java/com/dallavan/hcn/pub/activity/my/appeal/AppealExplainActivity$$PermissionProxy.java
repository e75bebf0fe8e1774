/*
 * Routes permission results for AppealExplainActivity by request code. Code 5 goes to
 * permissiongranted or permissiondenied, any other code is ignored, and the rationale hooks do
 * nothing and always return false.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import zzj.library.PermissionProxy;

public class AppealExplainActivity$$PermissionProxy implements PermissionProxy<AppealExplainActivity> {

  @Override
  public void denied(AppealExplainActivity obj, int requestCode) {
    switch (requestCode)
    {
      case 5:
        obj.permissiondenied();
        break;
      default:
        break;
    }
  }

  @Override
  public void granted(AppealExplainActivity obj, int requestCode) {
    switch (requestCode)
    {
      case 5:
        obj.permissiongranted();
        break;
      default:
        break;
    }
  }

  @Override
  public void rationale(AppealExplainActivity obj, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
