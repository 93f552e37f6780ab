// Stand-in for the Bukkit API's org.bukkit.conversations.Conversable, written for HGMGS; not Bukkit's code.
package org.bukkit.conversations;

/** Something that can hold conversations (a player). */
public interface Conversable {
    boolean isConversing();

    void acceptConversationInput(String input);

    boolean beginConversation(Conversation conversation);

    void abandonConversation(Conversation conversation);

    void sendRawMessage(String message);
}
