/*
 * Single-row ActiveAndroid lookups of UserModel by phone number, email or userId; executeSingle
 * returns null when no row matches.
 */
package cn.belvatix.android.thermometer.user.storage;

import com.activeandroid.query.Select;

class UserModelDao {
    public static UserModel get(long phoneNo) {
        return new Select().from(UserModel.class).where("phoneNo = ?", phoneNo).executeSingle();
    }

    public static UserModel get(String email) {
        return new Select().from(UserModel.class).where("email = ?", email).executeSingle();
    }

    static UserModel getById(int userId) {
        return new Select().from(UserModel.class).where("userId = ?", userId).executeSingle();
    }
}
