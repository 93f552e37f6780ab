/*
 * Runs a world generator loaded from a jar and writes its output. run looks for generatorName.jar
 * in the plugin's data folder and loads the WorldGenerator class through a class loader whose
 * parent is this class's loader. It builds the generator reflectively around a fresh World, calls
 * its generate method, and hands the filled World to WorldWriter. Progress and errors go to the
 * PrintWriter given at construction. After completion, and at each failure check that returns
 * early, a Refresher for the arena is scheduled on the server's main thread one tick later.
 */
package com.yahoo.skaterzero807.writer;

import com.yahoo.skaterzero807.generator.World;
import com.yahoo.skaterzero807.server.Arena;
import com.yahoo.skaterzero807.server.HGMGS;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class GeneratorThread implements Runnable {
  private Arena arena;
  private String generatorName;
  private String worldPath;
  private String worldName;
  private PrintWriter out;
  private int length;
  private int width;
  private int offsetX;
  private int offsetZ;
  private String settingsfile;
  private int numplayers;
  private long seed;
  HGMGS plugin;

  public GeneratorThread(HGMGS plugin, Arena arena, String generatorname, String worldPath, String worldName, 
                         PrintWriter outputstream, int length, int width, int offsetX, int offsetZ, String settingsfile,
                         int numplayers, long seed) {
    this.arena = arena;
    this.generatorName = generatorname;
    this.worldPath = worldPath;
    this.worldName = worldName;
    this.out = outputstream;
    this.length = length;
    this.width = width;
    this.offsetX = offsetX;
    this.offsetZ = offsetZ;
    this.settingsfile = settingsfile;
    this.numplayers = numplayers;
    this.seed = seed;
    this.plugin = plugin;
  }

  public void run() {
    out.println("Generator Started");
    World world = new World(worldName);
    File pluginjar = new File(plugin.getDataFolder(), generatorName + ".jar");
    if (!pluginjar.exists()) {
      out.println("ERROR: Generator \"" + generatorName + "\" not found.");
      plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Refresher(arena), 1L);
      return;
    }
    URL pluginjarURL = null;
    try {
      pluginjarURL = pluginjar.toURI().toURL();
    } catch (MalformedURLException e) {
      out.println("ERROR: Could not convert plugin jar to URL.");
      e.printStackTrace();
    }
    // The parent loader lets the generator's classes resolve World and other shared types to the
    // ones this plugin already loaded, so the World passed in matches the constructor's parameter
    // type.
    URLClassLoader child = new URLClassLoader(new URL[]{pluginjarURL}, this.getClass().getClassLoader());
    Class<?> generatorClass = null;
    try {
      generatorClass = Class.forName("com.yahoo.skaterzero807.generator.WorldGenerator", true, child);
    } catch (ClassNotFoundException e) {
      out.println("ERROR: Could not load WorldGenerator class.");
      e.printStackTrace();
    }
    if (generatorClass == null) {
      plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Refresher(arena), 1L);
      return;
    }

    Constructor<?> ctor = null;
    // The generator must expose a public constructor with exactly these parameter types in this
    // order; getConstructor finds only public ones.
    Class[] cls = new Class[] {
      World.class, PrintWriter.class, int.class, int.class, String.class, int.class, long.class
    };
    try {
      ctor = generatorClass.getConstructor(cls);
    } catch (NoSuchMethodException e) {
      out.println("ERROR: No constructor found in WorldGenerator class.");
      e.printStackTrace();
    } catch (SecurityException e) {
      out.println("ERROR: Security exception in obtaining constructor.");
      e.printStackTrace();
    }
    if (ctor == null) {
      plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Refresher(arena), 1L);
      return;
    }

    Object instance = null;
    try {
      // width is passed before length to match the order of the two int parameters.
      instance = ctor.newInstance(world, out, width, length, settingsfile, numplayers, seed);
    } catch (InvocationTargetException e) {
      out.println("ERROR: Could not create an instance of the world generator.");
      e.printStackTrace();
    } catch (InstantiationException e) {
      out.println("ERROR: Could not create an instance of the world generator.");
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      out.println("ERROR: Could not create an instance of the world generator.");
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      out.println("ERROR: Could not create an instance of the world generator.");
      e.printStackTrace();
    }
    if (instance == null) {
      plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Refresher(arena), 1L);
      return;
    }

    Method generatemethod = null;
    try {
      // getDeclaredMethod finds only a no-argument generate declared on WorldGenerator itself, not
      // one it inherits.
      generatemethod = generatorClass.getDeclaredMethod("generate");
    } catch (NoSuchMethodException e) {
      out.println("ERROR: Could not get generate method of world generator.");
      e.printStackTrace();
    } catch (SecurityException e) {
      out.println("ERROR: Could not get generate method of world generator.");
      e.printStackTrace();
    }
    if (generatemethod == null) {
      plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Refresher(arena), 1L);
      return;
    }
    try {
      // WorldWriter writes the same World object the generator was constructed with, so whatever
      // generate stored in it reaches disk.
      generatemethod.invoke(instance);
      WorldWriter ww = new WorldWriter(world, out, worldPath, offsetX, offsetZ, plugin, arena);
      ww.writeWorld();
      out.println("DONE");
    } catch (IllegalAccessException e) {
      out.println("ERROR: Could not get invoke method of world generator.");
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      out.println("ERROR: Could not get invoke method of world generator.");
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      // An exception thrown inside generate arrives wrapped in InvocationTargetException.
      out.println("ERROR: Could not generate world.");
      e.printStackTrace();
    }
    // Reached after success or after a caught invoke error, so the arena is refreshed either way.
    plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Refresher(arena), 1L);
    return;
  }

}
