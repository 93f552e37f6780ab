/*
 * Holds one arena's settings and moves them between in-memory fields and the "arenas.<name>"
 * section of plugin.spawnconfig. Most game rules fall back to the plugin's main config and then to
 * built-in defaults. The constructor either loads an arena that is already listed or first writes
 * the passed values and then loads them back, so every field goes through loadConfig either way.
 * saveConfig writes a subset of the fields and flushes the file, while getLocation and
 * saveLocation turn sign positions into world-name-plus-block-coordinate entries and back.
 * getStringList and runCommands read per-arena message and command lists with a global fallback,
 * and the Compasser and Decrementer tasks read fields such as compassdistance, idlestarttime and
 * graceperiod during play.
 */
package com.yahoo.skaterzero807.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class ArenaConfig {
	public String name;
    protected List<String> generatorname;
    protected List<String> settingsfile;
    protected String chestitemsfile = "/generators/settings/chestitems.dat";
    protected String schematicsfolder = "/generators/schematics";
    protected int length = 300;
    protected int width = 300;
    protected int offsetX = 0;
    protected int offsetZ = 0;
    public int numplayers = 12;
    protected boolean viparena = false;
    protected String worldPath;
    protected String worldName;
    /**
     * Filled by loadConfig with exactly numplayers entries, where index i comes from spawns.(i+1)
     * and any missing coordinate becomes 0.
     */
    public List<Vector> tributelocations = new ArrayList<Vector>();
    /**
     * Lever block coordinates in x, y, z order, read as ints from lever.x, lever.y and lever.z;
     * all zero when those keys are absent.
     */
    public int[] lever = new int[3];
    /**
     * Null when getLocation finds no complete entry or the named world isn't loaded; saveLocation
     * then leaves the stored entry untouched.
     */
    public Location joinsign = null;
    public Location infosign = null;
    /**
     * Its size is saved as deathmatch.slots, which loadConfig uses as the loop count when reading
     * the list back.
     */
    public List<Vector> deathmatchlocations = new ArrayList<Vector>();
    protected boolean autostart = true;
    protected boolean autojoin = false;
    protected boolean autostartidle = false;
    /**
     * Decrementer starts the game once the arena's idle counter, raised on each run while more
     * than one tribute waits before the game, reaches this value.
     */
    protected int idlestarttime = 60;
    protected boolean autoregen = false;
    protected boolean votetostart = false;
    protected int minplayers = 4;
    /**
     * A fraction once loaded; the config stores a whole percent that loadConfig divides by 100.
     */
    protected float minvotepercent = 0.75f;
    public float arenafullpercent = 0.5f;
    public int rank = 0;
    protected int countdowntime = 10;
    /**
     * After loadConfig this includes the countdown time whenever it is positive (see the
     * adjustment there).
     */
    protected int graceperiod = 0;
    protected boolean thunderondeath = true;
    protected boolean autospectateondeath = true;
    /**
     * Compasser squares this and points a player's compass only at another tribute in the same
     * world that is closer than it; otherwise the compass points at that world's spawn.
     */
    protected int compassdistance = 1000;
    protected int followdistance = 0;
    
    protected boolean usedeathmatch;
    protected long deathmatchwarn;
    protected long deathmatchtime;
    protected boolean useendgame;
    protected long endgamewarn;
    protected long endgametime;	    
    
    private HGMGS plugin;
    /**
     * Used only by runCommands, which takes the arena name from arena.config.
     */
    private Arena arena;
    
    //Constructor
    ArenaConfig(HGMGS passedplugin, Arena passedarena, String passedname, String passedworldPath,List<String> passedgenerator, List<String> passedsettingsFile, int passedlength, int passedwidth, int passedoffsetX, int passedoffsetZ, int passednumplayers, boolean passedVIP) {
        plugin = passedplugin;
        arena = passedarena;
        name = passedname;
        
        // An arena already listed under "arenas" in the system config counts as saved, so the
        // passed-in values are ignored and only the stored ones are loaded.
        if(plugin.systemconfig.getConfig().getStringList("arenas").contains(name)) {
        	loadConfig(false);
        } else {
        	generatorname = passedgenerator;  
            settingsfile = passedsettingsFile;
            length = passedlength;
            width = passedwidth;
            offsetX = passedoffsetX;
            offsetZ = passedoffsetZ;
            numplayers = passednumplayers;
            viparena = passedVIP;
            worldPath = passedworldPath;
            // Writing the passed values first lets loadConfig find them while it fills every other
            // field from per-arena keys, the main config or defaults; tributelocations is still
            // empty here, so no spawn keys are written and each loaded tribute spawn defaults to
            // 0,0,0 unless such keys already exist.
            saveConfig();
            loadConfig(false);
        }
        // worldPath is never null here because loadConfig substitutes a placeholder; the world
        // name is the text after the last slash, e.g. "worlds/arena1" gives "arena1", and "arena1"
        // stays as it is.
        if(worldPath.lastIndexOf("/") >= 0) {
        	worldName = worldPath.substring(worldPath.lastIndexOf("/") + 1);
        } else {
        	worldName = worldPath;
        }
    }
    
    /**
     * Loads all config settings.
     * @param reload If true, rereads files from disk first, else just reads from memory
     */
    protected void loadConfig(boolean reload) {
    	if(reload) {
    		// Both files are reread because many per-arena values below fall back to the main
    		// plugin config.
    		plugin.spawnconfig.reloadConfig();
            plugin.reloadConfig();
    	}
    	// Generator settings
    	generatorname = plugin.spawnconfig.getConfig().getStringList("arenas." + name + ".generators");
        settingsfile = plugin.spawnconfig.getConfig().getStringList("arenas." + name + ".settingsfiles");
        if(generatorname.size()==0 || settingsfile.size()==0) {
        	plugin.log.warning("Could not find any generators or settings files to use for arena " + name);
        }
        // Each fallback is the field's current value, so a missing key keeps whatever the
        // constructor or a previous load set.
        chestitemsfile = plugin.spawnconfig.getConfig().getString("arenas." + name + ".chestitemsfile", chestitemsfile);
        schematicsfolder = plugin.spawnconfig.getConfig().getString("arenas." + name + ".schematicsfolder", schematicsfolder);
        length = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".length", length);
        width = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".width", width);
        offsetX = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".offsetX", offsetX);
        offsetZ = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".offsetZ", offsetZ);
        
    	// Player count settings
     	numplayers = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".players", numplayers);
     	// Unlike its neighbours, this falls back to false rather than to the current field value.
     	viparena = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".vip", false);
        
        // World settings
        worldPath = plugin.spawnconfig.getConfig().getString("arenas." + name + ".worldPath");
        // The placeholder keeps worldPath non-null for the constructor's substring step.
        if(worldPath == null) {
        	plugin.log.warning("Could not find a world name setting for arena " + name);
        	worldPath = "world_Unknown";
        }
    	
        // Tribute spawn locations
        tributelocations = new ArrayList<Vector>(numplayers);
        // Keys are 1-based, so with numplayers 12 this reads spawns.1 through spawns.12; the list
        // length always equals numplayers, no matter how many spawns are stored.
        for(int i = 0;i<numplayers;i++) {
        	// Get values
        	double x = plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".spawns." + (i + 1) + ".x",0);
        	double y = plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".spawns." + (i + 1) + ".y",0);
        	double z = plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".spawns." + (i + 1) + ".z",0);
        	
        	// And build a Vector
        	Vector loc = new Vector(x,y,z);
        	tributelocations.add(loc);
        }
        
     	// Deathmatch locations
        int numdeathmatchpoints = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".deathmatch.slots",0);
        // A new list on each load keeps earlier entries from carrying over; with no slots key the
        // count is 0 and the list stays empty.
        deathmatchlocations = new ArrayList<Vector>();
        for(int i = 0;i<numdeathmatchpoints;i++) {
        	// Get values
        	double x = plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".deathmatch.spawns." + (i + 1) + ".x",0);
        	double y = plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".deathmatch.spawns." + (i + 1) + ".y",0);
        	double z = plugin.spawnconfig.getConfig().getDouble("arenas." + name + ".deathmatch.spawns." + (i + 1) + ".z",0);
        
        	// And build a Vector
        	Vector dmspawn = new Vector(x,y,z);
        	deathmatchlocations.add(dmspawn);
        }
        
     	// Lever settings
     	lever[0] = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".lever.x",0);
     	lever[1] = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".lever.y",0);
     	lever[2] = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".lever.z",0);
     	
     	// Sign locations
    	joinsign = getLocation("joinsign");
    	infosign = getLocation("infosign");
        
          	
     	// Autostart settings
        autostart = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autostart",plugin.getConfig().getBoolean("autostart", true));
        // autojoin and rank have no main-config fallback and default straight to false and 0.
        autojoin = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autojoin",false);
        autostartidle = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autostartidle",plugin.getConfig().getBoolean("autostartidle", false));
        idlestarttime = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".idlestarttime",plugin.getConfig().getInt("idlestarttime", 60));
        autoregen = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autoregen",plugin.getConfig().getBoolean("autoregen", false));
        votetostart = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".votetostart",plugin.getConfig().getBoolean("votetostart", false));
        minplayers = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".minplayers",plugin.getConfig().getInt("minplayers", 4));
        // Stored as a whole percent and read with getInt, so 75 becomes 75.0f here and 0.75 after
        // the division below.
        minvotepercent = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".minvotepercent",plugin.getConfig().getInt("minvotepercent", 75));
        minvotepercent /= 100;
        // Same conversion: 50 becomes 0.5; saveConfig multiplies by 100 and rounds, so the percent
        // survives a save and reload.
        arenafullpercent = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".arenafullpercent",plugin.getConfig().getInt("arenafullpercent", 50));
        arenafullpercent /= 100;
        rank = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".rank",0);
        
        // Game run settings
        countdowntime = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".countdowntime",plugin.getConfig().getInt("countdowntime", 10));
        graceperiod = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".graceperiod",plugin.getConfig().getInt("graceperiod", 0));
        // Decrementer sends the grace-over messages on the run when arena.secsincestart equals
        // this value, so a grace period of 30 with a countdown of 10 is stored as 40; a value of 0
        // or less is left as is.
        if(graceperiod > 0) {
            graceperiod += countdowntime;
        }
        thunderondeath = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".thunderondeath",plugin.getConfig().getBoolean("thunderondeath", true));
        autospectateondeath = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".autospectateondeath",plugin.getConfig().getBoolean("autospectateondeath", true));
        compassdistance = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".compassdistance",plugin.getConfig().getInt("compassdistance", 1000));
        followdistance = plugin.spawnconfig.getConfig().getInt("arenas." + name + ".followdistance",plugin.getConfig().getInt("followdistance", 0));
        usedeathmatch = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".usedeathmatch",plugin.getConfig().getBoolean("usedeathmatch", true));
       	deathmatchwarn = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".deathmatchwarn", plugin.getConfig().getLong("deathmatchwarn", 60));
       	deathmatchtime = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".deathmatchtime", plugin.getConfig().getLong("deathmatchtime", 600));
         useendgame = plugin.spawnconfig.getConfig().getBoolean("arenas." + name + ".useendgame",plugin.getConfig().getBoolean("useendgame", true));
        endgamewarn = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".endgamewarn", plugin.getConfig().getLong("endgamewarn", 60));
        endgametime = plugin.spawnconfig.getConfig().getLong("arenas." + name + ".endgametime", plugin.getConfig().getLong("endgametime", 780));
   }
    
    
    /**
     * Saves all the arena settings contained in the object to arenas.yml
     */
    public void saveConfig() {

        // Generator settings
    	plugin.spawnconfig.getConfig().set("arenas." + name + ".generators", generatorname);
        // Only part of the fields is written; the game-rule settings loaded with main-config
        // fallbacks are not saved here, so they keep coming from the main config unless the
        // arena's section sets them.
        plugin.spawnconfig.getConfig().set("arenas." + name + ".settingsfiles", settingsfile);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".length", length);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".width", width);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".offsetX", offsetX);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".offsetZ", offsetZ);
        
    	// Player settings
     	plugin.spawnconfig.getConfig().set("arenas." + name + ".players", numplayers);
     	plugin.spawnconfig.getConfig().set("arenas." + name + ".vip", viparena);
     	// Converted back to a whole percent, matching the division in loadConfig.
     	plugin.spawnconfig.getConfig().set("arenas." + name + ".arenafullpercent", Math.round(arenafullpercent * 100));
     	plugin.spawnconfig.getConfig().set("arenas." + name + ".rank", rank);
        
        // World settings
        plugin.spawnconfig.getConfig().set("arenas." + name + ".worldPath", worldPath);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".chestitemsfile", chestitemsfile);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".schematicsfolder", schematicsfolder);
        
     	// Sign locations
    	saveLocation(joinsign, "joinsign");
    	saveLocation(infosign, "infosign");
	    	
        // Lever settings
        plugin.spawnconfig.getConfig().set("arenas." + name + ".lever.x", lever[0]);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".lever.y", lever[1]);
        plugin.spawnconfig.getConfig().set("arenas." + name + ".lever.z", lever[2]);

        
        // Tribute spawn locations
        int i = 1;
        // Written 1-based to match the keys loadConfig reads.
        for(Vector l : tributelocations) {
            plugin.spawnconfig.getConfig().set("arenas." + name + ".spawns." + i + ".x", l.getX());
            plugin.spawnconfig.getConfig().set("arenas." + name + ".spawns." + i + ".y", l.getY());
            plugin.spawnconfig.getConfig().set("arenas." + name + ".spawns." + i + ".z", l.getZ());
            i++;
        }

       	// Deathmatch locations
        plugin.spawnconfig.getConfig().set("arenas." + name + ".deathmatch.slots", deathmatchlocations.size());
        i = 1;
        for(Vector l : deathmatchlocations) {
            plugin.spawnconfig.getConfig().set("arenas." + name + ".deathmatch.spawns." + i + ".x", l.getX());
            plugin.spawnconfig.getConfig().set("arenas." + name + ".deathmatch.spawns." + i + ".y", l.getY());
            plugin.spawnconfig.getConfig().set("arenas." + name + ".deathmatch.spawns." + i + ".z", l.getZ());
            i++;
        }
        
        
        
        // The set calls above only change the in-memory configuration; this call is what persists
        // them.
        plugin.spawnconfig.saveConfig();
    }
    
    
    /**
     * Retrieves saved a location block from config
     * @param locationname The name of the location in the config file, the location info should be under arenas.name.locationname
     * @return A Location object of the location, or null if no complete location can be found in the config file
     */
    private Location getLocation(String locationname) {
        Location loc = null;
        // All four keys must exist; a partial entry gives null.
        if(plugin.spawnconfig.getConfig().contains("arenas." + name + "." + locationname + ".x") && plugin.spawnconfig.getConfig().contains("arenas." + name + "." + locationname + ".y") && plugin.spawnconfig.getConfig().contains("arenas." + name + "." + locationname + ".z") && plugin.spawnconfig.getConfig().contains("arenas." + name + "." + locationname + ".world")) {
            String world = plugin.spawnconfig.getConfig().getString("arenas." + name + "." + locationname + ".world");
            // The world must be loaded on the server; otherwise this logs a warning and, since loc
            // stays null, the generic warning below fires as well.
            if(Bukkit.getWorld(world)!=null) {
                // Coordinates are read as ints, so a stored sign always resolves to whole block
                // coordinates.
                loc = new Location(Bukkit.getWorld(world), plugin.spawnconfig.getConfig().getInt("arenas." + name + "." + locationname + ".x"), plugin.spawnconfig.getConfig().getInt("arenas." + name + "." + locationname + ".y"), plugin.spawnconfig.getConfig().getInt("arenas." + name + "." + locationname + ".z"));
            } else {
                plugin.log.warning("Could not find world " + world + " for location " + locationname + " in arena " + this.name + ".");
            }
        }
        // Covers both a missing or partial entry and an unloaded world.
        if(loc == null) {
            plugin.log.warning("No location info found at \"arenas." + name + "." + locationname + "\" in arenas.yml");
        }
        return loc;
    }
    

    /**
     * Saves a location into the config
     * @param loc The Location object to be saved
     * @param locationname The name of the location as it should be saved to the file, the location info will be saved to arenas.name.locationname
     */
    private void saveLocation(Location loc, String locationname) {
    	if(loc!=null) {
    		// Block coordinates are stored, so a position such as x = 10.7 is saved as 10 and
    		// loads back as 10.
    		plugin.spawnconfig.getConfig().set("arenas." + name + "." + locationname + ".x", loc.getBlockX());
            plugin.spawnconfig.getConfig().set("arenas." + name + "." + locationname + ".y", loc.getBlockY());
            plugin.spawnconfig.getConfig().set("arenas." + name + "." + locationname + ".z", loc.getBlockZ());
            plugin.spawnconfig.getConfig().set("arenas." + name + "." + locationname + ".world", loc.getWorld().getName());
    	}
    }
    

    
    /**
     * Returns a string list from either the arenas file, or if not found there, the default messages file
     * @param messageTitle The message key to use
     * @return A list of strings
     */
    protected List<String> getStringList(String messageTitle) {
        // Load messages
        List<String> strings = plugin.spawnconfig.getConfig().getStringList("arenas." + name + "." + messageTitle);        
        // An empty or missing arena list counts as unset, so the language config's list under the
        // same key is used; Decrementer reads onGracePeriodOverMessages this way.
        if(strings.isEmpty()) {
            strings = plugin.langconfig.getConfig().getStringList(messageTitle);
        }
        return strings;
    }
    
    
    /**
     * Runs configured commands
     * @param event The event to run the commands at
     * @param player The player object to pass to any permission or command strings, may be null
     * @param worldName A string to pass to any other commands, may be null
     */
    protected void runCommands(String event, Player player, String worldName) {
    	// Read the list of commands in the arenas.yml file for this event
    	List<String> commands = plugin.spawnconfig.getConfig().getStringList("arenas." + arena.config.name + ".commands." + event);
    	// A missing or empty per-arena list falls back to the main config's commands.<event> list.
    	if(commands.size()==0) {
    		// Default to the commands list in the main config to run
    		commands = plugin.getConfig().getStringList("commands." + event);
    	}
    	
    	// Check if player has permission for perimission-dependant command and adjust accordingly
    	boolean hasperm = false;
    	// Entries of the form "permission;command" run only for a given player who holds that
    	// permission; e.g. "hg.vip; give <player> diamond 1" checks hg.vip and dispatches "give
    	// <player> diamond 1" with the player's name filled in.
    	if(player!=null) {
    		for(String s : commands) {
    			if(s.contains(";")) {
        			// The -1 limit keeps empty fields, and the ";" check guarantees that split[1]
        			// exists; anything after a second ";" is dropped.
        			String[] split = s.split(";", -1);
        			String perm = split[0].trim();
        			String command = split[1].trim();
        			if(player.hasPermission(perm)) {
        				hasperm = true;
            			// replaceAll treats its first argument as a regex; "<player>" and
            			// "<world>" contain no special characters, so they match literally.
            			command = command.replaceAll("<player>", player.getName());
            			if(worldName!=null) {
            				command = command.replaceAll("<world>", worldName);
            			}
        				
            			// Every command runs as the console, so the player's own permissions don't
            			// limit what it does.
            			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        			}
        		}
    		}
    		
    	}
    	
    	// If player did not have permission or no permission string was specified
    	if(!hasperm) {
    		// Loop over the list in the command list
        	for(String command : commands) {
        		// Plain entries run only when no permission entry fired, so one matching
        		// permission entry replaces the whole plain list; with a null player every plain
        		// entry runs and <player> stays unreplaced.
        		if(!command.contains(";")) {
        			if(player!=null) {
        				command = command.replaceAll("<player>", player.getName());
        			}
        			if(worldName!=null) {
        				command = command.replaceAll("<world>", worldName);
        			}
        			
        			Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        		}
        	}
    	}
    }
    
    
}
