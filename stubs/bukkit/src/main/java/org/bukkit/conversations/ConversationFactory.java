// Stand-in for the Bukkit API's org.bukkit.conversations.ConversationFactory, written for HGMGS; not Bukkit's code.
package org.bukkit.conversations;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/** Builds conversations that share a first prompt, prefix, escape sequence and settings. */
public class ConversationFactory {
    private final Plugin plugin;
    private boolean modal = true;
    private ConversationPrefix prefix = c -> "";
    private String escapeSequence;
    private String playerOnlyMessage;
    private Prompt firstPrompt = Prompt.END_OF_CONVERSATION;
    private Map<Object, Object> initialSessionData = new HashMap<>();

    public ConversationFactory(Plugin plugin) { this.plugin = plugin; }

    public ConversationFactory withModality(boolean modal) { this.modal = modal; return this; }

    public ConversationFactory withPrefix(ConversationPrefix prefix) { this.prefix = prefix; return this; }

    /** Input equal to this (ignoring case) abandons the conversation. */
    public ConversationFactory withEscapeSequence(String escapeSequence) { this.escapeSequence = escapeSequence; return this; }

    /** Conversations with anything but a Player send this message and do not start. */
    public ConversationFactory thatExcludesNonPlayersWithMessage(String message) { this.playerOnlyMessage = message; return this; }

    public ConversationFactory withFirstPrompt(Prompt firstPrompt) { this.firstPrompt = firstPrompt; return this; }

    public ConversationFactory withInitialSessionData(Map<Object, Object> initialSessionData) {
        this.initialSessionData = initialSessionData;
        return this;
    }

    /**
     * Bukkit gives a non-player a conversation whose only prompt is the excluding message; this
     * stub checks in begin() instead.
     */
    public Conversation buildConversation(Conversable forWhom) {
        Conversation c = new Conversation(plugin, forWhom, firstPrompt, initialSessionData);
        c.modal = modal;
        c.prefix = prefix;
        c.escapeSequence = escapeSequence;
        c.playerOnlyMessage = playerOnlyMessage;
        return c;
    }
}
