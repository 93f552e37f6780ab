/*
 * Runs one game arena: it tracks who is playing, spectating and voting, drives each match from
 * start to finish, and rebuilds the arena's world. Joins go through addPlayer and
 * addPlayertoSpectators, which record players both in this arena's lists and in the plugin's
 * shared playeringame, playerspectating and savedstate maps; the removal methods later read those
 * maps to restore each player. A match starts in startGame, either when an autostart arena fills
 * or when enough players vote. startGame schedules the timed warning, deathmatch and end tasks,
 * and declareWinner or stopGame ends the match through endGame, which clears the lists and cancels
 * those tasks. Regeneration runs writeWorld, which unloads the world, drops its cached region
 * files and hands generation to an asynchronous GeneratorThread; refresh then reloads the world
 * and config, and startGame waits while arenagenerating is set or the arena is still queued.
 */
package com.yahoo.skaterzero807.server;

import com.yahoo.skaterzero807.writer.GeneratorThread;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.v1_6_R2.RegionFile;
import net.minecraft.server.v1_6_R2.RegionFileCache;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.Lever;
import org.bukkit.material.MaterialData;
import org.bukkit.scoreboard.Objective;

public class Arena {
  /**
   * Picks deathmatch teleport spots in beginDeathmatch and the generator and settings file in
   * writeWorld.
   */
  Random random = new Random();
  private HGMGS plugin;
  /**
   * Players in the current or forming match, in join order; in startGame the tribute at index i is
   * sent to tribute location i.
   */
  public ArrayList<Player> tributes = new ArrayList<Player>();

  protected ArrayList<Player> spectators = new ArrayList<Player>();
  /**
   * Tributes who have voted to start; removePlayer drops a leaving player's vote and endGame
   * resets the list.
   */
  protected ArrayList<Player> voted = new ArrayList<Player>();
  /**
   * Reset to zero whenever a player joins and when a match starts.
   */
  protected int idletime = 0;
  protected int secsincestart = 0;
  protected boolean arenagenerating = false;
  protected boolean gameinprogress = false;
  protected boolean open = true;
  /**
   * Scheduler task ids saved by startGame so that endGame can cancel the pending warnings,
   * deathmatch, end and countdown tasks.
   */
  int idWarner, idReaper, idEndWarner, idEnder, idCountdown;

  public ArenaConfig config;

  Arena(HGMGS plugin, String name, String worldPath, List<String> generatorname, List<String> settingsfile, int length, int width,
      int offsetX, int offsetZ, int numplayers, boolean vip, boolean regen) {
    this.plugin = plugin;
    this.config = new ArenaConfig(plugin, this, name, worldPath, generatorname, settingsfile, length, width, offsetX, offsetZ,
        numplayers, vip);

    tributes = new ArrayList<Player>();
    spectators = new ArrayList<Player>();

    // Creates the arena world as a flat world with PvP on, but only if no world of that name is
    // loaded yet; an existing world is left as it is.
    if (Bukkit.getWorld(this.config.worldName) == null) {
      WorldCreator wc = new WorldCreator(this.config.worldName);
      wc = wc.type(WorldType.FLAT);

      World w = Bukkit.createWorld(wc);
      w.setPVP(true);
    }

    // With regen set, the arena is queued for regeneration straight away, and startGame keeps
    // deferring while it stays in that queue.
    if (regen) {
      this.plugin.regenQueue.add(this);
    }
  }

  /**
   * Returns true only when the player becomes a tribute. The checks run in order: VIP permission,
   * arena open, no match running, free slot; each failure sends its own message and returns false.
   */
  public boolean addPlayer(Player player) {
    if (this.config.viparena && !player.hasPermission("hg.vip")) {
      this.plugin.sendMessages(player, this.plugin.langconfig.getConfig().getStringList("NoVIPMessages"));
      return false;
    }
    if (!this.open) {
      this.plugin.sendMessages(player, this.plugin.langconfig.getConfig().getStringList("ArenaClosedMessages"), "<arena>", this.config.name);
      return false;
    }
    if (!this.gameinprogress) {
      if (this.tributes.size() < this.config.numplayers) {
        // Joining as a tribute first ends any spectating, in this or another arena.
        Arena inarena = this.plugin.playerspectating.get(player);
        if (inarena != null)
          inarena.removePlayerfromSpectators(player);
        inarena = this.plugin.playeringame.get(player);
        if (inarena != null) {
          // A player already in this arena, or in another arena whose match has begun, is refused;
          // a player waiting in another arena's lobby is moved out of it silently.
          if (inarena.gameinprogress || inarena.equals(this)) {
            this.plugin.sendMessages(player, this.plugin.langconfig.getConfig().getStringList("InGameMessages"));
            return false;
          } else {
            inarena.removePlayer(player);
          }
        }
        this.idletime = 0; // Reset idle time when someone joins
        this.plugin.playeringame.put(player, this);
        this.tributes.add(player);
        // The game starts as the last slot fills, so the join messages below reach the player
        // after startGame has already teleported them.
        if (this.config.autostart && this.tributes.size() == this.config.numplayers) {
          startGame();
        }
        this.plugin.sendMessages(player, this.config.getStringList("onJoinGameMessages"), "<arena>", this.config.name);
        this.config.runCommands("onJoinGame", player, this.config.worldName);
        for (Player p : Bukkit.getOnlinePlayers()) {
          // Tells every online operator other than the joining player about the join, filling both
          // placeholders from one comma-joined string.
          if (p.isOp() && p.getName() != player.getName()) {
            this.plugin.sendMessages(p, this.config.getStringList("onJoinGameOpMessages"), "<arena>,<player>", this.config.name + ","
                + player.getName());
          }
        }
        return true;
      } else {
        this.plugin.sendMessages(player, this.plugin.langconfig.getConfig().getStringList("GameFullMessages"), "<arena>", this.config.name);
      }
    } else {
      this.plugin.sendMessages(player, this.plugin.langconfig.getConfig().getStringList("GameInProgressMessages"), "<arena>", this.config.name);
    }
    return false;
  }

  public boolean removePlayer(Player player) {
    return this.removePlayer(player, true);
  }

  /**
   * With restore false, the saved inventory and state stay as they are. Always returns true, even
   * if the player was never a tribute.
   */
  public boolean removePlayer(Player player, boolean restore) {
    if (restore) {
      PlayerState ps = this.plugin.savedstate.get(player);
      if (ps != null) {
        ps.restoreState();
      }
    }

    // The shared map keeps the player as a key mapped to null, and addPlayer treats null as not in
    // a game.
    this.plugin.playeringame.put(player, null);
    this.tributes.remove(player);
    this.voted.remove(player);

    this.plugin.sendMessages(player, this.config.getStringList("onLeaveGameMessages"), "<arena>", this.config.name);
    return true;
  }

  /**
   * Returns true when a new vote is recorded, and false for disabled voting, a running match or a
   * repeat vote.
   */
  public boolean addVote(Player player) {
    if (!this.config.votetostart) {
      this.plugin.sendMessages(player, this.plugin.langconfig.getConfig().getStringList("VotingNotEnabledMessages"), "<arena>", this.config.name);
      return false;
    } else if (this.gameinprogress) {
      this.plugin.sendMessages(player, this.plugin.langconfig.getConfig().getStringList("GameInProgressMessages"), "<arena>", this.config.name);
      return false;
    } else if (this.voted.contains(player)) {
      this.plugin.sendMessages(player, this.plugin.langconfig.getConfig().getStringList("AlreadyVotedMessages"), "<arena>", this.config.name);
      // Shows the current vote count against the number needed, rounded up: with 5 tributes and
      // minvotepercent 0.6 this prints "Votes: 2 / 3".
      if (this.tributes.size() >= this.config.minplayers) {
        player.sendMessage(ChatColor.AQUA + "Votes: " + this.voted.size() + " / " + (int) Math.ceil(this.config.minvotepercent * this.tributes.size()));
      } else {
        this.plugin.sendMessages(player, this.plugin.langconfig.getConfig().getStringList("NotEnoughVotesMessages"), "<minplayers>",
            Integer.toString(this.config.minplayers));
      }
      return false;
    } else {
      this.plugin.sendMessages(player, this.plugin.langconfig.getConfig().getStringList("VotedMessages"), "<arena>", this.config.name);
      this.config.runCommands("onVote", player, this.config.worldName);
      this.voted.add(player);

      // Starts when there are enough players, at least two, and the voted share reaches the
      // threshold: 3 of 5 gives 0.6 >= 0.6 and starts, while 2 of 5 gives 0.4 and does not.
      if (this.tributes.size() >= this.config.minplayers && this.tributes.size() > 1
          && ((float) this.voted.size() / (float) this.tributes.size()) >= this.config.minvotepercent) {
        startGame();
        return true; // no need to send a broadcast message
      }

      // The voter is left out of the broadcast because the voter has already had VotedMessages.
      for (Player p : this.tributes) {
        if (!p.equals(player)) {
          this.plugin.sendMessages(p, this.config.getStringList("VotedBroadcastMessages"), "<player>", player.getName());
        }
      }
      return true;
    }
  }

  /**
   * Saves the player's current state into the shared savedstate map before clearing it, so
   * removePlayerfromSpectators can restore it later.
   */
  public void addPlayertoSpectators(Player player, Boolean autotp) {
    this.plugin.playerspectating.put(player, this);
    this.spectators.add(player);

    PlayerState ps = new PlayerState(player);
    this.plugin.savedstate.put(player, ps);
    ps.clearState();

    player.setAllowFlight(true);
    player.setFlying(true);

    if (autotp) {
      // Runs the plugin's own "hg tp 1" command as the player.
      this.plugin.getServer().dispatchCommand(player, "hg tp 1");
    }

    this.plugin.sendMessages(player, this.config.getStringList("onJoinSpectateMessages"));
    this.config.runCommands("onJoinSpectate", player, player.getWorld().getName());

    // Spectators are hidden only from players who are not operators; operators can still see them.
    for (Player p : Bukkit.getOnlinePlayers()) {
      if (!p.isOp()) {
        p.hidePlayer(player);
      }
    }
  }

  /**
   * Restores the state saved when the player began spectating, then makes the player visible to
   * every online player again.
   */
  public void removePlayerfromSpectators(Player player) {
    PlayerState ps = this.plugin.savedstate.get(player);
    if (ps != null) {
      ps.restoreState();
    }
    this.plugin.playerspectating.put(player, null);
    this.spectators.remove(player);

    // Removes flight permission so the player cannot go on flying after leaving spectator mode.
    player.setAllowFlight(false);

    this.plugin.sendMessages(player, this.config.getStringList("onLeaveSpectateMessages"));
    this.config.runCommands("onLeaveSpectate", player, player.getWorld().getName());

    for (Player p : Bukkit.getOnlinePlayers()) {
      p.showPlayer(player);
    }
  }

  /**
   * If the world is still being generated or waits in the regen queue, it schedules a
   * StartGameWaiter every 20 ticks (once a second) instead, passes it its own task id, and returns
   * without changing state.
   */
  public void startGame() {
    if (this.arenagenerating || this.plugin.regenQueue.arenas.contains(this)) {
      final StartGameWaiter gw = new StartGameWaiter(this.plugin, this);
      gw.setID(this.plugin.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, gw, 0, 20));
      return;
    }
    // Each tribute needs its own spawn point, so the start is abandoned, with only a log entry,
    // when there are fewer locations than tributes.
    if (this.config.tributelocations.size() < this.tributes.size()) {
      this.plugin.log.severe("Could not start a game in arena " + this.config.name + ". Tribute spawn locations are missing.");
      return;
    }
    this.gameinprogress = true;
    this.idletime = 0;
    this.secsincestart = 0;

    int pindex = 0;
    for (Player p : this.tributes) {
      // Saves each tribute's inventory and state, then clears it before the teleport; removePlayer
      // restores it when the match ends.
      PlayerState ps = new PlayerState(p);
      this.plugin.savedstate.put(p, ps);
      ps.clearState();
      p.teleport(this.config.tributelocations.get(pindex).toLocation(Bukkit.getWorld(this.config.worldName)));
      pindex++;
      this.config.runCommands("onStartGamePlayer", p, this.config.worldName);
    }

    Countdown startcountdown = new Countdown(this, this.config.getStringList("onGameStartMessages"), this.config.countdowntime);
    // The countdown repeats every 23 ticks, and its id is kept both in the task and in idCountdown
    // so endGame can cancel it.
    startcountdown.setID(this.idCountdown = this.plugin.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, startcountdown, 0, 23));

    // Delays are in seconds and converted at 20 ticks per second: with deathmatchtime 600 and
    // deathmatchwarn 60, the warning fires at 540 s, that is 10800 ticks, and the Reaper at 12000
    // ticks.
    if (this.config.usedeathmatch && this.config.deathmatchlocations.size() > 0) {
      this.idWarner = this.plugin.getServer().getScheduler()
          .scheduleSyncDelayedTask(this.plugin, new ReaperWarning(this), 20L * (this.config.deathmatchtime - this.config.deathmatchwarn));
      this.idReaper = this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new Reaper(this), 20L * this.config.deathmatchtime);
    }

    // The end-game warning and EndGame task are timed the same way, from endgametime and
    // endgamewarn.
    if (this.config.useendgame) {
      this.idEndWarner = this.plugin.getServer().getScheduler()
          .scheduleSyncDelayedTask(this.plugin, new EndGameWarning(this), 20L * (this.config.endgametime - this.config.endgamewarn));
      this.idEnder = this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new EndGame(this), 20L * this.config.endgametime);
    }

    this.config.runCommands("onStartGame", null, this.config.worldName);
    this.plugin.statreport.addGame(this);
  }

  /**
   * Expects at least one tribute and treats the one at index 0 as the winner; with an empty list,
   * get(0) throws IndexOutOfBoundsException.
   */
  public void declareWinner() {
    Player lastPlayer = this.tributes.get(0);
    removePlayer(lastPlayer);
    this.plugin.statreport.reportWin(lastPlayer, this);
    for (String s : this.config.getStringList("onWinMessages")) {
      Bukkit.broadcastMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<player>", lastPlayer.getName()).replaceAll("<arena>", this.config.name));
    }
    this.config.runCommands("onWin", lastPlayer, this.config.worldName);
    stopGame();
  }

  public void stopGame() {
    // Copies the lists into arrays first because removePlayer and removePlayerfromSpectators
    // remove from the very lists being walked.
    Player[] tributesinarena = new Player[this.tributes.size()];
    tributesinarena = this.tributes.toArray(tributesinarena);
    for (Player p : tributesinarena) {
      removePlayer(p);
    }

    Player[] spectatorsinarena = new Player[this.spectators.size()];
    spectatorsinarena = this.spectators.toArray(spectatorsinarena);
    for (Player p : spectatorsinarena) {
      removePlayerfromSpectators(p);
    }

    endGame();
  }

  /**
   * Replaces the lists with new, empty ones rather than removing players one by one, so it does no
   * restoring; stopGame does that before calling it.
   */
  public void endGame() {
    this.tributes = new ArrayList<Player>();
    this.spectators = new ArrayList<Player>();
    this.voted = new ArrayList<Player>();
    this.gameinprogress = false;
    this.secsincestart = 0;

    this.plugin.getServer().getScheduler().cancelTask(this.idWarner);
    this.plugin.getServer().getScheduler().cancelTask(this.idReaper);
    this.plugin.getServer().getScheduler().cancelTask(this.idEndWarner);
    this.plugin.getServer().getScheduler().cancelTask(this.idEnder);
    this.plugin.getServer().getScheduler().cancelTask(this.idCountdown);

    this.config.runCommands("onEndGame", null, this.config.worldName);

    // With autoregen set, each finished match queues the world for rebuilding.
    if (this.config.autoregen) {
      this.plugin.regenQueue.add(this);
    }
  }

  public void beginDeathmatch() {
    for (Player p : this.tributes) {
      this.plugin.sendMessages(p, this.config.getStringList("onDeathmatchMessages"));
      // The distance is measured in the horizontal plane, because the centre point takes the
      // player's own y. A square of 1024 means tributes farther than 32 blocks from the arena
      // offset are teleported to a random deathmatch spot.
      if (p.getLocation().distanceSquared(new Location(p.getWorld(), this.config.offsetX, p.getLocation().getY(), this.config.offsetZ)) > 1024) {
        int r = random.nextInt(this.config.deathmatchlocations.size());
        p.teleport(this.config.deathmatchlocations.get(r).toLocation(Bukkit.getWorld(this.config.worldName)));
      }
    }
    for (Player p : this.spectators) {
      this.plugin.sendMessages(p, this.config.getStringList("onDeathmatchMessages"));
      // Spectators get a looser limit: 4096 means 64 blocks.
      if (p.getLocation().distanceSquared(new Location(p.getWorld(), this.config.offsetX, p.getLocation().getY(), this.config.offsetZ)) > 4096) {
        int r = random.nextInt(this.config.deathmatchlocations.size());
        p.teleport(this.config.deathmatchlocations.get(r).toLocation(Bukkit.getWorld(this.config.worldName)));
      }
    }
    this.config.runCommands("onDeathmatch", null, this.config.worldName);
  }

  public void flipLever() {
    // The config's lever array holds x, y and z at indexes 0, 1 and 2 in the arena world.
    Block leverblock = (Bukkit.getWorld(this.config.worldName)).getBlockAt(this.config.lever[0], this.config.lever[1], this.config.lever[2]);
    if (leverblock.getType() == Material.LEVER) {
      BlockState blockState = leverblock.getState();
      MaterialData mdata = blockState.getData();
      ((Lever) mdata).setPowered(true);
      blockState.setData(mdata);
      blockState.update(true);
    } else {
      this.plugin.log.warning("No lever found at " + this.config.lever[0] + ", " + this.config.lever[1] + ", " + this.config.lever[2] + ", " + this.config.worldName);
    }

  }

  public void showInfo(Player player) {
    // Rounds the slot count up to a whole number of 9-slot rows: numplayers 10 gives ceil(10 / 9)
    // = 2, so 18 slots, with one player head per tribute.
    Inventory inv = Bukkit.createInventory(player, (int) (9 * Math.ceil((double) this.config.numplayers / 9)), "Arena: " + this.config.name);
    int slot = 0;
    for (Player p : this.tributes) {
      // Damage value 3 selects the player-head variant of SKULL_ITEM.
      ItemStack pitem = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
      ItemMeta im = pitem.getItemMeta();
      im.setDisplayName(p.getDisplayName());

      Objective wins = Bukkit.getScoreboardManager().getMainScoreboard().getObjective("hg_wins");
      Objective losses = Bukkit.getScoreboardManager().getMainScoreboard().getObjective("hg_losses");
      Objective games = Bukkit.getScoreboardManager().getMainScoreboard().getObjective("hg_games");
      Objective kills = Bukkit.getScoreboardManager().getMainScoreboard().getObjective("hg_kills");

      List<String> lore = new ArrayList<String>();
      // Each statistic line appears only when that objective exists on the main scoreboard.
      if (wins != null) {
        lore.add(ChatColor.GREEN + "Wins: " + wins.getScore(p).getScore());
      }
      if (losses != null) {
        lore.add(ChatColor.RED + "Losses: " + losses.getScore(p).getScore());
      }
      if (games != null) {
        lore.add(ChatColor.GRAY + "Games: " + games.getScore(p).getScore());
      }
      if (kills != null) {
        lore.add(ChatColor.GOLD + "Kills: " + kills.getScore(p).getScore());
      }

      if (this.gameinprogress) {
        // Health is counted in half hearts, so health 7 gives ceil(3.5) = 4 hearts; a string of
        // that many NUL characters is then turned into heart symbols.
        int hearts = (int) Math.ceil(p.getHealth() / 2.0);
        String h = new String(new char[hearts]).replace("\0", "\u2665");
        lore.add(ChatColor.RED + h);
      }

      im.setLore(lore);

      pitem.setItemMeta(im);
      inv.setItem(slot++, pitem);
    }
    player.openInventory(inv);
  }

  /**
   * Picks one generator and one settings file at random from the configured lists. A missing
   * generator, settings file or schematics folder, or a failed unload or cache clear, logs an
   * error, takes the arena off the regen queue and stops.
   */
  public void writeWorld() {
    String randgenerator = this.config.generatorname.get(random.nextInt(this.config.generatorname.size()));
    String randsettings = this.config.settingsfile.get(random.nextInt(this.config.settingsfile.size()));
    
    // Adds a missing extension, so "forest" becomes "forest.jar", and then searches the name as
    // given, inside the data folder, and inside its generators folder.
    randgenerator = fixExtension(randgenerator, ".jar");
    File generatorfile = new File(randgenerator);
    if (!generatorfile.exists()) {
      generatorfile = new File(this.plugin.getDataFolder(), randgenerator);
      if (!generatorfile.exists()) {
        generatorfile = new File(this.plugin.getDataFolder(), "/generators/" + randgenerator);
        if (!generatorfile.exists()) {
          this.plugin.log.severe("Could not find generator \"" + randgenerator + "\" in data folder.");
          this.plugin.regenQueue.remove(this);
          return;
        }
      }
    }

    // Settings files are also looked for in generators/settings.
    randsettings = fixExtension(randsettings, ".yml");
    File settingsfile = new File(randsettings);
    if (!settingsfile.exists()) {
      settingsfile = new File(this.plugin.getDataFolder(), randsettings);
      if (!settingsfile.exists()) {
        settingsfile = new File(this.plugin.getDataFolder(), "/generators/" + randsettings);
        if (!settingsfile.exists()) {
          settingsfile = new File(this.plugin.getDataFolder(), "/generators/settings/" + randsettings);
          if (!settingsfile.exists()) {
            this.plugin.log.severe("Could not find settings file \"" + randsettings + "\" in data folder.");
            this.plugin.regenQueue.remove(this);
            return;
          }
        }
      }
    }

    // Stores the extended name back into the config. A missing chest items file only logs a
    // warning, and generation goes ahead with that path.
    this.config.chestitemsfile = fixExtension(this.config.chestitemsfile, ".dat");
    File chestitemsfile = new File(this.config.chestitemsfile);
    if (!chestitemsfile.exists()) {
      chestitemsfile = new File(this.plugin.getDataFolder(), this.config.chestitemsfile);
      if (!chestitemsfile.exists()) {
        chestitemsfile = new File(this.plugin.getDataFolder(), "/generators/" + this.config.chestitemsfile);
        if (!chestitemsfile.exists()) {
          chestitemsfile = new File(this.plugin.getDataFolder(), "/generators/settings/" + this.config.chestitemsfile);
          if (!chestitemsfile.exists()) {
            this.plugin.log
                .warning("Could not find chest items file \"" + this.config.chestitemsfile + "\" in data folder.");
          }
        }
      }
    }

    File schematicsfolder = new File(this.config.schematicsfolder);
    if (!schematicsfolder.isDirectory()) {
      schematicsfolder = new File(this.plugin.getDataFolder(), this.config.schematicsfolder);
      if (!schematicsfolder.isDirectory()) {
        schematicsfolder = new File(this.plugin.getDataFolder(), "/generators/" + this.config.schematicsfolder);
        if (!schematicsfolder.isDirectory()) {
          schematicsfolder = new File(this.plugin.getDataFolder(), "/generators/schematics/" + this.config.schematicsfolder);
          if (!schematicsfolder.isDirectory()) {
            this.plugin.log.severe("Could not find schematics folder \"" + this.config.schematicsfolder + "\" in data folder.");
            this.plugin.regenQueue.remove(this);
            return;
          }
        }
      }
    }

    World w = Bukkit.getWorld(this.config.worldName);
    if (w != null) {
      // Unloads without saving, since the world is about to be replaced; if unloading fails, the
      // old world stays and nothing is generated.
      if (!Bukkit.unloadWorld(w, false)) {
        this.plugin.log.severe("Could not unload world " + this.config.worldName);
        this.plugin.regenQueue.remove(this);
        return;
      }
    }

    // Gets the still-referenced, now unloaded World w, so the cache is cleared under that world's
    // folder; with no loaded world it uses worldPath.
    if (!clearRegionFileCache(this.plugin, w)) {
      this.plugin.log.severe("Could not clear region file cache!");
      this.plugin.regenQueue.remove(this);
      return;
    }

    // From here startGame defers until refresh clears this flag.
    this.arenagenerating = true;
    this.config.runCommands("onRegenStart", null, this.config.worldName);

    PrintWriter pw = new PrintWriter(System.out, true);
    GeneratorThread generator = new GeneratorThread(this.plugin, pw, this, this.config.worldPath, generatorfile, settingsfile, chestitemsfile, schematicsfolder,
        this.config.length, this.config.width, this.config.offsetX, this.config.offsetZ, this.config.numplayers, System.currentTimeMillis());
    // Generation runs off the main thread, starting 60 ticks (about 3 seconds) after scheduling,
    // and its output goes to standard out.
    Bukkit.getScheduler().runTaskLaterAsynchronously(this.plugin, generator, 60);
  }

  /**
   * Loads or recreates the flat, PvP-enabled world and reloads the arena config. It then takes the
   * arena off the regen queue and clears arenagenerating, which lets deferred starts go ahead.
   */
  public void refresh() {
    WorldCreator wc = new WorldCreator(this.config.worldName);
    wc = wc.type(WorldType.FLAT);

    World w = Bukkit.createWorld(wc);
    w.setPVP(true);

    this.config.loadConfig(true);
    this.plugin.regenQueue.remove(this);
    this.arenagenerating = false;
    this.config.runCommands("onRegenEnd", null, this.config.worldName);
  }

  /**
   * Reads the static map in RegionFileCache's field "a" by reflection, drops every cached entry
   * whose file lies under the world folder, and calls c() on each dropped RegionFile. It returns
   * false on the first IOException from c() or on any reflection failure, and true otherwise.
   */
  protected boolean clearRegionFileCache(HGMGS plugin, World world) {
    try {
      File folder = world != null ? world.getWorldFolder() : new File(this.config.worldPath);
      Field field = RegionFileCache.class.getDeclaredField("a");
      field.setAccessible(true);
      @SuppressWarnings("unchecked")
      final Map<File, RegionFile> fileCache = (Map<File, RegionFile>) field.get(null);
      final Iterator<Map.Entry<File, RegionFile>> i = fileCache.entrySet().iterator();
      while (i.hasNext()) {
        final Map.Entry<File, RegionFile> e = i.next();
        if (isParent(folder, e.getKey())) {
          // Removing through the iterator lets the entry go while walking the map without a
          // ConcurrentModificationException.
          i.remove();
          try {
            e.getValue().c();
          } catch (final IOException ex) {
            return false;
          }
        }
      }
      return true;
    } catch (final NoSuchFieldException ex) {
      return false;
    } catch (final SecurityException ex) {
      return false;
    } catch (final IllegalArgumentException ex) {
      return false;
    } catch (final IllegalAccessException ex) {
      return false;
    }
  }

  /**
   * Walks up the child's parent chain until it reaches the parent or runs out of parents: for
   * parent "world", the child "world/region/r.0.0.mca" goes up to "world/region", then "world",
   * and gives true. File.equals compares path names, so the same folder written relatively and
   * absolutely does not match.
   */
  private boolean isParent(File parent, File child) {
    if (child == null) {
      return false;
    }
    if (child.equals(parent)) {
      return true;
    }
    return isParent(parent, child.getParentFile());
  }

  /**
   * Appends the extension only when it is absent, so calling this again on the result changes
   * nothing.
   */
  private String fixExtension(String s, String ext) {
    if (!s.endsWith(ext)) {
      s = s + ext;
    }
    return s;
  }
}
