// Stand-in for the Bukkit API's org.bukkit.event.Cancellable, written for HGMGS; not Bukkit's code.
package org.bukkit.event;

/** An event whose action does not happen when a handler cancels it. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
