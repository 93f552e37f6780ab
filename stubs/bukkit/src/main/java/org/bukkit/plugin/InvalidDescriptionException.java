// Stand-in for the Bukkit API's org.bukkit.plugin.InvalidDescriptionException, written for HGMGS; not Bukkit's code.
package org.bukkit.plugin;

/** Thrown when a plugin.yml cannot be read. */
public class InvalidDescriptionException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidDescriptionException(String message) { super(message); }
}
