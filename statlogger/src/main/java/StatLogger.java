/*
 * Keeps Hunger Games wins, losses, games and kills as per-player counters on the server's main
 * Bukkit scoreboard. The constructor finds or registers one dummy objective per stat, naming it
 * from the plugin config, and stores it in objectives under its default config key. The report
 * methods increment those objectives, and getRank reads all four back into one padded, colored
 * line. The constructor must finish before any report or getRank call, since those look objectives
 * up by key.
 */
import com.yahoo.skaterzero807.server.Arena;
import com.yahoo.skaterzero807.server.HGMGS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class StatLogger {	
	public String VERSION = "1.0";
	
	private HGMGS plugin;
	Scoreboard board;
	Map<String, Objective> objectives = new HashMap<String, Objective>();
	/**
	 * Maps each default config key to the display name used when the config sets none; the same
	 * keys index objectives.
	 */
	Map<String, String> confignames = new HashMap<String, String>();
	
	public StatLogger(HGMGS plugin) {
		this.plugin = plugin;
		confignames.put("hg_wins", "Wins");
		confignames.put("hg_losses", "Losses");
		confignames.put("hg_games", "Games");
		confignames.put("hg_kills", "Kills");
		
		board = Bukkit.getScoreboardManager().getMainScoreboard();
		
		for(Map.Entry<String, String> e : confignames.entrySet()) {
			String defaultname = e.getKey();
			String defaultdisplayname = e.getValue();
			String configname = plugin.getConfig().getString(defaultname+".name", defaultname).replaceAll("(&([a-f0-9]))", "\u00a7$2");	// 6 = gold, b = aqua, etc
			String displayname = plugin.getConfig().getString(defaultname+".displayname", defaultdisplayname).replaceAll("(&([a-f0-9]))", "\u00a7$2");
			// Reusing an objective that already has this name keeps its existing scores and avoids
			// registering a duplicate name, which Bukkit rejects.
			Objective obj = board.getObjective(configname);
			
			if(obj == null) {
				obj = board.registerNewObjective(configname, "dummy");
			}
			
			obj.setDisplayName(displayname);
			
			objectives.put(defaultname, obj);
		}
		
		plugin.log.info("Loaded ScoreboardStatLogger successfully!");
	}
	
	public void onDisable() {
		plugin.log.info("Disabled ScoreboardStatLogger successfully!");
	}
	
	public void addPlayer(Player player) {
		
	}
	
	public void addGame(Arena arena) {
		
	}

	public void reportWin(Player player, Arena arena) {
		Objective obj = objectives.get("hg_wins");
		Score score = obj.getScore(player);
		// An untracked player's score reads 0, so a first win sets it to 1.
		score.setScore(score.getScore()+1);
		
		// A win also counts as a game, as a loss does in reportLoss, so each reported result adds
		// one game.
		obj = objectives.get("hg_games");
		score = obj.getScore(player);
		score.setScore(score.getScore()+1);
	}

	public void reportLoss(Player player, Arena arena) {
		Objective obj = objectives.get("hg_losses");
		Score score = obj.getScore(player);
		score.setScore(score.getScore()+1);
		
		obj = objectives.get("hg_games");
		score = obj.getScore(player);
		score.setScore(score.getScore()+1);
	}

	public void reportKill(Player player, Arena arena) {
		Objective obj = objectives.get("hg_kills");
		Score score = obj.getScore(player);
		score.setScore(score.getScore()+1);	
	}
	
	public ArrayList<String> getTopPlayers(int topnum) {
		ArrayList<String> output = new ArrayList<String>();
		// Scoreboards keep no ranking, so only the header is returned
		output.add(ChatColor.GREEN + "   W   " + ChatColor.RED + "L   "+ ChatColor.GRAY + "G   " + ChatColor.GOLD + "K   "+ ChatColor.AQUA + "Player");
		return output;
	}
	
	public ArrayList<String> getLastGames(int topnum) {
		ArrayList<String> output = new ArrayList<String>();
		output.add(ChatColor.RED + "No games are logged with scoreboards.");
		return output;
	}
	
	public String getRank(Player player) {
		// rank is never changed, so every line starts with "0.".
		int rank = 0;
		
        String wins = Integer.toString(objectives.get("hg_wins").getScore(player).getScore());
        String losses = Integer.toString(objectives.get("hg_losses").getScore(player).getScore());
        String games = Integer.toString(objectives.get("hg_games").getScore(player).getScore());
        String kills = Integer.toString(objectives.get("hg_kills").getScore(player).getScore());
        String playerName = player.getName();
			
        		// Widths match the getTopPlayers header, e.g. 12 wins gives "12 " via
        		// leftText("12", 3).
        		return
        	        ChatColor.AQUA  + leftText(Integer.toString(rank)+".", 2) + " " +
        	        ChatColor.GREEN + leftText(wins,3) + " " +
        	        ChatColor.RED   + leftText(losses,3) + " " +
        	        ChatColor.GRAY  + leftText(games,3) + " " +
        	        ChatColor.GOLD  + leftText(kills,3) + " " +
        	        ChatColor.AQUA  + playerName;
	}
	
	// Pads the string with trailing spaces up to newLen
	private static String leftText(String s, int newLen)
	{
	    StringBuffer sb = new StringBuffer(s);
	    // Inserting at s.length() acts as appending, and a string already at or past newLen comes
	    // back unchanged, e.g. "1234" at width 3.
	    while (sb.length() < newLen)
	        sb.insert(s.length(), " ");
	    return sb.toString();
	}

	
}
