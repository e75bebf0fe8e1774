/*
 * Routes permission results for request code 14 to PMSelectHospitalActivity: a denial calls
 * permissiondenied() and a grant calls permissiongranted(). needShowRationale returns false for
 * every code and rationale does nothing, so no rationale step ever runs. Any other code falls
 * through each switch without effect.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import zzj.library.PermissionProxy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public class PMSelectHospitalActivity$$PermissionProxy implements PermissionProxy<PMSelectHospitalActivity>
  {
    
    @Override
    public void denied(final PMSelectHospitalActivity o, int code)
      {
        switch(code)
        {
            case 14:
                o.permissiondenied();
                break;
        }
      }
    @Override
    public void granted(final PMSelectHospitalActivity o, int code)
      {
        switch(code)
        {
            case 14:
                o.permissiongranted();
                break;
        }
      }
    @Override
    public boolean needShowRationale(int code)
      {
        switch(code){
            case 14:
                break;
        }
        return false;
      }
    @Override
    public void rationale(final PMSelectHospitalActivity o, int code)
      {
        switch(code)
        {
            case 14:
                break;
        }
      }

  }
