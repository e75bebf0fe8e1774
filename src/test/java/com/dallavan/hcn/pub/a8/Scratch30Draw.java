package com.dallavan.hcn.pub.a8;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;

/** Scratch: draw screens (not committed). */
public final class Scratch30Draw {
    private Scratch30Draw() {
    }

    public static void draw(Activity a, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/w30draw/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("DRAWN " + name + " " + A8Support.texts(a));
    }

    /** The next screen the app started, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i == null) throw new AssertionError("nothing started; toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            if (!type.isAssignableFrom(c)) throw new AssertionError("started " + c.getName());
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, i).setup();
            return (T) ctl.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
