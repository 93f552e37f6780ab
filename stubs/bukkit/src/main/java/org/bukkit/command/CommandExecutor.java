// Stand-in for the Bukkit API's org.bukkit.command.CommandExecutor, written for HGMGS; not Bukkit's code.
package org.bukkit.command;

/** Runs a command; false makes the server show the command's usage. */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
