/*
 * Drives three chat conversations that let a player edit an existing arena, create a new one, or
 * record an arena's spawn points and lever. Each conversation is a chain of Bukkit prompts, and
 * each prompt's input handler returns the next prompt. The create chain collects its answers in
 * the conversation's session data and passes them all to plugin.newArena at the end. The modify
 * and setup chains write into the arena given to setArena and then call saveConfig. The sign and
 * lever steps read the block the player is looking at, not the text the player types.
 */
package com.yahoo.skaterzero807.wizard;

import com.yahoo.skaterzero807.server.Arena;
import com.yahoo.skaterzero807.server.HGMGS;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.conversations.Conversable;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.MessagePrompt;
import org.bukkit.conversations.NumericPrompt;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.conversations.ValidatingPrompt;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class ArenaModfyWizard extends Wizard{

	/**
	 * Target of the modify and setup prompts, which dereference it, so setArena must be called
	 * before any of them runs. The create prompts never read it.
	 */
	private Arena arena;
	
	public ArenaModfyWizard(HGMGS plugin, Conversable player) {
		this.plugin = plugin;
		this.player = player;

		// The factory is modal, uses the arena prefix, ends the conversation on the escape text,
		// and turns away non-player conversables with the player-only message.
		conv = new ConversationFactory(plugin);
		conv.withModality(true);
		conv.withPrefix(new customPrefix("arenaModifyPrefix"));
		conv.withEscapeSequence(promptText("escapeSequence"));
		conv.thatExcludesNonPlayersWithMessage(promptText("playerOnlyMessage"));
	}

	public void setArena(Arena arena){
		this.arena = arena;
	}
	
	/**
	 * Entry point of the modify chain. The rank is only stored in session data here, because it is
	 * written to the config together with the percentage in the next step. intValue truncates, so
	 * 3.9 becomes rank 3.
	 */
	public class arenaModifyRank extends NumericPrompt{
		
		@Override
		protected Prompt acceptValidatedInput(ConversationContext context, Number inNum) {

			context.setSessionData("rank", inNum.intValue());
			return new arenaModifyPercent();
		}

		@Override
		public String getPromptText(ConversationContext context) {
			// The prompt's own class name is the text key, so renaming a prompt class changes
			// which text it shows.
			String name = this.getClass().getSimpleName();
			return promptText(name);
		}
	}
	
	private class arenaModifyPercent extends NumericPrompt{
		
		@Override
		protected Prompt acceptValidatedInput(ConversationContext context, Number inNum) {

			// Rank and fill fraction are saved together in one saveConfig call. The input is a
			// percentage, so 75 is stored as 0.75.
			arena.config.rank = (Integer) context.getSessionData("rank");
			arena.config.arenafullpercent = inNum.floatValue() / 100;
			arena.config.saveConfig();
			return new arenaModifyFinish();
		}

		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			// Puts the arena's player count in place of <number>, so the percentage can be judged
			// against it.
			return promptText(name, "<number>", Integer.toString(arena.config.numplayers));
		}
	}
	
	/**
	 * Records the location of the sign the player is looking at as the arena's join sign. The
	 * typed text only triggers the check and is otherwise ignored.
	 */
	public class arenaModifyJoinSign extends ValidatingPrompt{

		@Override
		public Prompt acceptValidatedInput(ConversationContext context, String inString) {
			
			Player bukkitPlayer = (Player) player;
			
			// With a null transparency set, only air is looked through. The last of the two
			// returned blocks is the targeted one, at most 20 blocks away.
			List<Block> look = bukkitPlayer.getLastTwoTargetBlocks(null, 20);
			
			Block block = look.get(look.size()-1);
			
			arena.config.joinsign = block.getLocation();
			
			arena.config.saveConfig();
			
			return new arenaModifyFinish();
		}

		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name, "<arena>", arena.config.name);
		}

		@Override
		protected boolean isInputValid(ConversationContext context, String inString) {

			Player bukkitPlayer = (Player) player;
			
			List<Block> look = bukkitPlayer.getLastTwoTargetBlocks(null, 20);
			
			Block block = look.get(look.size()-1);
			
			// Standing and wall-mounted signs both pass. Anything else, including air when nothing
			// is in range, fails and re-asks with arenaModifyError2.
			if(block.getType() != Material.SIGN_POST  && block.getType() != Material.WALL_SIGN)
			{
				return false;
			}else{
				return true;
			}
		}
		
		public String getFailedValidationText(ConversationContext context, String inString){
			return promptText("arenaModifyError2");
		}
	}
	
	/**
	 * Works the same way as the join-sign prompt, but the location is stored as infosign.
	 */
	public class arenaModifyInfoSign extends ValidatingPrompt{

		@Override
		public Prompt acceptValidatedInput(
				ConversationContext context, String inString) {
			
			Player bukkitPlayer = (Player) player;

			List<Block> look = bukkitPlayer.getLastTwoTargetBlocks(null, 20);
			
			Block block = look.get(look.size()-1);
			
			arena.config.infosign = block.getLocation();
			
			arena.config.saveConfig();
			
			return new arenaModifyFinish();
		}

		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name, "<arena>", arena.config.name);
		}

		@Override
		protected boolean isInputValid(ConversationContext context, String inString) {

			Player bukkitPlayer = (Player) player;
			
			List<Block> look = bukkitPlayer.getLastTwoTargetBlocks(null, 20);
			
			Block block = look.get(look.size()-1);
			
			if(block.getType() != Material.SIGN_POST  && block.getType() != Material.WALL_SIGN)
			{
				return false;
			}else{
				return true;
			}
		}
		
		public String getFailedValidationText(ConversationContext context, String inString){
			return promptText("arenaModifyError2");
		}
	}
	
	/**
	 * Closing message shared by every modify branch. The config has already been saved by the time
	 * it is shown.
	 */
	private class arenaModifyFinish extends MessagePrompt {
		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name, "<arena>", arena.config.name);
		}

		@Override
		protected Prompt getNextPrompt(ConversationContext context) {
			return Prompt.END_OF_CONVERSATION;
		}
	}
	
	
	/**
	 * Entry point of the create chain. The name goes into session data and the world path is asked
	 * next.
	 */
	public class arenaCreateName extends ValidatingPrompt {

		@Override
		public Prompt acceptValidatedInput(ConversationContext context,
				String inString) {

			context.setSessionData("name", inString);

			return new arenaCreateWorldName();
		}

		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name);
		}

		@Override
		protected boolean isInputValid(ConversationContext context, String inString) {
			// Names are compared in upper case against the keys of plugin.arenas, so 'Alpha' is
			// refused when 'ALPHA' is already present.
			if (plugin.arenas.containsKey(inString.toUpperCase())) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		public String getFailedValidationText(ConversationContext context,
				String inString) {
			return promptText("arenaCreateError0", "<arena>", inString);
		}
	}
	
	private class arenaCreateWorldName extends StringPrompt {

		@Override
		public Prompt acceptInput(ConversationContext context, String inString) {
			
			// 'skip', in any case, derives the path from the arena name: an arena named Alpha gets
			// world_Alpha.
			if(inString.trim().equalsIgnoreCase("skip"))
			{
				//generate world name	
				String arenaName = (String) context.getSessionData("name");
				
				inString = "world_" + arenaName;
			}
			
			context.setSessionData("worldPath", inString);
			
			// A relative path resolves against the working directory of the server process.
			File worldDir = new File(inString);
			
			// If no directory exists, the chain goes straight to the regeneration question. An
			// existing directory is confirmed first, and any answer but y asks for the path again.
			if(!worldDir.isDirectory()){
				return new arenaCreateRegeneration();
			}else{
				return new arenaCreateConfirm();
			}
		}

		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name);
		}
	}
	
	private class arenaCreateConfirm extends StringPrompt {

		@Override
		public Prompt acceptInput(ConversationContext context, String inString) {

			if (inString.trim().equalsIgnoreCase("y")) {
				
				return new arenaCreateRegeneration();
				
			} else {

				return new arenaCreateWorldName();
				
			}
		}

		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name) + " [y/n]";
		}
	}
	
	private class arenaCreateRegeneration extends StringPrompt {

		@Override
		public Prompt acceptInput(ConversationContext context, String inString) {

			// Only y selects regeneration, which then asks for generators, settings and
			// dimensions. Any other answer fills the same session keys with every generator name,
			// every settings name and a 300 by 300 size. Either way, arenaCreateFinish finds all
			// its keys set.
			if (inString.trim().equalsIgnoreCase("y")) {
				context.setSessionData("regen", true);
				return new arenaCreateGenerator();
			} else {
				context.setSessionData("generatorname", plugin.getGeneratorNames());
				context.setSessionData("settingsfile", plugin.getSettingsNames());
				context.setSessionData("length", 300);
				context.setSessionData("width", 300);
				context.setSessionData("regen", false);
				return new arenaCreatePlayers();
			}
		}

		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name) + " [y/n]";
		}
	}
	
	private class arenaCreateGenerator extends StringPrompt {

		@SuppressWarnings("unchecked")
		@Override
		public Prompt acceptInput(ConversationContext context, String inString) {

			// Commas with any surrounding spaces are separators, so 'a , b' yields [a, b]. The
			// list comes from Arrays.asList and is fixed-size.
			List<String> generatorname = Arrays.asList(inString.trim().split("\\s*,\\s*"));
			context.setSessionData("generatorname", generatorname);
			return new arenaCreateSettings();

		}

		@SuppressWarnings("unchecked")
		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name) + "  " + Arrays.toString(plugin.getGeneratorNames().toArray());
		}

	}
	
	private class arenaCreateSettings extends StringPrompt {

		@SuppressWarnings("unchecked")
		@Override
		public Prompt acceptInput(ConversationContext context, String inString) {

			// Uses the same comma splitting as the generator list.
			List<String> settingsfile = Arrays.asList(inString.trim().split("\\s*,\\s*"));
			context.setSessionData("settingsfile", settingsfile);
			return new arenaCreateDims();

		}

		@SuppressWarnings("unchecked")
		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name) + "  " + Arrays.toString(plugin.getSettingsNames().toArray());
		}

	}
	
	private class arenaCreateDims extends ValidatingPrompt {

		@Override
		public Prompt acceptValidatedInput(ConversationContext context,
				String inString) {

			// isInputValid has already ensured exactly two integers, so these parses cannot throw.
			// '200, 150' gives length 200 and width 150.
			String[] input = inString.trim().split("\\s*,\\s*");
			
			int length = Integer.parseInt(input[0]);
			int width = Integer.parseInt(input[1]);
			
			context.setSessionData("length", length);
			context.setSessionData("width", width);
				
			return new arenaCreatePlayers();
		}

		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			
			return promptText(name);
		}

		@Override
		protected boolean isInputValid(ConversationContext context,
				String inString) {
			
			String[] input = inString.trim().split("\\s*,\\s*");
				
			// A part count other than two, as in '200' or '1,2,3', is rejected and the prompt
			// repeats. So is a part that is not an integer.
			if(input.length == 2)
			{
				try{
					Integer.parseInt(input[0]);
					Integer.parseInt(input[1]);
					return true;
				} catch (NumberFormatException e) {
					return false;
				}
			} else {
				return false;
			}
		}
		
	}
	
	private class arenaCreatePlayers extends NumericPrompt{
		
		@Override
		public Prompt acceptValidatedInput(ConversationContext context,
				Number inNum) {
			
			// intValue truncates any decimal part, so 8.6 becomes 8.
			context.setSessionData("numplayers", inNum.intValue());
			
			return new arenaCreateVIP();
		}

		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name);
		}
	}
	
	private class arenaCreateVIP extends StringPrompt {

		@Override
		public Prompt acceptInput(ConversationContext context, String inString) {

			// Only y marks the arena as VIP; case and surrounding spaces are ignored.
			if (inString.trim().equalsIgnoreCase("y")) {
				context.setSessionData("vip", true);
			} else {
				context.setSessionData("vip", false);
			}
			return new arenaCreateFinish();
		}

		@Override
		public String getPromptText(ConversationContext context) {
			String name = this.getClass().getSimpleName();
			return promptText(name) + " [y/n]";
		}
	}
	
	/**
	 * The arena is created inside getPromptText, so it is made when this message is displayed.
	 * Both branches of the chain set all nine session keys read here; a missing key would make the
	 * cast or unboxing throw.
	 */
	private class arenaCreateFinish extends MessagePrompt {
		@SuppressWarnings("unchecked")
		@Override
		public String getPromptText(ConversationContext context) {
			
			String name = (String) context.getSessionData("name");
			String worldPath = (String) context.getSessionData("worldPath");
			List<String> generatorname = (List<String>) context.getSessionData("generatorname");
			List<String> settingsfile = (List<String>) context.getSessionData("settingsfile");
			int length = (Integer) context.getSessionData("length");
			int width = (Integer) context.getSessionData("width");
			int numplayers = (Integer) context.getSessionData("numplayers");
			boolean isVip = (Boolean) context.getSessionData("vip");
			boolean regen = (Boolean) context.getSessionData("regen");
			
			plugin.newArena(name, worldPath, generatorname, settingsfile, length, width, 0, 0, numplayers, isVip, regen);
			
			return promptText(this.getClass().getSimpleName());
		}

		@Override
		protected Prompt getNextPrompt(ConversationContext context) {
			return Prompt.END_OF_CONVERSATION;
		}
	}
	
	/**
	 * Entry point of the setup chain. It needs a list under 'spawns' and an integer under
	 * 'setspawns' already in session data, or the cast or unboxing fails. Each answer, whatever
	 * its text, adds the player's current position as one more tribute spawn.
	 */
	public class arenaSetupSpawn extends StringPrompt {
		
		@SuppressWarnings("unchecked")
		@Override
		public Prompt acceptInput(ConversationContext context, String inString) {
			
			Player bukkitPlayer = (Player) player;

			List<Vector> locations = (List<Vector>) context.getSessionData("spawns");
			int count = (Integer) context.getSessionData("setspawns");
			count++;
			
			locations.add(bukkitPlayer.getLocation().toVector());
			
			context.setSessionData("spawns", locations);
			context.setSessionData("setspawns", count);
			
			// Once numplayers spawns are recorded, the counter is reset to 0 for the deathmatch
			// prompt. With numplayers 4, the fourth answer moves on.
			if(count == arena.config.numplayers){
				context.setSessionData("setspawns", 0);
				return new arenaSetupDeathmatch();
			}
				
			return new arenaSetupSpawn();
		}

		@Override
		public String getPromptText(ConversationContext context) {
				
			int count = (Integer) context.getSessionData("setspawns");
			
			// Shows the number of the spawn about to be recorded, one above the count so far: 0
			// recorded shows 1.
			return promptText(this.getClass().getSimpleName(), "<number>", Integer.toString(count+1));

		}
		
	}
	
	/**
	 * Adds the player's position on every answer, including the one that says done, so at least
	 * one deathmatch spawn is stored. It needs a list under 'dmspawns' in session data.
	 */
	private class arenaSetupDeathmatch extends StringPrompt {
		
		@SuppressWarnings("unchecked")
		@Override
		public Prompt acceptInput(ConversationContext context, String inString) {

			Player bukkitPlayer = (Player) player;

			List<Vector> locations = (List<Vector>) context.getSessionData("dmspawns");
			locations.add(bukkitPlayer.getLocation().toVector());
			context.setSessionData("dmspawns", locations);
			
			if(inString.trim().equalsIgnoreCase("done")){
				return new arenaSetupLever();
			}
				
			return new arenaSetupDeathmatch();
		}

		@Override
		public String getPromptText(ConversationContext context) {
			
			// The counter is raised each time the text is shown, starting from the 0 left by
			// arenaSetupSpawn, so the first deathmatch spawn is shown as 1.
			int count = (Integer) context.getSessionData("setspawns");
			count++;

			context.setSessionData("setspawns", count);
			
			return promptText(this.getClass().getSimpleName(), "<number>", Integer.toString(count));

		}
		
	}
	
	private class arenaSetupLever extends ValidatingPrompt {
		
		@Override
		public Prompt acceptValidatedInput(ConversationContext context,
				String inString) {
			
			Player bukkitPlayer = (Player) player;
			
			List<Block> look = bukkitPlayer.getLastTwoTargetBlocks(null, 20);
			Block block = look.get(look.size()-1);
			
			// Only the integer block coordinates are kept, in the order x, y, z.
			int[] lever = {block.getLocation().getBlockX(), block.getLocation().getBlockY(), block.getLocation().getBlockZ()}; 
			
			context.setSessionData("lever", lever);
			
			return new arenaSetupFinish();
		}

		@Override
		public String getPromptText(ConversationContext context) {
			
			return promptText(this.getClass().getSimpleName());
		}

		@Override
		protected boolean isInputValid(ConversationContext context,
				String inString) {
			
			Player bukkitPlayer = (Player) player;
			
			List<Block> look = bukkitPlayer.getLastTwoTargetBlocks(null, 20);
			Block block = look.get(look.size()-1);
			
			// Validation passes only while the targeted block is a lever. Otherwise
			// arenaSetupError1 is shown and the prompt repeats.
			if(block.getType() == Material.LEVER){
				return true;
			} else {
				return false;
			}
		}

		@Override
		public String getFailedValidationText(ConversationContext context,
				String inString) {

			return promptText("arenaSetupError1");
		}
	}
	
	private class arenaSetupFinish extends MessagePrompt {

		@SuppressWarnings("unchecked")
		@Override
		public String getPromptText(ConversationContext context) {

			// Writes the spawns, deathmatch spawns and lever into the config, and saves them
			// together as this closing message is displayed.
			arena.config.tributelocations = (List<Vector>) context.getSessionData("spawns");
			arena.config.deathmatchlocations = (List<Vector>) context.getSessionData("dmspawns");
			arena.config.lever = (int[]) context.getSessionData("lever");
			
			arena.config.saveConfig();
			
			return promptText(this.getClass().getSimpleName(), "<arena>", arena.config.name);
		}

		@Override
		protected Prompt getNextPrompt(ConversationContext context) {
			return Prompt.END_OF_CONVERSATION;
		}
	}
	
	
}
