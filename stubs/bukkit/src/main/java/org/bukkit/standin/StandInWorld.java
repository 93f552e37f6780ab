// Stand-in for CraftBukkit's CraftWorld (the server side of org.bukkit.World), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_6_R2.RegionFileCache;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * A world of the stand-in server: a folder (server folder/name), a spawn at (0, 64, 0), and the
 * blocks that were set (every other block is air). Sign text is kept per sign block.
 */
public class StandInWorld implements World {
    private final StandInServer server;
    private final String name;
    private final File folder;
    private final WorldType type;
    private final Map<Long, int[]> blocks = new ConcurrentHashMap<>();
    private final Map<Long, String[]> signs = new ConcurrentHashMap<>();
    private int spawnX = 0, spawnY = 64, spawnZ = 0;
    private boolean pvp = true;

    StandInWorld(StandInServer server, String name, File folder, WorldType type) {
        this.server = server;
        this.name = name;
        this.folder = folder;
        this.type = type;
        folder.mkdirs();
        // Like a Minecraft server, keep the world's region files open in the region file cache.
        File[] regions = new File(folder, "region").listFiles((dir, n) -> n.endsWith(".mca"));
        if (regions == null || regions.length == 0) {
            RegionFileCache.a(folder, spawnX >> 4, spawnZ >> 4);
        } else {
            for (File r : regions) RegionFileCache.open(r);
        }
    }

    @Override
    public String getName() { return name; }

    @Override
    public File getWorldFolder() { return folder; }

    @Override
    public WorldType getWorldType() { return type; }

    @Override
    public Location getSpawnLocation() { return new Location(this, spawnX, spawnY, spawnZ); }

    @Override
    public boolean setSpawnLocation(int x, int y, int z) {
        spawnX = x;
        spawnY = y;
        spawnZ = z;
        return true;
    }

    @Override
    public boolean getPVP() { return pvp; }

    @Override
    public void setPVP(boolean pvp) { this.pvp = pvp; }

    @Override
    public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }

    @Override
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    @Override
    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) {
            if (equals(p.getWorld())) list.add(p);
        }
        return list;
    }

    @Override
    public void strikeLightningEffect(Location l) {
        server.print("Lightning strikes " + name + " at " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    int typeAt(int x, int y, int z) {
        int[] b = blocks.get(key(x, y, z));
        return b == null ? 0 : b[0];
    }

    byte dataAt(int x, int y, int z) {
        int[] b = blocks.get(key(x, y, z));
        return b == null ? 0 : (byte) b[1];
    }

    /** Sets type and data; a sign block keeps its lines, any other block loses them. */
    void set(int x, int y, int z, int type, byte data) {
        long k = key(x, y, z);
        if (type == 0) blocks.remove(k); else blocks.put(k, new int[] {type, data});
        if (isSign(type)) signs.putIfAbsent(k, new String[] {"", "", "", ""});
        else signs.remove(k);
    }

    String[] linesAt(int x, int y, int z) {
        String[] l = signs.get(key(x, y, z));
        return l == null ? new String[] {"", "", "", ""} : l.clone();
    }

    void setLines(int x, int y, int z, String[] lines) {
        if (isSign(typeAt(x, y, z))) signs.put(key(x, y, z), lines.clone());
    }

    static boolean isSign(int type) {
        return type == Material.SIGN_POST.getId() || type == Material.WALL_SIGN.getId();
    }

    /** Worlds are the same when they have the same folder. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof StandInWorld && ((StandInWorld) obj).folder.equals(folder);
    }

    @Override
    public int hashCode() { return folder.hashCode(); }

    @Override
    public String toString() { return "StandInWorld{name=" + name + "}"; }
}
