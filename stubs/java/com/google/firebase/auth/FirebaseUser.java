// Stand-in for Firebase Auth's FirebaseUser: the signed-in user, known by the phone number given
// on the stand-in sign-in screen (com.firebase.ui.auth.PhoneSignInActivity).
package com.google.firebase.auth;

public class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
