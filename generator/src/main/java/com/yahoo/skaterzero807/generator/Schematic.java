package com.yahoo.skaterzero807.generator;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.DoubleTag;
import com.mojang.nbt.ListTag;
import com.mojang.nbt.NbtIo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Schematic Class
 * This class defines a set of functions used to gather information about, and
 * to copy loaded schematic files to the world passed to the generator. Use the
 * getSchematicResource function to get a File handle to a schematic.
 * 
 * 
 */
public class Schematic {
    File schematicfolder;
    WorldGenerator generator;

    /**
     * A missing folder is only reported. The object is still built, and later lookups report each
     * file as not found.
     */
    Schematic(WorldGenerator generator, File schematicfolder) {
        this.generator = generator;
        this.schematicfolder = schematicfolder;
        if (!schematicfolder.isDirectory()) {
            generator.out
                    .println("ERROR: could not locate schematic folder \""
                            + schematicfolder.getAbsolutePath() + "\"");
        }
    }

    /* This finds, and returns a handle to, the given schematic file. */
    public File getSchematicResource(String name) {
        // "house" becomes "house.schematic", and a name that already ends in the extension is left
        // alone.
        if (name.endsWith(".schematic") == false) {
            name = name + ".schematic";
        }
        File sch = new File(schematicfolder, name);
        // A missing file is reported, but the handle is still returned. The caller's read then
        // fails and reports it again.
        if (!sch.exists()) {
            generator.out.println("Schematic \"" + name + "\" not found.");
        }
        return sch;
    }

    /* This method returns the dimensions of the given schematic file. */
    public int[] getSchematicDims(String name) {
        File sch = getSchematicResource(name);
        int[] dim = new int[3];
        CompoundTag schematic = new CompoundTag();
        try {
            schematic = NbtIo.readCompressed(new FileInputStream(sch));
        } catch (IOException e) {
            generator.out.println("Schematic \"" + name + "\" not found.");
            // Callers get null when the file cannot be read and must check for it.
            return null;
        }

        // The dimensions come back in x, y, z order: Width, Height, Length.
        dim[0] = schematic.getShort("Width");
        dim[1] = schematic.getShort("Height");
        dim[2] = schematic.getShort("Length");
        return dim;
    }

    /*
     * This method is used to determine if a schematic will overlap any
     * occupied columns in its given position in the world.
     */
    public boolean isTargetOccupied(int x, int z, String name) {
        // Each of these methods reads and decompresses the file again on every call.
        File sch = getSchematicResource(name);
        boolean anyoccupied = false;

        CompoundTag schematic = new CompoundTag();
        try {
            schematic = NbtIo.readCompressed(new FileInputStream(sch));
        } catch (IOException e) {
            generator.out.println("Schematic \"" + name + "\" not found.");
            // An unreadable schematic counts as occupied, so a caller checking this will not place
            // it.
            return true;
        }

        int dx = schematic.getShort("Width");
        int dz = schematic.getShort("Length");

        // Only the Width × Length footprint starting at (x, z) is checked; height plays no part.
        for (int i = x; i < x + dx; i++) {
            for (int k = z; k < z + dz; k++) {
                if (generator.getOccupied(i, k) == true) {
                    anyoccupied = true;
                    return anyoccupied;
                }
            }
        }
        return anyoccupied;
    }

    /*
     * This method returns the x,y,z coordinates of the last found instance of
     * a block of the given type in the given schematic, or -1 for each
     * coordinate if none is found. The coordinates are relative to the
     * schematic's origin.
     */
    public int[] getSchematicOffset(String name, byte blocktype) {
        File sch = getSchematicResource(name);
        // The offset stays -1, -1, -1 when no block matches.
        int[] offset = new int[] { -1, -1, -1 };

        CompoundTag schematic = new CompoundTag();
        try {
            schematic = NbtIo.readCompressed(new FileInputStream(sch));
        } catch (IOException e) {
            generator.out.println("Schematic \"" + name + "\" not found.");
            return null;
        }

        int dx = schematic.getShort("Width");
        int dy = schematic.getShort("Height");
        int dz = schematic.getShort("Length");

        byte[] blocks = schematic.getByteArray("Blocks");

        int i, j, k, ii;
        // The scan goes x, then z, with y innermost, so the match kept has the largest x, then the
        // largest z, then the largest y.
        for (i = 0; i < dx; i++) {
            for (k = 0; k < dz; k++) {
                for (j = 0; j < dy; j++) {
                    // Blocks are stored with x varying fastest, then z, then y. In a schematic 4
                    // wide and 3 long, block (1, 2, 2) is at (2 * 3 + 2) * 4 + 1 = 33.
                    ii = (j * dz + k) * dx + i;
                    if (blocks[ii] == blocktype) {
                        offset[0] = i;
                        offset[1] = j;
                        offset[2] = k;
                    }
                }
            }
        }

        return offset;
    }

    /*
     * Use the following function to return up to the maxamt number of schematic
     * coordinates for a given blocktype in a given schematic
     */
    public int[][] getSchematicOffsets(String name, byte blocktype, int maxamt) {
        File sch = getSchematicResource(name);
        // The rows are x, y and z, each maxamt long, and entries past the last match keep 0.
        int[][] offsets = new int[3][maxamt];

        CompoundTag schematic = new CompoundTag();
        try {
            schematic = NbtIo.readCompressed(new FileInputStream(sch));
        } catch (IOException e) {
            generator.out.println("Schematic \"" + name + "\" not found.");
            return null;
        }

        int dx = schematic.getShort("Width");
        int dy = schematic.getShort("Height");
        int dz = schematic.getShort("Length");

        byte[] blocks = schematic.getByteArray("Blocks");

        int i, j, k, ii, found = 0;
        for (i = 0; i < dx; i++) {
            for (k = 0; k < dz; k++) {
                for (j = 0; j < dy; j++) {
                    ii = (j * dz + k) * dx + i;
                    if (blocks[ii] == blocktype) {
                        offsets[0][found] = i;
                        offsets[1][found] = j;
                        offsets[2][found] = k;
                        found++;
                        // The search stops as soon as maxamt matches are found, in the same x, z,
                        // y scan order.
                        if (found == maxamt) {
                            return offsets;
                        }
                    }
                }
            }
        }

        return offsets;
    }

    /*
     * This method is used to copy an instance of a schematic to the world. Use
     * the copyair flag in order to decide whether or not air blocks from the
     * schematic are placed in the world. It is often useful to not copy air
     * blocks in order to make structures appear integrated into the terrain.
     */
    public void copySchematic(int x, int y, int z, String name, boolean copyair) {
        File sch = getSchematicResource(name);

        CompoundTag schematic = new CompoundTag();
        try {
            schematic = NbtIo.readCompressed(new FileInputStream(sch));
        } catch (IOException e) {
            generator.out.println("Schematic \"" + name + "\" not found.");
            return;
        }

        int dx = schematic.getShort("Width");
        int dy = schematic.getShort("Height");
        int dz = schematic.getShort("Length");

        byte[] blocks = schematic.getByteArray("Blocks");
        byte[] data = schematic.getByteArray("Data");

        @SuppressWarnings("unchecked")
        ListTag<CompoundTag> entitylist = (ListTag<CompoundTag>) schematic
                .getList("Entities");
        for (int i = 0; i < entitylist.size(); i++) {
            CompoundTag thisentity = entitylist.get(i);
            @SuppressWarnings("unchecked")
            ListTag<DoubleTag> pos = (ListTag<DoubleTag>) thisentity
                    .getList("Pos");
            // The block cell is the schematic-relative position truncated toward zero, plus the
            // paste offset.
            int ex = (int) pos.get(0).data + x;
            int ey = (int) pos.get(1).data + y;
            int ez = (int) pos.get(2).data + z;
            // The entity's own position is shifted into world coordinates in place.
            pos.get(0).data += x;
            pos.get(1).data += y;
            pos.get(2).data += z;
            thisentity.put("Pos", pos);

            // This uses the same 1-based index as the Entities helpers, taken before the add.
            int index = 1 + generator.world.entities.size();
            generator.world.setEntity(ex, ey, ez, (short) index);
            generator.world.entities.add(thisentity);
        }

        @SuppressWarnings("unchecked")
        ListTag<CompoundTag> tileentitylist = (ListTag<CompoundTag>) schematic
                .getList("TileEntities");
        for (int i = 0; i < tileentitylist.size(); i++) {
            CompoundTag thistileentity = tileentitylist.get(i);
            // Tile entity coordinates are moved from schematic to world coordinates before the
            // tile entity is stored.
            int ex = thistileentity.getInt("x") + x;
            int ey = thistileentity.getInt("y") + y;
            int ez = thistileentity.getInt("z") + z;
            thistileentity.putInt("x", ex);
            thistileentity.putInt("y", ey);
            thistileentity.putInt("z", ez);

            int index = 1 + generator.world.tileentities.size();
            generator.world.setTileEntity(ex, ey, ez, (short) index);
            generator.world.tileentities.add(thistileentity);
        }

        // These loops place the block data; without copyair, blocks 22, 21
        // and 14 are replaced with air.
        int i, j, k, ii;
        // Every column in the footprint is marked occupied and every cell gets full sky light
        // (15), whether or not copyair is set.
        for (i = x; i < x + dx; i++) {
            for (k = z; k < z + dz; k++) {
                generator.setOccupied(i, k);
                for (j = y; j < y + dy; j++) {
                    ii = ((j - y) * dz + (k - z)) * dx + (i - x);
                    generator.world.setSkyLight(i, j, k, 15);
                    // Without copyair, air cells in the schematic leave the world block untouched.
                    if (copyair == true) {
                        generator.world.set(i, j, k, blocks[ii], data[ii]);
                    } else if (blocks[ii] == Constants.lapis_lazuli_block | blocks[ii] == Constants.lapis_lazuli_ore
                            | blocks[ii] == Constants.gold_ore) {
                        generator.world.set(i, j, k, Constants.air, data[ii]);
                    } else if (blocks[ii] != Constants.air) {
                        generator.world.set(i, j, k, blocks[ii], data[ii]);
                    }
                }
            }
        }
    }

    /* This counts the schematics in the schematic folder whose names contain the given name */
    public int numSchematics(String name) {
        int count = 0;
        // A missing folder counts as no files instead of failing. Matching is by substring, so
        // "tower" also counts "watchtower.schematic".
        for (File f : schematicfolder.isDirectory() ? schematicfolder.listFiles() : new File[0]) {
            if (f.getName().contains(name)) {
                count++;
            }
        }
        // When nothing matches, a notice is printed and 0 is returned.
        if (count < 1) {
            generator.out.println("No schematics containing \"" + name
                    + "\" were found.");
            return 0;
        }
        return count;
    }

}
