// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): one data push, its data
// map and sent time.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final long sentTime;
    private final String messageId;

    RemoteMessage(Map<String, String> data, long sentTime, String messageId) {
        this.data = data;
        this.sentTime = sentTime;
        this.messageId = messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getMessageId() {
        return messageId;
    }

    public static class Builder {
        private final Map<String, String> data = new HashMap<>();
        private String messageId;
        private long sentTime = System.currentTimeMillis();

        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> values) {
            data.clear();
            data.putAll(values);
            return this;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        /** Not in the real builder (FCM stamps the time); lets a caller send the same push twice. */
        public Builder setSentTime(long sentTime) {
            this.sentTime = sentTime;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(data), sentTime, messageId);
        }
    }
}
