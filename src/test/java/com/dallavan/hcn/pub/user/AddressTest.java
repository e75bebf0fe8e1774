/*
 * Robolectric tests that drive the address book screens against a backend server, which is started
 * and signed in before each test and seeded with two addresses. Each test opens the address book
 * through the change-address listener, using addressBook. The screens the app then starts are
 * taken with UserSupport.next. Results are checked both on screen and in the records returned by
 * server.list("address").
 */
package com.dallavan.hcn.pub.user;

import static com.dallavan.hcn.pub.user.UserSupport.json;
import static com.dallavan.hcn.pub.user.UserSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.model.BlfyAddressVo;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.familydoctor.FamilyDoctorSupport;
import com.dallavan.hcn.pub.activity.my.address.AddAndEditAddressActivity;
import com.dallavan.hcn.pub.activity.my.address.AddressAdministrationActivity;
import com.dallavan.hcn.pub.activity.my.address.MyAddressChooseActivity;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** The delivery addresses, from the record copy's 更换地址: list (the default first), delete, edit, add, choose. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so no saved address carries over from one
     * test to the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = UserSupport.start();
        UserSupport.signIn(server);
        // The non-default r-1 is saved before the default r-2, so r-2 sits at server index 1. The
        // screen showing r-2 in row 0 therefore shows the list is ordered default first, not by
        // save order.
        server.save("address", address("r-1", "李四", false, "文一路2号"));
        server.save("address", address("r-2", "张三", true, "文三路1号"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every address gets the same phone and region names; only the id, name, default flag and
     * detail vary. The flag is added with addProperty so it is stored as a JSON boolean, which the
     * tests read back with getAsBoolean.
     */
    private static JsonObject address(String id, String name, boolean dflt, String detail) {
        JsonObject a = json("recipientId", id, "consigneeName", name, "consigneeTelephone", "13800138000",
                "province", "浙江省", "city", "杭州市", "district", "西湖区", "consigneeDetailedAddress", detail);
        a.addProperty("defaultAddress", dflt);
        return a;
    }

    /**
     * The address book as the app opens it: no row of the my tab leads to it; the record copy's 更换地址 calls the
     * app's address listener (BlfyHelper, set at start), which opens it to choose from.
     */
    private AddressAdministrationActivity addressBook(BlfyAddressVo[] chosen) {
        // The callback writes into chosen[0] because a lambda can only capture an effectively
        // final local, and the one-element array lets the caller read the address the screen hands
        // back.
        BlfyConfig.getInstance().getOnChangeAddressListener().changeAddress(address -> chosen[0] = address);
        return UserSupport.next(AddressAdministrationActivity.class);
    }

    @Test
    public void theAddressesAreListedDefaultFirstAndOneIsDeletedEditedAndChosen() throws Exception {
        BlfyAddressVo[] chosen = new BlfyAddressVo[1];
        AddressAdministrationActivity screen = addressBook(chosen);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The list fills asynchronously from the server, so the test waits for both seeded rows
        // before reading any of them.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View first = UserSupport.row(list, 0);
        assertEquals("张三", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvType).getVisibility());
        // The province, city and district are joined with spaces, and the detail is appended with
        // no space after the district.
        assertEquals("浙江省 杭州市 西湖区文三路1号", ((TextView) first.findViewById(R.id.tvAddress)).getText().toString());

        // Row 1 is the non-default r-1, and deleting it only takes effect after the confirm button
        // of the dialog it opens is tapped.
        UserSupport.row(list, 1).findViewById(R.id.ivDele).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, server.list("address").size());

        // This reuses the view captured before the deletion; row 0 still holds r-2, so this opens
        // r-2's edit form.
        first.findViewById(R.id.ivEdit).performClick();
        AddAndEditAddressActivity form = UserSupport.next(AddAndEditAddressActivity.class);
        assertEquals("r-2", ((AddressAdminVo) form.getIntent().getSerializableExtra("item")).getRecipientId());
        TextView phone = form.findViewById(R.id.editPhone);
        assertEquals("13800138000", phone.getText().toString());
        // A seven-digit number is refused with a toast, and the form stays open for the corrected
        // number that follows.
        phone.setText("1380013");
        form.findViewById(R.id.tvSave).performClick();
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        phone.setText("13900139000");
        ((TextView) form.findViewById(R.id.editName)).setText("张三丰");
        form.findViewById(R.id.tvSave).performClick();
        // With r-1 deleted, r-2 is the only record and so sits at index 0; the save is
        // asynchronous, hence the wait.
        waitFor(() -> "张三丰".equals(((JsonObject) server.list("address").get(0)).get("consigneeName").getAsString()));
        JsonObject saved = (JsonObject) server.list("address").get(0);
        assertEquals("13900139000", saved.get("consigneeTelephone").getAsString());
        // The detail was not edited, so it must come back unchanged from the form's save.
        assertEquals("文三路1号", saved.get("consigneeDetailedAddress").getAsString());

        // The list refreshes after the form closes, so the test waits for the new name before
        // tapping the row.
        waitFor(() -> "张三丰".equals(((TextView) UserSupport.row(list, 0).findViewById(R.id.tvName)).getText().toString()));
        UserSupport.row(list, 0).findViewById(R.id.mainView).performClick();  // chosen for the record copy
        // The chosen address carries the edited name and phone, so choosing reads the refreshed
        // row rather than the data first loaded.
        assertEquals("张三丰", chosen[0].name);
        assertEquals("13900139000", chosen[0].mobile);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAddressRenamedWithoutPickingItsRegionAgainKeepsTheRegionCodes() throws Exception {
        // The codes are added to the record read from the server before the screen loads it, so
        // the form receives them with r-2.
        JsonObject kept = (JsonObject) server.list("address").get(1);              // 张三's, as added with its region
        kept.addProperty("provinceCode", "330000");
        kept.addProperty("cityCode", "330100");
        kept.addProperty("districtCode", "330106");
        RecyclerView list = addressBook(new BlfyAddressVo[1]).findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 is r-2, the default, even though it is at server index 1.
        UserSupport.row(list, 0).findViewById(R.id.ivEdit).performClick();
        AddAndEditAddressActivity form = UserSupport.next(AddAndEditAddressActivity.class);
        ((TextView) form.findViewById(R.id.editName)).setText("张三丰");
        form.findViewById(R.id.tvSave).performClick();
        waitFor(form::isFinishing);
        // The record is looked up by recipientId rather than by position in the server list.
        JsonObject saved = server.list("address").stream().map(o -> (JsonObject) o)
                .filter(o -> "r-2".equals(o.get("recipientId").getAsString())).findFirst().get();
        assertEquals("张三丰", saved.get("consigneeName").getAsString());
        // The region is never re-picked here, so the save can only keep these codes by sending
        // back the ones it loaded.
        assertEquals("330000 330100 330106", saved.get("provinceCode").getAsString() + " "
                + saved.get("cityCode").getAsString() + " " + saved.get("districtCode").getAsString());
    }

    @Test
    public void aNewDefaultAddressNeedsItsRegionAndTakesTheDefaultOver() throws Exception {
        addressBook(new BlfyAddressVo[1]).findViewById(R.id.tvAdd).performClick();
        AddAndEditAddressActivity form = UserSupport.next(AddAndEditAddressActivity.class);
        ((TextView) form.findViewById(R.id.editName)).setText("王五");
        ((TextView) form.findViewById(R.id.editPhone)).setText("13700137000");
        ((TextView) form.findViewById(R.id.etDetail)).setText("学院路3号");
        // With name, phone and detail filled but no region picked, saving is refused with this
        // toast.
        form.findViewById(R.id.tvSave).performClick();
        assertEquals("请先选择所在地区", ShadowToast.getTextOfLatestToast());

        // The region chooser is walked one level at a time: province, then city, then district.
        form.findViewById(R.id.layout3).performClick();
        MyAddressChooseActivity regions = UserSupport.next(MyAddressChooseActivity.class);
        ListView list = regions.findViewById(R.id.listView);
        FamilyDoctorSupport.tapRow(list, "浙江省");
        FamilyDoctorSupport.tapRow(list, "杭州市");
        FamilyDoctorSupport.tapRow(list, "西湖区");
        // The form's region line joins the three names with no spaces, unlike the list row.
        waitFor(() -> "浙江省杭州市西湖区".equals(((TextView) form.findViewById(R.id.tvAddress)).getText().toString()));
        // a new address starts as the default (ivCheck on)
        form.findViewById(R.id.tvSave).performClick();
        waitFor(form::isFinishing);
        // The two seeded records plus the new one, which is appended at index 2.
        assertEquals(3, server.list("address").size());
        JsonObject added = (JsonObject) server.list("address").get(2);
        assertEquals("王五", added.get("consigneeName").getAsString());
        assertEquals("330106", added.get("districtCode").getAsString());
        assertEquals(true, added.get("defaultAddress").getAsBoolean());
        // Index 1 is r-2, the earlier default, so adding a default address clears the flag on the
        // old one.
        assertEquals(false, ((JsonObject) server.list("address").get(1)).get("defaultAddress").getAsBoolean()); // 张三's no longer
    }
}
