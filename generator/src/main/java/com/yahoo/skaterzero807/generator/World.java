/*
 * Holds a voxel volume as flat per-cell arrays, plus per-column height and biome arrays, all
 * addressed by coordinates centred on the origin in x and z. Every accessor maps (x, y, z) to one
 * array offset with the same formula, after a bounds check. Writes outside the volume are silently
 * dropped, and reads outside it return air or zero. The caller must set the dimensions and
 * allocate the arrays before any access.
 */
package com.yahoo.skaterzero807.generator;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.ListTag;

public class World {
	public String name;
	/**
	 * Valid x runs from -halfwidth to halfwidth-1, and z likewise uses halflength. Nothing here
	 * derives the halves from width or length, so keeping 2*halfwidth no larger than width stops
	 * rows from overlapping.
	 */
	public int width, length, halfwidth, halflength, height;
	public long seed;
	
	/**
	 * Each per-cell array needs width*length*height entries, with y varying slowest, then z, then
	 * x.
	 */
	public byte[] blocks;
	public byte[] data;
	public byte[] blocklight;
	public byte[] skylight;
	/**
	 * heightmap and biome hold one entry per column, so they need width*length entries.
	 */
	public int[] heightmap;
	public byte[] biome;
	public short[] entityindex;
	public short[] tileentityindex;
	
	public ListTag<CompoundTag> entities = new ListTag<CompoundTag>();
	public ListTag<CompoundTag> tileentities = new ListTag<CompoundTag>();
	
	public float[][] tributepos;
	
	public float[] spawn = new float[3];
	public int[] lever = new int[3];
	
	public World(String name) {
		this.name = name;
	}
	
	public void set(int x, int y, int z, byte type, int dataval, int blocklightval) {
		if (!outOfBounds(x, y, z)) {
			// Example: width=length=4, halfwidth=halflength=2 and (x,y,z)=(-1,1,0) give
			// (1*4+0+2)*4+(-1+2)=25.
			int bindex = ((y*length + z+halflength)*width + x+halfwidth);
			blocks[bindex] = type;
			data[bindex] = (byte) dataval;
			blocklight[bindex] = (byte) blocklightval;
		}
	}
	
	public void set(int x, int y, int z, byte type, int dataval) {
		set(x, y, z, type, dataval, 0);
	}
	
	public void set(int x, int y, int z, byte type) {
		set(x, y, z, type, 0, 0);
	}
	
	public void setSkyLight(int x, int y, int z, int value) {
		if (!outOfBounds(x, y, z)) {
			int bindex = ((y*length + z+halflength)*width + x+halfwidth);
			skylight[bindex] = (byte) value;
		}
	}
	
	public void setEntity(int x, int y, int z, short index) {
		if (!outOfBounds(x, y, z)) {
			int bindex = ((y*length + z+halflength)*width + x+halfwidth);
			entityindex[bindex] = index;
		}
	}
	
	public void setTileEntity(int x, int y, int z, short index) {
		if (!outOfBounds(x, y, z)) {
			int bindex = ((y*length + z+halflength)*width + x+halfwidth);
			tileentityindex[bindex] = index;
		}
	}
	
	public void setHeightMap(int x, int z, int h) {
		// The column check passes y=0, so when height is 0 every column write is ignored.
		if (!outOfBounds(x, 0, z)) {
			int hindex = ((z+halflength)*width + x+halfwidth);
			heightmap[hindex] = h;
		}
	}
	
	public void setBiome(int x, int z, byte biomeval) {
		if (!outOfBounds(x, 0, z)) {
			int bindex = ((z+halflength)*width + x+halfwidth);
			biome[bindex] = biomeval;
		}
	}
	
	public byte getBlock(int x, int y, int z) {
		if (!outOfBounds(x, y, z)) {
			int bindex = ((y*length + z+halflength)*width + x+halfwidth);
			return blocks[bindex];
		}
	
		// Reads beyond the volume report air, so edge lookups treat the outside as empty.
		return Constants.air;
	}
	
	public byte getSkyLight(int x, int y, int z) {
		if (!outOfBounds(x, y, z)) {
			int bindex = ((y*length + z+halflength)*width + x+halfwidth);
			return skylight[bindex];
		}
	
		return 0x00;
	}
	
	public byte getData(int x, int y, int z) {
		if (!outOfBounds(x, y, z)) {
			int bindex = ((y*length + z+halflength)*width + x+halfwidth);
			return data[bindex];
		}
	
		return 0x00;
	}
	
	public byte getBlockLight(int x, int y, int z) {
		if (!outOfBounds(x, y, z)) {
			int bindex = ((y*length + z+halflength)*width + x+halfwidth);
			return blocklight[bindex];
		}
	
		return 0x00;
	}
	
	public int getEntity(int x, int y, int z) {
		if (!outOfBounds(x, y, z)) {
			int bindex = ((y*length + z+halflength)*width + x+halfwidth);
			// The stored short is sign-extended to int.
			return entityindex[bindex];
		}
	
		return 0x00;
	}
	
	public int getTileEntity(int x, int y, int z) {
		if (!outOfBounds(x, y, z)) {
			int bindex = ((y*length + z+halflength)*width + x+halfwidth);
			return tileentityindex[bindex];
		}
	
		return 0x00;
	}
	
	public int getHeightMap(int x, int z) {
		if (!outOfBounds(x, 0, z)) {
			int hindex = ((z+halflength)*width + x+halfwidth);
			return heightmap[hindex];
		}
	
		return 0x00;
	}
	
	public byte getBiome(int x, int z) {
		if (!outOfBounds(x, 0, z)) {
			int bindex = ((z+halflength)*width + x+halfwidth);
			return biome[bindex];
		}
	
		return 0x00;
	}
	
	private boolean outOfBounds(int x, int y, int z) {
		// Upper bounds are exclusive, matching the zero-based array offsets.
		if (x < -halfwidth || y <  0     || z < -halflength ||
			x >= halfwidth || y >= height || z >= halflength) {
			
			return true;
		}
	
		return false;
	}
}
