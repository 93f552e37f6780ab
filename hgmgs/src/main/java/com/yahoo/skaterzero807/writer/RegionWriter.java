/*
 * Writes one region file, named from its region coordinates, by passing each chunk slot to a
 * single ChunkWriter.
 */
package com.yahoo.skaterzero807.writer;

import static com.yahoo.skaterzero807.generator.Constants.regionWidth;

import com.yahoo.skaterzero807.generator.World;

import java.io.File;

public class RegionWriter {
  public void writeRegion(World world, String path, int rx, int rz, int offsetx, int offsetz) {
    File regionPath = new File(path + "/region", "r." + rx + "." + rz + ".mca");
    RegionFile region = new RegionFile(regionPath);
    ChunkWriter cw = new ChunkWriter();
    for (int i = 0; i < regionWidth; i++) {
      for (int j = 0; j < regionWidth; j++) {
        // Slot (i, j) maps to chunk rx*regionWidth+i, rz*regionWidth+j.
        cw.writeChunk(world, region, rx * regionWidth + i, rz * regionWidth + j, i, j, offsetx, offsetz);
      }
    }
    return;
  }
}
