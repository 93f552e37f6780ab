// Stand-in for CraftBukkit's CraftWorld (the server side of org.bukkit.World), written for HGMGS; not Bukkit's code.
package org.bukkit.standin;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_6_R2.RegionFileCache;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.ListTag;
import com.mojang.nbt.NbtIo;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A world of the stand-in server: a folder (server folder/name), a spawn at (0, 64, 0), and its
 * blocks: those of the chunks in its region files, each chunk read when first used, and those set
 * since (every other block is air; set blocks are not saved). Sign text is kept per sign block.
 */
public class StandInWorld implements World {
    private final StandInServer server;
    private final String name;
    private final File folder;
    private final WorldType type;
    private final Map<Long, int[]> blocks = new ConcurrentHashMap<>();
    private final Map<Long, String[]> signs = new ConcurrentHashMap<>();
    private final Set<Long> readChunks = ConcurrentHashMap.newKeySet();
    /**
     * The spawn starts at these fixed values rather than being read from the world's level.dat, as
     * CraftBukkit does.
     */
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
        // Only prints a line through the server and creates no lightning, unlike CraftBukkit,
        // which spawns a lightning strike that players see but that harms nothing.
        server.print("Lightning strikes " + name + " at " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
    }

    @Override
    public Item dropItemNaturally(Location l, ItemStack item) {
        // The location is passed on unchanged, whereas CraftBukkit spawns a dropped item entity
        // offset by a small random amount from the given location.
        server.print(StandInInventory.describe(item) + " dropped in " + name + " at " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
        return new StandInItem(l, item);
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    /** Reads the blocks of the chunk holding column (x, z) from the world's region file, once. */
    private void readChunk(int x, int z) {
        int cx = x >> 4, cz = z >> 4;
        if (!readChunks.add((long) cx << 32 | (cz & 0xFFFFFFFFL))) return;
        File file = new File(new File(folder, "region"), "r." + (cx >> 5) + "." + (cz >> 5) + ".mca");
        if (!file.isFile()) return;
        try (DataInputStream in = RegionFileCache.open(file).a(cx & 31, cz & 31)) {
            if (in == null) return;
            ListTag<?> sections = NbtIo.read(in).getCompound("Level").getList("Sections");
            for (int s = 0; s < sections.size(); s++) {
                CompoundTag section = (CompoundTag) sections.get(s);
                byte[] types = section.getByteArray("Blocks");
                byte[] data = section.getByteArray("Data");
                for (int i = 0; i < types.length && i < 4096; i++) {
                    if (types[i] == 0) continue;
                    int d = i / 2 < data.length ? (data[i / 2] >> (i % 2 * 4)) & 0xF : 0;
                    blocks.put(key(cx * 16 + (i & 15), section.getByte("Y") * 16 + (i >> 8), cz * 16 + (i >> 4 & 15)), new int[] {types[i] & 0xFF, d});
                }
            }
        } catch (IOException | RuntimeException e) {
            server.print("Could not read chunk " + cx + ", " + cz + " of world " + name + ": " + e);
        }
    }

    int typeAt(int x, int y, int z) {
        readChunk(x, z);
        int[] b = blocks.get(key(x, y, z));
        return b == null ? 0 : b[0];
    }

    byte dataAt(int x, int y, int z) {
        readChunk(x, z);
        int[] b = blocks.get(key(x, y, z));
        return b == null ? 0 : (byte) b[1];
    }

    /** Sets type and data; a sign block keeps its lines, any other block loses them. */
    void set(int x, int y, int z, int type, byte data) {
        readChunk(x, z);
        long k = key(x, y, z);
        if (type == 0) blocks.remove(k); else blocks.put(k, new int[] {type, data});
        if (isSign(type)) signs.putIfAbsent(k, new String[] {"", "", "", ""});
        else signs.remove(k);
    }

    /**
     * readChunk keeps only block type and data, so a sign that comes from the region files gives
     * four empty lines here, while CraftBukkit gives the text saved with the sign.
     */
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
