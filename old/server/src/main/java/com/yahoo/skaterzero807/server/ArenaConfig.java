/*
 * Holds one arena's generator, spawn and game settings and moves them between the plugin's
 * configuration files. The constructor loads the arena from spawnconfig when the system config's
 * arenas list names it; otherwise it takes the given generator values and writes them with
 * saveConfig. loadConfig reads every key under arenas.<name>, and game-behaviour keys fall back to
 * the plugin's main config and then to literal defaults. saveConfig writes back only the generator
 * settings, world name and join sign. getStringList and runCommands apply the same
 * per-arena-then-global lookup to message lists and event commands.
 */
package com.yahoo.skaterzero807.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class ArenaConfig {
    
    /**
     * Used as the path segment in every arenas.<name> key, so it must match the arena's entry in
     * the config files.
     */
    public String name;
    
    /* Arena Generator Settings*/
    
    protected List<String> generatorname;
    /**
     * generatorname and settingsfile are read as string lists. loadConfig leaves them empty, not
     * null, when the keys are missing and only logs a warning.
     */
    protected List<String> settingsfile;
    /**
     * The generator sizes, offsets and player count keep these initial values when loadConfig
     * finds no key, because each read passes the current value as its default.
     */
    protected int length = 300;
    protected int width = 300;
    protected int offsetX = 0;
    protected int offsetZ = 0;
    /**
     * Also fixes how many tribute spawn points loadConfig reads, one per player.
     */
    protected int numplayers = 12;
    protected boolean viparena = false;

    /**
     * Falls back to "world" with a warning when the config has no value.
     */
    protected String worldName;
    
    /* Arena Spawn locations */
    protected Vector[] tributelocations;
    /**
     * Lever block coordinates as x, y and z at indexes 0, 1 and 2; a missing key leaves 0.
     */
    protected int[] lever = new int[3];
    /**
     * Stays null unless all four joinsign keys exist and the named world is loaded.
     */
    protected Location sign = null;
    /**
     * Filled from the deathmatch.slots count; with no count it is an empty list.
     */
    protected ArrayList<Vector> deathmatchlocations;

    /* Game behaviour settings */
    protected boolean autostart = true;
    /**
     * Read from the per-arena section only, never from the main config.
     */
    protected boolean autojoin = false;
    protected boolean autostartidle = false;
    /**
     * Compared against the arena's idletime, which Decrementer raises once per run while an idle
     * arena has more than one tribute.
     */
    protected int idlestarttime = 60;
    protected boolean autoregen = false;
    protected boolean votetostart = false;
    protected int minplayers = 4;
    /**
     * Kept as a fraction although the config holds a whole percent; loadConfig divides by 100.
     */
    protected float minvotepercent = 0.75f;
    protected float arenafullpercent = 0.5f;
    /**
     * Only the per-arena key is read, with a default of 0.
     */
    protected int rank = 0;
    protected int countdowntime = 10;
    protected String gamestartmessage = "Let the Games Begin!";
    /**
     * After loadConfig, a positive value includes countdowntime, so Decrementer compares it
     * directly with secsincestart.
     */
    protected int graceperiod = 0;
    protected String graceperiodovermessage = "";
    protected String deathmessage = "";
    protected boolean thunderondeath = true;
    protected boolean autospectateondeath = true;
    protected int compassdistance = 1000;
    protected boolean usedeathmatch;
    protected long deathmatchwarn; //how long it waits to tell people about an upcoming deathmatch
    protected long deathmatchtime; //how long it takes to start the deathmatch
    protected String deathmatchwarningmessage;
    protected String deathmatchmessage;
    protected boolean useendgame;
    protected long endgamewarn; //how long it waits to warn people that the game will end
    protected long endgametime; //how long until the game is ended
    protected String endgamewarningmessage;
    protected String endgamemessage;
    
    //misc
    private HGMGS plugin;
    /**
     * Only used by runCommands, which reads the arena name through arena.config.
     */
    private Arena arena;
        
    /**
     * The generator, vip and world arguments are only used for an arena not yet listed; for a
     * listed arena everything comes from loadConfig. In the new-arena branch loadConfig is not
     * called, so the game-behaviour fields keep their initial values and tributelocations and
     * deathmatchlocations stay null.
     */
    ArenaConfig (HGMGS plugin,Arena arena,String name, List<String> generatorname, List<String> settingsfile, 
            int length, int width, int offsetX, int offsetZ, int numplayers,
            boolean vip, String worldName) {
        this.plugin = plugin;
        this.arena = arena;
    
        this.name = name;
        
        // Membership is checked in the system config's arenas list, while the values themselves
        // are read from spawnconfig.
        if ( plugin.systemconfig.getConfig().getStringList("arenas").contains(name) ) {
            // Passing false skips rereading from disk and uses the configurations already in
            // memory.
            loadConfig(false);
        } else {
        
            this.generatorname = generatorname;
            this.settingsfile = settingsfile;
            this.length = length;
            this.width = width;
            this.offsetX = offsetX;
            this.offsetZ = offsetZ;
            this.numplayers = numplayers;
            this.viparena = vip;
            this.worldName = worldName;
        
            // Writes the new arena's generator settings under arenas.<name> right away.
            saveConfig();
        }
    }

    //walk through and set everything that's in the save file.
    protected void loadConfig(boolean reload) {
        //reload the config files if necessary.
        if (reload) {
            // Rereads both files from disk first, so edits made while the server runs take effect.
            plugin.spawnconfig.reloadConfig();
            plugin.reloadConfig();
        }

        
        // Missing keys give empty lists; the warning is the only reaction and loading continues.
        generatorname = plugin.spawnconfig.getConfig().getStringList("arenas." + name + ".generators");
        settingsfile = plugin.spawnconfig.getConfig().getStringList("arenas." + name + ".settingsfiles");
        if (generatorname.size() == 0 || settingsfile.size() == 0) {
            plugin.log.warning("Could not find any generators or settings files to use for arena " + name);
        }
        
        /* Arena Generator Settings*/
        length = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".length",length);
        width = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".width",width);
        offsetX = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".offsetX",offsetX);
        offsetZ = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".offsetZ",offsetZ);
        numplayers = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".players",numplayers);
        // Unlike the reads around it, this one defaults to false instead of the current value, so
        // a reload without the key clears a vip flag set in memory.
        viparena = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".vip",false); //false default
        worldName = plugin.spawnconfig.getConfig().getString("arenas." + name + ".worldName");
        if (worldName == null) {
            plugin.log.warning("Could not find a world name setting for arena " + name);
            worldName = "world";
        }

        
        /* Arena Spawn locations */
        tributelocations = new Vector[numplayers];
        // Spawn keys are 1-based while the array is 0-based. With 12 players, spawns.1 to
        // spawns.12 fill indexes 0 to 11, and any missing coordinate becomes 0.
        for (int i=0;i<numplayers;i++) {
            tributelocations[i] = new Vector();
            tributelocations[i].setX( plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".spawns." + (i+1) + ".x", 0) );
            tributelocations[i].setY( plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".spawns." + (i+1) + ".y", 0) );
            tributelocations[i].setZ( plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".spawns." + (i+1) + ".z", 0) );
        }

        // Deathmatch spawns use the same 1-based numbering, but their count comes from
        // deathmatch.slots rather than numplayers.
        int numdeathmatchpoints = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".deathmatch.slots", 0);
        deathmatchlocations = new ArrayList<Vector>();
        for (int i=0; i<numdeathmatchpoints; i++) {
            Vector dmspawn = new Vector();
            dmspawn.setX(plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".deathmatch.spawns." + (i+1) + ".x",0));
            dmspawn.setY(plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".deathmatch.spawns." + (i+1) + ".y",0));
            dmspawn.setZ(plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".deathmatch.spawns." + (i+1) + ".z",0));
            deathmatchlocations.add(dmspawn);
        }
        
        lever[0] = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".lever.x",0);
        lever[1] = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".lever.y",0);
        lever[2] = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".lever.z",0);
        
        // All four keys must be present. A partial joinsign entry is skipped without a warning of
        // its own and ends in the null check below.
        if (plugin.spawnconfig.getConfig().contains("arenas." + name + ".joinsign.x") && 
            plugin.spawnconfig.getConfig().contains("arenas." + name + ".joinsign.y") &&
            plugin.spawnconfig.getConfig().contains("arenas." + name + ".joinsign.z") &&
            plugin.spawnconfig.getConfig().contains("arenas." + name + ".joinsign.world")
        ) {
            String signworld = plugin.spawnconfig.getConfig().getString("arenas." + name + ".joinsign.world");
            // getWorld returns null for a world that is not loaded, so the sign is only built for
            // a loaded world.
            if (Bukkit.getWorld(signworld) != null) {
                // Coordinates are read as ints, giving block positions, which is the same form
                // saveConfig writes back.
                sign = new Location(Bukkit.getWorld(signworld), 
                        plugin.spawnconfig.getConfig().getInt("arenas." + name + ".joinsign.x"),
                        plugin.spawnconfig.getConfig().getInt("arenas." + name + ".joinsign.y"),
                        plugin.spawnconfig.getConfig().getInt("arenas." + name + ".joinsign.z")
                        );
            } else {
                plugin.log.warning("Could not find world " + signworld + " for arena " +name+"'s join sign.");
            }
        }
        // sign is only ever assigned in this method, never cleared. On a reload without the keys,
        // an earlier location is kept and no warning is logged.
        if (sign == null) {
            plugin.log.warning("No join sign location found at \"arenas." + name + ".joinsign\" in arenas.yml" );
        }

        
        /* Game behaviour settings */
        autostart = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autostart", plugin.getConfig().getBoolean("autostart",true));
        // autojoin reads only the per-arena key. The settings that follow try arenas.<name>.<key>,
        // then the same key in the main config, then a literal default where one is given.
        autojoin = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autojoin",false);
        autostartidle = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autostartidle",plugin.getConfig().getBoolean("autostartidle",false));
        idlestarttime = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".idlestarttime",plugin.getConfig().getInt("idlestarttime",60));
        autoregen = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autoregen",plugin.getConfig().getBoolean("autoregen",false));
        votetostart = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".votetostart",plugin.getConfig().getBoolean("votetostart",false));
        minplayers = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".minplayers",plugin.getConfig().getInt("minplayers",4));
        // Read as a whole percent and turned into a fraction by the float division below, so 75
        // becomes 0.75.
        minvotepercent = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".minvotepercent",plugin.getConfig().getInt("minvotepercent",75));
        minvotepercent /= 100; //stored as a fraction
        // Same conversion: 50 becomes 0.5.
        arenafullpercent = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".arenafullpercent",plugin.getConfig().getInt("arenafullpercent",50));
        arenafullpercent /= 100;
        rank = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".rank",0); //local setting only
        countdowntime = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".countdowntime",plugin.getConfig().getInt("countdowntime",10));
        gamestartmessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".gamestartmessage",plugin.getConfig().getString("gamestartmessage", "Let the Games Begin!"));
        graceperiod = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".graceperiod", plugin.getConfig().getInt("graceperiod",0));
        // A positive grace period is shifted by the countdown: graceperiod 30 with countdowntime
        // 10 becomes 40. A value of 0 stays 0.
        if (graceperiod > 0) {
            graceperiod += countdowntime;
        }
        graceperiodovermessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".graceperiodovermessage", plugin.getConfig().getString("graceperiodovermessage",""));
        deathmessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".deathmessage", plugin.getConfig().getString("deathmessage",""));
        thunderondeath = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".thunderondeath", plugin.getConfig().getBoolean("thunderondeath",true));
        autospectateondeath = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autospectateondeath", plugin.getConfig().getBoolean("autospectateondeath",true));
        compassdistance = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".compassdistance",plugin.getConfig().getInt("compassdistance",1000));

        usedeathmatch = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".usedeathmatch", plugin.getConfig().getBoolean("usedeathmatch", true));
        // The warn and time values are read as longs. The main-config fallbacks are 60 and 600 for
        // the deathmatch, and 60 and 780 for the end game below.
        deathmatchwarn = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".deathmatchwarn", plugin.getConfig().getLong("deathmatchwarn", 60));
        deathmatchtime = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".deathmatchtime", plugin.getConfig().getLong("deathmatchtime", 600));
        // These message strings have no literal default, so they are null when neither file sets
        // them.
        deathmatchwarningmessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".deathmatchwarningmessage", plugin.getConfig().getString("deathmatchwarningmessage"));
        deathmatchmessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".deathmatchmessage", plugin.getConfig().getString("deathmatchmessage"));

        useendgame = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".useendgame", plugin.getConfig().getBoolean("useendgame", true));
        endgamewarn = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".endgamewarn", plugin.getConfig().getLong("endgamewarn", 60));
        endgametime = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".endgametime", plugin.getConfig().getLong("endgametime", 780));
        endgamewarningmessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".endgamewarningmessage", plugin.getConfig().getString("endgamewarningmessage"));
        endgamemessage = plugin.spawnconfig.getConfig().getString("arenas." + name + ".endgamemessage", plugin.getConfig().getString("endgamemessage"));
        
    }
    
    /**
     * Writes only the generator settings, world name and join sign. Spawns, lever and
     * game-behaviour fields are read by loadConfig but never written here.
     */
    public void saveConfig() {
        
        plugin.spawnconfig.getConfig().set("arenas." + name + ".generators",generatorname);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".settingsfiles",settingsfile);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".length",length);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".width",width);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".offsetX",offsetX);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".offsetZ",offsetZ);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".players",numplayers);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".vip",viparena);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".worldName",worldName);

        // With no sign location, any existing joinsign keys are left unchanged.
        if (sign != null) {
            plugin.spawnconfig.getConfig().set("arenas." + name + ".joinsign.x",sign.getBlockX());
            plugin.spawnconfig.getConfig().set("arenas." + name + ".joinsign.y",sign.getBlockY());
            plugin.spawnconfig.getConfig().set("arenas." + name + ".joinsign.z",sign.getBlockZ());
            // Stores the world by name, which loadConfig later resolves with Bukkit.getWorld.
            plugin.spawnconfig.getConfig().set("arenas." + name + ".joinsign.world",sign.getWorld().getName());
        }
        
        // Nothing reaches the file until this call.
        plugin.spawnconfig.saveConfig();
    }

    //getstringlist for config val
    //looks in localfile first, then global config
    protected List<String> getStringList(String messageTitle) {
        // Looks up arenas.<name>.<messageTitle> first.
        List<String> strings = plugin.spawnconfig.getConfig().getStringList("arenas."+ name +"."+messageTitle);
        // An empty result, whether the key is missing or set to an empty list, falls back to the
        // top-level key of the main config, so an arena cannot replace a global list with nothing.
        if (strings.size() == 0) {
            strings = plugin.getConfig().getStringList(messageTitle);
        }
        return strings;
    }
    
    /**
     * Runs the commands configured for an event as the console. Entries of the form
     * permission;command run only for a player who holds that permission. Plain entries run only
     * when no permission entry matched or there is no player. With one permission entry and one
     * plain entry, a player holding the permission gets only the first command and everyone else
     * gets the plain one.
     */
    protected void runCommands(String event, Player player, String worldName) {
        
        // When the per-arena list has any entries, it replaces the global commands.<event> list
        // entirely.
        List<String> commands = plugin.spawnconfig.getConfig().getStringList("arenas." + arena.config.name + ".commands." + event);
        if (commands.size() == 0) {
            commands = plugin.getConfig().getStringList("commands." + event);
        }
        
        // Set by any matched permission entry, and decides below whether plain entries run.
        boolean hasperm = false;
        if (player != null) {
            
            for (String s : commands) {
                if (s.contains(";")) {
                    // Only the first two ;-separated pieces are used, and text after a second ; is
                    // dropped. split[1] always exists because the entry contains a ;.
                    String[] split = s.split(";", -1);
                    String perm = split[0].trim();
                    String command = split[1].trim();
                    if (player.hasPermission(perm)) {
                        hasperm = true;
                        command = command.replaceAll("<player>", player.getName());
                        // With a null worldName, a <world> placeholder is dispatched as written.
                        if (worldName != null) {
                            command = command.replaceAll("<world>", worldName);
                        }
                        Bukkit.getServer().dispatchCommand(
                                Bukkit.getConsoleSender(), 
                                command);
                    }
                }
            }
        }
        if (!hasperm) {
            for (String command : commands) {
                if (!command.contains(";")) {
                    // This loop also runs with a null player, in which case <player> is left in
                    // the command.
                    if (player != null) {
                        command = command.replaceAll("<player>", player.getName());
                    }
                    if (worldName != null) {
                        command = command.replaceAll("<world>", worldName);
                    }
                    Bukkit.getServer().dispatchCommand(
                            Bukkit.getConsoleSender(), 
                            command);
                }
            }
        }

    }
    
}
