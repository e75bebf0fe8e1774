/*
 * Checks the search screen's keyword history, kept in SessionData under
 * ShopSearchAct.MALL_SEARCH_KEY as keywords each followed by a semicolon. The search helper types
 * a key and fires the IME search action. That opens the result screen with the key under Key1 and
 * finishes the search screen.
 */
package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralvomex.mall.view.ShopSearchAct;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.widget.SearchBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallSearchTest extends MallTestBase {

    private ShopSearchAct search(String key) {
        ShopSearchAct act = open(ShopSearchAct.class, action(R.string.action_mall_search));
        EditText edit = ((SearchBarLayout) act.findViewById(R.id.search_bar)).getEditText();
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return act;
    }

    @Test
    public void searchKeepsKeywordAndOpensResult() {
        SessionData.setObject(app, ShopSearchAct.MALL_SEARCH_KEY, "血压计;钙片;");
        ShopSearchAct act = search("钙片");
        Intent result = next(act);
        assertEquals(app.getString(R.string.action_mall_search_result), result.getAction());
        assertEquals("钙片", result.getStringExtra("Key1"));
        assertTrue(act.isFinishing());
        // A repeated keyword moves to the front instead of being stored twice.
        assertEquals("钙片;血压计;", SessionData.getObject(app, ShopSearchAct.MALL_SEARCH_KEY, ""));
        // the next visit shows the history as tags
        ShopSearchAct again = open(ShopSearchAct.class, action(R.string.action_mall_search));
        // The tags appear in stored order, newest first.
        assertEquals("[钙片, 血压计]", texts(again.findViewById(R.id.search_tags)).toString());
    }

    @Test
    public void historyIsCutAtTen() {
        StringBuilder keys = new StringBuilder();
        // With ten keys k1 to k10 stored, the new one goes in front and the oldest, k10, is
        // dropped, leaving ten.
        for (int i = 1; i <= 10; i++) keys.append("k").append(i).append(';');
        SessionData.setObject(app, ShopSearchAct.MALL_SEARCH_KEY, keys.toString());
        search("新词");
        String kept = (String) SessionData.getObject(app, ShopSearchAct.MALL_SEARCH_KEY, "");
        assertEquals("新词;k1;k2;k3;k4;k5;k6;k7;k8;k9;", kept);
    }
}
