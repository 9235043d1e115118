// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): one data push, its data
// map and sent time; the Builder makes the message that the device delivers.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final long sentTime;

    RemoteMessage(Map<String, String> data, long sentTime) {
        this.data = data;
        this.sentTime = sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    public long getSentTime() {
        return sentTime;
    }

    /** Builds the message that FCM delivers (here: the start host or a test, as the device would). */
    public static class Builder {
        private final Map<String, String> data = new java.util.LinkedHashMap<>();

        public Builder(String to) {
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data, System.currentTimeMillis());
        }
    }
}
