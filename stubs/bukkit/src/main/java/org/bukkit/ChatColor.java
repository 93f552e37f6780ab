// Stand-in for the Bukkit API's org.bukkit.ChatColor, written for HGMGS; not Bukkit's code.
package org.bukkit;

import java.util.regex.Pattern;

/** Minecraft chat formatting codes: each is the section sign followed by one character. */
public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
    GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
    WHITE('f'), MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern CODES = Pattern.compile(COLOR_CHAR + "[0-9A-FK-ORa-fk-or]");

    private final char code;
    private final String text;

    ChatColor(char code) {
        this.code = code;
        this.text = new String(new char[] {COLOR_CHAR, code});
    }

    public char getChar() { return code; }

    @Override
    public String toString() { return text; }

    public static ChatColor getByChar(char code) {
        for (ChatColor c : values()) {
            if (c.code == Character.toLowerCase(code)) return c;
        }
        return null;
    }

    /** The text without its formatting codes (null stays null). */
    public static String stripColor(String input) {
        return input == null ? null : CODES.matcher(input).replaceAll("");
    }

    /** Turns altChar followed by a code character into a formatting code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] b = text.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) >= 0) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
}
