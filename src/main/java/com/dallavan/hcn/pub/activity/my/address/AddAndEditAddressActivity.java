/*
 * Hosts the address form for either adding or editing a delivery address. The boolean "add" extra
 * decides the mode, and the serialized "item" extra carries the address to edit. findView sets the
 * action bar title to match the mode. It then puts AddAddressFragment, or an EditAddressFragment
 * given the item as its "item" argument, into R.id.fragment_content.
 */
package com.dallavan.hcn.pub.activity.my.address;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.address.fragment.AddAddressFragment;
import com.dallavan.hcn.pub.activity.my.address.fragment.EditAddressFragment;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

public class AddAndEditAddressActivity extends XBaseActivity {
    private FragmentManager supportFragmentManager;

    /**
     * Extra key for the mode. It must match the key the address list screen writes. A missing
     * extra defaults to false, which opens edit mode.
     */
    private static final String PARAM_Add = "add";
    private boolean isAdd;
    private AddressAdminVo item;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_container);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);


        supportFragmentManager = getSupportFragmentManager();
        isAdd =  getIntent().getBooleanExtra(PARAM_Add,false);
        // The item is read in both modes, but it is used only when building the edit fragment.
        item = (AddressAdminVo) getIntent().getSerializableExtra("item");
        // Called after the extras are read, because both the title and the choice of fragment
        // depend on isAdd.
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(isAdd?"新增收货地址":"编辑收货地址");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });


        if(isAdd){
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // replace keeps the container holding a single fragment.
            transaction.replace(R.id.fragment_content,new AddAddressFragment());
            transaction.commit();
        }else {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            EditAddressFragment editAddressFragment = new EditAddressFragment();
            Bundle bundle = new Bundle();
            // The edit fragment gets the address through its arguments under "item", the same key
            // the activity received it with.
            bundle.putSerializable("item",item);
            editAddressFragment.setArguments(bundle);
            transaction.replace(R.id.fragment_content,editAddressFragment);
            transaction.commit();
        }
    }
}
