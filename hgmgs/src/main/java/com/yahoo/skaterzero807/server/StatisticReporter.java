/*
 * Loads an optional statistics backend from a separate jar at runtime and forwards game events and
 * stat queries to it by reflection. The constructor finds the jar, loads a class named StatLogger
 * through its own URLClassLoader, builds it with the plugin instance, and sets the report flag
 * only once that instance exists. Every public method checks that flag first, so with no jar or a
 * failed load each event call does nothing and each query returns null. Each call looks up the
 * backend method by name and parameter types on every use, and logs lookup or invocation failures
 * rather than throwing them. onDisable ends the backend and closes the loader, so it belongs at
 * shutdown.
 */
package com.yahoo.skaterzero807.server;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import org.bukkit.entity.Player;

public class StatisticReporter
{
	/**
	 * Supplies the logger, the data folder and the single constructor argument handed to the
	 * backend.
	 */
	private HGMGS plugin;
	/**
	 * Becomes true only at the very end of a fully successful load; while false every forwarding
	 * method returns early, which also keeps them away from the class, instance and loader fields
	 * that are still null.
	 */
	private boolean report = false;
	/**
	 * The StatLogger class from the jar; its declared methods are looked up by name on each call.
	 */
	private Class<?> endpointClass;
	/**
	 * The one backend object every reflective call is invoked on.
	 */
	private Object endpointInstance;
	/**
	 * The parent is the loader of HGMGS, so the jar resolves HGMGS, Player and Arena to the
	 * plugin's own types, which the constructor and method signature lookups depend on.
	 */
	private URLClassLoader child;

	/**
	 * A null jar name leaves reporting off; the plugin keeps working and every call here becomes a
	 * no-op.
	 */
	StatisticReporter(HGMGS plugin, String endpointJAR)
	{
		this.plugin = plugin;
		if(endpointJAR == null)
		{
			return;
		}
		// The suffix is optional, so "stats" and "stats.jar" name the same file; the adjusted name
		// is also what gets logged.
		if(!endpointJAR.endsWith(".jar"))
		{
			endpointJAR += ".jar";
		}
		// Look for the jar as given, then in the data folder, then in its statistics subfolder
		File jarFile = new File(endpointJAR);
		if(!jarFile.exists())
		{
			jarFile = new File(plugin.getDataFolder(), endpointJAR);
			if(!jarFile.exists())
			{
				// This last candidate is kept even if it does not exist, so the warning below
				// shows the statistics-folder path, e.g. <data folder>/statistics/stats.jar.
				jarFile = new File(plugin.getDataFolder().getAbsolutePath() + "/statistics/", endpointJAR);
			}
		}
		URL jarFileURL = null;
		try
		{
			jarFileURL = jarFile.toURI().toURL();
		} catch (MalformedURLException e1)
		{
			e1.printStackTrace();
		}
		// Only an existing file gets a loader; otherwise report stays false.
		if(jarFile.exists())
		{
			child = new URLClassLoader(
					new URL[]{jarFileURL},
					HGMGS.class.getClassLoader() 
			);
			
			try
			{
				// The class must be named StatLogger in the default package; passing true runs its
				// static initializers right away.
				endpointClass = Class.forName("StatLogger", true, child);
			} catch (ClassNotFoundException e)
			{
				plugin.log.severe("Could not locate the StatLogger class.");
				e.printStackTrace();
				return;
			}
			Constructor<?> ctor = null;
			try
			{
				// getConstructor finds public constructors only, so the backend needs a public one
				// taking exactly one HGMGS.
				ctor = endpointClass.getConstructor(new Class[]{HGMGS.class});
			} catch (NoSuchMethodException e)
			{
				plugin.log.severe("Could not locate the constructor for the StatLogger class.");
				e.printStackTrace();
				return;
			} catch (SecurityException e)
			{
				e.printStackTrace();
				return;
			}
			try
			{
				// Any exception thrown by the backend's constructor arrives wrapped as
				// InvocationTargetException and leaves reporting off.
				endpointInstance = ctor.newInstance(new Object[]{plugin});
			} catch (InstantiationException e)
			{
				e.printStackTrace();
				return;
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
				return;
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
				return;
			} catch (InvocationTargetException e)
			{
				e.printStackTrace();
				return;
			}
			// VERSION is optional: if it is missing or unreadable the stack trace is printed, but
			// loading still succeeds and logs "?" as the version.
			String ver = "?";
			try
			{
				ver = (String) endpointClass.getDeclaredField("VERSION").get(endpointInstance);
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			} catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			} catch (SecurityException e)
			{
				e.printStackTrace();
			}
			plugin.log.info("Loaded " + endpointJAR + " - v" + ver);
			this.report = true;
		}
		else
		{
			plugin.log.warning("Stat logger not found at " + jarFile.getAbsolutePath() + ".");
		}
	}
	/**
	 * Calls the backend's no-argument onDisable, then closes the loader whether or not that call
	 * succeeded.
	 */
	public void onDisable()
	{
		if(!report)
		{
			return;
		}
		String methodName = "onDisable";
		Method method = null;
		try
		{
			// getDeclaredMethod matches only methods declared on StatLogger itself, not inherited
			// ones; a non-public match makes invoke below throw IllegalAccessException, which is
			// logged.
			method = endpointClass.getDeclaredMethod(methodName);
		} catch (NoSuchMethodException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		} catch (SecurityException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		}
		try
		{
			method.invoke(endpointInstance);
		} catch (IllegalAccessException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		}
		try
		{
			child.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Forwards a player to the backend's addPlayer(Player); unlike the report methods there is no
	 * permission check.
	 */
	public void addPlayer(Player player)
	{
		if(!report)
		{
			return;
		}
		String methodName = "addPlayer";
		Method method = null;
		try
		{
			method = endpointClass.getDeclaredMethod(methodName, Player.class);
		} catch (NoSuchMethodException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		} catch (SecurityException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		}
		try
		{
			method.invoke(endpointInstance, player);
		} catch (IllegalAccessException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		}
	}
	/**
	 * Forwards an arena to addGame(Arena), with the same lookup and logging as addPlayer.
	 */
	public void addGame(Arena arena)
	{
		if(!report)
		{
			return;
		}
		String methodName = "addGame";
		Method method = null;
		try
		{
			method = endpointClass.getDeclaredMethod(methodName, Arena.class);
		} catch (NoSuchMethodException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		} catch (SecurityException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		}
		try
		{
			method.invoke(endpointInstance, arena);
		} catch (IllegalAccessException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		}
	}
	/**
	 * Players without the hg.logstats permission are skipped before any reflection, so their wins
	 * never reach the backend.
	 */
	public void reportWin(Player player, Arena arena)
	{
		if(!report)
		{
			return;
		}
		if(!player.hasPermission("hg.logstats"))
		{
			return;
		}
		String methodName = "reportWin";
		Method method = null;
		try
		{
			method = endpointClass.getDeclaredMethod(methodName, Player.class, Arena.class);
		} catch (NoSuchMethodException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		} catch (SecurityException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		}
		try
		{
			method.invoke(endpointInstance, player, arena);
		} catch (IllegalAccessException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		}
	}
	/**
	 * Same flow as reportWin, calling reportLoss(Player, Arena) on the backend.
	 */
	public void reportLoss(Player player, Arena arena)
	{
		if(!report)
		{
			return;
		}
		if(!player.hasPermission("hg.logstats"))
		{
			return;
		}
		String methodName = "reportLoss";
		Method method = null;
		try
		{
			method = endpointClass.getDeclaredMethod(methodName, Player.class, Arena.class);
		} catch (NoSuchMethodException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		} catch (SecurityException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		}
		try
		{
			method.invoke(endpointInstance, player, arena);
		} catch (IllegalAccessException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		}
	}
	/**
	 * Same flow as reportWin, for reportKill(Player, Arena); the permission is checked on the
	 * player passed in.
	 */
	public void reportKill(Player player, Arena arena)
	{
		if(!report)
		{
			return;
		}
		if(!player.hasPermission("hg.logstats"))
		{
			return;
		}
		String methodName = "reportKill";
		Method method = null;
		try
		{
			method = endpointClass.getDeclaredMethod(methodName, Player.class, Arena.class);
		} catch (NoSuchMethodException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		} catch (SecurityException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return;
		}
		try
		{
			method.invoke(endpointInstance, player, arena);
		} catch (IllegalAccessException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		}
	}
	/**
	 * Returns null when reporting is off, when the lookup fails or when invocation throws, so
	 * callers must handle null as well as an empty list.
	 */
	public ArrayList<String> getTopPlayers(int topnum)
	{
		String methodName = "getTopPlayers";
		if(!report)
		{
			return null;
		}
		Method method = null;
		try
		{
			method = endpointClass.getDeclaredMethod(methodName, int.class);
		} catch (NoSuchMethodException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return null;
		} catch (SecurityException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return null;
		}
		Object result = null;
		try
		{
			// The int is boxed to Integer for invoke and unboxed again to match the int parameter,
			// so topnum 5 reaches the backend as 5.
			result = method.invoke(endpointInstance, topnum);
		} catch (IllegalAccessException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		}
		// A non-ArrayList result throws ClassCastException to the caller; the element types are
		// not checked here.
		return (ArrayList<String>) result;
	}
	/**
	 * Mirrors getTopPlayers, calling the backend's getLastGames(int) with topnum as its argument.
	 */
	public ArrayList<String> getLastGames(int topnum)
	{
		String methodName = "getLastGames";
		if(!report)
		{
			return null;
		}
		Method method = null;
		try
		{
			method = endpointClass.getDeclaredMethod(methodName, int.class);
		} catch (NoSuchMethodException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return null;
		} catch (SecurityException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return null;
		}
		Object result = null;
		try
		{
			result = method.invoke(endpointInstance, topnum);
		} catch (IllegalAccessException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		}
		return (ArrayList<String>) result;
	}
	/**
	 * Asks the backend for the player's rank as a String, with no permission check.
	 */
	public String getRank(Player player)
	{
		String methodName = "getRank";
		if(!report)
		{
			return null;
		}
		Method method = null;
		try
		{
			method = endpointClass.getDeclaredMethod(methodName, Player.class);
		} catch (NoSuchMethodException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return null;
		} catch (SecurityException e)
		{
			plugin.log.severe("Could not get " + methodName + " method.");
			e.printStackTrace();
			return null;
		}
		Object result = null;
		try
		{
			result = method.invoke(endpointInstance, player);
		} catch (IllegalAccessException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			plugin.log.severe("Could not invoke " + methodName + " method.");
			e.printStackTrace();
		}
		// A null from the backend, or a result left null by a caught exception, is returned as
		// null; a non-String value throws ClassCastException.
		return (String)result;
	}
}
