/*
 * Lets the user pick one entry from a card-application dictionary and reports the choice by
 * broadcast. The caller passes an int "type" from 1 to 7, selecting nationality, document type,
 * ethnicity, occupation, education level, medical payment method or sex. setView sets the matching
 * title and fills a DictionaryAdapter from the CardDictionaryCache singleton. Tapping a row
 * broadcasts the same number as "index" and the chosen ChoiceItem as "result", then closes the
 * screen. A receiver listening for that action must therefore tell the lists apart by index.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.DictionaryAdapter;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;

import java.util.ArrayList;

/**
 * 字典
 */
public class CDDictionaryActivity extends BaseActivity {
    private ListView lv_1;
    private DictionaryAdapter adapter;
    /**
     * Stored as a field so the item-click handler can send it back as the index.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        // findActionBar must come before findView, because findView and setView both use
        // actionBar.
        findActionBar();
        findView();
    }

    @Override
    public void findView() {
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });
        lv_1 = (ListView) findViewById(R.id.lv_1);
        setView();
    }

    void setView() {
        // A missing extra gives 0, which matches none of the cases below.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                actionBar.setTitle("国籍/地区");
                ArrayList<ChoiceItem> nationalityList = CardDictionaryCache.getInstance().getNationalityList();
                adapter = new DictionaryAdapter(this, nationalityList);
                break;
            case 2:
                actionBar.setTitle("证件类型");
                adapter = new DictionaryAdapter(this, CardDictionaryCache.getInstance().getDocumentTypeList());
                break;
            case 3:
                actionBar.setTitle("民族");
                adapter = new DictionaryAdapter(this, CardDictionaryCache.getInstance().getNationalList());
                break;
            case 4:
                actionBar.setTitle("职业");
                adapter = new DictionaryAdapter(this, CardDictionaryCache.getInstance().getProfessionalList());
                lv_1.setAdapter(adapter);
                break;
            case 5:
                actionBar.setTitle("文化程度");
                adapter = new DictionaryAdapter(this, CardDictionaryCache.getInstance().getCultureList());
                break;
            case 6:
                actionBar.setTitle("医疗支付方式");
                adapter = new DictionaryAdapter(this, CardDictionaryCache.getInstance().getPaymentTypeList());
                break;
            case 7:
                actionBar.setTitle("性别");
                adapter = new DictionaryAdapter(this, CardDictionaryCache.getInstance().getSexList());
                break;
            default:
                break;
        }
        // One shared call attaches whichever adapter the switch built.
        lv_1.setAdapter(adapter);
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //字典
                ChoiceItem item = (ChoiceItem) adapter.getItem(position);
                //广播
                Intent intent = new Intent("com.dallavan.mhealthp.my.card.applycard.dictionary");
                // The index always equals type; for example, type 3 (民族) sends index 3 plus the
                // tapped ChoiceItem. For any other type, neither extra is added, but the broadcast
                // is still sent.
                switch (type) {
                    case 1:
                        intent.putExtra("index", 1);
                        intent.putExtra("result", item);
                        break;
                    case 2:
                        intent.putExtra("index", 2);
                        intent.putExtra("result", item);
                        break;
                    case 3:
                        intent.putExtra("index", 3);
                        intent.putExtra("result", item);
                        break;
                    case 4:
                        intent.putExtra("index", 4);
                        intent.putExtra("result", item);
                        break;
                    case 5:
                        intent.putExtra("index", 5);
                        intent.putExtra("result", item);
                        break;
                    case 6:
                        intent.putExtra("index", 6);
                        intent.putExtra("result", item);
                        break;
                    case 7:
                        intent.putExtra("index", 7);
                        intent.putExtra("result", item);
                        break;
                    default:
                        break;
                }
                // The broadcast goes out before back(), so the result is already sent when this
                // screen closes.
                sendBroadcast(intent);
                back();
            }
        });
    }
}
