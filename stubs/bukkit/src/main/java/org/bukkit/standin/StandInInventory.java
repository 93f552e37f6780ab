// Stand-in for CraftBukkit's inventories (the server side of org.bukkit.inventory.Inventory), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** An inventory: slots holding item stacks (null or air means empty), a title and a holder. */
public class StandInInventory implements Inventory {
    protected final ItemStack[] slots;
    private final String title;
    private final InventoryHolder holder;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() { return slots.length; }

    @Override
    public String getName() { return title; }

    @Override
    public String getTitle() { return title; }

    @Override
    public InventoryHolder getHolder() { return holder; }

    @Override
    public ItemStack getItem(int index) { return empty(slots[index]) ? null : slots[index]; }

    @Override
    public void setItem(int index, ItemStack item) { slots[index] = empty(item) ? null : item.clone(); }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int amount = item.getAmount();
            // A null element gives a NullPointerException here. CraftBukkit rejects null elements
            // up front with an IllegalArgumentException.
            int max = Math.max(1, item.getMaxStackSize());
            for (int s = 0; s < slots.length && amount > 0; s++) {
                if (!empty(slots[s]) && slots[s].isSimilar(item) && slots[s].getAmount() < max) {
                    int put = Math.min(amount, max - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + put);
                    amount -= put;
                }
            }
            for (int s = 0; s < slots.length && amount > 0; s++) {
                if (empty(slots[s])) {
                    int put = Math.min(amount, max);
                    slots[s] = item.clone();
                    slots[s].setAmount(put);
                    amount -= put;
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int amount = item.getAmount();
            for (int s = 0; s < slots.length && amount > 0; s++) {
                if (!empty(slots[s]) && slots[s].isSimilar(item)) {
                    int take = Math.min(amount, slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() - take);
                    if (slots[s].getAmount() <= 0) slots[s] = null;
                    amount -= take;
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        if (item == null) return false;
        if (amount <= 0) return true;
        int found = 0;
        for (ItemStack s : slots) {
            if (!empty(s) && s.isSimilar(item)) found += s.getAmount();
        }
        return found >= amount;
    }

    /**
     * Returns clones, so editing a returned stack leaves the slot unchanged. CraftBukkit's
     * getContents returns mirrors whose changes write through to the inventory.
     */
    @Override
    public ItemStack[] getContents() { return copy(slots); }

    @Override
    public void setContents(ItemStack[] items) {
        // A null array clears every slot here, while CraftBukkit fails on null when it reads its
        // length.
        if (items != null && items.length > slots.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + slots.length + " or less");
        }
        for (int s = 0; s < slots.length; s++) {
            slots[s] = items == null || s >= items.length || empty(items[s]) ? null : items[s].clone();
        }
    }

    @Override
    public void clear() { java.util.Arrays.fill(slots, null); }

    static boolean empty(ItemStack item) {
        return item == null || item.getTypeId() == Material.AIR.getId() || item.getAmount() <= 0;
    }

    static ItemStack[] copy(ItemStack[] items) {
        ItemStack[] c = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) c[i] = empty(items[i]) ? null : items[i].clone();
        return c;
    }

    /** One line per non-empty slot: "  slot n: ITEM x amount ...". */
    public String describe() {
        StringBuilder b = new StringBuilder();
        for (int s = 0; s < slots.length; s++) {
            if (!empty(slots[s])) b.append("\n  slot ").append(s).append(": ").append(describe(slots[s]));
        }
        return b.toString();
    }

    /** "NAME x amount", with the durability when set and the meta's name and lore. */
    public static String describe(ItemStack item) {
        if (empty(item)) return "empty";
        Material m = item.getType();
        String s = (m == null ? String.valueOf(item.getTypeId()) : m.name());
        if (item.getDurability() != 0) s += ":" + item.getDurability();
        s += " x " + item.getAmount();
        if (item.hasItemMeta()) s += " (" + item.getItemMeta() + ")";
        return s;
    }
}
