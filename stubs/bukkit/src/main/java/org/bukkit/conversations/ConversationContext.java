// Stand-in for the Bukkit API's org.bukkit.conversations.ConversationContext, written for HGMGS; not Bukkit's code.
package org.bukkit.conversations;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/** What the prompts of one conversation share: who it is with, the plugin, and session data. */
public class ConversationContext {
    private final Plugin plugin;
    private final Conversable forWhom;
    private final Map<Object, Object> sessionData;

    public ConversationContext(Plugin plugin, Conversable forWhom, Map<Object, Object> initialSessionData) {
        this.plugin = plugin;
        this.forWhom = forWhom;
        this.sessionData = initialSessionData == null ? new HashMap<>() : new HashMap<>(initialSessionData);
    }

    public Conversable getForWhom() { return forWhom; }

    public Plugin getPlugin() { return plugin; }

    public Object getSessionData(Object key) { return sessionData.get(key); }

    public void setSessionData(Object key, Object value) { sessionData.put(key, value); }

    public Map<Object, Object> getAllSessionData() { return sessionData; }
}
