// Stand-in for Firebase Cloud Messaging (see README, stubs/): topic subscriptions are kept on this
// device and their tasks complete successfully.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Any topic name is accepted; the real class rejects malformed names.
     */
    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return new Task<>(true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return new Task<>(true);
    }

    /** The topics this device is subscribed to, for a test to read. */
    public Set<String> getSubscribedTopics() {
        return topics;
    }
}
