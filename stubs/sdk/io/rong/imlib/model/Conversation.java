/*
 * Stand-in for RongCloud IMLib's Conversation (io.rong.imlib.model), which no registry serves: the
 * conversation types and the names they take in rong:// URIs.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group"),
        DISCUSSION("discussion"),
        PUBLIC_SERVICE("public_service"),
        SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
