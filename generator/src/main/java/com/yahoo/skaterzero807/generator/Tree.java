/*
 * Places one tree of wood and leaf blocks at a base position, with trunk height drawn once in the
 * constructor from the settings. generate sets leaftype and woodtype and then calls a
 * type-specific builder, which lays wood with world.set and finishes with generateLeaves. Leaves
 * go through softset, so they fill only air and never replace trunk or branch wood.
 */
package com.yahoo.skaterzero807.generator;

/**
 * Tree Class
 * This class is used to define shortcuts to Tree building. This class currently supports 
 * pine, oak and shrub building.
 * 
 */
public class Tree {
	//Tree Constructor Fields
	private String treetype;
	private int leaftype;
	private int woodtype;
	private int height;
	
	//Source generation objects
	World world;
	WorldSettings settings;
	Noise gen;
	
	//Tree Constructor
	Tree(World world, WorldSettings settings, String treetype, Noise gen){
		this.world = world;
		this.settings = settings;
		this.treetype = treetype;
		this.gen = gen;

		//Set up default tree height
		height = (int) gen.randGaussian((settings.minleafheight+settings.maxtreeheight)/2, 6, settings.minleafheight+2, settings.maxtreeheight);
	}

	//Driver method to begin tree building
	public void generate(int x, int y, int z) {

		// These fields must be set before the builder runs, because generateBranch and softset
		// read them.
		if (treetype == "Oak") {
			leaftype = 0;
			woodtype = 0;
			generateOak(x, y, z);
		}

		if (treetype == "Pine") {
			leaftype = 1;
			woodtype = 1;
			generatePine(x, y, z);
		}

		if (treetype == "Shrub") {
			leaftype = 0;
			woodtype = 0;
			generateShrub(x, y, z);
		}

	}

	//Oak tree driver
	private void generateOak(int x, int y, int z) {
		for (int j = 0; j < height; j++) {
			world.set(x, y + j, z, Constants.wood, woodtype);
			// Branches sprout only strictly above minleafheight and below the top two trunk
			// blocks, each with probability branchchance.
			if (j > settings.minleafheight & j < height - 2
					& gen.chance(settings.branchchance)) {
				generateBranch(x, y + j, z, (int) gen.randGaussian(0, 2, 0, 2),
						(int) gen.randGaussian(2, 2, 2, 4));
			}
		}

		generateLeaves(x, y, z);
	}

	//Pine tree driver
	private void generatePine(int x, int y, int z) {
		for (int j = 0; j < height; j++) {
			world.set(x, y + j, z, Constants.wood, woodtype);
		}

		generateLeaves(x, y, z);
	}

	//Shrub driver
	private void generateShrub(int x, int y, int z) {
		world.set(x, y, z, Constants.wood);
		int numBranches = gen.randBetween(3, 5);

		for (int b = 0; b < numBranches; b++) {
			generateBranch(x, y, z, 1, (int) gen.randGaussian(2, 1, 1, 3));
		}

		generateLeaves(x, y, z);

	}

	//Branch generation driver method
	private void generateBranch(int x, int y, int z, int diry, int length) {
		// The angle is a multiple of 22.5 degrees; for example 4 gives 90 degrees, where the
		// truncated cosine leaves x unchanged and step i moves z by i.
		double angle = gen.randBetween(0, 15);
		angle = Math.toRadians(angle * 22.5);

		for (int i = 1; i <= length; i++) {
			int tx = (int) (x + i * Math.cos(angle));
			int tz = (int) (z + i * Math.sin(angle));
			int ty = y + i * diry;

			world.set(tx, ty, tz, Constants.wood, woodtype);

			// Leaves ring each branch block on four sides and above, but not below.
			softset(tx + 1, ty, tz, Constants.leaves, leaftype);
			softset(tx - 1, ty, tz, Constants.leaves, leaftype);
			softset(tx, ty + 1, tz, Constants.leaves, leaftype);
			softset(tx, ty, tz - 1, Constants.leaves, leaftype);
			softset(tx, ty, tz + 1, Constants.leaves, leaftype);
		}
	}

	//Driver for leaf placement
	private void generateLeaves(int x, int y, int z) {
		if (treetype == "Oak") {
			for (int i = -3; i <= 3; i++) {
				for (int j = settings.minleafheight; j < height + 3; j++) {
					for (int k = -3; k <= 3; k++) {
						// Only layers from height-4 upward pass, forming a ball of radius 4 or 3
						// centred three below the trunk top; with height 9, layers 5 to 11 around
						// layer 6.
						if ((j >= height - 4)
								& (Math.sqrt(distanceSquared(i, j, k, 0,
										height - 3, 0)) <= 4 - gen.randBetween(0, 1))) {
							softset(i + x, j + y, k + z, Constants.leaves, leaftype);
						}
					}
				}
			}
		}

		if (treetype == "Pine") {
			// This sits two above the last trunk block; the first layer below, j2 = height, fills
			// the gap.
			softset(x, y + height + 1, z, Constants.leaves, leaftype);
			for (int j = 0; j < Math.min(height - settings.minleafheight, 8); j++) {
				int j2 = height - j;
				// Radius grows by one every two layers going down: layers 0 and 1 get r 1, layers
				// 6 and 7 get r 4, and at most eight layers are drawn.
				int r = j / 2 + 1;
				for (int i = -r; i <= r; i++) {
					for (int k = -r; k <= r; k++) {
						if (distanceSquared(i, 0, k, 0, 0, 0) <= r * r) {
							softset(i + x, j2 + y, k + z, Constants.leaves, leaftype);
						}
					}
				}
			}
		}

		if (treetype == "Shrub") {
			for (int i = -3; i <= 3; i++) {
				for (int j = 1; j < 4; j++) {
					for (int k = -3; k <= 3; k++) {
						if (Math.sqrt(distanceSquared(i, j, k, 0, 0, 0)) <= 2 - gen
								.randBetween(0, 1)) {
							softset(i + x, j + y, k + z, Constants.leaves, leaftype);
						}
					}
				}
			}
		}

	}

	//Helper method to only write into air blocks
	private void softset(int x, int y, int z, int block, int data) {
		if (world.getBlock(x, y, z) == Constants.air) {
			world.set(x, y, z, (byte) block, (byte) data);
		}
	}

	//Helper method to determine leaf spacing
	private float distanceSquared(int x1, int y1, int z1, int x2, int y2,
			int z2) {
		return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2)
				* (z1 - z2);
	}

}
