/*
 * Checks that opening the cloud medicine insurance screen loads a web page whose URL carries the
 * signed-in resident's user id, name, certificate type and number, sex and birthday. setUp logs in
 * and then overwrites the certificate and sex on the static AppApplication.userInfoVo before any
 * activity is built, so the screen reads these values when it starts.
 */
package com.dallavan.hcn.pub.healthservices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.familydoctor.FamilyDoctorSupport;
import com.dallavan.hcn.pub.activity.service.CloudMedicineInsuranceActivity;
import com.dallavan.hcn.pub.model.CertificateVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** Cloud medicine insurance opens its page for the signed-in resident. */
@RunWith(RobolectricTestRunner.class)
public class ServicePagesTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
        // Written onto the shared static user info, so the activity built in the test reads these
        // values rather than the ones logIn left.
        CertificateVo id = new CertificateVo();
        id.certificateType = "01";
        id.certificateNo = "330102199003071234";
        AppApplication.userInfoVo.certificate = id;
        AppApplication.userInfoVo.sex = "2";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void insurancePageCarriesTheResidentsIdentity() {
        CloudMedicineInsuranceActivity page = Robolectric.buildActivity(CloudMedicineInsuranceActivity.class).setup().get();
        // The shadow WebView records the last URL it was asked to load, so no page content is
        // needed. Each assertion passes the URL as its message, so a failure prints the whole URL.
        String url = shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertTrue(url, url.contains("UserID=" + FamilyDoctorSupport.USER_ID));
        assertTrue(url, url.contains("username=" + FamilyDoctorSupport.SELF_NAME));
        assertTrue(url, url.contains("cardCode=01&cardNo=330102199003071234"));
        assertTrue(url, url.contains("&sex=2"));
        // The expected digits 19900307 are the seventh to fourteenth characters of the certificate
        // number set in setUp.
        assertTrue(url, url.contains("&birthday=19900307"));     // from the identity card number
    }
}
