/*
 * Shows a hospital, passed in as a serialized HospitalDetailVo under the "vo" extra, as a marker
 * on a Baidu map, and finds the user's position so the route screen can be opened. findView parses
 * the hospital's coordinates, centres the map on them, adds the marker and starts a
 * LocationClient. Its listener keeps the first fix in baiduLocation and then stops the client.
 * Tapping ll_go opens RouteActivity only once that fix exists. A PoiSearch with this activity as
 * listener draws POI results in a MyPoiOverlay, and tapping a POI there requests its details,
 * which are shown in a toast.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.overlayutil.PoiOverlay;
import com.dallavan.hcn.pub.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class HospitalMapActivity extends BaseActivity implements OnGetPoiSearchResultListener ,View.OnClickListener{
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Created with the activity so findView can register it; as an inner class it writes
	 * baiduLocation and stops mLocClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位
	private HospitalDetailVo vo;
	private LatLng point;  //所要定位的点
	private MarkerOptions markerOptions;	
	private Marker marker;
	private LocationClient mLocClient;
	/**
	 * Stays null until MyLocationListenner receives a fix, and onClick checks it before opening
	 * the route screen.
	 */
	BDLocation baiduLocation;
	private LinearLayout ll_go;
	private PoiSearch mPoiSearch = null;
	private TextView tv_hospital_name,tv_address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_map);
		// findView must run first, because it reads vo from the intent and finds the two TextViews
		// that initData fills.
		findView();
		initData();
	}
    private void initData() {
    	tv_hospital_name.setText(vo.fullName);
    	tv_address.setText(vo.address);
    }
	public void findView() {
		findActionBar();
		vo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
		actionBar.setTitle("地图");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			public void performAction(View view) {
				back();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapsView);
		ll_go = (LinearLayout) findViewById(R.id.ll_go);
		
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
// 定义Maker坐标点
	   if(!StringUtil.isEmpty(vo.latitude) && !StringUtil.isEmpty(vo.longitude)){
    	// The dialog stays up until the listener gets its first fix and calls closeLoadingDialog.
    	showLoadingDialog();
		// Double.parseDouble throws NumberFormatException if either string is not a decimal
		// number.
		point = new LatLng(Double.parseDouble(vo.latitude),Double.parseDouble(vo.longitude));
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(100).build());
		mBaiduMap.setMapStatus(mapStatusUpdate);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		markerOptions = new MarkerOptions().icon(icon).position(new LatLng(Double.parseDouble(vo.latitude),Double.parseDouble(vo.longitude)));
		marker = (Marker) (mBaiduMap.addOverlay(markerOptions));
	    mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 开启gps
		 //设置定位条件
		option.setCoorType("bd09ll");
			option.setAddrType("all");
	        //设置产品线名称
	        option.setProdName("通过GPS定位我当前的位置");
	        option.disableCache(true);
	        // Asks for a fix every 1000 ms, but this repeats only until the listener gets a
	        // non-null location, because it then stops the client.
	        option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

	   }else{
		   Toast.makeText(baseContext, "抱歉，无法定位到医院", Toast.LENGTH_SHORT).show();
		   ll_go.setEnabled(false);
	   }
		ll_go.setOnClickListener(this);		
		// These lookups come after the branch above, but initData runs only after findView
		// returns, so the views exist when it sets them.
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_go:
			// A zero latitude or longitude counts as no usable fix, so the route screen opens only
			// after a real position has arrived.
			if(baiduLocation != null && baiduLocation.getLatitude()!=0 && baiduLocation.getLongitude()!=0){
				Intent intent = new Intent(baseContext, RouteActivity.class);
				intent.putExtra("vo", vo);
				intent.putExtra("city", baiduLocation.getCity());
				intent.putExtra("latitude", baiduLocation.getLatitude());
				intent.putExtra("longitude", baiduLocation.getLongitude());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPageEnd("HospitalMapActivity");
		MobclickAgent.onPause(baseContext);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		MobclickAgent.onPageStart("HospitalMapActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 关闭定位图层
		if (mLocClient != null) {
			mLocClient.stop();
			mPoiSearch.destroy();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();	
		// Setting the view to null makes any late location callback return early, because the
		// listener checks mMapView first.
		mMapView = null;
	}

		public class MyLocationListenner implements BDLocationListener {
            public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			baiduLocation = location;
			closeLoadingDialog();
			// Stopping here turns the periodic request into a single fix.
			mLocClient.stop();
		}
		
			public void onReceivePoi(BDLocation poiLocation) {
				LogUtil.i("city"+poiLocation.getCity()+"citycode:"+poiLocation.getCityCode());
				
			}

}
	@Override
	public void onGetPoiResult(PoiResult res) {
        if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(HospitalMapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        if (res.error == SearchResult.ERRORNO.NO_ERROR) {
            // clear also removes the hospital marker that findView added.
            mBaiduMap.clear();
            MyPoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(res);
            overlay.addToMap();
            overlay.zoomToSpan();
            return;
        }
        // The suggested cities are joined, each followed by a comma; for example, cities A and B
        // give "在A,B,找到结果". Other error codes give no feedback.
        if (res.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            for (CityInfo cityInfo : res.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(HospitalMapActivity.this, strInfo, Toast.LENGTH_LONG).show();
        }
		
	}

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(HospitalMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(HospitalMapActivity.this, result.getName() + ": " + result.getAddress(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index is a position in the PoiResult passed to setData, so it maps straight into
            // getAllPoi.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
            return true;
        }
    }

}
