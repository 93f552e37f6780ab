// Stand-in for the Bukkit API's org.bukkit.command.Command, written for HGMGS; not Bukkit's code.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** A named command with a usage and description. */
public abstract class Command {
    private final String name;
    private String usage = "";
    private String description = "";

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }

    public String getUsage() { return usage; }

    public Command setUsage(String usage) {
        this.usage = usage == null ? "" : usage;
        return this;
    }

    public String getDescription() { return description; }

    public Command setDescription(String description) {
        this.description = description == null ? "" : description;
        return this;
    }

    /** Runs the command; true when it was handled. */
    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /** The names of online players the sender can see that start with the last argument. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        // With no arguments this stub lists every visible player, whereas Bukkit returns an empty
        // list.
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        for (Player p : Bukkit.getOnlinePlayers()) {
            boolean visible = !(sender instanceof Player) || ((Player) sender).canSee(p);
            if (visible && p.getName().toLowerCase().startsWith(last)) names.add(p.getName());
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "(" + name + ")"; }
}
