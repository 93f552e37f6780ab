// Stand-in for the Bukkit API's org.bukkit.event.Event, written for HGMGS; not Bukkit's code.
package org.bukkit.event;

/** Something that happened on the server, passed to the @EventHandler methods that take it. */
public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
