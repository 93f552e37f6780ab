// Stand-in for CraftBukkit's item meta (the server side of org.bukkit.inventory.meta.ItemMeta), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.meta.ItemMeta;

/** The meta of one item stack: display name and lore. */
public class StandInItemMeta implements ItemMeta {
    /**
     * Only a display name and lore are held. CraftBukkit's item meta also keeps enchantments and a
     * repair cost.
     */
    private String displayName;
    private List<String> lore;

    @Override
    public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }

    @Override
    public String getDisplayName() { return displayName; }

    @Override
    public void setDisplayName(String name) { displayName = name; }

    @Override
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }

    @Override
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    @Override
    public void setLore(List<String> lines) { lore = lines == null ? null : new ArrayList<>(lines); }

    public boolean isEmpty() { return !hasDisplayName() && !hasLore(); }

    @Override
    public StandInItemMeta clone() {
        StandInItemMeta m = new StandInItemMeta();
        m.displayName = displayName;
        m.setLore(lore);
        return m;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StandInItemMeta)) return false;
        StandInItemMeta o = (StandInItemMeta) obj;
        return Objects.equals(hasDisplayName() ? displayName : null, o.hasDisplayName() ? o.displayName : null)
                && Objects.equals(hasLore() ? lore : null, o.hasLore() ? o.lore : null);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hasDisplayName() ? displayName : null, hasLore() ? lore : null);
    }

    @Override
    public String toString() {
        String s = hasDisplayName() ? "name \"" + displayName + "\"" : "";
        if (hasLore()) s += (s.isEmpty() ? "" : ", ") + "lore " + String.join(" | ", lore);
        return s;
    }
}
