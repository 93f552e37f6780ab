// Stand-in for the Bukkit API's org.bukkit.command.CommandSender, written for HGMGS; not Bukkit's code.
package org.bukkit.command;

import org.bukkit.Server;

/** Whoever runs a command: the console or a player. */
public interface CommandSender {
    void sendMessage(String message);

    void sendMessage(String[] messages);

    String getName();

    Server getServer();

    boolean isOp();

    void setOp(boolean op);

    boolean hasPermission(String node);
}
