// Stand-in for CraftBukkit's net.minecraft.server.v1_6_R2.RegionFile, written for HGMGS; not Minecraft's code.
package net.minecraft.server.v1_6_R2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An open Anvil region file (.mca) of a loaded world. A missing or short file gets the 8 KiB
 * header of an empty region (no chunks). c() closes it.
 */
public class RegionFile {
    private static final int HEADER = 8192;

    private final File file;
    private RandomAccessFile data;

    public RegionFile(File file) {
        this.file = file;
        try {
            file.getParentFile().mkdirs();
            data = new RandomAccessFile(file, "rw");
            if (data.length() < HEADER) {
                data.seek(data.length());
                data.write(new byte[(int) (HEADER - data.length())]);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not open region file " + file, e);
        }
    }

    public File getFile() { return file; }

    public boolean isOpen() { return data != null; }

    /** Closes the file. */
    public void c() throws IOException {
        if (data != null) {
            data.close();
            data = null;
        }
    }
}
