/*
 * Tests AlertDialog and AlertDialogWithButton under Robolectric. Each builder chain sets texts and
 * button listeners, then show puts up a platform dialog. The tests reach that dialog through
 * ShadowDialog, read its msg, ok and no views by id, and tap the buttons.
 */
package com.app.tanklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.dialog.AlertDialogWithButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The library's dialogs as the report and update screens build them. */
@RunWith(RobolectricTestRunner.class)
public class TanklibDialogTest {

    /**
     * A new set-up Activity per test instance serves as the dialogs' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void alertShowsMessageAndButtonReachesListener() {
        final int[] clicks = new int[1];
        // A one-element array lets the button listener reach its own dialog, which is only
        // assigned once the builder chain has returned.
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog(activity).build(false, 600).message("当前模块你无权限可访问!")
                .setButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks[0]++;
                        dialog[0].dismiss();
                    }
                });
        dialog[0].show();
        // getLatestDialog gives the dialog that was actually shown, so the checks run on the real
        // window's views rather than on the builder object.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("当前模块你无权限可访问!", ((TextView) shown.findViewById(R.id.msg)).getText().toString());

        shown.findViewById(R.id.ok).performClick();
        assertEquals(1, clicks[0]);
        // The wrapper's dismiss, called inside the listener, closes the same dialog ShadowDialog
        // reported.
        assertFalse(shown.isShowing());
    }

    @Test
    public void confirmAndCancelReachTheirListeners() {
        // Records the presses in order, so one string shows both which listeners ran and in what
        // order.
        final StringBuilder pressed = new StringBuilder();
        AlertDialogWithButton dialog = new AlertDialogWithButton(activity).build(true, 600)
                .title("版本更新").message("发现新版本，是否更新？")
                .setPositiveButton("更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pressed.append("ok;");
                    }
                })
                .setNegativeButton("以后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pressed.append("no;");
                    }
                });
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否更新？", ((TextView) shown.findViewById(R.id.msg)).getText().toString());
        assertEquals("以后再说", ((TextView) shown.findViewById(R.id.no)).getText().toString());

        shown.findViewById(R.id.no).performClick();
        shown.findViewById(R.id.ok).performClick();
        // The cancel button is tapped first. "no;ok;" proves each button has its own listener and
        // that a tap on cancel does not stop the confirm button from working.
        assertEquals("no;ok;", pressed.toString());
    }
}
