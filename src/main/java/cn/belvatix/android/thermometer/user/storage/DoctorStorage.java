/*
 * Keeps one Doctor record as JSON in a private SharedPreferences file, with a static in-memory
 * copy in front of it. saveDoctor replaces both copies. getDoctor reads the file only while the
 * memory copy is empty, and falls back to a blank Doctor. updateDoctor merges the argument's
 * non-empty fields into the current record and saves it. clearDoctor empties both copies.
 */
package cn.belvatix.android.thermometer.user.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvatix.be.model.Doctor;

import com.google.gson.Gson;

public class DoctorStorage {
    private static Gson gson = new Gson();
    /**
     * In-memory copy shared by all callers; once it is set, getDoctor stops reading the
     * preferences file until clearDoctor resets it to null.
     */
    private static Doctor singleDoctor;

    /**
     * Used both as the preferences file name and as the key of the single entry inside that file.
     */
    private static final String DOCTOR_SHARED = "doctor";
    /**
     * Caches the argument object itself rather than a copy, so later changes to that object show
     * up in getDoctor; commit writes synchronously on the calling thread.
     */
    public static void saveDoctor(Context context, Doctor doctor) {
        singleDoctor = doctor;

        SharedPreferences sharedPrefs = context.getSharedPreferences(DOCTOR_SHARED, 0);
        String doctorJson = gson.toJson(doctor);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString(DOCTOR_SHARED, doctorJson);
        prefsEditor.commit();
    }

    /**
     * Zero numbers, empty strings and a null gender mean "leave unchanged", so this cannot reset a
     * field to zero or empty; an argument with only a name set changes the name and keeps every
     * other stored value.
     */
    public static void updateDoctor(Context context, Doctor doctor) {
        // getDoctor returns a non-null object in both of its branches, so the setters below always
        // have a target.
        if(singleDoctor == null) {
            singleDoctor = getDoctor(context);
        }

        if(doctor.getId() != 0) {
            singleDoctor.setId(doctor.getId());
        }

        if(!TextUtils.isEmpty(doctor.getName())) {
            singleDoctor.setName(doctor.getName());
        }

        if(doctor.getGender() != null) {
            singleDoctor.setGender(doctor.getGender());
        }

        if(doctor.getPhoneNo() != 0) {
            singleDoctor.setPhoneNo(doctor.getPhoneNo());
        }

        if(!TextUtils.isEmpty(doctor.getOrganization())) {
            singleDoctor.setOrganization(doctor.getOrganization());
        }

        if (!TextUtils.isEmpty(doctor.getTitle())) {
            singleDoctor.setTitle(doctor.getTitle());
        }

        if (!TextUtils.isEmpty(doctor.getIntroduction())) {
            singleDoctor.setIntroduction(doctor.getIntroduction());
        }

        if(doctor.getUserId() != 0) {
            singleDoctor.setUserId(doctor.getUserId());
        }

        if (!TextUtils.isEmpty(doctor.getDepartment())) {
            singleDoctor.setDepartment(doctor.getDepartment());
        }

        if (doctor.getLevel() != 0) {
            singleDoctor.setLevel(doctor.getLevel());
        }

        saveDoctor(context, singleDoctor);
    }

    public static Doctor getDoctor(Context context) {
        if (singleDoctor == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(DOCTOR_SHARED, 0);
            String userJson = sharedPrefs.getString(DOCTOR_SHARED, null);
            singleDoctor = gson.fromJson(userJson, Doctor.class);
        }

        // Nothing stored, or a stored value that parses to null, yields a new empty Doctor that
        // then stays cached.
        if(singleDoctor == null) {
            singleDoctor = new Doctor();
        }

        return singleDoctor;
    }

    public static void clearDoctor(Context context) {
        singleDoctor = null;
        SharedPreferences sharedPrefs = context.getSharedPreferences(DOCTOR_SHARED, 0);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        // Writes an empty string instead of removing the key; getDoctor replaces a null parse
        // result with a blank Doctor.
        prefsEditor.putString(DOCTOR_SHARED, "");
        prefsEditor.commit();
    }
}
