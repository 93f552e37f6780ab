// Stand-in for CraftBukkit's net.minecraft.server.v1_6_R2.RegionFile, written for HGMGS; not Minecraft's code.
package net.minecraft.server.v1_6_R2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * An open Anvil region file (.mca) of a loaded world. A missing or short file gets the 8 KiB
 * header of an empty region (no chunks). a(x, z) reads a chunk, c() closes it.
 */
public class RegionFile {
    private static final int HEADER = 8192;
    private static final int SECTOR = 4096;

    private final File file;
    private RandomAccessFile data;

    public RegionFile(File file) {
        this.file = file;
        try {
            file.getParentFile().mkdirs();
            data = new RandomAccessFile(file, "rw");
            // Unlike Minecraft's RegionFile, this stub does not pad the file to a whole number of
            // 4096-byte sectors.
            if (data.length() < HEADER) {
                data.seek(data.length());
                data.write(new byte[(int) (HEADER - data.length())]);
            }
        } catch (IOException e) {
            // If the file cannot be opened, Minecraft's RegionFile prints the error and carries
            // on. This stub throws instead.
            throw new IllegalStateException("Could not open region file " + file, e);
        }
    }

    public File getFile() { return file; }

    public boolean isOpen() { return data != null; }

    /**
     * The NBT of local chunk (x, z), 0..31 each, or null when the region has no such chunk: the header's
     * location (3-byte sector offset, 1-byte sector count) points at a 4-byte length, the compression
     * (1 gzip, 2 zlib) and the compressed data.
     */
    public synchronized DataInputStream a(int x, int z) {
        if (data == null || x < 0 || x >= 32 || z < 0 || z >= 32) return null;
        try {
            data.seek((x + z * 32) * 4L);
            int location = data.readInt();
            if (location == 0) return null;
            long start = (long) (location >>> 8) * SECTOR;
            if (start < HEADER || start + 5 > data.length()) return null;
            data.seek(start);
            int length = data.readInt();
            if (length < 1 || length + 4L > (long) (location & 0xFF) * SECTOR || start + 4 + length > data.length()) return null;
            int type = data.readByte();
            byte[] bytes = new byte[length - 1];
            data.readFully(bytes);
            InputStream in = new ByteArrayInputStream(bytes);
            if (type == 2) in = new InflaterInputStream(in);
            else if (type == 1) in = new GZIPInputStream(in);
            else return null;
            return new DataInputStream(new BufferedInputStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    /** Closes the file. */
    public void c() throws IOException {
        if (data != null) {
            data.close();
            data = null;
        }
    }
}
