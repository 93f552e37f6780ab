// Stand-in for the Bukkit API's org.bukkit.inventory.meta.ItemMeta, written for HGMGS; not Bukkit's code.
package org.bukkit.inventory.meta;

import java.util.List;

/** The display name and lore of an item. */
public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    /** A copy of the lore lines, or null. */
    List<String> getLore();

    void setLore(List<String> lore);

    ItemMeta clone();
}
