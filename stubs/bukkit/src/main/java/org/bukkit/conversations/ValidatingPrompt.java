// Stand-in for the Bukkit API's org.bukkit.conversations.ValidatingPrompt, written for HGMGS; not Bukkit's code.
package org.bukkit.conversations;

/** A prompt that checks its input; invalid input gets the failure text and the same prompt again. */
public abstract class ValidatingPrompt implements Prompt {
    @Override
    public boolean blocksForInput(ConversationContext context) { return true; }

    @Override
    public Prompt acceptInput(ConversationContext context, String input) {
        if (input != null && isInputValid(context, input)) return acceptValidatedInput(context, input);
        String failed = getFailedValidationText(context, input);
        // Sent as is, unlike Bukkit, which puts a red colour code before it.
        if (failed != null) context.getForWhom().sendRawMessage(failed);
        return this;
    }

    protected abstract boolean isInputValid(ConversationContext context, String input);

    protected abstract Prompt acceptValidatedInput(ConversationContext context, String input);

    /** Text sent when the input is not valid; null sends nothing. */
    protected String getFailedValidationText(ConversationContext context, String invalidInput) { return null; }
}
