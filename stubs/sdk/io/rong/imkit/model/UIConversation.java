/*
 * Stand-in for RongCloud IMKit's UIConversation (io.rong.imkit.model), which no registry serves: one
 * row of the conversation list as the app reads it.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {

    private final String targetId;
    private final Conversation.ConversationType type;
    private final String title;

    public UIConversation(String targetId, Conversation.ConversationType type, String title) {
        this.targetId = targetId;
        this.type = type;
        this.title = title;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return type;
    }

    public String getUIConversationTitle() {
        return title;
    }
}
