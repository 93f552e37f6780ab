/*
 * Maps each game event to a list of console commands from the plugin config. getCommands fills, by
 * reflection, every declared field whose name contains "Commands" from "commands.<event>".
 * runCommands then finds the field named event + "Commands" and dispatches each command as the
 * console, replacing "<player>" when a player is given. Adding an event only needs a new field
 * named "<event>Commands".
 */
package com.yahoo.skaterzero807;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandList{
	
	protected List<String> onLoginCommands = new ArrayList<String>();
	protected List<String> onKillCommands = new ArrayList<String>();
	protected List<String> onDeathCommands = new ArrayList<String>();
	protected List<String> onRespawnCommands = new ArrayList<String>();
	protected List<String> onJoinGameCommands = new ArrayList<String>();
	protected List<String> onLeaveGameCommands = new ArrayList<String>();
	protected List<String> onWinCommands = new ArrayList<String>();
	protected List<String> onJoinSpectateCommands = new ArrayList<String>();
	protected List<String> onLeaveSpectateCommands = new ArrayList<String>();
	protected List<String> onStartGameCommands = new ArrayList<String>();
	protected List<String> onDeathmatchCommands = new ArrayList<String>();
	protected List<String> onEndGameCommands = new ArrayList<String>();
	protected List<String> onRegenStartCommands = new ArrayList<String>();
	protected List<String> onRegenEndCommands = new ArrayList<String>();
	private HGMGS plugin;
	private Class<?> CommandClass = CommandList.class;
	/**
	 * Holds every declared field, including plugin and CommandClass, so both loops filter by name;
	 * "CommandClass" has no "Commands" in it and is skipped.
	 */
	Field flds[] = CommandClass.getDeclaredFields(); //obtain defined fields in class for simplified getCommands and runCommands methods
	
	CommandList (HGMGS plugin){
		this.plugin = plugin;
	}
	
	
	/**
	 * For example, the field onKillCommands is filled from the config key "commands.onKill".
	 */
	public void getCommands() { //iterates through fields and obtains commands from config 
		for(Field f : flds) {
			if (f.getName().contains("Commands")){ //only get values for command lists
				try {
					f.set(this, plugin.getConfig().getStringList("commands."+f.getName().replace("Commands", "")));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void runCommands(String event, Player player) {
		for(Field f : flds) {
			if (f.getName().equals(event + "Commands")){ //only run commands for specified event
				ArrayList<String> fieldvalue = new ArrayList<String>();
				try {
					fieldvalue = (ArrayList<String>) f.get(this);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				for (String s : fieldvalue){
					if (player != null) s = s.replaceAll("<player>", player.getName());
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), s);
				}
			}
		}
	}

}
