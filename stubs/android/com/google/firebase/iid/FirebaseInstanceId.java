// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId. The real one needs a FirebaseApp
// and Google's servers, which nothing here may contact, so no token is issued: getToken() gives null,
// as the real one does before a token is issued, and LoginActivity passes it on to getLogin as it is.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
