/*
 * A Runnable that loads a world generator from a separate jar, runs it, and writes the result to
 * disk, with progress and ERROR lines going to out. run makes a child class loader over
 * generatorfile and loads WorldGenerator through it. It then builds an instance with the
 * nine-argument constructor, calls its generate method, and hands the filled World to WorldWriter.
 * Each failing step prints an error and returns early. Every return, and the normal end, goes
 * through refresh, which closes the loader and schedules an arena refresh.
 */
package com.yahoo.skaterzero807.writer;

import com.yahoo.skaterzero807.generator.World;
import com.yahoo.skaterzero807.server.Arena;
import com.yahoo.skaterzero807.server.HGMGS;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class GeneratorThread implements Runnable{

	private Arena arena;
	private String worldPath;
	private PrintWriter out;
	private int length, width, offsetX, offsetZ;
	private File generatorfile;
	private File settingsfile;
	private File chestitemsfile;
	private File schematicsfolder;
	private int numplayers;
	private long seed;
	HGMGS plugin;
	/**
	 * offsetX and offsetZ are used only by WorldWriter. The other sizes and files are handed to
	 * the generator's constructor.
	 */
	public GeneratorThread(HGMGS plugin, PrintWriter outputstream, Arena arena, String worldPath, File generatorfile, File settingsfile, File chestitemsfile, File schematicsfolder, int length, int width, int offsetX, int offsetZ, int numplayers, long seed) {
		out = outputstream;
		this.arena = arena;
		this.worldPath = worldPath;
		this.generatorfile = generatorfile;
		this.settingsfile = settingsfile;
		this.chestitemsfile = chestitemsfile;
		this.schematicsfolder = schematicsfolder;
		this.length = length;
		this.width = width;
		this.offsetX = offsetX;
		this.offsetZ = offsetZ;
		this.numplayers = numplayers;
		this.seed = seed;
		this.plugin = plugin;
	}

	@Override
	public void run() {

		out.println("Generator Started");

		World world = new World(worldPath);


		//setup class loader:
		URL pluginjarURL = null;
		try {
			pluginjarURL = generatorfile.toURI().toURL();
		} catch (MalformedURLException e) {
			out.println("ERROR: Could not convert plugin jar to URL.");
			e.printStackTrace();
		}
		// A URLClassLoader asks its parent first, so World and PrintWriter resolve to the classes
		// this plugin already uses. The exact-type constructor lookup below depends on that.
		URLClassLoader child = new URLClassLoader (new URL[] {pluginjarURL}, this.getClass().getClassLoader());

		Class<?> generatorClass = null;
		// load generator main class
		try {
			// Passing true runs the generator class's static initializers while it loads.
			generatorClass = Class.forName("com.yahoo.skaterzero807.generator.WorldGenerator", true, child);
		} catch (ClassNotFoundException e) {
			out.println("ERROR: Could not load WorldGenerator class.");
			e.printStackTrace();
		}
		if (generatorClass == null) {
			refresh(child);
			return;
		}

		//construct generator
		Constructor<?> ctor = null;
		
		// These must match a public constructor of WorldGenerator exactly and in this order.
		// getConstructor ignores non-public constructors.
		Class<?>[] paramTypes = {World.class, PrintWriter.class, int.class, int.class,
				File.class, File.class, File.class, int.class, long.class};
		
		try {
			ctor = generatorClass.getConstructor(paramTypes);
		} catch (NoSuchMethodException e1) {
			out.println("ERROR: No constructor found in WorldGenerator class.");
			e1.printStackTrace();
		} catch (SecurityException e1) {
			out.println("ERROR: Security exception in obtaining constructor.");
			e1.printStackTrace();
		}
		if (ctor == null) {
			refresh(child);
			return;
		}
		
		Object instance = null;
		try {
			// width is passed before length, filling the two int slots in that order.
			instance = ctor.newInstance(world,out, width, length,
					settingsfile, chestitemsfile, schematicsfolder, numplayers, seed);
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
			refresh(child);
			return;
		}

		
		//get World generation method
		Method generatemethod = null;
		try {
			// getDeclaredMethod finds only a no-argument generate declared on WorldGenerator
			// itself, not one it inherits.
			generatemethod = (generatorClass.getDeclaredMethod("generate"));
		} catch (NoSuchMethodException e) {
			out.println("ERROR: Could not get generate method of world generator.");
			e.printStackTrace();
		} catch (SecurityException e) {
			out.println("ERROR: Could not get generate method of world generator.");
			e.printStackTrace();
		}
		if (generatemethod == null) {
			refresh(child);
			return;
		}
		
		//generate world
		try {
			// generate fills world in place. Writing starts only if it returns normally, and
			// "DONE" is printed only after the write has finished.
			generatemethod.invoke(instance);

			WorldWriter ww = new WorldWriter(world,out,worldPath,offsetX,offsetZ,plugin,arena);
			ww.writeWorld();
			out.println("DONE");
		} catch (IllegalAccessException e) {
			out.println("ERROR: Could not get invoke method of world generator.");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			out.println("ERROR: Could not get invoke method of world generator.");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			out.println("ERROR: Could not generate world.");
			e.printStackTrace();
		}
		
		refresh(child);

	}

	// Closes the generator's class loader and schedules an arena refresh, which loads the arena world again.
	private void refresh(URLClassLoader child) {
		try {
			child.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The task runs one tick later on the server's main thread, which the Bukkit scheduler
		// uses for sync tasks.
		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Refresher(arena), 1L); //Schedule an arena refresh.
	}

}
