/*
 * Passes each new Firebase Messaging token to the base service and stores nothing.
 */
package com.app.lt.scores2.lt_Activities;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MiFirebaseInstanceIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

}
