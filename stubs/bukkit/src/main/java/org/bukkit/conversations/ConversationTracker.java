// Stand-in for CraftBukkit's conversation tracker (the server side of org.bukkit.conversations.Conversable), written for HGMGS; not Bukkit's code.
package org.bukkit.conversations;

import java.util.LinkedList;

/**
 * The conversations of one Conversable: the first is active and gets the input; the others
 * wait in order and start when the ones before them end. A Conversable delegates to this.
 */
public class ConversationTracker {
    private final LinkedList<Conversation> queue = new LinkedList<>();

    public ConversationTracker() { }

    public boolean beginConversation(Conversation conversation) {
        if (queue.contains(conversation)) return false;
        queue.addLast(conversation);
        if (queue.getFirst() == conversation) conversation.outputNextPrompt();
        return true;
    }

    public void abandonConversation(Conversation conversation) {
        boolean wasActive = !queue.isEmpty() && queue.getFirst() == conversation;
        if (!queue.remove(conversation)) return;
        conversation.abandon();
        if (wasActive && !queue.isEmpty()) queue.getFirst().outputNextPrompt();
    }

    public void acceptConversationInput(String input) {
        if (!queue.isEmpty()) queue.getFirst().acceptInput(input);
    }

    public boolean isConversing() { return !queue.isEmpty(); }

    /** Whether the active conversation is modal (chat to the Conversable is then held back). */
    public boolean isConversingModally() { return !queue.isEmpty() && queue.getFirst().isModal(); }
}
