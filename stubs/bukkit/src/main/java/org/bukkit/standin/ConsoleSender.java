// Stand-in for CraftBukkit's console command sender (org.bukkit.command.ConsoleCommandSender), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

/** The console: prints messages as plain lines; an operator with every permission. */
public class ConsoleSender implements ConsoleCommandSender {
    private final StandInServer server;

    ConsoleSender(StandInServer server) { this.server = server; }

    @Override
    public void sendMessage(String message) { server.print(message); }

    /**
     * Every node is granted, unlike CraftBukkit, which follows each node's default.
     */
    @Override
    public void sendMessage(String[] messages) {
        for (String m : messages) sendMessage(m);
    }

    @Override
    public String getName() { return "CONSOLE"; }

    @Override
    public Server getServer() { return server; }

    @Override
    public boolean isOp() { return true; }

    @Override
    public void setOp(boolean op) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }

    @Override
    public boolean hasPermission(String node) { return true; }
}
