// Stand-in for the Bukkit API's org.bukkit.conversations.NumericPrompt, written for HGMGS; not Bukkit's code.
package org.bukkit.conversations;

import java.util.regex.Pattern;

/** A prompt that takes a number: a whole number as an Integer, a decimal as a Double. */
public abstract class NumericPrompt extends ValidatingPrompt {
    private static final Pattern WHOLE = Pattern.compile("[+-]?\\d+");
    private static final Pattern DECIMAL = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    /** The number the text holds, or null when it is not a number (or a whole number too big for an int). */
    private static Number parse(String s) {
        String t = s.trim();
        try {
            // This stub gives only Integer or Double, where Bukkit's parsing can also give Long or
            // Float.
            if (WHOLE.matcher(t).matches()) return Integer.valueOf(t.startsWith("+") ? t.substring(1) : t);
            if (DECIMAL.matcher(t).matches()) return Double.valueOf(t);
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    @Override
    protected boolean isInputValid(ConversationContext context, String input) { return parse(input) != null; }

    @Override
    protected Prompt acceptValidatedInput(ConversationContext context, String input) {
        return acceptValidatedInput(context, parse(input));
    }

    protected abstract Prompt acceptValidatedInput(ConversationContext context, Number input);
}
