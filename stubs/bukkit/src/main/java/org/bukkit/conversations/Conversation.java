// Stand-in for the Bukkit API's org.bukkit.conversations.Conversation, written for HGMGS; not Bukkit's code.
package org.bukkit.conversations;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * A run of prompts shown to a Conversable: each prompt's text goes out through the prefix, the
 * Conversable's next input goes to the prompt, and the prompt it returns comes next, until
 * Prompt.END_OF_CONVERSATION or the escape sequence.
 */
public class Conversation {
    private enum State { UNSTARTED, STARTED, ENDED }

    private final Conversable forWhom;
    private final ConversationContext context;
    private final Prompt firstPrompt;
    private Prompt currentPrompt;
    private State state = State.UNSTARTED;
    boolean modal = true;
    ConversationPrefix prefix = c -> "";
    String escapeSequence;
    String playerOnlyMessage;

    public Conversation(Plugin plugin, Conversable forWhom, Prompt firstPrompt, Map<Object, Object> initialSessionData) {
        this.forWhom = forWhom;
        this.firstPrompt = firstPrompt;
        this.context = new ConversationContext(plugin, forWhom, initialSessionData);
    }

    public Conversation(Plugin plugin, Conversable forWhom, Prompt firstPrompt) {
        this(plugin, forWhom, firstPrompt, null);
    }

    public Conversable getForWhom() { return forWhom; }

    public ConversationContext getContext() { return context; }

    public boolean isModal() { return modal; }

    /** Starts the conversation (it waits behind any the Conversable already holds). */
    public void begin() {
        if (state != State.UNSTARTED) return;
        if (playerOnlyMessage != null && !(forWhom instanceof Player)) {
            state = State.ENDED;
            forWhom.sendRawMessage(playerOnlyMessage);
            return;
        }
        state = State.STARTED;
        currentPrompt = firstPrompt;
        if (!forWhom.beginConversation(this)) state = State.ENDED;
    }

    /** Ends the conversation; the Conversable's next one, if any, starts. */
    public void abandon() {
        if (state == State.ENDED) return;
        state = State.ENDED;
        currentPrompt = null;
        forWhom.abandonConversation(this);
    }

    /** Shows the current prompt; prompts that do not wait for input are shown and passed at once. */
    public void outputNextPrompt() {
        while (state == State.STARTED) {
            if (currentPrompt == Prompt.END_OF_CONVERSATION) {
                abandon();
                return;
            }
            Prompt shown = currentPrompt;
            String text = shown.getPromptText(context);
            forWhom.sendRawMessage(prefix.getPrefix(context) + (text == null ? "" : text));
            if (state != State.STARTED || shown.blocksForInput(context)) return;
            currentPrompt = shown.acceptInput(context, null);
        }
    }

    /** Hands a line the Conversable typed to the current prompt, or abandons on the escape sequence. */
    public void acceptInput(String input) {
        if (state != State.STARTED || currentPrompt == null) return;
        // Matches ignoring case and outer spaces, unlike Bukkit, whose escape canceller needs the
        // exact text.
        if (escapeSequence != null && !escapeSequence.isEmpty() && escapeSequence.equalsIgnoreCase(input == null ? "" : input.trim())) {
            abandon();
            return;
        }
        // Input is never echoed here, unlike Bukkit, which by default sends it back behind the
        // prefix.
        currentPrompt = currentPrompt.acceptInput(context, input);
        outputNextPrompt();
    }
}
