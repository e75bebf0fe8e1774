/*
 * ActiveAndroid queries over the FamilyMemberModel table, keyed by familyId for single rows and by
 * userId for lists; UserStorage builds its family member operations on them.
 */
package cn.belvatix.android.thermometer.user.storage;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

class FamilyMemberModelDao {

    /**
     * executeSingle returns the first matching row, or null when none matches.
     */
    static FamilyMemberModel get(int familyId) {
        return new Select().from(FamilyMemberModel.class).where("familyId = ?", familyId).executeSingle();
    }

    static List<FamilyMemberModel> getAll(int userId) {
        return new Select().from(FamilyMemberModel.class).where("userId = ?", userId).execute();
    }

    /**
     * Removes every family member row, whatever its userId.
     */
    static void deleteAll() {
        new Delete().from(FamilyMemberModel.class).execute();
    }

    static void deleteFamilyMember(int familyId) {
        new Delete().from(FamilyMemberModel.class).where("familyId = ?", familyId).execute();
    }
}
