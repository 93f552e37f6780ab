/*
 * Runs one player-versus-player arena match. It tracks joining tributes, spectators and start
 * votes. A match starts by saving and clearing each tribute's state and teleporting them to spawn
 * points, then schedules countdown, deathmatch and end-game tasks on the Bukkit scheduler. Ending
 * a match restores players, cancels those tasks and can queue the arena for regeneration, which
 * unloads the world and runs a GeneratorThread asynchronously; refresh then reloads the world and
 * config. The arenagenerating flag and the plugin's regenQueue make startGame wait while this is
 * underway, and player-to-arena lookups live in maps shared on the plugin.
 */
package com.yahoo.skaterzero807.server;

import com.yahoo.skaterzero807.writer.GeneratorThread;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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
import org.bukkit.material.Lever;
import org.bukkit.material.MaterialData;

public class Arena {
    Random random = new Random();

    private HGMGS plugin;
    /**
     * Active players in join order; startGame gives the i-th tribute the i-th spawn location and
     * declareWinner treats index 0 as the winner.
     */
    protected ArrayList<Player> tributes = new ArrayList<Player>();
    protected ArrayList<Player> spectators = new ArrayList<Player>();
    /**
     * Players who voted to start; emptied only by removePlayer and endGame.
     */
    protected ArrayList<Player> voted = new ArrayList<Player>();
    protected int idletime = 0;
    protected int secsincestart = 0;
    /**
     * True from the moment writeWorld schedules generation until refresh; startGame defers while
     * it is set.
     */
    protected boolean arenagenerating = false;
    protected boolean gameinprogress = false;
    protected boolean open = true;
    /**
     * Scheduler task ids set by startGame and cancelled in endGame.
     */
    int idWarner, idReaper, idEndWarner, idEnder;

    public ArenaConfig config;

    /**
     * Creates the arena world as a flat world with PvP enabled only when no world of that name is
     * loaded; an existing world is left as is.
     */
    Arena(HGMGS plugin, String name, List<String> generatorname,
            List<String> settingsfile, int length, int width, int offsetX,
            int offsetZ, int numplayers, boolean vip, String worldName) {
        this.plugin = plugin;
        config = new ArenaConfig(plugin, this, name, generatorname, settingsfile,
                length, width, offsetX, offsetZ, numplayers, vip, worldName);
        this.tributes = new ArrayList<Player>();
        this.spectators = new ArrayList<Player>();

        if (Bukkit.getWorld(worldName) == null) {
            WorldCreator wc = new WorldCreator(worldName);
            wc = wc.type(WorldType.FLAT);
            World w = Bukkit.createWorld(wc);
            w.setPVP(true);
        }
    }

    public void addPlayer(Player player) {
        this.idletime = 0;

        plugin.playeringame.put(player, this);
        this.tributes.add(player);

        // Autostart fires exactly when this join fills the arena, e.g. with numplayers 8 it starts
        // on the eighth join; startGame then runs before this player receives the join messages
        // and commands below.
        if (this.config.autostart && this.tributes.size() == this.config.numplayers)
            startGame();

        for (String s : config.getStringList("onJoinGameMessages")) {
            // Turns color codes such as &c into the section-sign form §c that the client renders,
            // then fills in the arena name; every message in this class uses the same pattern.
            player.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>",
                    this.config.name));
        }

        this.config.runCommands("onJoinGame", player, this.config.worldName);

        // Notifies every other online operator of the join.
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.isOp() && p.getName() != player.getName()) {
                for (String s : config.getStringList("onJoinGameOpMessages")) {
                    p.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>",
                            this.config.name).replaceAll("<player>", player.getName()));
                }
            }
        }
    }

    public void removePlayer(Player player, boolean restore) {
        // Restoring needs a PlayerState saved by startGame or addPlayertoSpectators; with no saved
        // state nothing is restored.
        if (restore) {
            PlayerState ps = plugin.savedstate.get(player);
            if (ps != null) ps.restoreState();
        }

        // Maps the player to null rather than removing the entry.
        plugin.playeringame.put(player, null);
        this.tributes.remove(player);
        this.voted.remove(player);

        for (String s : config.getStringList("onLeaveGameMessages")) {
            player.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<arena>",
                    this.config.name));
        }
    }

    public void addPlayertoSpectators(Player player) {
        plugin.playerspectating.put(player, this);
        this.spectators.add(player);

        // State is saved before clearState so removePlayerfromSpectators can restore it.
        PlayerState ps = new PlayerState(player);
        plugin.savedstate.put(player, ps);
        ps.clearState();
        player.setAllowFlight(true);
        player.setFlying(true);

        // Runs the hg tp command as the spectator, with argument 1.
        plugin.getServer().dispatchCommand(player, "hg tp 1");

        for (String s : config.getStringList("onJoinSpectateMessages")) {
            player.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
        }

        config.runCommands("onJoinSpectate", player, player.getWorld().getName());

        // Hides the spectator from every online player who is not an operator.
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.isOp()) continue;
            p.hidePlayer(player);
        }
    }

    public void removePlayerfromSpectators(Player player) {
        PlayerState ps = plugin.savedstate.get(player);
        if (ps != null) {
            ps.restoreState();
        }

        plugin.playerspectating.put(player, null);
        this.spectators.remove(player);
        player.setAllowFlight(false);

        for (String s : config.getStringList("onLeaveSpectateMessages")) {
            player.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2"));
        }

        config.runCommands("onLeaveSpectate", player, player.getWorld().getName());

        // Makes the former spectator visible to all online players again, undoing the hiding done
        // on joining.
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.showPlayer(player);
        }
    }

    public void addVote(Player player) {
        this.voted.add(player);

        // Starts only with at least minplayers and at least two tributes and a vote share of at
        // least minvotepercent; e.g. 3 votes of 4 tributes gives 0.75, which starts the game when
        // minvotepercent is 0.75 or less. Otherwise the other tributes are told who voted.
        if (this.tributes.size() >= this.config.minplayers && this.tributes.size() > 1 &&
                (float)this.voted.size() / (float)this.tributes.size() >= this.config.minvotepercent) {
            startGame();
        } else {
            for (Player p : this.tributes) {
                if (p.equals(player)) continue;

                for (String s : config.getStringList("VotedBroadcastMessages")) {
                    p.sendMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("<player>",
                            player.getName()));
                }
            }
        }

    }

    public void startGame() {
        // While the world is generating or waiting in the regeneration queue, the start is handed
        // to a StartGameWaiter run every 20 ticks, starting now.
        if (this.arenagenerating || plugin.regenQueue.arenas.contains(this)) {
            StartGameWaiter gw = new StartGameWaiter(this.plugin, this);
            gw.setID(plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, gw,0L, 20L));
            return;
        }

        // Each tribute needs its own spawn point; e.g. 9 tributes with 8 locations logs an error
        // and leaves the arena unchanged.
        if (this.config.tributelocations.length < this.tributes.size()) {
            plugin.log.severe("Could not start a game in arena " + this.config.name +
                    ". Tribute spawn locations are missing.");
            return;
        }

        this.gameinprogress = true;
        this.idletime = 0;
        this.secsincestart = 0;

        int pindex = 0;
        for (Player p : this.tributes) {
            // Saves and clears each tribute's state so removePlayer can restore it later.
            PlayerState ps = new PlayerState(p);
            plugin.savedstate.put(p, ps);
            ps.clearState();

            p.teleport(this.config.tributelocations[pindex].toLocation(Bukkit.getWorld(this.config.worldName)));
            pindex++;

            config.runCommands("onStartGamePlayer", p, this.config.worldName);
        }

        Countdown startcountdown = new Countdown(this, this.config.gamestartmessage, this.config.countdowntime);
        // The countdown repeats every 23 ticks from now.
        startcountdown.setID(plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, startcountdown, 0L, 23L));

        if (this.config.usedeathmatch && this.config.deathmatchlocations.size() > 0) {
            // Bukkit runs 20 ticks a second, so with deathmatchtime 600 and deathmatchwarn 60 the
            // warning fires after 10800 ticks (540 s) and the Reaper after 12000; these are
            // scheduled only when at least one deathmatch location exists.
            idWarner = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ReaperWarning(this), 20L *
                    (this.config.deathmatchtime - this.config.deathmatchwarn));
            idReaper = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Reaper(this), 20L * this.config.deathmatchtime);
        }

        if (this.config.useendgame) {
            // End-game tasks follow the same timing using endgametime and endgamewarn.
            idEndWarner = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new EndGameWarning(this), 20L *
                    (this.config.endgametime - this.config.endgamewarn));
            idEnder = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new EndGame(this), 20L * this.config.endgametime);
        }

        this.config.runCommands("onStartGame", null, this.config.worldName);

        plugin.statreport.addGame(this);
    }

    public void declareWinner() {
        // The winner is the first tribute left in the list; they are removed and restored before
        // the win is reported and broadcast.
        Player lastPlayer = tributes.get(0);
        this.removePlayer(lastPlayer, true);

        plugin.statreport.reportWin(lastPlayer, this);

        for (String s : config.getStringList("onWinMessages")) {
            Bukkit.broadcastMessage(s.replaceAll("(&([a-f0-9]))", "\u00A7$2")
                    .replaceAll("<player>", lastPlayer.getName())
                    .replaceAll("<arena>", this.config.name));
        }

        this.config.runCommands("onWin", lastPlayer, this.config.worldName);

        // stopGame then clears any remaining tributes and spectators and ends the game.
        this.stopGame();
    }

    public void stopGame() {
        // Copies to arrays first because removePlayer and removePlayerfromSpectators remove from
        // the very lists being walked, which would throw ConcurrentModificationException on the
        // live list.
        Player[] tributesinarena = new Player[this.tributes.size()];
        tributesinarena = this.tributes.toArray(tributesinarena);
        for (Player p : tributesinarena) {
            this.removePlayer(p, true);
        }

        Player[] spectatorsinarena = new Player[this.spectators.size()];
        spectatorsinarena = this.spectators.toArray(spectatorsinarena);
        for (Player p : spectatorsinarena) {
            this.removePlayerfromSpectators(p);
        }

        this.endGame();
    }

    public void endGame() {
        // Replaces the lists without restoring anyone, so restoration must already have happened,
        // as in stopGame.
        this.tributes = new ArrayList<Player>();
        this.spectators = new ArrayList<Player>();
        this.voted = new ArrayList<Player>();
        this.gameinprogress = false;
        this.secsincestart = 0;

        // Cancels all four timers set by startGame so a later game is not hit by this one's
        // deathmatch or end.
        plugin.getServer().getScheduler().cancelTask(idWarner);
        plugin.getServer().getScheduler().cancelTask(idReaper);
        plugin.getServer().getScheduler().cancelTask(idEndWarner);
        plugin.getServer().getScheduler().cancelTask(idEnder);

        this.config.runCommands("onEndGame", null, this.config.worldName);

        // With autoregen the arena is queued for regeneration, which also makes startGame wait
        // until refresh removes it.
        if (this.config.autoregen) plugin.regenQueue.add(this);
    }

    public void beginDeathmatch() {
        for (Player p : this.tributes) {
            p.sendMessage(this.config.deathmatchmessage.replaceAll("(&([a-f0-9]))", "\u00A7$2"));

            // Only tributes more than 32 blocks (squared distance 1024) horizontally from the
            // point (offsetX, offsetZ) are moved to a random deathmatch location; the player's own
            // Y is reused so height is ignored.
            if (p.getLocation().distanceSquared(new Location(p.getWorld(), this.config.offsetX, p.getLocation().getY(),
                    this.config.offsetZ)) > 1024d) {
                int r = random.nextInt(this.config.deathmatchlocations.size());
                p.teleport(this.config.deathmatchlocations.get(r).toLocation(Bukkit.getWorld(this.config.worldName)));
            }
        }

        for (Player p : this.spectators) {
            p.sendMessage(ChatColor.AQUA + this.config.name + ": " +
                    this.config.deathmatchmessage.replaceAll("(&([a-f0-9]))", "\u00A7$2"));

            // Spectators get a wider 64-block (4096 squared) radius before being moved.
            if (p.getLocation().distanceSquared(new Location(p.getWorld(), this.config.offsetX, p.getLocation().getY(),
                    this.config.offsetZ)) > 4096d) {
                int r = random.nextInt(this.config.deathmatchlocations.size());
                p.teleport(this.config.deathmatchlocations.get(r).toLocation(Bukkit.getWorld(this.config.worldName)));
            }
        }

        this.config.runCommands("onDeathmatch", null, this.config.worldName);
    }

    public void flipLever() {
        // Reads the lever coordinates x, y, z from config.lever in the arena world.
        Block leverblock = Bukkit.getWorld(this.config.worldName).getBlockAt(this.config.lever[0], this.config.lever[1],
                this.config.lever[2]);
        if (leverblock.getType() == Material.LEVER) {
            // Sets the lever powered on the block state and forces the update so the change is
            // written to the world.
            BlockState blockState = leverblock.getState();
            MaterialData mdata = blockState.getData();
            ((Lever) mdata).setPowered(true);
            blockState.setData(mdata);
            blockState.update(true);
        } else {
            plugin.log.warning("No lever found at " + this.config.lever[0] + ", " + this.config.lever[1] + ", " +
                    this.config.lever[2] + ", " + this.config.worldName);
        }
    }

    public void writeWorld() {
        // Picks one generator name and one settings file independently at random.
        String randname = this.config.generatorname.get(random.nextInt(this.config.generatorname.size()));
        String randsettings = this.config.settingsfile.get(random.nextInt(this.config.settingsfile.size()));

        this.config.runCommands("onRegenStart", null, this.config.worldName);

        // The world is unloaded without saving before generation; if it is loaded and cannot be
        // unloaded, generation is abandoned and the arena leaves the regeneration queue.
        if (Bukkit.getWorld(this.config.worldName) != null &&
                !Bukkit.unloadWorld(this.config.worldName, false)) {
            plugin.log.warning("Could not unload world " + this.config.worldName);

            //Remove arena from the regenQueue
            plugin.regenQueue.remove(this);

            return;
        }

        // Set before scheduling so startGame defers until refresh clears it.
        arenagenerating = true;
        // Generation runs off the main thread 60 ticks (3 s) from now, logging to standard output.
        Bukkit.getScheduler().runTaskLaterAsynchronously(plugin,
                new GeneratorThread(this.plugin, this, randname, this.config.worldName, this.config.worldName,
                        new PrintWriter(System.out, true), this.config.length, this.config.width, this.config.offsetX,
                        this.config.offsetZ, randsettings, this.config.numplayers, System.currentTimeMillis()), 60L);
    }

    /**
     * Loads or creates the regenerated world as flat with PvP, reloads the arena config, then
     * removes the arena from the queue and clears arenagenerating so games can start again.
     */
    public void refresh() {
        WorldCreator wc = new WorldCreator(this.config.worldName);
        wc = wc.type(WorldType.FLAT);
        World w = Bukkit.createWorld(wc);
        w.setPVP(true);

        this.config.loadConfig(true);

        plugin.regenQueue.remove(this);

        arenagenerating = false;

        this.config.runCommands("onRegenEnd", null, this.config.worldName);
    }
}
