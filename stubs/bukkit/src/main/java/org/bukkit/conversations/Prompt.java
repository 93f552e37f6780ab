// Stand-in for the Bukkit API's org.bukkit.conversations.Prompt, written for HGMGS; not Bukkit's code.
package org.bukkit.conversations;

/** One step of a conversation. */
public interface Prompt {
    /** Returned as the next prompt to end the conversation. */
    Prompt END_OF_CONVERSATION = null;

    String getPromptText(ConversationContext context);

    /** Whether the conversation waits for input after showing this prompt. */
    boolean blocksForInput(ConversationContext context);

    /** Takes the input (null for prompts that do not wait for it) and returns the next prompt. */
    Prompt acceptInput(ConversationContext context, String input);
}
