// Stand-in for the Bukkit API's org.bukkit.command.TabCompleter, written for HGMGS; not Bukkit's code.
package org.bukkit.command;

import java.util.List;

/** Suggests the last word of a command being typed; null lets the server suggest player names. */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
