package com.yahoo.skaterzero807.generator;

public class Constants {
  public final static int sectionHeight = 16; // number of blocks along y-axis
  public final static int chunkWidth = 16; // number of blocks along x- and z-axes
  /**
   * 256 blocks is 16 sections of sectionHeight each.
   */
  public final static int chunkHeight = 256; // number of blocks along y-axis
  /**
   * A region spans 32 * 16 = 512 blocks per side.
   */
  public final static int regionWidth = 32; // number of chunks along x- and z-axes
}
