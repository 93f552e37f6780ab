// Stand-in for the Bukkit API's org.bukkit.configuration.InvalidConfigurationException, written for HGMGS; not Bukkit's code.
package org.bukkit.configuration;

/** Thrown when configuration text cannot be read as a configuration. */
public class InvalidConfigurationException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidConfigurationException(String message) { super(message); }
    public InvalidConfigurationException(String message, Throwable cause) { super(message, cause); }
}
