/*
 * Fixed test data saved on a BackendServer. seed saves the login user and her father, two teams of
 * org-1 both led by doc-1, a second doctor in t-1 only, and one package per team. signed adds a
 * signing record for tests that need a member who is already signed. The records go under the keys
 * "self", "family" and "familyDoctor:sign", which the tests and the server's handlers both use.
 */
package com.dallavan.hcn.pub.familydoctor;

import com.google.gson.JsonObject;

import standin.AppFamilyDoctorBackend;
import standin.BackendServer;

/** The family, doctors and teams the family doctor tests sign with, on the back-end stand-in. */
public final class FamilyDoctorData {
    public static final String FATHER_MPI = "mpi-father";
    public static final String FATHER = "王建国";

    private FamilyDoctorData() {
    }

    /** The login user's own record and her father (我的家庭), doctor 张伟 of two teams and 李娜 of the first, a package per team. */
    static void seed(BackendServer s) {
        // The people come first, so that the family records exist before any team or signing data
        // is saved.
        people(s);
        AppFamilyDoctorBackend.team(s, "t-1", "社区一队", "doc-1", "张伟", "org-1", "城东社区卫生服务中心");
        AppFamilyDoctorBackend.team(s, "t-2", "慢病二队", "doc-1", "张伟", "org-1", "城东社区卫生服务中心");
        // doc-1 belongs to both teams and doc-2 only to t-1. The team tests rely on t-1 having two
        // members and t-2 having one.
        AppFamilyDoctorBackend.doctor(s, "doc-1", "张伟", "0571-88880001", "t-1", "t-2");
        AppFamilyDoctorBackend.doctor(s, "doc-2", "李娜", "0571-88880002", "t-1");
        // Pack 11 belongs to t-1 and pack 12 to t-2. The signing made in DoctorServicesTest names
        // pack 11.
        AppFamilyDoctorBackend.pack(s, 11, "基础服务包", 120, "t-1");
        AppFamilyDoctorBackend.pack(s, 12, "慢病管理包", 200, "t-2");
    }

    /** The user's own record (her profile) and her father, kept through 我的家庭. */
    public static void people(BackendServer s) {
        // The self record uses the same mpi id, name and phone that logIn stores as the user's
        // profile, so the app and the server agree on who the login user is.
        s.save("self", person(FamilyDoctorSupport.SELF_MPI, FamilyDoctorSupport.SELF_NAME, "13800138000"));
        family(s, FATHER_MPI, FATHER, "13900139000");
    }

    /** A member of the user's family as 我的家庭 keeps it (hcn.person.saveFamilyMember). */
    static JsonObject family(BackendServer s, String mpiId, String name, String phone) {
        JsonObject m = person(mpiId, name, phone);
        // Every family member gets the same relation code, so this data cannot model different
        // relations.
        m.addProperty("relation", "02");
        s.save("family", m);
        return m;
    }

    /**
     * Builds the shape shared by the self and family records. Every person gets the same sex,
     * birth date and certificate, so tests can tell people apart only by mpi id, name and phone.
     */
    private static JsonObject person(String mpiId, String name, String phone) {
        JsonObject m = new JsonObject();
        m.addProperty("mpiId", mpiId);
        m.addProperty("personName", name);
        m.addProperty("phoneNo", phone);
        m.addProperty("sex", "1");
        m.addProperty("dob", "1990-01-01");
        JsonObject certificate = new JsonObject();
        certificate.addProperty("certificateType", "01");
        certificate.addProperty("certificateNo", "330102199001011234");
        m.add("certificate", certificate);
        return m;
    }

    /** A signing as confirmSign keeps it, in the given state. */
    static JsonObject signed(BackendServer s, String mpiId, String status) {
        JsonObject sign = new JsonObject();
        // applyId is one more than the number of signings already saved. For example, the first
        // call sees 0 saved and uses 1, and the next uses 2.
        sign.addProperty("applyId", s.list("familyDoctor:sign").size() + 1);
        sign.addProperty("mpiId", mpiId);
        sign.addProperty("applyUser", FamilyDoctorSupport.SELF_MPI);
        sign.addProperty("doctorId", "doc-1");
        sign.addProperty("teamId", "t-1");
        sign.addProperty("orgId", "org-1");
        sign.addProperty("signCycle", "1");
        sign.addProperty("applyDt", "2026-11-01 09:00:00");
        sign.addProperty("endDate", "2027-11-01");
        sign.addProperty("status", status);
        // The signing is returned after it is saved, so callers can add fields to it, as
        // DoctorServicesTest does with packs.
        s.save("familyDoctor:sign", sign);
        return sign;
    }
}
