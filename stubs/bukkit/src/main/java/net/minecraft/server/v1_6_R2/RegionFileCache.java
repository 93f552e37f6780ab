// Stand-in for CraftBukkit's net.minecraft.server.v1_6_R2.RegionFileCache, written for HGMGS; not Minecraft's code.
package net.minecraft.server.v1_6_R2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The open region files of all loaded worlds, keyed by file (world folder/region/r.X.Z.mca).
 * Worlds add to it when loaded; nothing here removes entries (plugins reach the map "a" by reflection).
 */
public class RegionFileCache {
    private static final Map<File, RegionFile> a = new HashMap<>();

    private RegionFileCache() { }

    /** The open region file that holds chunk (chunkX, chunkZ) of the world in worldFolder, opened if needed. */
    public static synchronized RegionFile a(File worldFolder, int chunkX, int chunkZ) {
        // Minecraft closes and clears every cached region file once 256 are open. This stub never
        // evicts any.
        File file = new File(new File(worldFolder, "region"), "r." + (chunkX >> 5) + "." + (chunkZ >> 5) + ".mca");
        return open(file);
    }

    /** The open region file for this .mca file, opened if it is not open. */
    public static synchronized RegionFile open(File regionFile) {
        RegionFile r = a.get(regionFile);
        if (r == null || !r.isOpen()) {
            r = new RegionFile(regionFile);
            a.put(regionFile, r);
        }
        return r;
    }
}
