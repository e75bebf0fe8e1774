/*
 * Search screen whose history is one semicolon-joined string kept in SessionData under
 * MALL_SEARCH_KEY. showHisTags loads that string into mSearchKeys and draws one tag per term.
 * Pressing the keyboard action with text, or tapping a tag, calls done. done moves the term to the
 * front, keeps at most ten, saves the list, opens the result screen with the term as "Key1" and
 * finishes. The clear button empties both the stored string and mSearchKeys. done reads
 * mSearchKeys, so showHisTags must run before it.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.utils.ApiUtils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.SearchBarLayout;
import com.ralvomex.xlibs.widget.TagsLineLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索
 */
public class ShopSearchAct extends MallBaseActivity implements View.OnClickListener {

    /**
     * SessionData key for the history string, such as "b;a;c;", where each term ends with a
     * semicolon.
     */
    public static final String MALL_SEARCH_KEY = "MALL_SEARCH_KEY";
    private SearchBarLayout mSearchBar;
    /**
     * In-memory copy of the stored history; done builds the new list from it.
     */
    private String mSearchKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_search);
        initUI();
    }

    private void initUI() {
        addClickEffect(R.id.search_close, this);
        addClickEffect(R.id.mall_search_txt_clear, this);
        mSearchBar = (SearchBarLayout) $(R.id.search_bar);
        // Gives the bar the transition name "mall_search", so a shared-element transition using
        // that name can animate into it.
        ViewCompat.setTransitionName(mSearchBar, "mall_search");
        mSearchBar.setCancelVisible(View.GONE);
        mSearchBar.setBackgroundResource(R.drawable.btn_mall_search_bg);
        mSearchBar.getEditText().setBackgroundColor(Color.TRANSPARENT);
        mSearchBar.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action on empty text is consumed and does nothing; returning true in
                // both branches stops the default handling.
                if (TextUtils.isEmpty(v.getText().toString())) {
                    return true;
                }
                done(v.getText().toString());
                return true;
            }
        });
        // Posted so it runs after the edit text is attached. It keeps the left padding, sets top
        // and bottom to 5dp and right to 10dp, then takes focus.
        mSearchBar.getEditText().post(new Runnable() {
            @Override
            public void run() {
                int padding = ViewUtil.dip2px(mContext, 5);
                mSearchBar.getEditText().setPadding(mSearchBar.getEditText().getPaddingLeft(), padding,
                        padding * 2, padding);
                mSearchBar.getEditText().setFocusable(true);
                mSearchBar.getEditText().setFocusableInTouchMode(true);
                mSearchBar.getEditText().requestFocus();
            }
        });
        showHisTags();
    }

    public void showHisTags() {
        mSearchKeys = SessionData.getObject(mContext, MALL_SEARCH_KEY, "").toString();
        TagsLineLayout tags = (TagsLineLayout) $(R.id.search_tags);
        tags.removeAllViews();
        String[] keys = mSearchKeys.split(";");
        Logger.i(Arrays.toString(keys));

        // Splitting an empty string gives one empty element, so the single-empty case counts as no
        // history and hides the label, the tag row and the clear button.
        if (keys.length == 0 || (keys.length == 1 && TextUtils.isEmpty(keys[0]))) {
            GONE($(R.id.mall_search_txt));
            GONE(tags);
            GONE($(R.id.mall_search_txt_clear));
        }
        for (int i = 0; i < keys.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_search_items, tags, false);
            TextView key = (TextView) view.findViewById(R.id.search_item_key);
            key.setText(keys[i]);
            tags.addView(view);
            key.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // When the edit text has focus and ApiUtils.isLolinpop() is true, the bar's own cancel
        // runs through a click on its cancel text. The callback registered first then finishes the
        // activity with its exit transition. In any other case back behaves normally.
        if (mSearchBar.getEditText().isFocused() && ApiUtils.isLolinpop()) {
            mSearchBar.setCancelSearchLayout(new SearchBarLayout.OnCancelSearchLayout() {
                @Override
                public void OnCancel() {
                    ActivityCompat.finishAfterTransition(ShopSearchAct.this);
                }
            });
            mSearchBar.getCancelTextView().performClick();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_close) {
            onBackPressed();
        } else if (id == R.id.search_item_key) {
            // A history tag does nothing when isClick rejects the click.
            if (!isClick(v))
                return;
            done(((TextView) v).getText().toString());
        } else if (id == R.id.mall_search_txt_clear) {
            // Clears both copies, so the next done starts a fresh list containing only the new
            // term.
            SessionData.setObject(mContext, MALL_SEARCH_KEY, "");
            mSearchKeys = "";
            GONE($(R.id.mall_search_txt));
            GONE($(R.id.mall_search_txt_clear));
            GONE($(R.id.search_tags));
        }
    }


    public void done(final String key) {
        StringBuilder sb = new StringBuilder();
        List<String> keyset = new ArrayList<>();
        // With no history, keyset stays an empty list, and the saved result is just "key;".
        if (!TextUtils.isEmpty(mSearchKeys)) {
            String[] keys = mSearchKeys.split(";");
            keyset = new ArrayList<>(Arrays.asList(keys));
        }
        // Removing an existing copy first keeps each term listed once. For example, "a;b;c;" with
        // key "b" splits to [a,b,c], becomes [b,a,c] and is saved as "b;a;c;".
        if (keyset.contains(key)) {
            keyset.remove(key);
        }
        keyset.add(0, key);
        int size = keyset.size();
        // Writes only the first ten terms, so with eleven after the insert, the last one is
        // dropped.
        if (size > 10)
            size = 10;
        for (int i = 0; i < size; i++) {
            sb.append(keyset.get(i));
            sb.append(";");
        }
        Logger.e(sb.toString());
        SessionData.setObject(mContext, MALL_SEARCH_KEY, sb.toString());
        MallIntent searchResult = new MallIntent() {
            @Override
            public String createUri(Context context) {
                return context.getResources().getString(R.string.action_mall_search_result);
            }

            @Override
            public Intent createIntent() {
                // The term reaches the result screen as the "Key1" extra.
                return new Intent().putExtra("Key1", key);
            }
        };
        IntentHelper.openClass(mContext, searchResult);
        finish();
    }
}
