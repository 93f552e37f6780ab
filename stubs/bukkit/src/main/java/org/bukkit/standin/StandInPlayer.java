// Stand-in for CraftBukkit's CraftPlayer (the server side of org.bukkit.entity.Player), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationTracker;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

/**
 * A player connected to the stand-in server. What the game would show them is printed as
 * "[name] text"; while a modal conversation runs, only the conversation's messages get through.
 */
public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final boolean playedBefore;
    private final StandInPlayerInventory inventory = new StandInPlayerInventory(this);
    private final ConversationTracker conversations = new ConversationTracker();
    private final Set<String> hidden = new HashSet<>();
    private volatile Location location;
    private Location compassTarget;
    private String displayName;
    private double health = 20;
    private boolean allowFlight, flying;
    private Inventory openInventory;
    private Player killer;
    private Block lookTarget;
    private volatile boolean online = true;

    StandInPlayer(StandInServer server, String name, Location spawn, boolean playedBefore) {
        this.server = server;
        this.name = name;
        this.displayName = name;
        this.location = spawn.clone();
        this.compassTarget = spawn.clone();
        this.playedBefore = playedBefore;
    }

    // Who the player is

    @Override
    public String getName() { return name; }

    @Override
    public String getDisplayName() { return displayName; }

    @Override
    public void setDisplayName(String name) { displayName = name == null ? this.name : name; }

    @Override
    public Server getServer() { return server; }

    @Override
    public EntityType getType() { return EntityType.PLAYER; }

    @Override
    public boolean isOnline() { return online; }

    void setOffline() { online = false; }

    @Override
    public Player getPlayer() { return online ? this : null; }

    @Override
    public boolean hasPlayedBefore() { return playedBefore; }

    @Override
    public boolean isOp() { return server.isOp(name); }

    @Override
    public void setOp(boolean op) { server.setOp(name, op); }

    @Override
    public boolean hasPermission(String node) { return server.hasPermission(this, node); }

    // Messages and conversations

    @Override
    public void sendMessage(String message) {
        if (!conversations.isConversingModally()) sendRawMessage(message);
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String m : messages) sendMessage(m);
    }

    @Override
    public void sendRawMessage(String message) { server.print("[" + name + "] " + message); }

    @Override
    public boolean isConversing() { return conversations.isConversing(); }

    @Override
    public void acceptConversationInput(String input) { conversations.acceptConversationInput(input); }

    @Override
    public boolean beginConversation(Conversation conversation) { return conversations.beginConversation(conversation); }

    @Override
    public void abandonConversation(Conversation conversation) { conversations.abandonConversation(conversation); }

    @Override
    public void kickPlayer(String reason) {
        if (!online) return;
        server.print(name + " was kicked: " + reason);
        // No PlayerKickEvent is fired, so a plugin cannot cancel the kick or change the leave
        // message, as it can in CraftBukkit.
        server.quit(this, "\u00A7e" + name + " left the game.");
    }

    // Where the player is

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public boolean teleport(Location to) {
        if (to == null || to.getWorld() == null) throw new IllegalArgumentException("Teleport location needs a world");
        // No PlayerTeleportEvent is fired and the move always succeeds. CraftBukkit calls that
        // event and returns false when it is cancelled.
        location = to.clone();
        return true;
    }

    @Override
    public Location getCompassTarget() { return compassTarget.clone(); }

    @Override
    public void setCompassTarget(Location target) { compassTarget = target.clone(); }

    void setLookTarget(Block block) { lookTarget = block; }

    /**
     * [block before, block looked at]: from the block set with the console's "look", else along the
     * player's line of sight up to maxDistance, stopping at the first block that is not transparent.
     */
    @Override
    public List<Block> getLastTwoTargetBlocks(HashSet<Byte> transparent, int maxDistance) {
        Location eye = getLocation().add(0, 1.62, 0);
        List<Block> result = new ArrayList<>();
        if (lookTarget != null && lookTarget.getWorld().equals(eye.getWorld())) {
            double dx = eye.getX() - (lookTarget.getX() + 0.5);
            double dy = eye.getY() - (lookTarget.getY() + 0.5);
            double dz = eye.getZ() - (lookTarget.getZ() + 0.5);
            int sx = 0, sy = 0, sz = 0;
            if (Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz)) sx = dx < 0 ? -1 : 1;
            else if (Math.abs(dy) >= Math.abs(dz)) sy = dy < 0 ? -1 : 1;
            else sz = dz < 0 ? -1 : 1;
            result.add(getWorld().getBlockAt(lookTarget.getX() + sx, lookTarget.getY() + sy, lookTarget.getZ() + sz));
            result.add(lookTarget);
            return result;
        }
        Vector dir = eye.getDirection();
        Block previous = eye.getBlock(), current = previous;
        // The distance is not capped here. CraftBukkit limits maxDistance to 120 blocks.
        for (double d = 0; d <= maxDistance; d += 0.05) {
            Block b = eye.clone().add(dir.clone().multiply(d)).getBlock();
            if (b.equals(current)) continue;
            previous = current;
            current = b;
            int id = b.getTypeId();
            boolean seeThrough = transparent == null ? id == 0 : transparent.contains((byte) id);
            if (!seeThrough) break;
        }
        result.add(previous);
        result.add(current);
        return result;
    }

    // Health

    @Override
    public double getHealth() { return health; }

    @Override
    public void setHealth(double h) {
        if (h < 0 || h > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth());
        // Zero is only stored. CraftBukkit kills a player whose health is set to 0, which fires
        // the death event.
        health = h;
    }

    /**
     * Fixed at 20. In CraftBukkit it follows the entity's max health, which setMaxHealth can
     * change.
     */
    @Override
    public double getMaxHealth() { return 20; }

    @Override
    public Player getKiller() { return killer; }

    void setKiller(Player killer) { this.killer = killer; }

    // Flight and visibility

    @Override
    public boolean getAllowFlight() { return allowFlight; }

    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        if (!flight) flying = false;
    }

    @Override
    public boolean isFlying() { return flying; }

    /**
     * Accepted even when flight is not allowed. CraftPlayer throws IllegalArgumentException when
     * asked to fly without getAllowFlight().
     */
    @Override
    public void setFlying(boolean value) { flying = value; }

    @Override
    public void hidePlayer(Player player) {
        if (!equals(player)) hidden.add(player.getName().toLowerCase()); // like CraftBukkit, a player is never hidden from themself
    }

    @Override
    public void showPlayer(Player player) { hidden.remove(player.getName().toLowerCase()); }

    @Override
    public boolean canSee(Player player) { return !hidden.contains(player.getName().toLowerCase()); }

    // Inventories

    @Override
    public PlayerInventory getInventory() { return inventory; }

    StandInPlayerInventory inventory() { return inventory; }

    @Override
    public void openInventory(Inventory inv) {
        InventoryOpenEvent event = new InventoryOpenEvent(this, inv);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            server.print("[" + name + "] (inventory \"" + inv.getTitle() + "\" not opened: cancelled)");
            return;
        }
        openInventory = inv;
        String slots = inv instanceof StandInInventory ? ((StandInInventory) inv).describe() : "";
        server.print("[" + name + "] opened inventory \"" + inv.getTitle() + "\" (" + inv.getSize() + " slots)" + slots);
    }

    /**
     * Null when nothing is open. CraftBukkit always returns a view, which is the player's own
     * inventory view when no other is open.
     */
    @Override
    public Inventory getOpenInventory() { return openInventory; }

    /**
     * Only forgets the open inventory. CraftBukkit fires InventoryCloseEvent on close.
     */
    @Override
    public void closeInventory() { openInventory = null; }

    @Override
    public String toString() { return "StandInPlayer{name=" + name + "}"; }
}
