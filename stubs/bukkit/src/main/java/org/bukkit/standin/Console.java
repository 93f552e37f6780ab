// Stand-in for the console of a CraftBukkit server, written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs a StandInServer on the current folder (plugins from ./plugins, the default world in ./world),
 * printing to standard output (UTF-8). It ticks 20 times a second; the lines read from standard input are
 * handled between ticks on the ticking thread. It stops after "stop" or at the end of the input.
 *
 * Console lines (StandInServer.line); a player is named by an online player's name, any case:
 *   stop                                   disable the plugins and stop
 *   connect <player>                       a player joins (PlayerJoinEvent) at the default world's spawn
 *   quit <player>                          the player leaves (PlayerQuitEvent)
 *   as <player> <command line>             the player runs the command (a leading / is optional)
 *   chat <player> <text>                   the player types text: input to their conversation, if any, else chat
 *   op <player>                            make the player a server operator
 *   perm <player> <node>                   give the player a permission node (-node takes it away)
 *   give <player> <material|id[:data]> [qty]   put items into the player's inventory
 *   inv <player>                           print the player's inventory and armour
 *   who <player>                           print where the player is, health, op, flight, open inventory,
 *                                          compass target, the players it is hidden from
 *   tp <player> <x> <y> <z> [world]        teleport the player (default: within their world)
 *   look <player> <x> <y> <z>              the player looks at that block of their world
 *   setblock <world> <x> <y> <z> <material|id> [data]   set a block
 *   place <player> <material|id> <x> <y> <z>           the player places a block in their world
 *   block <world> <x> <y> <z>              print a block's type, data and sign lines
 *   click <player> <x> <y> <z>             the player right-clicks that block (PlayerInteractEvent; flips levers)
 *   slot <player> <n>                      the player clicks raw slot n of their open inventory (InventoryClickEvent)
 *   attack <player> <target>               EntityDamageByEntityEvent; 4 damage unless cancelled (death at 0 health)
 *   shoot <player> <target>                EntityShootBowEvent, then an arrow hits the target for 6
 *   die <player> [killer]                  PlayerDeathEvent (its death message is printed), then PlayerRespawnEvent
 *   drop <player> <slot>                   PlayerDropItemEvent; the slot is emptied unless cancelled
 *   pickup <player> <material|id> [qty]    PlayerPickupItemEvent; the items are added unless cancelled
 *   target <player>                        a zombie next to the player targets them (EntityTargetEvent)
 *   tab <player|console> <partial line>    print the tab completions of the partly typed command line
 *   tick <n>                               run n server ticks at once
 *   wait <n>                               run n server ticks in real time (50 ms each)
 *   anything else                          a command line run as the console, e.g. "hg rules"
 */
public final class Console {
    private Console() { }

    public static void main(String[] args) throws InterruptedException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File(System.getProperty("user.dir")), out);
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String endOfInput = new String("end of input");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (IOException e) {
                server.print("Could not read the console input: " + e);
            }
            lines.add(endOfInput);
        }, "console reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        run:
        while (!server.isStopped()) {
            for (String l; (l = lines.poll()) != null; ) {
                if (l == endOfInput) break run;
                server.line(l);
                if (server.isStopped()) break run;
            }
            server.tick(1);
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime();
        }
        server.stop();
        System.exit(0);
    }
}
