// Stand-in for the Bukkit API's org.bukkit.conversations.StringPrompt, written for HGMGS; not Bukkit's code.
package org.bukkit.conversations;

/** A prompt that takes any line of text. */
public abstract class StringPrompt implements Prompt {
    @Override
    public boolean blocksForInput(ConversationContext context) { return true; }
}
