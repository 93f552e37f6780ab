// Stand-in for the Bukkit API's org.bukkit.conversations.ConversationPrefix, written for HGMGS; not Bukkit's code.
package org.bukkit.conversations;

/** Text put before every prompt of a conversation. */
public interface ConversationPrefix {
    String getPrefix(ConversationContext context);
}
