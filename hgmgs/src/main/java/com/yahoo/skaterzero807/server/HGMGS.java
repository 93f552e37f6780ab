package com.yahoo.skaterzero807.server;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Owns the arenas, the per-player maps and the config files.
 */
public class HGMGS extends JavaPlugin {
	
	// General plugin variables
	public Logger log;
	private HGMGSCommandExecutor myExecutor;
	public HGMGSTabCompleter myCompleter;
	protected StatisticReporter statreport;
	/**
	 * Field initializers run at construction, before onEnable.
	 */
	protected Regenerator regenQueue = new Regenerator(this);
	
	// Real-time game content maps
	public Map<String, Arena> arenas = new HashMap<String, Arena>();
	public Map<Player, Arena> playeringame = new HashMap<Player, Arena>();
	public Map<Player, Arena> playerspectating = new HashMap<Player, Arena>();
	public Map<Player, PlayerState> savedstate = new HashMap<Player, PlayerState>();
	
	
	// Configuration file variables
	protected ConfigFile systemconfig;
	public ConfigFile spawnconfig;
	public ConfigFile langconfig;
	public String language = "EN_US";
	
	
	// Other stuff
	Location firstlogin;
	public SponsorManager sponsor;
	
	
	// Enable the plugin - called by CraftBukkit.
	@Override
	public void onEnable() {
		
		// Pull the logger from CraftBukkit.
		log = this.getLogger();
		
		// Create the sponsor manager first, since getConfigs() loads its configuration.
		sponsor = new SponsorManager(this);
		
		// Configure the filesystem, so that getConfigs() finds the stat logger JAR on a first start.
		setupFolders();
		
		// Load the configuration files.
		getConfigs();
		
		// Set up the command executors
		myExecutor = new HGMGSCommandExecutor(this);
		myCompleter = new HGMGSTabCompleter(this);
		getCommand("hg").setExecutor(this.myExecutor);
		getCommand("hg").setTabCompleter(this.myCompleter);
		
		// Set up event listeners
		@SuppressWarnings("unused")
		PlayerListener pl = new PlayerListener(this);
		
		// Start all repeating tasks required by the plugin,
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Decrementer(this), 0, 20);
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new LobbyUpdater(this), 0, 100);
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Compasser(this), 0, 20);
	}
	
	// Disable the plugin - called by CraftBukkit.
	@Override
	public void onDisable() {
		
		// Remove all spectators and stop all games in progress.
		for (Map.Entry<Player, Arena> e : this.playerspectating.entrySet()) {
			Arena inarena = e.getValue();
			// A null value marks a player who is online but not spectating (see
			// addPlayertoPlugin).
			if (inarena != null) {
				inarena.removePlayerfromSpectators(e.getKey());
			}
		}
		for (Arena arena : this.arenas.values()) {
			if (arena.gameinprogress) {
				arena.stopGame();
			}
		}
		
		// Disable the StatisticReporter.
		statreport.onDisable();
	}
	
	
	// Arena management methods
	public void newArena(String name, String worldPath, List<String> generator, List<String> settingsfile, int length, int width, int offsetX, int offsetZ, int numplayers, boolean vip, boolean regen) {
		Arena newarena = new Arena(this, name, worldPath, generator, settingsfile, length, width, offsetX, offsetZ, numplayers, vip, regen);
		// Map keys are upper-cased, so lookups ignore case. system.yml keeps the name as given.
		this.arenas.put(name.toUpperCase(), newarena);
		
		List<String> savedarenas = this.systemconfig.getConfig().getStringList("arenas");
		// Names loaded at startup are already listed, so system.yml is rewritten only for new
		// arenas.
		if (!savedarenas.contains(name)) {
			savedarenas.add(name);
			this.systemconfig.getConfig().set("arenas", savedarenas);
			this.systemconfig.saveConfig();
		}
	}
	
	public void deleteArena(Arena arena) {
		// Iterating over a copy means removal from the arena list does not alter the list being
		// looped over.
		List<Player> ps = new ArrayList<Player>(arena.tributes);
		for (Player p : ps) {
			arena.removePlayer(p, arena.gameinprogress);
		}
		ps = new ArrayList<Player>(arena.spectators);
		for (Player p : ps) {
			arena.removePlayerfromSpectators(p);
		}
		arena.voted = new ArrayList<Player>();
		
		// Iterating over a copy allows removing every key that maps to this arena.
		Map<String, Arena> as = new HashMap<String, Arena>(this.arenas);
		for (Map.Entry<String, Arena> e : as.entrySet()) {
			if (e.getValue().equals(arena)) {
				this.arenas.remove(e.getKey());
			}
		}
		
		// Setting the path to null drops the arena's whole section.
		spawnconfig.getConfig().set("arenas." + arena.config.name, null);
		spawnconfig.saveConfig();
		List<String> savedarenas = systemconfig.getConfig().getStringList("arenas");
		savedarenas.remove(arena.config.name);
		systemconfig.getConfig().set("arenas", savedarenas);
		systemconfig.saveConfig();
	}
	
	
	// Plugin interaction methods
	public void addPlayertoPlugin(Player player) {
		// Null values mark a player who is online but in no arena.
		this.playeringame.put(player, null);
		this.playerspectating.put(player, null);
		this.statreport.addPlayer(player);
	}
	
	public void removePlayerfromPlugin(Player player) {
		for(Arena thisarena : this.arenas.values()) {
			thisarena.tributes.remove(player);
			thisarena.spectators.remove(player);
			thisarena.voted.remove(player);
		}
		this.playeringame.remove(player);
		this.playerspectating.remove(player);
		this.savedstate.remove(player);
	}
	
	
	// Configuration file processing method
	private void getConfigs() {
		
		// Load the main config.yml file and save any changes made.
		getConfig().options().copyDefaults(true);	//boolean value that makes sure defaults from JAR are copied over to file
		saveConfig();
		
		// Load the system.yml file and save any changes made.
		this.systemconfig = new ConfigFile(this, "system.yml");
		systemconfig.getConfig().options().copyDefaults(true);
		systemconfig.saveConfig();
		
		// Load the arenas.yml file and save any changes made.
		this.spawnconfig = new ConfigFile(this, "arenas.yml");
		spawnconfig.getConfig().options().copyDefaults(true);
		spawnconfig.saveConfig();
		
		// Load the localization file with strings and save any changes made.
		this.language = this.getConfig().getString("language", "EN_US.yml");
		this.langconfig = new ConfigFile(this, language);
		langconfig.getConfig().options().copyDefaults(true);
		langconfig.saveConfig();
		
		// Read the sponsor configuration files.
		this.sponsor.loadConfigs();
		
		//Load up the arena list and create the arena objects.
		List<String> savedarenas = this.systemconfig.getConfig().getStringList("arenas");
		// Every name here is already in system.yml, so ArenaConfig ignores these values and reads
		// the arenas file itself. The fallbacks 350 and 24 therefore do not reach ArenaConfig.
		for (String s : savedarenas) {
			List<String> generator = this.spawnconfig.getConfig().getStringList("arenas." + s + ".generators");
			List<String> settingsfile = this.spawnconfig.getConfig().getStringList("arenas." + s + ".settingsfiles");
			int length = this.spawnconfig.getConfig().getInt("arenas." + s + ".length", 350);
			int width = this.spawnconfig.getConfig().getInt("arenas." + s + ".width", 350);
			int offsetX = this.spawnconfig.getConfig().getInt("arenas." + s + ".offsetX", 0);
			int offsetZ = this.spawnconfig.getConfig().getInt("arenas." + s + ".offsetZ", 0);
			int numplayers = this.spawnconfig.getConfig().getInt("arenas." + s + ".players", 24);
			boolean vip = this.spawnconfig.getConfig().getBoolean("arenas." + s + ".vip", false);
			String worldPath = this.spawnconfig.getConfig().getString("arenas." + s + ".worldPath", "world");
			newArena(s, worldPath, generator, settingsfile, length, width, offsetX, offsetZ, numplayers, vip, false);
		}
		
		// Start the statistics reporting feature.
		String statloggerJAR = this.getConfig().getString("statloggerJAR");
		statreport = new StatisticReporter(this, statloggerJAR);
	}
	
	
	// Getter methods for list of available map generators and map settings lists.
	public List<String> getGeneratorNames() {
		// Names are file names without the extension: "Foo.jar" becomes "Foo".
		File generatordir = new File(getDataFolder(), "/generators/");
		List<String> generators = new ArrayList<String>();
		for (File f : generatordir.listFiles()) {
			if (f.getName().endsWith(".jar"))
				generators.add(f.getName().replaceAll("\\.jar$", ""));
		}
		return generators;
	}
	
	public List<String> getSettingsNames() {
		File settingsdir = new File(getDataFolder(), "/generators/settings/");
		List<String> settings = new ArrayList<String>();
		for (File f : settingsdir.listFiles()) {
			if (f.getName().endsWith(".yml"))
				settings.add(f.getName().replaceAll("\\.yml$", ""));
		}
		return settings;
	}
	
	
	// Filesystem control method
	private void setupFolders() {
		
		// Create the plugin data folder
		if (!getDataFolder().isDirectory()) {
			getDataFolder().mkdirs();
		}
		
		// Create directory structure and copy over files required by the plugin, if they are not already present.
		URL jar = this.getClass().getProtectionDomain().getCodeSource().getLocation();
		ZipInputStream zip = null;
		try {
			zip = new ZipInputStream(jar.openStream());
		} catch (IOException e1) {
			log.warning("Could not open plugin JAR input stream.");
		}
		ZipEntry ze = null;
		try {
			while((ze = zip.getNextEntry()) != null) {
				if (ze.getName().startsWith("generators/") || ze.getName().startsWith("statistics/")) {
					File target = new File(getDataFolder(), ze.getName());
					if (!target.exists())
						saveResource(ze.getName(), false);
				}
			}
			zip.close();
		} catch (IOException e) {
			log.warning("Could not copy files from plugin JAR input stream.");
		}
	}
	
	
	// Other stuff
	protected void runCommands (String event, Player player, String worldName) {
		List<String> commands= getConfig().getStringList("commands."+event);
		
		// First, check for any commands affected by permissions restrictions.
		boolean hasperm = false;
		// Same "perm;command" rule as ArenaConfig.runCommands, but this reads only the main
		// config.
		for (String s : commands){
			if (s.contains(";")) {
				
				// The semicolon is delineating between the permission node and the command to run if the player has that permission.
				String[] split = s.split(";", -1);
				String perm = split[0].trim();
				String command = split[1].trim();
				// With no player, permission entries are skipped and the plain entries run.
				if (player != null && player.hasPermission(perm)) {
					hasperm = true;
					
					// Replace the player and world variables if needed.
					command = command.replaceAll("<player>", player.getName());
					if (worldName != null)
						command = command.replaceAll("<world>", worldName);
					
					// Dispatch this command to the server console.
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
				}
			}
		}
		
		// If the player did not satisfy any of the permissions-affected events, run the default.
		if (!hasperm) {
			for (String s : commands){
				if (!s.contains(";")) {
					// Replace the player and world variables if needed.
					if (player != null)
						s = s.replaceAll("<player>", player.getName());
					if (worldName != null)
						s = s.replaceAll("<world>", worldName);
					
					// Dispatch this command to the server console.
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), s);
				}
			}
			
		}
		
		
	}
	
	protected void sendMessages (CommandSender target, List<String> messages) {
		this.sendMessages(target, messages, "", "");
	}
	protected void sendMessages (CommandSender target, List<String> messages, String vars, String replacements) {
		// Names and replacements pair up by position: vars "<player>,<arena>" with replacements
		// "Steve,A1". Empty vars split to [""], and replacing "" with "" leaves the text
		// unchanged.
		String[] varNames = vars.split(",");
		String[] replacementNames = replacements.split(",");
		// Parse the message variables and replace them with the given replacement strings.
		for (String s : messages) {
			for (int i=0; i<varNames.length; i++) {
				// Variable names are treated as regular expressions.
				s = s.replaceAll(varNames[i].trim(), replacementNames[i].trim());
			}
			// Replace instances of '&-' with their special character equivalents.
			// Send the final parsed message string to the command sender.
			target.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
		}
	}
	
	/**
	 * Closes every arena, then opens ranks 0, 1, 2 and so on. Each opened arena consumes its fill
	 * target from the online count. When any arena in a rank cannot be covered, that rank still
	 * opens but no later rank is tried. Example: 30 online, with two rank-0 arenas of 24 at 0.5
	 * taking 12 each, leaves 6. A rank-1 arena of 12 at 0.5 takes those 6. A rank-2 arena then
	 * opens but stops the walk.
	 */
	public void updateOpenArenas() {
		
		for (Arena arena : this.arenas.values()) {
			arena.open = false;
		}
		
		// Determine the number of open arenas based on the number of players online.
		int remplayers = Bukkit.getOnlinePlayers().length;
		int remarenas = this.arenas.size();
		
		// Open arenas rank by rank while there are enough remaining players to fill each rank.
		int rank = 0;
		boolean nextrank = true;
		while (remarenas > 0 && nextrank) {
			nextrank = true;
			for (Arena arena : this.arenas.values()) {
				if (arena.config.rank == rank) {
					// Rounded up: 12 * 0.5 = 6, and 13 * 0.5 = 6.5 gives 7.
					int numtojoin = (int) Math.ceil(arena.config.numplayers * arena.config.arenafullpercent);
					if (numtojoin <= remplayers) {
						remplayers -= numtojoin;
					} else {
						nextrank = false;
					}
					arena.open = true;
					remarenas --;
				}
			}
			rank ++;
		}
	}
}
