// Stand-in for the Bukkit API's org.bukkit.conversations.MessagePrompt, written for HGMGS; not Bukkit's code.
package org.bukkit.conversations;

/** A prompt that only shows its text and goes straight on to the next prompt. */
public abstract class MessagePrompt implements Prompt {
    @Override
    public boolean blocksForInput(ConversationContext context) { return false; }

    @Override
    public Prompt acceptInput(ConversationContext context, String input) { return getNextPrompt(context); }

    protected abstract Prompt getNextPrompt(ConversationContext context);
}
