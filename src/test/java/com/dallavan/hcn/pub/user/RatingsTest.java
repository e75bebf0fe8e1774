/*
 * Drives the ratings screens under Robolectric against a local backend. setUp starts the server,
 * signs the user in and stores four things: one visit with its rating, a family-doctor signing, a
 * service carried out under it, and a rating of that service. tearDown stops the server. The tests
 * open the ratings list from the my tab and switch to its service tab, open a visit rating's
 * detail, and launch the service-rating result screen directly with an intent extra. Every check
 * polls the screen through texts, which advances the main looper before laying out and reading the
 * view, because the lists fill in asynchronously.
 */
package com.dallavan.hcn.pub.user;

import static com.dallavan.hcn.pub.user.UserSupport.json;
import static com.dallavan.hcn.pub.user.UserSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.hcn.pub.familydoctor.FamilyDoctorSupport;
import com.dallavan.hcn.pub.activity.my.evaluate.EvaluateActivity;
import com.dallavan.hcn.pub.activity.servicerecord.ServiceEvaluateResultActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.AppHospitalBackend;
import standin.BackendServer;

/** 我的评价 from the my tab: the user's rating of a visit, and of a family-doctor service in the second tab. */
@RunWith(RobolectricTestRunner.class)
public class RatingsTest {
    /**
     * Created in every setUp and stopped in every tearDown, so no test sees rows another test
     * added.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // signIn takes the started server, so the server has to be started first.
        server = UserSupport.start();
        UserSupport.signIn(server);
        // The visit and its rating are linked by id: the rating's businessId 100 matches the
        // visit's id set just below.
        JsonObject visit = AppHospitalBackend.row(server, "regprepare");         // a visit the user rated (evaluateDoct)
        visit.addProperty("id", "100");
        visit.addProperty("doctorName", "李医生");
        visit.addProperty("orgName", "市第一医院");
        visit.add("odsRegprepare", json("regDeptName", "心内科", "startDt", "2026-12-01 09:00:00"));
        JsonObject rated = AppHospitalBackend.row(server, "evaluation");
        rated.addProperty("id", "1");
        rated.addProperty("userId", "user-zs");
        rated.addProperty("businessId", "100");
        // The signing and the service done under it are saved as separate kinds. The service
        // rating's businessId e-1 matches the exeId of that service.
        JsonObject sign = json("applyId", "1", "mpiId", "mpi-zs", "status", "13");  // her signing, a service done under it
        sign.add("packs", new com.google.gson.JsonArray());
        server.save("familyDoctor:sign", sign);
        JsonObject done = json("exeId", "e-1", "exeUserName", "张伟");
        done.addProperty("signServiceId", 1101);
        server.save("familyDoctor:exec", done);
        JsonObject rating = json("businessId", "e-1", "objectName", "张伟", "labelName", "健康体检",
                "businessType", "2", "evaluationTime", "2026-12-02 10:00:00");   // as saveEvaluation keeps it
        // This numeric id 7 is the one the third test passes as Key1 to open the result screen.
        rating.addProperty("id", 7);
        server.save("evaluation", rating);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bothTabsListTheUsersRatings() throws Exception {
        // The list opens from the history row of the my tab, and next returns the activity that
        // click started.
        UserSupport.myTab().findViewById(R.id.rl_evaluationHistory).performClick();
        EvaluateActivity ratings = UserSupport.next(EvaluateActivity.class);
        View page = ratings.findViewById(R.id.container);
        // Polls until the visit tab shows the doctor's row. Each round of texts idles the looper,
        // so the delayed load gets a chance to run.
        waitFor(() -> texts(page).contains("李医生"));
        assertTrue(texts(page).contains("市第一医院"));

        // Switching tabs loads the service ratings. Only the date part of the stored evaluation
        // time is expected in the list.
        ratings.findViewById(R.id.tv_service).performClick();
        waitFor(() -> texts(page).contains("健康体检"));
        assertTrue(texts(page).contains("张伟"));
        assertTrue(texts(page).contains("2026-12-02"));
    }

    @Test
    public void aRatingsDetailShowsTheReviewWithNoLoadingDialogLeftUp() throws Exception {
        // The review text is added to the stored rating before any screen opens, so the detail can
        // only get it from the server.
        AppHospitalBackend.rows(server, "evaluation").get(0).addProperty("firstContent", "医生很耐心");
        UserSupport.myTab().findViewById(R.id.rl_evaluationHistory).performClick();
        View page = UserSupport.next(EvaluateActivity.class).findViewById(R.id.container);
        waitFor(() -> texts(page).contains("李医生"));
        // Clicking the first row that contains the doctor's name opens that rating's detail.
        FamilyDoctorSupport.rowsWithText(page, "李医生").get(0).performClick();
        EvaluateInfoDetailActivity detail = UserSupport.next(EvaluateInfoDetailActivity.class);
        TextView review = detail.findViewById(R.id.tv_firstContent);
        // The test waits for the review to arrive before checking the dialog, so the check runs
        // only after loading has finished.
        waitFor(() -> "医生很耐心".equals(review.getText().toString()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the loading dialog
    }

    @Test
    public void aServiceRatingsResultShowsThatRating() throws Exception {
        // nothing opens this screen yet: the rating's id goes in as Key1, as the ratings list passes it to its detail
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ServiceEvaluateResultActivity.class).putExtra("Key1", 7L);
        // setup takes the activity through create, start and resume, which starts its load of
        // rating 7.
        ServiceEvaluateResultActivity result = Robolectric.buildActivity(ServiceEvaluateResultActivity.class, open).setup().get();
        TextView time = result.findViewById(R.id.tv_time);
        // The list tab was only checked for the date; here the full evaluation time, exactly as
        // saved, is expected.
        waitFor(() -> "2026-12-02 10:00:00".equals(time.getText().toString()));
        assertEquals("张三", ((TextView) result.findViewById(R.id.tv_name)).getText().toString());
    }

    /** The visible texts of the tab's list, laid out at phone size (the list loads half a second after it shows). */
    private static List<String> texts(View view) {
        // Advancing the main looper by a second runs the delayed list load and any posted
        // callbacks before the view is measured and read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FamilyDoctorSupport.layout(view);
        return FamilyDoctorSupport.texts(view);
    }
}
