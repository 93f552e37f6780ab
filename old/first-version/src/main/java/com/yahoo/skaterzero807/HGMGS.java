package com.yahoo.skaterzero807;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class HGMGS extends JavaPlugin {
	protected Logger log;
	private HGMGSCommandExecutor myExecutor;
	
	//player tracking
	//settings for arenas (and world)
	
	protected Map<String, Arena> arenas = new HashMap<String, Arena>(); //arena name, arena object
	/**
	 * A null value means online but not in a game. A missing key means not tracked.
	 */
	protected Map<Player, Arena> playeringame = new HashMap<Player, Arena>(); //player, arena the player is in (null if none)
	protected Map<Player, Boolean> playerspectating = new HashMap<Player, Boolean>(); //player, spectator (true or false)
	protected Map<Player, ItemStack[]> savedinventory = new HashMap<Player, ItemStack[]>();
	protected Map<Player, ItemStack[]> savedarmor = new HashMap<Player, ItemStack[]>();
	/**
	 * Seconds left before the player may sponsor again. Decrementer counts these down.
	 */
	protected Map<Player, Integer> sponsortimer = new HashMap<Player, Integer>(); //sponsor cooldown timer
	
	protected CommandList commands; //configs - commands list
	protected SystemConfig systemconfig;	//arenas, spawn and home locations,
	
	public SpawnConfig spawnconfig; //arena settings
	
	//World settings
	String worldName;
	protected Location firstlogin;
	protected Location lobby;
	
	//settings in config.yml
	protected boolean thunderondeath = true;
	
	protected boolean autostart = true;
	protected boolean autojoin = false;
	protected boolean autostartidle = false;
	protected int idlestarttime = 60;
	protected boolean autorestart = false;
	protected int restarttime = 10;
	protected boolean autoregen = false;
	protected boolean votetostart = false;
	protected int minplayers = 4;
	protected float minvotepercent = .75f;
	
	protected int countdown = 10;
	protected String countdownmessage = "Let the Games Begin!";
	protected int graceperiod = 0;
	protected String graceperiodovermessage = "";
	protected String deathmessage = "";
	protected boolean autospectateondeath = true;
	
	protected boolean usedeathmatch;
	protected long deathmatchwarn;
	protected long deathmatchtime;
	protected String deathmatchwarningmessage;
	protected String deathmatchmessage;
	
	protected boolean useendgame;
	protected long endgamewarn;
	protected long endgametime;
	protected String endgamewarningmessage;
	protected String endgamemessage;
	
	/**
	 * Item ids, read from numbers or material names in getConfigs.
	 */
	protected List<Integer> sponsoritems = new ArrayList<Integer>();
	protected boolean allowitems = true;
	protected int sponsorcooldown = 600;
	
	@Override
	public void onEnable() {
		// Copying defaults and saving writes any missing default keys into the file.
		getConfig().options().copyDefaults(true);
	    this.saveConfig();
	    
	    // Both configs must be loaded before getConfigs, which rebuilds the arenas from them.
	    systemconfig = new SystemConfig(this); //load system config
	    systemconfig.getConfig().options().copyDefaults(true);
	    systemconfig.saveConfig();
	    
	    spawnconfig = new SpawnConfig(this); //load spawn location config
	    spawnconfig.getConfig().options().copyDefaults(true);
	    spawnconfig.saveConfig();
	    
	    getConfigs();
	    
	    commands = new CommandList(this); //load commands config
	    commands.getCommands();
	    
		this.log = getLogger();
		
		myExecutor = new HGMGSCommandExecutor(this); //command registry
	    this.getCommand("hg").setExecutor(myExecutor);
	    this.getCommand("rules").setExecutor(myExecutor);
	    this.getCommand("howto").setExecutor(myExecutor);
	    
	    new PlayerListener(this); //event registry
	    
	    //Start Repeaters
	    log.info("HGMGS Enabled");
	    
	    // Both tasks run every 20 ticks, starting on the first tick.
	    Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Decrementer(this), 0, 20L);
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Compasser(this), 0, 20L);
	}
	
	/**
	 * The arena list is written only here, so arenas created this session are listed only after a
	 * clean disable.
	 */
	@Override
	public void onDisable() {
		//save arenas to system config
		List<String> arenanames = new ArrayList<String>();
		for (Map.Entry<String, Arena> e : arenas.entrySet()) {
			arenanames.add(e.getKey());
		}
		systemconfig.getConfig().set("arenas", arenanames);
		systemconfig.saveConfig();
		
		log.info("HGMGS Disabled");
	}
	
	/**
	 * A second arena with the same name replaces the first in the map.
	 */
	public void newArena(String name, String generator, String settingsfile, int length, int width, int offsetX, int offsetZ, int numplayers, boolean vip, String worldName) {
		Arena newarena = new Arena(this, name, generator, settingsfile, length, width, offsetX, offsetZ, numplayers, vip, worldName);
		arenas.put(name, newarena);
	}
	
	public void addPlayertoPlugin(Player player) {
	    //add player to player tracking map
	    playeringame.put(player, null); //no arena yet
	    playerspectating.put(player, false); //nobody starts as spectator
	}
	
	/**
	 * Removes the player from every arena's tributes and votes, and from all tracking maps.
	 */
	public void removePlayerfromPlugin(Player player) {
		//remove player completely from plugin
		playeringame.remove(player);
		for(Map.Entry<String, Arena> entry : arenas.entrySet()) {
			Arena thisarena = entry.getValue();
			thisarena.tributes.remove(player);
			thisarena.voted.remove(player);
		}
		playerspectating.remove(player);
		savedinventory.remove(player);
		savedarmor.remove(player);
		sponsortimer.remove(player);
	}
	
	/**
	 * The inventory is saved, then cleared. Spectators are hidden only from players who are not
	 * operators.
	 */
	public void addPlayertoSpectators(Player player) {
		//add player to spectators
		//save player's inventory
		savedinventory.put(player, player.getInventory().getContents());
		savedarmor.put(player, player.getInventory().getArmorContents());
		
		//clear inventory
		player.getInventory().clear();
		player.getInventory().setArmorContents(null);
		
		playerspectating.put(player, true);
		
		//send messages, run commands
	    for (String s : this.getConfig().getStringList("onJoinSpectateMessages")) {
	    	player.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
	    }
	    commands.runCommands("onJoinSpectate", player);
		
	    for (Player p : Bukkit.getOnlinePlayers()) {
	        if (!p.isOp()) { //not op
	        	p.hidePlayer(player); //hide spectator from other players
	        }
	    }
	}
	
	/**
	 * Restores the saved inventory if there is one, sends the player to the lobby, and shows them
	 * to everyone again.
	 */
	public void removePlayerfromSpectators(Player player) {
		//remove player from spectators
		//restore player's saved inventory
		if (savedinventory.containsKey(player)) {
			player.getInventory().setContents(savedinventory.get(player));
			player.getInventory().setArmorContents(savedarmor.get(player));
		}
		
		playerspectating.put(player, false);
		
		//take player out of spectate mode and tp them to lobby location
		player.teleport(lobby);
		
		//send messages, run commands
		for (String s : this.getConfig().getStringList("onLeaveSpectateMessages")) {
			player.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
		}
		commands.runCommands("onLeaveSpectate", player);
		
		//show player to all players (undo earlier hiding)
        for (Player p : Bukkit.getOnlinePlayers()) {
        	p.showPlayer(player);
        }
	}
	
	public void shutdown() {
		/*
		 * shut down server
		 * Remove all spectator players, stop running games, shut down server
		 */
		for (Map.Entry<Player, Boolean> e : playerspectating.entrySet()) {
			if (e.getValue()) { //if spectator
				removePlayerfromSpectators(e.getKey());
			}
		}
		
		// Running games are stopped after spectators are released and before the server shuts
		// down.
		for (Map.Entry<String, Arena> e : arenas.entrySet()) {
			if (e.getValue().gameinprogress) {
				e.getValue().stopGame();
			}
		}
		
		Bukkit.shutdown();
	}
	
	private void getConfigs() { //loads settings and saved arenas from the configs
		//arenas = system config
		//variables = general settings/worlds
		
	    //Load Generic Variables/world spawn
	    worldName = systemconfig.getConfig().getString("world"); //set home world
	    if (worldName == null) {
	    	// When no home world is set, the first loaded world is used.
	    	worldName = Bukkit.getWorlds().get(0).getName(); //get default world (world 0) if world is not set
	    }
	    
	    //first login spawn
	    double x = systemconfig.getConfig().getDouble("firstlogin.spawn.x", Bukkit.getWorld(worldName).getSpawnLocation().getX());
	    double y = systemconfig.getConfig().getDouble("firstlogin.spawn.y", Bukkit.getWorld(worldName).getSpawnLocation().getY());
	    double z = systemconfig.getConfig().getDouble("firstlogin.spawn.z", Bukkit.getWorld(worldName).getSpawnLocation().getZ());
	    float yaw = (float) systemconfig.getConfig().getDouble("firstlogin.spawn.yaw", 0.00);
	    float pitch = (float) systemconfig.getConfig().getDouble("firstlogin.spawn.pitch", 0.00);
	    firstlogin = new Location(Bukkit.getWorld(worldName), x, y, z, yaw, pitch);
	    
	    //lobby spawn
	    x = systemconfig.getConfig().getDouble("lobby.spawn.x", Bukkit.getWorld(worldName).getSpawnLocation().getX());
	    y = systemconfig.getConfig().getDouble("lobby.spawn.y", Bukkit.getWorld(worldName).getSpawnLocation().getY());
	    z = systemconfig.getConfig().getDouble("lobby.spawn.z", Bukkit.getWorld(worldName).getSpawnLocation().getZ());
	    yaw = (float) systemconfig.getConfig().getDouble("lobby.spawn.yaw", 0.00);
	    pitch = (float) systemconfig.getConfig().getDouble("lobby.spawn.pitch", 0.00);
	    lobby = new Location(Bukkit.getWorld(worldName), x, y, z, yaw, pitch);

	    //General settings from config.yml
	    thunderondeath = getConfig().getBoolean("thunderondeath", true);
	    autostart = getConfig().getBoolean("autostart", true);
	    autojoin = getConfig().getBoolean("autojoin", false);
	    autostartidle = getConfig().getBoolean("autostartidle", false);
	    idlestarttime = getConfig().getInt("idlestarttime", 60);
	    votetostart = getConfig().getBoolean("votetostart", false);
	    minplayers = getConfig().getInt("minplayers", 4);
	    // The file stores a percentage, so 75 becomes 0.75.
	    minvotepercent = getConfig().getInt("minvotepercent", 75) / 100f;
	    autorestart = getConfig().getBoolean("autorestart", false);
	    restarttime = getConfig().getInt("restarttime", 10);
	    autoregen = getConfig().getBoolean("autoregen", false);
	    countdown = getConfig().getInt("countdowntime", 10);
	    countdownmessage = getConfig().getString("gamestartmessage", countdownmessage);
	    graceperiod = getConfig().getInt("graceperiod", 0);
	    graceperiodovermessage = getConfig().getString("graceperiodovermessage", "");
	    deathmessage = getConfig().getString("deathmessage", "");
	    autospectateondeath = getConfig().getBoolean("autospectateondeath", true);
	    usedeathmatch = getConfig().getBoolean("usedeathmatch", true);
	    // These times are in seconds, and startGame multiplies them by 20 to get ticks.
	    deathmatchtime = getConfig().getLong("deathmatchtime", 600);
	    deathmatchwarn = getConfig().getLong("deathmatchwarn", 60);
	    deathmatchwarningmessage = getConfig().getString("deathmatchwarningmessage");
	    deathmatchmessage = getConfig().getString("deathmatchmessage");
	    useendgame = getConfig().getBoolean("useendgame", true);
	    endgametime = getConfig().getLong("endgametime", 780);
	    endgamewarn = getConfig().getLong("endgamewarn", 60);
	    endgamewarningmessage = getConfig().getString("endgamewarningmessage");
	    endgamemessage = getConfig().getString("endgamemessage");
	    
	    //Sponsoring settings
	    //stringList instead of intList because it can have both numbers (item ids) and the material names
	    List<String> strsponsoritems = getConfig().getStringList("sponsoritems");
	    allowitems = getConfig().getBoolean("allowitems", true);
	    sponsorcooldown = getConfig().getInt("sponsorcooldown", 600);

	    // A number is used as is. A name such as "apple" is upper-cased and mapped to its id, and
	    // an unknown name makes valueOf throw IllegalArgumentException.
	    for (String s : strsponsoritems) {
	      //If the id in the config is a number, then parse it
	      //if it is not an integer, then parse the string as a material name and convert it into a material and get it's id
	      int itemID = 0;
	      try {
	        itemID = Integer.parseInt(s);
	      } catch (NumberFormatException e) {
	        itemID = Material.valueOf(s.toUpperCase()).getId();
	      }
	      sponsoritems.add(itemID);
	    }
	    
	    // systemconfig lists which arenas to load, and spawnconfig holds their settings. players
	    // defaults to 24 here.
	    List<String> savedarenas = systemconfig.getConfig().getStringList("arenas");
	    for (String s : savedarenas) {
	    	//get saved arenas
	    	String generator = spawnconfig.getConfig().getString("arenas."+s+".generator", "Default");
	    	String settingsfile = spawnconfig.getConfig().getString("arenas."+s+".settingsfile", "default");
	    	int length = spawnconfig.getConfig().getInt("arenas."+s+".length", 350);
	    	int width = spawnconfig.getConfig().getInt("arenas."+s+".width", 350);
	    	int offsetX = spawnconfig.getConfig().getInt("arenas."+s+".offsetX", 0);
	    	int offsetZ = spawnconfig.getConfig().getInt("arenas."+s+".offsetZ", 0);
	    	int numplayers = spawnconfig.getConfig().getInt("arenas."+s+".players", 24);
	    	boolean vip = spawnconfig.getConfig().getBoolean("arenas."+s+".vip", false);
	    	String worldName = spawnconfig.getConfig().getString("arenas."+s+".worldName", "world");
	    	newArena(s, generator, settingsfile, length, width, offsetX, offsetZ, numplayers, vip, worldName);	    	
	    }
	}
}
