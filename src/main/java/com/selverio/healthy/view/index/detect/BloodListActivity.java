/*
 * Shows a titled list screen for one measurement kind. onCreate reads an int from the "key1"
 * extra, picks the matching list title, then places a fresh BloodPressureListFragment into the
 * R.id.confainer container.
 */
package com.selverio.healthy.view.index.detect;

import android.os.Bundle;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.base.BaseFragmentActivity;
import com.selverio.healthy.view.index.detect.fragment.BloodPressureListFragment;

public class BloodListActivity extends BaseFragmentActivity {

    private BloodPressureListFragment mBloodPressureList;
    public int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_blood_list);
        type = getIntent().getIntExtra("key1",0);
        onCreateBack();
        // A missing extra defaults to 0 and gets the 血压列表 title. Codes other than 0, 1, 2, 4 and
        // 5, such as 3, leave the title empty.
        String title="";
        if(type==0){
            title="血压列表";
        }else if(type==1){
            title="血氧列表";
        }else if(type==2){
            title="体温列表";
        }else if(type==4){
            title="体重列表";
        }else if(type==5){
            title="血糖列表";
        }
        setTitleStr(title);
        mBloodPressureList = new BloodPressureListFragment();
        addFragmentContainer(contentFragment, mBloodPressureList, R.id.confainer);
    }

}
