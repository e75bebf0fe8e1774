/*
 * Tests SearchBox under Robolectric from opening to closing. The box is made the content of a
 * plain Activity, given a filtering adapter and a listener that records events, then revealed. The
 * test types a term and sends the search key, then checks the stored text and the last filter
 * call. toggleSearch closes the box, and the recorded events must read opened, search and closed
 * in that order.
 */
package com.app.tanklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.searchbox.SearchBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The search box as the list screens open it from the title bar. */
@RunWith(RobolectricTestRunner.class)
public class TanklibSearchBoxTest {

    @Test
    public void typedTextReachesSearchListenerAndAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        final List<String> filtered = new ArrayList<>();
        SearchBox searchBox = new SearchBox(activity);
        // Making the box the content puts it in a window before it is revealed.
        activity.setContentView(searchBox);
        // Only filter matters here. getView's null is never asked for while getCount is 0.
        searchBox.setSearchAdapter(new SearchAdapter() {
            @Override
            public void filter(String text) {
                filtered.add(text);
            }

            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });
        // Term-changed and cleared do nothing, so the recorded events hold only open, search and
        // close.
        searchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                events.add("opened");
            }

            @Override
            public void onSearchClosed() {
                events.add("closed");
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                events.add("search:" + searchTerm);
            }

            @Override
            public void onSearchCleared() {
            }
        });

        // Revealing opens the box, makes it visible and reports onSearchOpened first.
        searchBox.revealFromMenuItem(R.id.actionbar, activity);
        assertTrue(searchBox.searchOpen());
        assertEquals(View.VISIBLE, searchBox.getVisibility());

        // findEditText searches depth-first and returns the first EditText, or null.
        EditText input = findEditText(searchBox);
        input.setText("张医生");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("张医生", searchBox.getSearchText());
        // Only the last filter call is checked, so any earlier calls made while the text changed
        // do not matter.
        assertEquals("张医生", filtered.get(filtered.size() - 1));

        // On an open box, toggleSearch closes it, hides it with GONE and reports onSearchClosed.
        searchBox.toggleSearch();
        assertFalse(searchBox.searchOpen());
        assertEquals(View.GONE, searchBox.getVisibility());
        assertEquals("[opened, search:张医生, closed]", events.toString());
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
