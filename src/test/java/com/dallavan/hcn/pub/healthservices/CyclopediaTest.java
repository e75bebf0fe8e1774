package com.dallavan.hcn.pub.healthservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.familydoctor.FamilyDoctorSupport;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchMainActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** The health encyclopedia searched by a word: the kinds found, a drug's instructions. */
@RunWith(RobolectricTestRunner.class)
public class CyclopediaTest {
    /**
     * Started, logged in and seeded anew before every test, so no records carry over from one test
     * to the next.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = FamilyDoctorSupport.start();
        // Logging in takes the running server, so it must follow start.
        FamilyDoctorSupport.logIn(server);
        app = RuntimeEnvironment.getApplication();
        // The nested "detail" object supplies the leaflet texts that the detail screen later shows
        // as children of groups 0 and 2.
        JsonObject drug = new JsonObject();
        drug.addProperty("medicationId", "d-1");
        drug.addProperty("medicationName", "阿司匹林肠溶片");
        drug.addProperty("specifications", "100mg*30片");
        JsonObject detail = new JsonObject();
        detail.addProperty("ingredient", "本品主要成分为阿司匹林");
        detail.addProperty("indication", "抑制血小板聚集");
        drug.add("detail", detail);
        server.save("healthService:drug", drug);
        // This second drug's name does not contain the search key, so the first search lists one
        // drug and the second keyboard search finds only this one.
        JsonObject other = new JsonObject();
        other.addProperty("medicationId", "d-2");
        other.addProperty("medicationName", "布洛芬缓释胶囊");
        server.save("healthService:drug", other);
        // The disease name contains the key, which gives the search its second section.
        JsonObject disease = new JsonObject();
        disease.addProperty("diseaseEntityId", "x-1");
        disease.addProperty("diseaseEntityName", "阿司匹林哮喘");
        server.save("healthService:disease", disease);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchShowsOneSectionPerKindAndADrugOpensItsInstructions() throws Exception {
        Intent intent = new Intent(app, CycloSearchMainActivity.class).putExtra("key", "阿司匹林");
        CycloSearchMainActivity search = Robolectric.buildActivity(CycloSearchMainActivity.class, intent).setup().get();
        // Runs after setup so the search requests the screen sent are answered before the list is
        // read.
        FamilyDoctorSupport.settle(server);
        ListView sections = search.findViewById(R.id.lv_search);
        assertEquals(2, sections.getAdapter().getCount());   // drugs and diseases, nothing else matched
        // A null convertView makes the adapter inflate a fresh row, so its views can be found
        // without laying out the ListView.
        View drugs = sections.getAdapter().getView(0, null, sections);
        assertEquals("药品结果", ((TextView) drugs.findViewById(R.id.tv_header)).getText().toString());
        LinearLayout items = drugs.findViewById(R.id.ll_items);
        assertEquals(1, items.getChildCount());
        assertEquals("阿司匹林肠溶片", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // The "more" link must start the per-kind list with type 1 for drugs and the same key;
        // getIntExtra defaults to 0, so a missing type fails the check.
        drugs.findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(CycloSearchItemActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("type", 0));
        assertEquals("阿司匹林", more.getStringExtra("key"));

        // Tapping the drug row starts the detail screen; the captured intent is reused to build it
        // so it receives the same extras.
        items.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CycloDrugDetailActivity.class.getName(), opened.getComponent().getClassName());
        CycloDrugDetailActivity detail = Robolectric.buildActivity(CycloDrugDetailActivity.class, opened).setup().get();
        FamilyDoctorSupport.settle(server);
        assertEquals("阿司匹林肠溶片", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // Only groups 0 and 2 are checked, against the ingredient and indication fields; group 1
        // sits between them and is not asserted.
        ExpandableListAdapter sectionsOfLeaflet = ((ExpandableListView) detail.findViewById(R.id.expanded_drug_detail)).getExpandableListAdapter();
        assertEquals("成分", sectionsOfLeaflet.getGroup(0));
        assertEquals("本品主要成分为阿司匹林", sectionsOfLeaflet.getChild(0, 0));
        assertEquals("适应症", sectionsOfLeaflet.getGroup(2));
        assertEquals("抑制血小板聚集", sectionsOfLeaflet.getChild(2, 0));
    }

    @Test
    public void aNewSearchFromTheKeyboardReplacesTheShownDrugs() throws Exception {
        Intent intent = new Intent(app, CycloSearchMainActivity.class).putExtra("key", "阿司匹林");
        CycloSearchMainActivity search = Robolectric.buildActivity(CycloSearchMainActivity.class, intent).setup().get();
        FamilyDoctorSupport.settle(server);
        ListView sections = search.findViewById(R.id.lv_search);
        sections.getAdapter().getView(0, null, sections).findViewById(R.id.tv_more).performClick();   // 药品结果: more
        // The per-kind list is taken from the activity the "more" tap started, so it carries that
        // intent's type and key.
        CycloSearchItemActivity drugs = FamilyDoctorSupport.next(CycloSearchItemActivity.class);
        FamilyDoctorSupport.settle(server);
        ListView list = drugs.findViewById(R.id.waterDropListView);
        android.widget.EditText box = drugs.findViewById(R.id.et_search);
        // The first pass repeats the original key and the second changes it; if results were
        // appended rather than replaced, the aspirin row would remain next to ibuprofen.
        for (String word : new String[]{"阿司匹林", "布洛芬"}) {                 // two searches from the keyboard
            box.setText(word);
            box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            FamilyDoctorSupport.settle(server);
        }
        // Idles the main looper for a second so delayed work queued by the searches runs before
        // the adapter is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The list wraps its adapter in a HeaderViewListAdapter, so the inner adapter is unwrapped
        // to count only result rows and not header or footer views.
        android.widget.ListAdapter found = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, found.getCount());
        assertEquals("布洛芬缓释胶囊", ((TextView) found.getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
    }
}
