// Stand-in for Firebase Auth's FirebaseAuth: holds the current user (a phone number), in the
// process and in SharedPreferences of its own file, so a later start of the app still finds the
// user signed in. With an Application the preferences are the truth (so a new test under
// Robolectric, with fresh preferences, starts with no user). Sign-in comes only from the
// stand-in sign-in screen (com.firebase.ui.auth.PhoneSignInActivity) via signInWithPhoneNumber.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

public class FirebaseAuth {

    private static final String PREFS = "com.google.firebase.auth.stand_in";
    private static final String KEY_PHONE = "phone_number";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            String phone = prefs.getString(KEY_PHONE, null);
            currentUser = phone == null ? null : new FirebaseUser(phone);
        }
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_PHONE).commit();
        }
    }

    /** Not in the real API: used by the stand-in sign-in screen on a successful sign-in. */
    public synchronized void signInWithPhoneNumber(String phoneNumber) {
        currentUser = new FirebaseUser(phoneNumber);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_PHONE, phoneNumber).commit();
        }
    }

    private SharedPreferences prefs() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
