/*
 * Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase). Nothing
 * here writes values, so a listener is told at once that the location holds none.
 */
package com.google.firebase.database;

public class DatabaseReference {

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(null));
        return listener;
    }
}
