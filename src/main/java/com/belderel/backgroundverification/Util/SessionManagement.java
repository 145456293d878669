/*
 * Keeps the logged-in user's session in a private SharedPreferences file. createLoginSession
 * writes a login flag, the user id and the first and last name; isLogin and getUserData read them
 * back; logoutUser empties the file. The one Editor made in the constructor serves every write,
 * and each write ends in commit, which saves synchronously before the method returns.
 */
package com.belderel.backgroundverification.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManagement {

    private static final String PREF_NAME = "LoginSession";
    private static final String IS_LOGIN = "isLogin";

    private static final String KEY_USERID = "userid";
    private static final String KEY_FNAME = "user_fname";
    private static final String KEY_LNAME = "user_lname";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManagement(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /** Keeps the fields getUserData gives; nothing reads the others the login passes. */
    public void createLoginSession(String userId, String fname, String mname, String lname, String type,
                                   String company, String gender, String dob, String mobile, String email,
                                   String address) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USERID, userId);
        editor.putString(KEY_FNAME, fname);
        editor.putString(KEY_LNAME, lname);
        editor.commit();
    }

    public HashMap<String, String> getUserData() {
        HashMap<String, String> user = new HashMap<>();
        // Keys that were never written, as after logoutUser, still appear in the map, with null
        // values.
        user.put(KEY_USERID, pref.getString(KEY_USERID, null));
        user.put(KEY_FNAME, pref.getString(KEY_FNAME, null));
        user.put(KEY_LNAME, pref.getString(KEY_LNAME, null));
        return user;
    }

    public boolean isLogin() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void logoutUser() {
        // clear removes every key in the file, IS_LOGIN included, so isLogin then falls back to
        // its default of false.
        editor.clear();
        editor.commit();
    }
}
