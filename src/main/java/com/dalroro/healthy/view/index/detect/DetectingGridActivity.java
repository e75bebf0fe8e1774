/*
 * Shows the health-monitoring menu as a grid of six measurement tiles and routes each tap to an
 * entry screen. onCreate first copies the patient profile and secret pair from the launching
 * intent into static fields, which DataEnterWork reads when saving a reading, then builds the
 * grid. A tap forwards the incoming extras plus the mobile number and the tile index. The
 * title-bar handlers open barcode capture with the profile, or the device list.
 */
package com.dalroro.healthy.view.index.detect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.UserBean;
import com.ralvomex.healthylib.R;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.bean.DetectingHealth;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.DetectingHealthAdapter;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DetectingGridActivity extends BaseActivity implements
        View.OnClickListener {

  private GridView g1;
  private DetectingHealthAdapter adapter1;
  public static final int XUEYA = 0;
  public static final int XUEYANG = 1;
  public static final int TIWEN = 2;
  public static final int XINDIANTU = 3;
  public static final int TIZHONG = 4;
  public static final int XUETANG = 5;

  /**
   * Held by the class rather than the instance: DataEnterWork reads several of these directly.
   * Each onCreate overwrites all eight, with null for any absent extra.
   */
  public static String idcard;
  public static String avatar;
  public static String birthday;
  public static String mobile;
  public static String sex;
  public static String title;
  public static String secret_id;
  public static String secret_key;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ajk_activity_detecting_haelth);
    // handleIntent runs before the grid is built, because both the tap handler and later saves
    // read the static fields it fills.
    handleIntent();
    inintUI();
    int screenHeight = getScreenHeight(context);
    // Each tile is given a fifth of the screen height.
    adapter1 = new DetectingHealthAdapter(this, initList(), screenHeight / 5);
    adapter1.setOnItemPartClick(new OnListItemPartClickListener() {
      @Override
      public void onListItemPartClick(View view, Object object, int position) {
        // The incoming extras are reused when present, so whatever launched this screen is passed
        // on together with key2 and key1.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
          bundle = new Bundle();
        }
        bundle.putString("key2", mobile);
        // key1 is the tile position, which matches the order in initList and the XUEYA to XUETANG
        // codes. Position 3, the electrocardiogram tile, opens XDTListActivity without the bundle.
        if (position == 0) {
          bundle.putInt("key1", 0);
          IntentHelper.openClass(context, BloodPressureActivity.class, bundle);
        } else if (position == 1) {
          bundle.putInt("key1", 1);
          IntentHelper.openClass(context, BloodPressureActivity.class, bundle);
        } else if (position == 2) {
          bundle.putInt("key1", 2);
          IntentHelper.openClass(context, BloodPressureActivity.class, bundle);
        } else if (position == 3) {
          bundle.putInt("key1", 3);
          IntentHelper.openClass(context, XDTListActivity.class);
        } else if(position == 4){
          bundle.putInt("key1", 4);
          IntentHelper.openClass(context, BloodPressureActivity.class, bundle);
        }else if(position == 5){
            bundle.putInt("key1",5);
            IntentHelper.openClass(context, BloodPressureActivity.class, bundle);


        }
      }
    });
    g1.setAdapter(adapter1);
  }

  private void handleIntent() {
    Intent mIntent = getIntent();
    idcard = mIntent.getStringExtra("idcard");
    avatar = mIntent.getStringExtra("avatar");
    birthday = mIntent.getStringExtra("birthday");
    mobile = mIntent.getStringExtra("mobile");
    sex = mIntent.getStringExtra("sex");
    title = mIntent.getStringExtra("title");
    secret_id = mIntent.getStringExtra("secret_id");
    secret_key = mIntent.getStringExtra("secret_key");
  }

  protected void inintUI() {
    onCreateBack();
    setTitle("健康监测");
    g1 = (GridView) findViewById(R.id.activity_detectinghealth_gridView);
  }

  /**
   * The insertion order is the position contract the click handler relies on. Reordering these
   * tiles changes which screen each one opens.
   */
  public List<DetectingHealth> initList() {
    List<DetectingHealth> healths = new ArrayList<DetectingHealth>();
    DetectingHealth h1 = new DetectingHealth(R.drawable.ic_monitor_xueya, "血压");
    DetectingHealth h2 = new DetectingHealth(R.drawable.ic_monitor_xueyang, "血氧");
    DetectingHealth h3 = new DetectingHealth(R.drawable.ic_monitor_tiwen, "体温");
    DetectingHealth h4 = new DetectingHealth(R.drawable.ic_monitor_xindian, "心电图");
    DetectingHealth h5 = new DetectingHealth(R.drawable.ic_monitor_tizhong, "体重");
    DetectingHealth h6 = new DetectingHealth(R.drawable.ic_monitor_xuetang, "血糖");

    healths.add(h1);
    healths.add(h2);
    healths.add(h3);
    healths.add(h4);
    healths.add(h5);
    healths.add(h6);

    return healths;
  }

  @Override
  public void onClick(View v) {

    // Builds the profile for barcode capture from the static fields, using title as the name. Any
    // exception from the call is logged, not propagated.
    if (v.getId() == R.id.title_right) {
      UserBean in = new UserBean();
      in.setAvatar(avatar);
      in.setBirthday(birthday);
      in.setIdcard(idcard);
      in.setMobile(mobile);
      in.setSex(sex);
      in.setName(title);
      try {
        AijkApi.openBarcodeCapture(context, in);
      } catch (Exception e) {
        LogCat.e(DetectingGridActivity.class.getSimpleName(), "openBarcodeCapture error", e);
      }
    }
    if (v.getId() == R.id.title_btn_reight1) {
      IntentHelper.openClass(this, MyDevicesActivity.class);
    }
  }

}
