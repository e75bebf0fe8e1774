/*
 * Shows a receipt screen: it sets the receipt layout, titles the action bar, wires its back button
 * to back() and looks up the receipt's text views.
 */
package com.dallavan.hcn.pub.activity.app.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 收据
 *
 */
public class ReceiptActivity extends BaseActivity{

    /**
     * Text views of the receipt layout. findView binds seven of them, from tv_num through tv_date.
     */
    private TextView tv_num;
    private TextView tv_bed_num;
    private TextView tv_money;
    private TextView tv_capital;
    private TextView tv_pay_type;
    private TextView tv_total;
    private TextView tv_date;
    private TextView tv_name;
    private TextView tv_hos_num;
    private TextView tv_hospital;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        // findView must come after setContentView, because findViewById only searches the layout
        // that has already been set.
        findView();
    }
    
    @Override
    public void findView() {
        // findActionBar is called before actionBar is used for the title and back action.
        findActionBar();
        actionBar.setTitle("收据");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
            
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_bed_num = (TextView) findViewById(R.id.tv_bed_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_capital = (TextView) findViewById(R.id.tv_capital);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_date = (TextView) findViewById(R.id.tv_date);
    }
    
    
    
    
    
}
