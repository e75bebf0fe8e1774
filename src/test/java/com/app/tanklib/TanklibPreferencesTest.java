/*
 * Tests TPreferences under Robolectric. The first test writes each value type through one
 * instance, reads them back through a new one and checks the defaults for missing keys. The second
 * runs with App as the application and checks that AppContext and the shared getInstance work on
 * the same store as a new instance.
 */
package com.app.tanklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings saved through one TPreferences are read back by a new one. */
@RunWith(RobolectricTestRunner.class)
public class TanklibPreferencesTest {

    @Test
    public void savedValuesAreReadBackByNewInstance() {
        Context context = RuntimeEnvironment.getApplication();
        // Two instances built on the same context must see one store, or the reads below would
        // find nothing.
        TPreferences saved = new TPreferences(context);
        saved.setStringData("newUp", "1");
        saved.setIntData("isArea", 2);
        saved.setLongData("lastTime", 1480000000000L);
        saved.setBooleanData("first", true);

        TPreferences read = new TPreferences(context);
        assertEquals("1", read.getStringData("newUp"));
        assertEquals(2, read.getIntData("isArea"));
        assertEquals(1480000000000L, read.getLongData("lastTime"));
        assertTrue(read.getBooleanData("first"));

        // keys never saved give the defaults
        assertNull(read.getStringData("deviceId"));
        // Missing int keys give 0 and missing boolean keys give false.
        assertEquals(0, read.getIntData("missing"));
        assertFalse(read.getBooleanData("missing"));
    }

    /** The app's application base, as AppApplication extends it. */
    public static class App extends com.dallavan.hcn.pub.SApplication {
        @Override
        public String getTag() {
            // Robolectric creates this subclass as the application for the second test.
            return "hcn";
        }
    }

    @Test
    @Config(application = App.class)
    public void applicationServesTheSharedInstance() {
        // @Config(application = App.class) makes the running application an App, so the cast
        // holds.
        App app = (App) RuntimeEnvironment.getApplication();
        // The test expects SApplication to set AppContext to its application context when it is
        // created.
        assertEquals(app.getApplicationContext(), AppContext.getContext());
        TPreferences.getInstance().setStringData("newUp", "0");
        // A value written through the shared instance is read by a new instance on the app.
        assertEquals("0", new TPreferences(app).getStringData("newUp"));
    }
}
