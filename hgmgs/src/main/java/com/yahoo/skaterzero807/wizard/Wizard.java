/*
 * Base for chat-driven setup wizards built on the Bukkit Conversations API. A subclass fills
 * plugin, player and conv, sets the first prompt and any session data on the factory, then calls
 * start, which sends an info line and begins the conversation. Message text comes from promptText,
 * which looks up "Wizard."+name in the language config.
 */
package com.yahoo.skaterzero807.wizard;

import com.yahoo.skaterzero807.server.HGMGS;

import java.util.Map;

import org.bukkit.conversations.Conversable;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.ConversationPrefix;
import org.bukkit.conversations.Prompt;

public abstract class Wizard {

	
	protected HGMGS plugin;
	protected Conversable player;
	protected ConversationFactory conv;
	
	public void start(){
		// The regex turns an ampersand plus a lowercase hex digit into the section-sign colour
		// code, so "&a" becomes "§a".
		player.sendRawMessage(plugin.langconfig.getConfig().getString("Wizard.promptInfo").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
		conv.buildConversation(player).begin();
	}
	
	public void setFirstPrompt(Prompt firstPrompt){
		conv.withFirstPrompt(firstPrompt);
	}
	
	public void setInitialSessionData(Map<Object, Object> initialSessionData){
		conv.withInitialSessionData(initialSessionData);
	}
	
	protected String promptText(String name) {
		return promptText(name, "","");
	}
	
	/**
	 * vars and replacements are parallel comma-separated lists, and replacements needs at least as
	 * many entries as vars: vars "%n,%c" with replacements "Bob,3" swaps %n for Bob and %c for 3.
	 * The -1 limit keeps trailing empty entries, so "Bob," still yields two values.
	 */
	protected String promptText(String name, String vars, String replacements) {
		
		String[] varNames = vars.split(",");
		String[] replacementValues =  replacements.split(",", -1);
		
		String text = plugin.langconfig.getConfig().getString("Wizard."+name);
		if(text != null){
			for (int i=0;i<varNames.length;i++){
				text = text.replace(varNames[i].trim(), replacementValues[i].trim());
			}
			return text.replaceAll("(&([a-f0-9]))", "\u00A7$2"); //<-- translates color codes
		}
		else {
			// A missing key only logs a warning and yields an empty string, so the wizard keeps
			// running with blank text.
			String err = "String \"Wizard."+name+"\" not found in language file \"" +plugin.language+"\"";
			plugin.log.warning(err);
			return "";
		}
	}
	
	/**
	 * Supplies each conversation line's prefix from the language key it was given, and the
	 * no-argument form uses key "nullPrefix".
	 */
	protected class customPrefix implements ConversationPrefix {

		private String name;

		customPrefix(String name) {
			this.name = name;
		}

		customPrefix() {
			name = "nullPrefix";
		}

		public String getPrefix(ConversationContext context) {
			return promptText(name);
		}

	}
		
}
