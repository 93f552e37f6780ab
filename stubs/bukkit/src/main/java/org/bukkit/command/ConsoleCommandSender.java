// Stand-in for the Bukkit API's org.bukkit.command.ConsoleCommandSender, written for HGMGS; not Bukkit's code.
package org.bukkit.command;

/** The server console: an operator with every permission. */
public interface ConsoleCommandSender extends CommandSender {
}
