package com.dallavan.hcn.pub.a2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.activity.common.CityChooseActivity;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1, by area: the appointment entry in city mode, another city chosen (CityChooseActivity), hospitals of that city. */
@RunWith(RobolectricTestRunner.class)
public class A2AreaTest {

    @Test
    public void choosingAnotherCityBooksAmongItsHospitals() {
        AppointActivity entry = Robolectric.buildActivity(AppointActivity.class).setup().get();
        TextView city = entry.findViewById(R.id.refreshTextView);
        assertEquals("杭州市", city.getText().toString());
        city.performClick();
        Intent choose = shadowOf(entry).getNextStartedActivity();
        assertEquals(CityChooseActivity.class.getName(), choose.getComponent().getClassName());

        CityChooseActivity chooser = Robolectric.buildActivity(CityChooseActivity.class, choose).setup().get();
        ((EditText) chooser.findViewById(R.id.et_search)).setText("宁波");
        ListView cities = chooser.findViewById(R.id.listView);
        assertEquals(1, cities.getAdapter().getCount());
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        assertTrue(chooser.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("宁波市", city.getText().toString());

        entry.findViewById(R.id.rl_hospital_or_normal).performClick();
        Intent byHospital = shadowOf(entry).getNextStartedActivity();
        assertEquals(AppointByHosActivity.class.getName(), byHospital.getComponent().getClassName());
        assertEquals("330200", ((BaseRegionVo) byHospital.getSerializableExtra("area")).regionCode);
    }
}
