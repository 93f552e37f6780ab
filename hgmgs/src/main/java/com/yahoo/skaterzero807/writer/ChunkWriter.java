/*
 * Writes one chunk at a time of a generated World into a region file as NBT. writeChunk walks the
 * chunk in sixteen vertical sections. It copies block ids into a byte array, packs data, sky light
 * and block light into half-byte arrays through write4bit, and gathers the entities and tile
 * entities found at each block. It then adds height map and biome arrays and writes the tree to
 * the region's stream for the chunk's local slot. The two compound tags are created once, so one
 * ChunkWriter reused for many chunks keeps putting into the same tags.
 */
package com.yahoo.skaterzero807.writer;

import static com.yahoo.skaterzero807.generator.Constants.chunkWidth;
import static com.yahoo.skaterzero807.generator.Constants.sectionHeight;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.DoubleTag;
import com.mojang.nbt.ListTag;
import com.mojang.nbt.NbtIo;
import com.yahoo.skaterzero807.generator.World;

import java.io.DataOutputStream;
import java.io.IOException;

public class ChunkWriter {
  /**
   * Root tag written to the region; it holds chunkdata under "Level".
   */
  private CompoundTag chunk;
  private CompoundTag chunkdata;

  public ChunkWriter() {
    chunk = new CompoundTag();
    chunkdata = new CompoundTag();
  }

  /**
   * cx and cz are chunk coordinates in file space, and lcx and lcz are the chunk's slot within the
   * region; world lookups subtract the offsets to go from file space back to world space.
   */
  public void writeChunk(World world, RegionFile region, int cx, int cz, int lcx, int lcz, int offsetx, int offsetz) {
    ListTag<CompoundTag> sections = new ListTag<CompoundTag>();
    ListTag<CompoundTag> entities = new ListTag<CompoundTag>();
    ListTag<CompoundTag> tileentities = new ListTag<CompoundTag>();
    createChunkBody(cx, cz);

    boolean occupiedchunk = false;
    for (int s = 0; s < 16; s++) {
      byte[] blocks = new byte[4096];
      byte[] data = new byte[2048];
      byte[] skylight = new byte[2048];
      byte[] blocklight = new byte[2048];
      boolean occupiedsec = false;
      for (int i = cx * chunkWidth; i < cx * chunkWidth + chunkWidth; i++) {
        for (int k = cz * chunkWidth; k < cz * chunkWidth + chunkWidth; k++) {
          for (int j = s * sectionHeight; j < (s + 1) * sectionHeight; j++) {
            //add block to arrays
            int index = ((j - s * sectionHeight) * chunkWidth + (k - cz * chunkWidth)) * chunkWidth + (i - cx * chunkWidth);
            byte currentblock = world.getBlock(i - offsetx, j, k - offsetz);
            // Block id 0 stays as the array default and does not mark the section occupied, so a
            // section holding only light or data values is not written.
            if (currentblock != 0) {
              blocks[index] = currentblock;
              occupiedsec = true;
            }
            byte currentdata = world.getData(i - offsetx, j, k - offsetz);
            write4bit(data, index, currentdata);
            byte currentskylight = world.getSkyLight(i - offsetx, j, k - offsetz);
            write4bit(skylight, index, currentskylight);
            byte currentblocklight = world.getBlockLight(i - offsetx, j, k - offsetz);
            write4bit(blocklight, index, currentblocklight);
            //deal with entities. place them in entities list and that list will be added to chunkdata
            int currententityindex = world.getEntity(i - offsetx, j, k - offsetz);
            // Entity lookups return a one-based index into world.entities, with 0 meaning none;
            // the stored tag itself is shifted by the offsets, so its x and z also change inside
            // the World.
            if (currententityindex != 0) {
              CompoundTag thisentity = world.entities.get(currententityindex - 1);
              ListTag<DoubleTag> pos = (ListTag<DoubleTag>)thisentity.getList("Pos");
              double ex = pos.get(0).data+offsetx;
              double ez = pos.get(2).data+offsetz;
              pos.get(0).data = ex;
              pos.get(2).data = ez;
              thisentity.put("Pos", pos);
              entities.add(thisentity);
            }
            //deal with tileentities
            int currenttileentityindex = world.getTileEntity(i - offsetx, j, k - offsetz);
            // Same one-based scheme as entities; the stored tile entity's integer x and z are
            // rewritten in place with the offsets added.
            if (currenttileentityindex != 0) {
              CompoundTag thistileentity = world.tileentities.get(currenttileentityindex - 1);
              int ex = thistileentity.getInt("x") + offsetx;
              int ez = thistileentity.getInt("z") + offsetz;
              thistileentity.putInt("x", ex);
              thistileentity.putInt("z", ez);
              tileentities.add(world.tileentities.get(currenttileentityindex - 1));
            }
          }
        }
      }
      if (occupiedsec) {
        CompoundTag section = new CompoundTag();
        section.putByte("Y", (byte)s);
        section.putByteArray("Blocks", blocks);
        section.putByteArray("BlockLight", blocklight);
        section.putByteArray("Data", data);
        section.putByteArray("SkyLight", skylight);
        sections.add(section);
        occupiedchunk = true;
      }
    }
    // A chunk with no occupied section is never written to the region.
    if (occupiedchunk) {
      chunkdata.put("Sections", sections);

      chunkdata.put("Entities", entities);
      chunkdata.put("TileEntities", tileentities);
      populateHeightMap(world, cx, cz, offsetx, offsetz);
      populateBiomes(world, cx, cz, offsetx, offsetz);
      
      chunk.put("Level", chunkdata);
      DataOutputStream chunkDataOutputStream = region.getChunkDataOutputStream(lcx, lcz);
      try {
        NbtIo.write(chunk, chunkDataOutputStream);
        chunkDataOutputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return;
  }

  private void createChunkBody(int cx, int cz) {
    chunkdata.putByte("TerrainPopulated", (byte)1);
    chunkdata.putInt("xPos", cx);
    chunkdata.putInt("zPos", cz);
    chunkdata.putLong("LastUpdate", 0L);
  }

  private void populateHeightMap(World world, int cx, int cz, int offsetx, int offsetz) {
    int[] heightmap = new int[256];
    
    for (int i = cx * chunkWidth; i < cx * chunkWidth + chunkWidth; i++) {
      for (int k = cz * chunkWidth; k < cz * chunkWidth + chunkWidth; k++) {
        // Column index is local z times chunkWidth plus local x, the same order as one layer of
        // the block arrays.
        int index = (k - cz * chunkWidth) * chunkWidth + (i - cx * chunkWidth);
        heightmap[index] = world.getHeightMap(i - offsetx, k - offsetz);
      }
    }
    chunkdata.putIntArray("HeightMap", heightmap);
    return;
  }

  private void populateBiomes(World world, int cx, int cz, int offsetx, int offsetz) {
    byte[] biome = new byte[256];
    
    for (int i = cx * chunkWidth; i < cx * chunkWidth + chunkWidth; i++) {
      for (int k = cz * chunkWidth; k < cz * chunkWidth + chunkWidth; k++) {
        int index = (k-cz*chunkWidth)*chunkWidth+(i-cx*chunkWidth);
        biome[index] = world.getBiome(i - offsetx, k - offsetz);
      }
    }
    chunkdata.putByteArray("Biomes", biome);
    return;
  }

  /**
   * Stores a value's low four bits in a nibble array and keeps the other nibble of the shared
   * byte: index 291 goes to byte 145 and, being odd, uses the high nibble.
   */
  private void write4bit(byte[] data, int index, int value) {
    int bytei = index >> 1;
    byte oldval = data[bytei];
    if ((index & 1) == 0) {
      data[bytei] = (byte)((oldval & 0xF0) | (value & 0x0F));
    } else {
      data[bytei] = (byte)((oldval & 0x0F) | ((value << 4) & 0xF0));
    }
    return;
  }
}
