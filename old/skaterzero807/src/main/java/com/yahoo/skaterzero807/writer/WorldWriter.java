/*
 * Writes a generated World to disk as a region directory and records its spawn points in the
 * plugin's spawn config. writeWorld first deletes and recreates the world directory. It then
 * writes every region that overlaps the World's extent shifted by the offsets. Finally
 * makeHGMGConfigs stores the player count and the lever and spawn positions under the arena's
 * name.
 */
package com.yahoo.skaterzero807.writer;

import com.yahoo.skaterzero807.generator.World;
import com.yahoo.skaterzero807.server.Arena;
import com.yahoo.skaterzero807.server.HGMGS;

import java.io.File;
import java.io.PrintWriter;

public class WorldWriter {
  private World world;
  private String path;
  private PrintWriter out;
  private int offsetx;
  private int offsetz;
  private HGMGS plugin;
  private Arena arena;

  WorldWriter(World world, PrintWriter out, String path, int offsetx, int offsetz, HGMGS plugin, Arena arena) {
    this.world = world;
    this.out = out;
    this.path = path;
    this.offsetx = offsetx;
    this.offsetz = offsetz;
    this.plugin = plugin;
    this.arena = arena;
  }

  public void writeWorld() {
    //create directory
    //write region files
    File worldDir = new File(path);
    deleteDir(worldDir);
    worldDir.mkdir();
    File regionDir = new File(path + "/region");
    regionDir.mkdir();
    // Each region spans 32 chunks of 16 blocks. Dividing as float lets floor round negatives down,
    // so offsetx 0 with halfwidth 100 gives floor(-0.195) = -1 to floor(0.195) = 0.
    int rxmin = (int)Math.floor((offsetx - world.halfwidth) / 32f / 16f);
    int rxmax = (int)Math.floor((offsetx + world.halfwidth) / 32f / 16f);
    int rzmin = (int)Math.floor((offsetz - world.halflength) / 32f / 16f);
    int rzmax = (int)Math.floor((offsetz + world.halflength) / 32f / 16f);
    RegionWriter rw = new RegionWriter();
    for (int i = rxmin; i <= rxmax; i++) {
      for (int j = rzmin; j <= rzmax; j++) {
        out.println("Writing Region " + i + ", " + j);
        rw.writeRegion(world, path, i, j, offsetx, offsetz);
      }
    }
    out.println("Saving Config Files");
    makeHGMGConfigs();
  }

  private void makeHGMGConfigs() {
    // tributepos is indexed [axis][player], so the length of its first row gives the number of
    // players.
    int numplayers = world.tributepos[0].length;
    plugin.spawnconfig.getConfig().set("arenas."+arena.config.name+".players", numplayers);
    plugin.spawnconfig.getConfig().set("arenas."+arena.config.name+".lever.x", world.lever[0]+offsetx);
    plugin.spawnconfig.getConfig().set("arenas."+arena.config.name+".lever.y", world.lever[1]);
    plugin.spawnconfig.getConfig().set("arenas."+arena.config.name+".lever.z", world.lever[2]+offsetz);
    for (int p=0; p<numplayers; p++) {
      // Spawn keys start at 1; x and z are shifted into file space by the offsets while y is kept.
      plugin.spawnconfig.getConfig().set("arenas."+arena.config.name+".spawns."+(p+1)+".x", world.tributepos[0][p]+offsetx);
      plugin.spawnconfig.getConfig().set("arenas."+arena.config.name+".spawns."+(p+1)+".y", world.tributepos[1][p]);
      plugin.spawnconfig.getConfig().set("arenas."+arena.config.name+".spawns."+(p+1)+".z", world.tributepos[2][p]+offsetz);
      // Deathmatch spawns sit one block further in x and two blocks higher in y than the matching
      // spawn.
      plugin.spawnconfig.getConfig().set("arenas."+arena.config.name+".deathmatch.spawns."+(p+1)+".x", world.tributepos[0][p]+offsetx+1.0f);
      plugin.spawnconfig.getConfig().set("arenas."+arena.config.name+".deathmatch.spawns."+(p+1)+".y", world.tributepos[1][p]+2.0f);
      plugin.spawnconfig.getConfig().set("arenas."+arena.config.name+".deathmatch.spawns."+(p+1)+".z", world.tributepos[2][p]+offsetz);
    }
    plugin.spawnconfig.getConfig().set("arenas."+arena.config.name+".deathmatch.slots", numplayers);

    plugin.spawnconfig.saveConfig();
    return;
  }

  /**
   * Removes children depth-first and stops at the first failure, returning false; writeWorld
   * ignores the result and creates the directory regardless.
   */
  private boolean deleteDir(File dir) {
    if (dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i<children.length; i++) {
        boolean success = deleteDir(new File(dir, children[i]));
        if (!success) {
          return false;
        }
      }
    }
    return dir.delete();
  }
}
