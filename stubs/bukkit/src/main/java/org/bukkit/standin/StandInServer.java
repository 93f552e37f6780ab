// Stand-in for CraftBukkit's CraftServer (the server side of org.bukkit.Server), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Lever;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * A plain Minecraft 1.6 server for running Bukkit plugins from a folder: the default world
 * "world" (folder dir/world), plugins loaded from dir/plugins/*.jar, players that connect by name,
 * sync tasks run by tick() and console lines handled by line() (the verbs are listed in Console).
 * Everything it shows goes to the PrintStream given, without colour codes.
 */
public class StandInServer implements Server {
    private static final Pattern COLOR = Pattern.compile("(?s)\u00A7.?");

    private final File dir;
    private final PrintStream out;
    private final Logger logger;
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScoreboard.Manager scoreboards = new StandInScoreboard.Manager();
    private final ConsoleSender console = new ConsoleSender(this);
    private final List<StandInWorld> worlds = new CopyOnWriteArrayList<>();
    private final List<StandInPlayer> players = new CopyOnWriteArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<PluginClassLoader> loaders = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new HashMap<>();
    private final Set<String> ops = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, Map<String, Boolean>> granted = Collections.synchronizedMap(new HashMap<>());
    private boolean started, stopped;

    /** A server on the folder dir that prints to out. It becomes Bukkit's server at once. */
    public StandInServer(File dir, PrintStream out) {
        this.dir = dir;
        this.out = out;
        this.logger = newLogger("");
        Bukkit.setServer(this);
    }

    // Start, ticks, stop

    /** Creates the default world "world", then loads and enables every JAR of dir/plugins. */
    public void start() {
        if (started) throw new IllegalStateException("Server already started");
        started = true;
        print("Starting the stand-in Minecraft 1.6.2 server in " + dir.getAbsolutePath());
        createWorld(new WorldCreator("world"));
        File pluginDir = new File(dir, "plugins");
        pluginDir.mkdirs();
        File[] jars = pluginDir.listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null) {
            // Plugins are loaded and enabled in file-name order, and the depend, softdepend and
            // load entries of plugin.yml are not used; CraftBukkit orders plugins by their
            // dependencies and enables the STARTUP ones before any world exists.
            Arrays.sort(jars);
            for (File jar : jars) {
                try {
                    loadPlugin(jar);
                } catch (Throwable t) {
                    log("SEVERE", "Could not load '" + jar.getPath() + "' in folder '" + pluginDir.getPath() + "'", t);
                }
            }
        }
        for (JavaPlugin p : new ArrayList<>(plugins)) {
            log("INFO", "[" + p.getName() + "] Enabling " + p.getDescription().getFullName(), null);
            try {
                p.setEnabled(true);
            } catch (Throwable t) {
                log("SEVERE", "Error occurred while enabling " + p.getDescription().getFullName() + " (Is it up to date?)", t);
                disable(p);
            }
        }
        print("Done: " + plugins.size() + " plugin(s) loaded");
    }

    private void loadPlugin(File jar) throws Exception {
        PluginDescriptionFile description;
        try (JarFile jf = new JarFile(jar)) {
            ZipEntry entry = jf.getEntry("plugin.yml");
            if (entry == null) throw new IOException("Jar does not contain plugin.yml");
            try (InputStream in = jf.getInputStream(entry)) {
                description = new PluginDescriptionFile(in);
            }
        }
        if (pluginManager.getPlugin(description.getName()) != null) {
            throw new IllegalStateException("Ambiguous plugin name '" + description.getName() + "'");
        }
        PluginClassLoader loader = new PluginClassLoader(jar, StandInServer.class.getClassLoader());
        loaders.add(loader);
        Class<?> main = Class.forName(description.getMain(), true, loader);
        JavaPlugin plugin = main.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        File dataFolder = new File(new File(dir, "plugins"), description.getName());
        plugin.init(this, description, dataFolder, jar, newLogger("[" + description.getName() + "] "));
        for (Map.Entry<String, Map<String, Object>> c : description.getCommands().entrySet()) {
            String name = c.getKey().toLowerCase();
            if (commands.containsKey(name)) continue;
            // This copies only usage and description from plugin.yml. Aliases, permission and
            // permission-message are left out, though CraftBukkit's command parser sets them. A
            // name an earlier plugin already took is skipped without a message.
            PluginCommand command = new PluginCommand(name, plugin);
            Object usage = c.getValue().get("usage"), desc = c.getValue().get("description");
            if (usage != null) command.setUsage(String.valueOf(usage));
            if (desc != null) command.setDescription(String.valueOf(desc));
            commands.put(name, command);
        }
        // If a permission node is declared twice, the first plugin's entry stays and nothing is
        // printed; CraftBukkit logs a warning that the permission is already registered.
        for (Permission p : description.getPermissions()) permissions.putIfAbsent(p.getName().toLowerCase(), p);
        plugins.add(plugin);
        pluginManager.addPlugin(plugin);
        log("INFO", "[" + description.getName() + "] Loading " + description.getFullName(), null);
        plugin.onLoad();
    }

    private void disable(JavaPlugin p) {
        if (!p.isEnabled()) return;
        try {
            p.setEnabled(false);
        } catch (Throwable t) {
            log("SEVERE", "Error occurred while disabling " + p.getDescription().getFullName() + " (Is it up to date?)", t);
        }
        scheduler.cancelTasks(p);
        pluginManager.unregisterAll(p);
    }

    /** Runs n server ticks: each runs the sync tasks then due, in the order they were scheduled. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) scheduler.tick();
    }

    /** Disables every plugin (onDisable, last loaded first), then disconnects the players. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        print("Stopping the server");
        List<JavaPlugin> reversed = new ArrayList<>(plugins);
        Collections.reverse(reversed);
        int disabled = 0;
        for (JavaPlugin p : reversed) {
            if (!p.isEnabled()) continue;
            log("INFO", "[" + p.getName() + "] Disabling " + p.getDescription().getFullName(), null);
            disable(p);
            disabled++;
        }
        print("Disabled " + disabled + " plugin(s)");
        for (StandInPlayer p : players) p.setOffline();
        players.clear();
        for (PluginClassLoader l : loaders) {
            try {
                l.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
        print("Server stopped");
    }

    public boolean isStopped() { return stopped; }

    public File getDirectory() { return dir; }

    // Printing

    /** Prints the text without colour codes. */
    public void print(String text) {
        String s = text == null ? "null" : COLOR.matcher(text).replaceAll("");
        synchronized (out) {
            out.println(s);
            out.flush();
        }
    }

    /** Prints "[LEVEL] message" and the stack trace of t, if any. */
    void log(String level, String message, Throwable t) {
        StringBuilder b = new StringBuilder("[" + level + "] " + message);
        if (t != null) {
            StringWriter w = new StringWriter();
            t.printStackTrace(new PrintWriter(w));
            b.append('\n').append(w.toString().trim());
        }
        print(b.toString());
    }

    private Logger newLogger(String prefix) {
        Logger l = Logger.getAnonymousLogger();
        l.setUseParentHandlers(false);
        l.setLevel(Level.INFO);
        SimpleFormatter formatter = new SimpleFormatter();
        l.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                if (isLoggable(r)) log(r.getLevel().getName(), prefix + formatter.formatMessage(r), r.getThrown());
            }

            @Override
            public void flush() { }

            @Override
            public void close() { }
        });
        return l;
    }

    // Server

    @Override
    public String getName() { return "StandIn"; }

    @Override
    public String getVersion() { return "stand-in (MC: 1.6.2)"; }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    @Override
    public BukkitScheduler getScheduler() { return scheduler; }

    @Override
    public ScoreboardManager getScoreboardManager() { return scoreboards; }

    @Override
    public ConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    /**
     * Runs a registered plugin command (a false return shows its usage). A line no plugin
     * registers is printed as "Server ran: line" for the console; a player is told it is unknown.
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ");
        PluginCommand command = parts.length == 0 ? null : commands.get(parts[0].toLowerCase());
        if (command == null) {
            if (sender instanceof Player) sender.sendMessage("Unknown command. Type \"help\" for help.");
            else print("Server ran: " + commandLine);
            return false;
        }
        // An executor that throws is logged and reported to the sender, and the method still
        // returns true. In Bukkit the command map wraps the throwable in a CommandException and
        // throws it to the caller.
        try {
            command.execute(sender, parts[0].toLowerCase(), Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            log("SEVERE", "Unhandled exception executing command '" + line + "' in plugin "
                    + command.getPlugin().getDescription().getFullName(), t);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /**
     * The suggestions for a partly typed command line: command names for the first word, else the
     * command's tab completer given the words after the label (a trailing space gives an empty last word).
     */
    public List<String> tabComplete(CommandSender sender, String line) {
        String l = line.startsWith("/") ? line.substring(1) : line;
        int space = l.indexOf(' ');
        List<String> result = new ArrayList<>();
        if (space < 0) {
            for (String name : commands.keySet()) {
                if (name.startsWith(l.toLowerCase())) result.add(name);
            }
            Collections.sort(result);
            return result;
        }
        String label = l.substring(0, space).toLowerCase();
        PluginCommand command = commands.get(label);
        if (command == null) return result;
        try {
            List<String> r = command.tabComplete(sender, label, l.substring(space + 1).split(" ", -1));
            return r == null ? result : r;
        } catch (Throwable t) {
            log("SEVERE", "Exception when " + sender.getName() + " attempted to tab complete " + line, t);
            return result;
        }
    }

    @Override
    public Player[] getOnlinePlayers() { return players.toArray(new Player[0]); }

    @Override
    public Player getPlayerExact(String name) {
        for (StandInPlayer p : players) {
            if (p.getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        int best = Integer.MAX_VALUE;
        for (StandInPlayer p : players) {
            if (p.getName().toLowerCase().startsWith(name.toLowerCase())) {
                int delta = p.getName().length() - name.length();
                if (delta < best) {
                    best = delta;
                    found = p;
                }
            }
        }
        return found;
    }

    @Override
    public int broadcastMessage(String message) {
        // Every online player gets the message with no permission check, and the count covers
        // players only; CraftServer sends it only to senders holding bukkit.broadcast.user and
        // counts those.
        int count = 0;
        for (StandInPlayer p : players) {
            p.sendMessage(message);
            count++;
        }
        print(message);
        return count;
    }

    @Override
    public World getWorld(String name) {
        for (StandInWorld w : worlds) {
            if (w.getName().equalsIgnoreCase(name)) return w;
        }
        return null;
    }

    @Override
    public List<World> getWorlds() { return new ArrayList<>(worlds); }

    /** Loads the world of folder dir/name (made if missing); its region files go into the region file cache. */
    @Override
    public World createWorld(WorldCreator creator) {
        World existing = getWorld(creator.name());
        if (existing != null) return existing;
        print("Preparing level \"" + creator.name() + "\"");
        // Only the creator's name and world type are used here, while CraftServer also builds the
        // world from the creator's environment, seed and generator.
        StandInWorld w = new StandInWorld(this, creator.name(), new File(dir, creator.name()), creator.type());
        worlds.add(w);
        return w;
    }

    /** Unloads a world (not the default one, nor one with players in it). */
    @Override
    public boolean unloadWorld(World world, boolean save) {
        // The save flag is ignored and no WorldUnloadEvent is called, so no plugin can cancel the
        // unload; CraftServer calls that event first and saves the world when save is true.
        if (world == null || !worlds.contains(world) || worlds.get(0).equals(world) || !world.getPlayers().isEmpty()) return false;
        worlds.remove(world);
        print("Unloaded world \"" + world.getName() + "\"");
        return true;
    }

    @Override
    public boolean unloadWorld(String name, boolean save) { return unloadWorld(getWorld(name), save); }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        return new StandInInventory(owner, size, title);
    }

    // Operators and permissions

    boolean isOp(String name) { return ops.contains(name.toLowerCase()); }

    void setOp(String name, boolean op) {
        if (op) ops.add(name.toLowerCase()); else ops.remove(name.toLowerCase());
    }

    /**
     * A node given to the player (with the nodes its plugin.yml children give), else the plugin.yml
     * default of the node (op, true, false, not op), else whether the player is an operator.
     */
    boolean hasPermission(Player player, String node) {
        String n = node.toLowerCase();
        boolean op = player.isOp();
        Map<String, Boolean> effective = new HashMap<>();
        for (Permission p : permissions.values()) {
            if (p.getDefault().getValue(op)) grant(effective, p.getName(), true, 0);
        }
        Map<String, Boolean> given = granted.get(player.getName().toLowerCase());
        if (given != null) {
            synchronized (granted) {
                for (Map.Entry<String, Boolean> e : given.entrySet()) grant(effective, e.getKey(), e.getValue(), 0);
            }
        }
        if (effective.containsKey(n)) return effective.get(n);
        Permission declared = permissions.get(n);
        return declared != null ? declared.getDefault().getValue(op) : op;
    }

    private void grant(Map<String, Boolean> effective, String node, boolean value, int depth) {
        effective.put(node.toLowerCase(), value);
        Permission p = permissions.get(node.toLowerCase());
        if (p == null || depth > 32) return;
        for (Map.Entry<String, Boolean> child : p.getChildren().entrySet()) {
            grant(effective, child.getKey(), child.getValue() ^ !value, depth + 1);
        }
    }

    // Players

    private File playerFile(String name) {
        return new File(new File(worlds.get(0).getWorldFolder(), "players"), name + ".dat");
    }

    private Player connect(String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_]{1,16}")) {
            print("Invalid player name: " + name);
            return null;
        }
        if (getPlayerExact(name) != null) {
            print(name + " is already online");
            return null;
        }
        File dat = playerFile(name);
        StandInPlayer p = new StandInPlayer(this, name, worlds.get(0).getSpawnLocation(), dat.exists());
        players.add(p);
        // Only PlayerJoinEvent is called. The login events a real server calls earlier
        // (AsyncPlayerPreLoginEvent, PlayerLoginEvent) never happen, so a plugin cannot refuse the
        // connection.
        PlayerJoinEvent event = new PlayerJoinEvent(p, ChatColor.YELLOW + name + " joined the game.");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) print(event.getJoinMessage());
        dat.getParentFile().mkdirs();
        dat.createNewFile();
        return p;
    }

    /** The player leaves: quit event, quit message, then off the list of online players. */
    void quit(StandInPlayer p, String message) {
        if (!players.contains(p)) return;
        PlayerQuitEvent event = new PlayerQuitEvent(p, message);
        pluginManager.callEvent(event);
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) print(event.getQuitMessage());
        players.remove(p);
        p.closeInventory();
        p.setOffline();
    }

    /** Damage from an entity: the event first; when not cancelled the health drops, and at 0 the player dies. */
    private void damage(Entity damager, StandInPlayer target, DamageCause cause, double amount, Player attacker) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, target, cause, amount);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("The damage to " + target.getName() + " was cancelled");
            return;
        }
        double health = Math.max(0, target.getHealth() - event.getDamage());
        target.setHealth(health);
        print(target.getName() + " takes " + fmt(event.getDamage()) + " damage (health " + fmt(health) + ")");
        if (health <= 0) die(target, attacker);
    }

    /** Death event (the death message is then printed; the inventory drops), then respawn event and respawn. */
    private void die(StandInPlayer p, Player killer) {
        p.setKiller(killer);
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack i : p.getInventory().getContents()) if (i != null) drops.add(i);
        for (ItemStack i : p.getInventory().getArmorContents()) if (i != null) drops.add(i);
        String message = killer == null ? p.getName() + " died" : p.getName() + " was slain by " + killer.getName();
        PlayerDeathEvent death = new PlayerDeathEvent(p, drops, message);
        pluginManager.callEvent(death);
        // The drops list is never spawned into the world, so adding or removing items in the
        // event's drops changes nothing and the inventory is just cleared; a real server drops the
        // event's list at the place of death.
        p.getInventory().clear();
        p.getInventory().setArmorContents(null);
        p.closeInventory();
        if (death.getDeathMessage() != null && !death.getDeathMessage().isEmpty()) print(death.getDeathMessage());
        // The player respawns at once, within the same call as the death, while a real client
        // respawns only after the player chooses to.
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(p, worlds.get(0).getSpawnLocation());
        pluginManager.callEvent(respawn);
        p.teleport(respawn.getRespawnLocation());
        p.setHealth(p.getMaxHealth());
        p.setKiller(null);
        print(p.getName() + " respawned at " + where(p.getLocation()));
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String where(Location l) {
        return l.getWorld().getName() + " " + fmt(l.getX()) + " " + fmt(l.getY()) + " " + fmt(l.getZ());
    }

    // Console lines

    private static final Pattern VERB_NAME_REST = Pattern.compile("(\\S+)\\s+(\\S+)(?: (.*))?", Pattern.DOTALL);

    /** Handles one console line (see Console for the verbs); errors are printed, never thrown. */
    public void line(String raw) {
        if (raw == null) return;
        String line = raw.replaceAll("^\\s+", "").replaceAll("[\\r\\n]+$", "");
        if (line.trim().isEmpty()) return;
        if (stopped) {
            print("The server has stopped");
            return;
        }
        try {
            handle(line);
        } catch (Throwable t) {
            log("SEVERE", "Error while handling console line: " + line, t);
        }
    }

    private void handle(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        String verb = w[0].toLowerCase();
        Matcher m = VERB_NAME_REST.matcher(line);
        String rest = m.matches() && m.group(3) != null ? m.group(3) : "";
        switch (verb) {
            case "stop":
                stop();
                return;
            case "connect":
                if (need(w, 2, "connect <player>")) connect(w[1]);
                return;
            case "tick":
                tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                return;
            case "wait":
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    Thread.sleep(50);
                    tick(1);
                }
                return;
            case "op":
                if (!need(w, 2, "op <player>")) return;
                setOp(w[1], true);
                print("Made " + w[1] + " a server operator");
                return;
            case "perm":
                if (!need(w, 3, "perm <player> <node>")) return;
                boolean value = !w[2].startsWith("-");
                String node = value ? w[2] : w[2].substring(1);
                granted.computeIfAbsent(w[1].toLowerCase(), k -> Collections.synchronizedMap(new LinkedHashMap<>())).put(node.toLowerCase(), value);
                print((value ? "Gave " : "Took from ") + w[1] + " the permission " + node);
                return;
            case "setblock":
                if (need(w, 6, "setblock <world> <x> <y> <z> <material|id> [data]")) {
                    World world = getWorld(w[1]);
                    if (world == null) {
                        print("No world named " + w[1]);
                        return;
                    }
                    setBlock(world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])), w[5], w.length > 6 ? w[6] : "0", null);
                }
                return;
            case "block":
                if (need(w, 5, "block <world> <x> <y> <z>")) {
                    World world = getWorld(w[1]);
                    if (world == null) print("No world named " + w[1]);
                    else printBlock(world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
                }
                return;
            case "tab":
                if (!need(w, 2, "tab <player|console> <partial line>")) return;
                CommandSender sender = w[1].equalsIgnoreCase("console") ? console : player(w[1]);
                if (sender != null) {
                    List<String> s = tabComplete(sender, rest);
                    print("Tab completions for \"" + rest + "\": " + (s.isEmpty() ? "(none)" : String.join(", ", s)));
                }
                return;
            default:
                break;
        }
        Set<String> playerVerbs = new HashSet<>(Arrays.asList("quit", "as", "chat", "give", "inv", "tp", "look", "place",
                "click", "slot", "attack", "shoot", "die", "drop", "pickup", "target", "who"));
        if (!playerVerbs.contains(verb)) {
            dispatchCommand(console, line.trim());
            return;
        }
        if (!need(w, 2, verb + " <player> ...")) return;
        StandInPlayer p = player(w[1]);
        if (p == null) return;
        switch (verb) {
            case "quit":
                quit(p, ChatColor.YELLOW + p.getName() + " left the game.");
                break;
            case "as":
                String command = rest.trim().startsWith("/") ? rest.trim().substring(1) : rest.trim();
                print(p.getName() + " issued server command: /" + command);
                dispatchCommand(p, command);
                break;
            case "chat":
                if (p.isConversing()) p.acceptConversationInput(rest);
                else print("<" + p.getName() + "> " + rest);
                break;
            case "give":
                if (need(w, 3, "give <player> <material|id> [qty]")) {
                    ItemStack item = item(w[2], w.length > 3 ? w[3] : "1");
                    if (item == null) return;
                    Map<Integer, ItemStack> left = p.getInventory().addItem(item);
                    print("Gave " + StandInInventory.describe(item) + " to " + p.getName()
                            + (left.isEmpty() ? "" : " (" + left.get(0).getAmount() + " did not fit)"));
                }
                break;
            case "inv":
                String inv = p.inventory().describe();
                print("Inventory of " + p.getName() + ":" + (inv.isEmpty() ? " (empty)" : inv));
                break;
            case "who":
                Inventory open = p.getOpenInventory();
                print(p.getName() + ": at " + where(p.getLocation()) + ", health " + fmt(p.getHealth()) + ", op " + p.isOp()
                        + ", flying " + p.isFlying() + ", allow flight " + p.getAllowFlight()
                        + ", open inventory " + (open == null ? "none" : "\"" + open.getTitle() + "\"")
                        + ", compass " + where(p.getCompassTarget()) + ", hidden from " + hiddenFrom(p));
                break;
            case "tp":
                if (need(w, 5, "tp <player> <x> <y> <z> [world]")) {
                    World world = w.length > 5 ? getWorld(w[5]) : p.getWorld();
                    if (world == null) {
                        print("No world named " + w[5]);
                        return;
                    }
                    p.teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                    print("Teleported " + p.getName() + " to " + where(p.getLocation()));
                }
                break;
            case "look":
                if (need(w, 5, "look <player> <x> <y> <z>")) {
                    Block b = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                    p.setLookTarget(b);
                    print(p.getName() + " looks at " + b);
                }
                break;
            case "place":
                if (need(w, 6, "place <player> <material|id> <x> <y> <z>")) {
                    setBlock(p.getWorld().getBlockAt(Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5])), w[2], "0", p);
                }
                break;
            case "click":
                if (need(w, 5, "click <player> <x> <y> <z>")) {
                    click(p, p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
                }
                break;
            case "slot":
                if (need(w, 3, "slot <player> <raw slot>")) clickSlot(p, Integer.parseInt(w[2]));
                break;
            case "attack":
            case "shoot":
                if (!need(w, 3, verb + " <player> <target>")) return;
                StandInPlayer target = player(w[2]);
                if (target == null) return;
                // Damage is a fixed 4 for an attack and 6 for an arrow, whatever is held or worn,
                // and the bow force is always 1.0; a real server works out the amount from the
                // weapon, the bow's draw and the armour.
                if (verb.equals("attack")) {
                    print(p.getName() + " attacks " + target.getName());
                    damage(p, target, DamageCause.ENTITY_ATTACK, 4, p);
                } else {
                    print(p.getName() + " shoots an arrow at " + target.getName());
                    StandInArrow arrow = new StandInArrow(p);
                    EntityShootBowEvent shot = new EntityShootBowEvent(p, new ItemStack(Material.BOW), arrow, 1.0f);
                    pluginManager.callEvent(shot);
                    if (shot.isCancelled()) print("The shot was cancelled");
                    else damage(arrow, target, DamageCause.PROJECTILE, 6, p);
                }
                break;
            case "die":
                Player killer = null;
                if (w.length > 2 && (killer = player(w[2])) == null) return;
                die(p, killer);
                break;
            case "drop":
                if (need(w, 3, "drop <player> <slot>")) {
                    int slot = Integer.parseInt(w[2]);
                    ItemStack item = p.getInventory().getItem(slot);
                    if (item == null) {
                        print("Slot " + slot + " of " + p.getName() + " is empty");
                        return;
                    }
                    print(p.getName() + " drops " + StandInInventory.describe(item));
                    PlayerDropItemEvent drop = new PlayerDropItemEvent(p);
                    pluginManager.callEvent(drop);
                    // An uncancelled drop only empties the slot, and no item entity appears in the
                    // world as it would on a real server.
                    if (drop.isCancelled()) print("The drop was cancelled");
                    else p.getInventory().setItem(slot, null);
                }
                break;
            case "target":
                Location at = p.getLocation();
                Entity zombie = new Entity() {
                    @Override public EntityType getType() { return EntityType.ZOMBIE; }
                    @Override public Location getLocation() { return at.clone(); }
                    @Override public World getWorld() { return at.getWorld(); }
                    @Override public boolean teleport(Location l) { return false; }
                };
                EntityTargetEvent targeting = new EntityTargetEvent(zombie, p);
                pluginManager.callEvent(targeting);
                print(targeting.isCancelled() ? "The targeting of " + p.getName() + " was cancelled" : "A zombie targets " + p.getName());
                break;
            case "pickup":
                if (need(w, 3, "pickup <player> <material|id> [qty]")) {
                    ItemStack item = item(w[2], w.length > 3 ? w[3] : "1");
                    if (item == null) return;
                    print(p.getName() + " picks up " + StandInInventory.describe(item));
                    PlayerPickupItemEvent pickup = new PlayerPickupItemEvent(p);
                    pluginManager.callEvent(pickup);
                    if (pickup.isCancelled()) print("The pickup was cancelled");
                    else p.getInventory().addItem(item);
                }
                break;
            default:
                break;
        }
    }

    private String hiddenFrom(Player p) {
        List<String> names = new ArrayList<>();
        for (StandInPlayer o : players) if (!o.canSee(p)) names.add(o.getName());
        return names.isEmpty() ? "none" : String.join(" ", names);
    }

    private boolean need(String[] words, int count, String usage) {
        if (words.length >= count) return true;
        print("Usage: " + usage);
        return false;
    }

    private StandInPlayer player(String name) {
        Player p = getPlayerExact(name);
        if (p == null) print("No player named " + name + " is online");
        return (StandInPlayer) p;
    }

    /** An item stack from "material|id[:durability]" and an amount; null (after a message) when unknown. */
    private ItemStack item(String spec, String qty) {
        String[] parts = spec.split(":");
        Material m = Material.matchMaterial(parts[0]);
        if (m == null) {
            print("Unknown material: " + spec);
            return null;
        }
        return new ItemStack(m, Integer.parseInt(qty), parts.length > 1 ? Short.parseShort(parts[1]) : 0);
    }

    private void setBlock(Block b, String spec, String data, Player by) {
        Material m = Material.matchMaterial(spec);
        if (m == null || !m.isBlock()) {
            print("Unknown block material: " + spec);
            return;
        }
        b.setType(m);
        b.setData(Byte.parseByte(data));
        print((by == null ? "Set " : by.getName() + " placed ") + b + (b.getData() != 0 ? " (data " + b.getData() + ")" : ""));
    }

    private void printBlock(Block b) {
        String s = "Block " + b + ", data " + b.getData();
        if (b.getState() instanceof Sign) {
            String[] lines = ((Sign) b.getState()).getLines();
            s += ", sign lines: \"" + String.join("\" | \"", lines) + "\"";
        }
        print(s);
    }

    /** A right click on the block: a lever the event leaves uncancelled is switched. */
    private void click(StandInPlayer p, Block b) {
        print(p.getName() + " right-clicks " + b);
        PlayerInteractEvent event = new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getInventory().getItemInHand(), b);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("The click was cancelled");
            return;
        }
        if (b.getType() == Material.LEVER) {
            Lever lever = new Lever(b.getData());
            lever.setPowered(!lever.isPowered());
            b.setData(lever.getData());
            print("The lever is now " + (lever.isPowered() ? "on" : "off"));
        }
    }

    /** A click on a raw slot of the player's open inventory (its slots, then the player's storage and hotbar), or outside it (-999). */
    private void clickSlot(StandInPlayer p, int raw) {
        Inventory top = p.getOpenInventory();
        if (top == null) {
            print(p.getName() + " has no inventory open");
            return;
        }
        ItemStack current;
        int size = top.getSize();
        if (raw >= 0 && raw < size) current = top.getItem(raw);
        else if (raw >= size && raw < size + 36) current = p.getInventory().getItem(raw - size < 27 ? raw - size + 9 : raw - size - 27);
        else if (raw == -999) current = null;
        else {
            print("No raw slot " + raw + " in \"" + top.getTitle() + "\" and the player inventory");
            return;
        }
        if (current == null && raw != -999) current = new ItemStack(Material.AIR, 0);
        print(p.getName() + " clicks " + (current == null ? "outside" : "slot " + raw) + " of \"" + top.getTitle() + "\""
                + (current == null ? "" : ": " + StandInInventory.describe(current)));
        InventoryClickEvent event = new InventoryClickEvent(p, top, raw, current);
        pluginManager.callEvent(event);
        // Nothing moves between slots, even when the event is not cancelled, while a real server
        // carries out the click after an uncancelled event.
        if (event.isCancelled()) print("The click was cancelled");
    }
}
