/*
 * Builds a walled, bedrock-floored arena world into the arrays of a World. A noise-driven height
 * and biome map becomes stone, sand, snow or dirt-and-grass columns, followed by caves, a central
 * arena of chests, placed schematics for loot and structures, vegetation and finally the boundary
 * walls. generate fixes that order, and initializeVars must run first because it sizes every world
 * array, seeds the noise source and turns the chest weights into counts. Later passes read the
 * height map from genHeightMap. Random placements reject spots at or below ocean level, on uneven
 * ground, over occupied schematic targets or inside the central square of half-size centersize.
 * The keycode and libcode arrays picked at start tie together the super chest wiring, the library
 * book and the maze key crate.
 */
package com.yahoo.skaterzero807.generator;

import com.mojang.nbt.CompoundTag;
import com.mojang.nbt.ListTag;
import com.mojang.nbt.StringTag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * Holds all state for generating one world: settings, schematics, the noise source and the random
 * key codes are shared by every pass.
 */
public class WorldGenerator {

	//DO NOT CHANGE VERSION NUMBER
	public final float VERSION = 1.02F;
	public final String DESCRIPTION = "The original generator style which contains deserts, plains, forests and snow biomes. Uses a settings file to set everything.";
	/**
	 * Progress messages and the out-of-memory error are printed here.
	 */
	protected PrintWriter out;
	protected World world;
	public WorldSettings settings;
	public Schematic schematics;
	public File chestitemsfile;
	/**
	 * Number of tribute positions read from the arena schematic and the number appended to its
	 * name; 24 unless a constructor sets it.
	 */
	private int numplayers = 24;

	/**
	 * The only noise and random source used by the passes; it is seeded in initializeVars, so a
	 * fixed seed with the same settings and schematics replays the same sequence of calls.
	 */
	private final Noise gen = new Noise();
	private long seed;

	//Item list tiers
	public ItemListGenerator CenterTier[] = new ItemListGenerator[3];
	/**
	 * ChestTier is indexed by tier in genChests and caves (0 to 3), 4 for trap dispensers and 5
	 * for the super chest; CenterTier index 2 fills the innermost arena chests, 1 the middle ring
	 * and 0 the outer ring.
	 */
	public ItemListGenerator ChestTier[] = new ItemListGenerator[6];

	//Loop max for various things
	private final int maxplacetries = 1000;
	/**
	 * Half-size of the flattened arena square; the height-map drop-off, the tree-free clearing and
	 * the placement exclusion zone (doubled for the library) all scale with it.
	 */
	public int centersize = 70;
	
	//Full volume and area of world
	private int volume;
	/**
	 * volume counts block cells and area counts columns; both are set in initializeVars and size
	 * the world arrays.
	 */
	private int area;
	
	//Boolean map of occupied sections of the world
	private boolean[] occupiedmap;
	
	//Bool map of keys and locks for the library loot
	private boolean[] keycode = new boolean[8]; 
	/**
	 * For each virtue index, keycode marks which super chest inputs get a powered torch, and
	 * libcode marks which of those are named in the library book instead of being handed out as
	 * wool in the maze.
	 */
	private boolean[] libcode = new boolean[8];
	/**
	 * Index p gives the book line for keycode[p] and libcode[p].
	 */
	private final String[] virtues = new String[] {"Strength","Courage","Wisdom","Knowledge","Honesty","Humility","Patience","Silence"};

	//
	//PUBLIC FUNCTIONS START HERE
	//

	public WorldGenerator(World world, PrintWriter outputstream, int length, int width, File settingsfile, File chestitemsfile,File schematicfolder, int numplayers, long seed) throws FileNotFoundException {
		// The world size is set here, but the arrays are only allocated in initializeVars, so
		// generate must be called before any block is read.
		this.world = world;
		this.out = outputstream;
		world.length = length;
		world.width = width;
		this.settings = new WorldSettings(this,settingsfile);
		this.chestitemsfile = chestitemsfile;
		this.schematics = new Schematic(this,schematicfolder);
		this.numplayers = numplayers;
		this.seed = seed;
		// The seed is kept on the world as well; the noise source is only seeded with it inside
		// initializeVars.
		world.seed = seed;
	}

	public WorldGenerator(World world, PrintWriter outputstream, int length, int width, File settingsfile, File chestitemsfile,File schematicfolder, int numplayers) throws FileNotFoundException {
		// Without a seed the current time in milliseconds is used, so repeated runs give different
		// worlds.
		this(world,outputstream,length,width,settingsfile,chestitemsfile,schematicfolder,numplayers,System.currentTimeMillis());
	}
	
	public WorldGenerator(World world, PrintWriter outputstream, int length, int width, File settingsfile, File chestitemsfile,File schematicfolder) throws FileNotFoundException {
		// Uses 24 players and a time-based seed.
		this(world,outputstream,length,width,settingsfile,chestitemsfile,schematicfolder,24,System.currentTimeMillis());
	}
	
	//for child class that defines its own constructor
	public WorldGenerator(){}

	//Calls all functions in the order they should be run
	public void generate() {
		out.println("Initializing");
		// Must run first: it allocates the arrays that every later pass writes and seeds the
		// noise.
		initializeVars();

		out.println("Generating Height Map");
		// Skylight, ocean, terrain and every placement read the height map written here.
		genHeightMap();

		out.println("Writing Sky Light");
		// Skylight comes from the height map before caves; genCaves then lights each cell it
		// carves.
		genSkyLight();
		
		if(settings.genwater) {
			out.println("Generating Ocean");
			// genOcean fills every column below ocean level with water and genTerrain then
			// overwrites the ground, so water only remains above terrain lower than ocean level.
			genOcean();
		} 

		out.println("Generating Terrain");
		genTerrain();

		if(settings.gencaves) {
			out.println("Generating Caves");
			genCaves();
		}
	
		
		out.println("Generating Arena");
		// The arena is copied after terrain and caves so its schematic overwrites them; its chests
		// are positioned from the height at the origin.
		genCenter();

		if(settings.gensuperchest) {
			out.println("Generating Super Chest");
			genSuperChest() ;
		}
		
		if(settings.genchests) {
			out.println("Generating Chests");
			genChests();
		}

		if(settings.gentraps) {
			genTraps();
		}

		if(settings.gentrees) {
			out.println("Generating Trees");
			genTrees();
		}

		if(settings.genxp) {
			out.println("Generating XP Bonuses");
			genXP(); 
		}

		if(settings.genwolves) {
			out.println("Generating Wolf Pack");
			genWolves();
		}

		if(settings.genstructures) {
			out.println("Generating Structures");
			genLibrary();
			genMaze();
			genForts();
			genTowers();
			genHouses();
			genFarms();
		}
		
		out.println("Generating Arena Walls");
		// Walls and floor come last so no later pass overwrites them.
		genBedrock();
	}
	
	void genHeightMap() {
		// The arena plateau height, at least one block above ocean level so the middle stays dry.
		float centerheight = Math.max(settings.oceanlevel+1,getPreDrop(0,0));

		for(int i=-world.halfwidth;i<world.halfwidth;i++) {
			for(int k=-world.halflength;k<world.halflength;k++) {

				float hpredrop = getPreDrop(i,k);
				// drop is 0 at the origin and climbs steeply toward 1: with centersize 70, drop is
				// 0 at (0,0), about 0.63 at (70,0) and practically 1 at (140,0), because the
				// eighth power keeps the product near 1 until a coordinate nears centersize.
				double drop = 1.0 - Math.exp(-Math.pow((double)i/centersize,8)) * Math.exp(-Math.pow((double)k/centersize,8));

				// Blends noise height and plateau height by drop, then clamps to 1..chunkheight so
				// every column has at least one block above the floor.
				int h = clamp((int)Math.round(hpredrop*(drop)+centerheight*(1-drop)),1,settings.chunkheight);

				world.setHeightMap(i,k,h);

				//Biome generation
				float flbiome = gen.noise((i+world.halfwidth)*settings.biomescale,(k+world.halflength)*settings.biomescale);
				// Biome from a separate noise sample: above forestlevel is forest, above
				// plainslevel is plains, otherwise low ground (below oceanlevel+desertlevel) is
				// desert and higher ground falls back to forest.
				if(flbiome > settings.forestlevel) {
					world.setBiome(i,k,Constants.forest);
				} else if(flbiome > settings.plainslevel) {
					world.setBiome(i,k,Constants.plains);
				} else if(h < settings.oceanlevel+settings.desertlevel) {
					world.setBiome(i,k,Constants.desert);
				} else {
					world.setBiome(i,k,Constants.forest);
				}

				// Altitude overrides the noise biome: a random 0 to 2 is added before testing
				// highaltitude, so the snow line is ragged; with highaltitude 60 a column of
				// height 59 becomes ice mountains only when the jitter is at least 2, otherwise
				// taiga hills since 59 exceeds 58.
				if( h + gen.randBetween(0,2) > settings.highaltitude ) {
					world.setBiome(i,k,Constants.ice_mountains);
				} else if(h > settings.highaltitude-2) {
					world.setBiome(i,k,Constants.taiga_hills);
				}

			}
		}
	}

	void genSkyLight() {
		for(int i=-world.halfwidth;i<world.halfwidth;i++) {
			for(int k=-world.halflength;k<world.halflength;k++) {
				int h = world.getHeightMap(i,k);
				// Full skylight from the top of the world down to the surface block h; nothing
				// below the surface is lit.
				for(int j=settings.chunkheight-1;j>=h;j--) {
					world.setSkyLight(i,j,k,15);
				}
			}
		}
	}

	void genOcean() {
		for(int i=-world.halfwidth;i<world.halfwidth;i++) {
			for(int k=-world.halflength;k<world.halflength;k++) {
				for(int j=1;j<settings.oceanlevel;j++) {
					int h = world.getHeightMap(i,k);
					// Columns whose surface is at or under ocean level become ocean biome, which
					// genTerrain later covers with sand.
					if(h <= settings.oceanlevel) {
						world.setBiome(i,k,Constants.ocean);
					}
					world.set(i,j,k,Constants.water);		
				}
			}
		}
	}
	
	void genTerrain() {
		for(int i=-world.halfwidth;i<world.halfwidth;i++) {
			for(int k=-world.halflength;k<world.halflength;k++) {
				int h = world.getHeightMap(i,k);
				// Stone fills from y=1 up to stonecoverthickness blocks below the surface; y=0 is
				// left for genBedrock.
				for(int j=1;j<h-settings.stonecoverthickness;j++) {
					//Stone
					world.set(i,j,k,Constants.stone);
				}
				// The top stonecoverthickness blocks depend on the biome: sand for desert and
				// ocean, snow blocks for ice mountains, and otherwise dirt with a single grass
				// block at h-1.
				byte b = world.getBiome(i,k);
				if(b==Constants.desert | b==Constants.ocean) {
					//Sand
					for(int j=h-settings.stonecoverthickness;j<h;j++) {
						world.set(i,j,k,Constants.sand);
					}
				} else if(b==Constants.ice_mountains) {
					//gravel
					for(int j=h-settings.stonecoverthickness;j<h;j++) {
						world.set(i,j,k,Constants.snow_block);
					}
				} else {
					//Dirt
					for(int j=h-settings.stonecoverthickness;j<h-1;j++) {
						world.set(i,j,k,Constants.dirt);
					}
					//Grass
					world.set(i,h-1,k,Constants.grass);
				}

				// A snow layer sits on the air block at height h, above the cover.
				if(b==Constants.taiga_hills | b==Constants.ice_mountains) {
					world.set(i,h,k,Constants.snow);
				}
			}
		}
	}

	void genCaves() {
		// Each cave is a chain of random ellipsoids carved along a curved path that starts at the
		// surface and heads into the slope.
		for(int c=0;c<settings.numcaves;c++) {
			int x = 0;
			int z = 0;
			boolean inproperplace = false;
			int tries = 0;
			do {
				inproperplace = false;
				x = gen.randBetween(-world.halfwidth,world.halfwidth-1);
				z = gen.randBetween(-world.halflength,world.halflength-1);
				if(world.getHeightMap(x,z)>settings.oceanlevel) {
					inproperplace = true;
				}
				int meanheight = world.getHeightMap(x,z);
				// Sums how much the four diagonal points two blocks away differ from the centre
				// height, as a measure of slope.
				int diff = Math.abs(meanheight-world.getHeightMap(x+2,z+2)) + Math.abs(meanheight-world.getHeightMap(x+2,z-2))
				+Math.abs(meanheight-world.getHeightMap(x-2,z+2)) + Math.abs(meanheight-world.getHeightMap(x-2,z-2));
				// Caves need at least caveslope of slope so their mouths open in hillsides; flat
				// ground is rejected.
				if(diff < settings.caveslope) {
					inproperplace = false;
				}
			} while (++tries<=maxplacetries && (!inproperplace | (Math.abs(x) < centersize & Math.abs(z) < centersize)));
			// A cave whose search ran out of tries is skipped.
			if(tries>=maxplacetries) {
				continue;
			}
			
			int y = world.getHeightMap(x,z);
			
			int startx = x;
			int starty = y;
			int startz = z;
			// Height differences across four blocks give the uphill direction along each axis;
			// signum makes it -1, 0 or 1, so on ground level along x the cave does not move in x.
			int diffx = world.getHeightMap(x+2,z)-world.getHeightMap(x-2,z);
			int diffz = world.getHeightMap(x,z+2)-world.getHeightMap(x,z-2);
			// Length along each axis is a clamped Gaussian around cavelength, between 5 and twice
			// cavelength.
			int endx = (int) (startx + Math.signum(diffx)*gen.randGaussian(settings.cavelength,settings.cavelength/3,5,settings.cavelength*2));
			// The end is up to four blocks lower than the mouth, so the tunnel tilts down into the
			// hill.
			int endy = starty + gen.randBetween(-4,0);
			int endz = (int) (startz + Math.signum(diffz)*gen.randGaussian(settings.cavelength,settings.cavelength/3,5,settings.cavelength*2));

			// A random control point inside the box spanned by start and end bends the path.
			int controlx = gen.randBetween(startx,endx);
			int controly = gen.randBetween(starty,endy);
			int controlz = gen.randBetween(startz,endz);

			// Segment count scales with length over radius; with cavelength 30 and caveradius 3 it
			// is between 20 and 40, so neighbouring ellipsoids overlap.
			int e = gen.randBetween((2*settings.cavelength)/settings.caveradius, (4*settings.cavelength)/settings.caveradius);
			for(int s = 0;s<=e;s++) {
				// t runs from 0 at the cave mouth to 1 at its end.
				float t = (float)s/e;
				int px = SplineInterp(t,startx,controlx,endx);
				int py = SplineInterp(t,starty,controly,endy);
				int pz = SplineInterp(t,startz,controlz,endz);
				
				// Each ellipsoid gets its own half-axes, clamped to 2..7 horizontally and 2..4
				// vertically.
				int a = (int) gen.randGaussian(settings.caveradius,2,2,7);
				int b = (int) gen.randGaussian(settings.cavehalfheight,2,2,4);
				int d = (int) gen.randGaussian(settings.caveradius,2,2,7);
				
				for(int i=-a;i<=a;i++) {
					for(int j=-b;j<=b;j++) {
						for(int k=-d;k<=d;k++) {
							// ellipseFunction is negative inside the ellipsoid; comparing with a
							// random -2..0 instead of 0 leaves cells right at the boundary
							// uncarved on some rolls, roughening the walls.
							if(ellipseFunction(i,j,k,a,b,d)<=gen.randBetween(-2,0)) {
								byte block = world.getBlock(px+i, py+j, pz+k);
								// Only natural ground blocks are carved, so sand and water are not
								// opened into the tunnel.
								if(block==Constants.grass | block == Constants.dirt | block == Constants.stone | block == Constants.snow | block == Constants.snow_block) {
									world.set(px+i,py+j,pz+k,Constants.air);
									world.setSkyLight(px+i,py+j,pz+k,15);
									// Carved columns are marked in the occupied map.
									setOccupied(px+i,pz+k);
								}
							}
						}
					}
				}
			}

			
			// A cave end gets either a spawner or, failing that roll, a chest; never both.
			if(gen.chance(settings.cavespawnerchance)) {
				int tries2 = 0;
				do {
					endy--;
					tries2++;
				} while (tries<=maxplacetries & (world.getBlock(endx,endy,endz)==Constants.air) & (tries2<maxplacetries));
				if(world.getBlock(endx,endy,endz)!=Constants.air) {
					Entities.placeSpawner(world, endx, endy, endz, "Zombie");
				}
			} else if((gen.chance(settings.cavechestchance) & settings.genchests)) {
				int tries2 = 0;
				do {
					endy--;
					tries2++;
				} while (tries<=maxplacetries & (world.getBlock(endx,endy,endz)==Constants.air) & (tries2<maxplacetries));
				// The tier index here is used in ChestTier, whose first four entries are the chest
				// tiers.
				int tier = gen.randBetween(0, 3);
				if(world.getBlock(endx,endy,endz)!=Constants.air) {
					Entities.placeChest(world, endx, endy, endz, (byte)gen.randBetween(2, 5), ChestTier[tier].randomList(gen));
				}
			}
		}
	}
	
	private int SplineInterp(float t, int start, int control, int end) {
		// Quadratic Bezier between start and end pulled toward control: at t=0.5 with start 0,
		// control 10, end 20 the point is 0.25*0+0.5*10+0.25*20 = 10.
		return Math.round((1-t)*(1-t)*start+2*(1-t)*t*control+t*t*end);
	}
	
	private int ellipseFunction(int x, int y, int z, int a, int b, int c) {
		// The ellipsoid equation x²/a²+y²/b²+z²/c²-1 multiplied by a²b²c² to stay in integers:
		// with a=3, b=2, c=3 the point (3,0,0) gives 324-324 = 0, on the surface.
		return b*b*c*c*x*x + a*a*c*c*y*y + a*a*b*b*z*z - a*a*b*b*c*c;
	}
	
	void genBedrock() {
		for(int i=-world.halfwidth;i<world.halfwidth;i++) {
			for(int k=-world.halflength;k<world.halflength;k++) {
				// A bedrock floor at y=0 under every column.
				world.set(i,0,k,Constants.bedrock);
			}
		}
		for(int i=-world.halfwidth;i<world.halfwidth;i++) {
			// Each edge wall rises wallheight blocks above the taller of ocean level and the
			// column just inside it; with ocean level 30, inner height 45 and wallheight 10 the
			// wall fills y=0..54.
			for(int j=0;j<Math.max(settings.oceanlevel,world.getHeightMap(i,-world.halflength+1))+settings.wallheight;j++) {
				world.set(i,j,-world.halflength,Constants.bedrock);
			}
			for(int j=0;j<Math.max(settings.oceanlevel,world.getHeightMap(i,world.halflength-1))+settings.wallheight;j++) {
				world.set(i,j,world.halflength-1,Constants.bedrock);
			}
		}
		for(int k=-world.halflength;k<world.halflength;k++) {
			for(int j=0;j<Math.max(settings.oceanlevel,world.getHeightMap(-world.halfwidth+1,k))+settings.wallheight;j++) {
				world.set(-world.halfwidth,j,k,Constants.bedrock);
			}
			for(int j=0;j<Math.max(settings.oceanlevel,world.getHeightMap(world.halfwidth-1,k))+settings.wallheight;j++) {
				world.set(world.halfwidth-1,j,k,Constants.bedrock);
			}
		}
	}
	
	//WORLD GENERATION FUNCTIONS START HERE	
	
	private void genCenter() {
		// The arena schematic is chosen by player count, e.g. center24.
		String centerfilename = "center" + Integer.toString(numplayers);
		// The lapis ore block marks the schematic's anchor, which is placed at the origin on the
		// arena plateau.
		int[] coff = schematics.getSchematicOffset(centerfilename,Constants.lapis_lazuli_ore);
		schematics.copySchematic(-coff[0],world.getHeightMap(0,0)-coff[1],-coff[2],centerfilename,false);
			
			int[][] offsets = schematics.getSchematicOffsets(centerfilename,Constants.gold_ore,numplayers);
			for(int i=0;i<numplayers;i++) {
				// Gold ore markers give the tribute positions; the 0.5 moves x and z to the block
				// centre.
				world.tributepos[0][i] = offsets[0][i]-coff[0]+0.5f;
				world.tributepos[1][i] = offsets[1][i]-coff[1]+world.getHeightMap(0, 0);
				world.tributepos[2][i] = offsets[2][i]-coff[2]+0.5f;
			}
			
			int[][] leveroffsets = schematics.getSchematicOffsets(centerfilename,Constants.lever,2);
			int[] leveroffset = new int[3];
			// Of the lever markers, the lowest one is kept as the world lever position.
			int miny = world.height;
			for(int i=0;i<leveroffsets[0].length;i++) {
				if(leveroffsets[1][i] < miny) {
					miny = leveroffsets[1][i];
					leveroffset[0] = leveroffsets[0][i];
					leveroffset[1] = leveroffsets[1][i];
					leveroffset[2] = leveroffsets[2][i];
				}
			}
			world.lever[0] = leveroffset[0]-coff[0];
			world.lever[1] = leveroffset[1]-coff[1]+world.getHeightMap(0, 0);
			world.lever[2] = leveroffset[2]-coff[2];
			
			// The spawn box is centred on the origin and placed flush with the top of the world,
			// and spawn[1] points at its lapis marker.
			int[] boxdims = schematics.getSchematicDims("spawnbox");
			int[] spawnoff = schematics.getSchematicOffset("spawnbox", Constants.lapis_lazuli_ore);
			world.spawn[1] = settings.chunkheight-boxdims[1]+spawnoff[1];
			schematics.copySchematic(-boxdims[0]/2,settings.chunkheight-boxdims[1],-boxdims[2]/2,"spawnbox",false);
			
			// Chests form a stepped ring around the origin: four best-tier chests at distance 1
			// two blocks up, eight middle-tier chests at distance 2 one block up, and twelve at
			// distance 3 on the plateau level, distance being |x|+|z|.
			Entities.placeChest(world,-1,world.getHeightMap(0,0)+2,0,Constants.face_W,CenterTier[2].randomList(gen));
			Entities.placeChest(world,1,world.getHeightMap(0,0)+2,0,Constants.face_E,CenterTier[2].randomList(gen));
			Entities.placeChest(world,0,world.getHeightMap(0,0)+2,-1,Constants.face_N,CenterTier[2].randomList(gen));
			Entities.placeChest(world,0,world.getHeightMap(0,0)+2,1,Constants.face_S,CenterTier[2].randomList(gen));
			Entities.placeChest(world,-2,world.getHeightMap(0,0)+1,0,Constants.face_W,CenterTier[1].randomList(gen));
			Entities.placeChest(world,2,world.getHeightMap(0,0)+1,0,Constants.face_E,CenterTier[1].randomList(gen));
			Entities.placeChest(world,0,world.getHeightMap(0,0)+1,-2,Constants.face_N,CenterTier[1].randomList(gen));
			Entities.placeChest(world,0,world.getHeightMap(0,0)+1,2,Constants.face_S,CenterTier[1].randomList(gen));
			Entities.placeChest(world,-1,world.getHeightMap(0,0)+1,-1,Constants.face_N,CenterTier[1].randomList(gen));
			Entities.placeChest(world,-1,world.getHeightMap(0,0)+1,1,Constants.face_W,CenterTier[1].randomList(gen));
			Entities.placeChest(world,1,world.getHeightMap(0,0)+1,-1,Constants.face_E,CenterTier[1].randomList(gen));
			Entities.placeChest(world,1,world.getHeightMap(0,0)+1,1,Constants.face_S,CenterTier[1].randomList(gen));
			Entities.placeChest(world,-3,world.getHeightMap(0,0),0,Constants.face_W,CenterTier[0].randomList(gen));
			Entities.placeChest(world,3,world.getHeightMap(0,0),0,Constants.face_E,CenterTier[0].randomList(gen));
			Entities.placeChest(world,0,world.getHeightMap(0,0),-3,Constants.face_N,CenterTier[0].randomList(gen));
			Entities.placeChest(world,0,world.getHeightMap(0,0),3,Constants.face_S,CenterTier[0].randomList(gen));
			Entities.placeChest(world,-2,world.getHeightMap(0,0),-1,Constants.face_W,CenterTier[0].randomList(gen));
			Entities.placeChest(world,-2,world.getHeightMap(0,0),1,Constants.face_W,CenterTier[0].randomList(gen));
			Entities.placeChest(world,2,world.getHeightMap(0,0),-1,Constants.face_E,CenterTier[0].randomList(gen));
			Entities.placeChest(world,2,world.getHeightMap(0,0),1,Constants.face_E,CenterTier[0].randomList(gen));
			Entities.placeChest(world,-1,world.getHeightMap(0,0),-2,Constants.face_N,CenterTier[0].randomList(gen));
			Entities.placeChest(world,-1,world.getHeightMap(0,0),2,Constants.face_S,CenterTier[0].randomList(gen));
			Entities.placeChest(world,1,world.getHeightMap(0,0),-2,Constants.face_N,CenterTier[0].randomList(gen));
			Entities.placeChest(world,1,world.getHeightMap(0,0),2,Constants.face_S,CenterTier[0].randomList(gen));
			
	}
	
	private void genSuperChest() {
		int[] boxdims = schematics.getSchematicDims("superchest");
		int[] off = schematics.getSchematicOffset("superchest", Constants.lapis_lazuli_ore);
		// Centres the super chest schematic on the origin and sinks it so its lapis marker sits at
		// the plateau height.
		int x = -boxdims[0]/2;
		int y = world.getHeightMap(0,0)-off[1];
		int z = -boxdims[2]/2;
		schematics.copySchematic(x,y,z,"superchest",false);
		// Each of the eight gold ore markers is an input cell with a wool block on its -x or +x
		// side.
		int[][] redstone = schematics.getSchematicOffsets("superchest", Constants.gold_ore, 8);
		for(int i=0;i<8;i++) {
			int key = 9;
			// The data value of the adjacent wool gives the virtue index that this input checks in
			// keycode.
			if(world.getBlock(x+redstone[0][i]-1, y+redstone[1][i], z+redstone[2][i])==Constants.wool) {
				key = world.getData(x+redstone[0][i]-1, y+redstone[1][i], z+redstone[2][i]);
			} else {
				key = world.getData(x+redstone[0][i]+1, y+redstone[1][i], z+redstone[2][i]);
			}
			// Inputs for virtues not in keycode stay plain redstone wire; the others become a
			// torch whose data depends on which side the wool is on.
			if(!keycode[key]) {
				world.set(x+redstone[0][i],y+redstone[1][i],z+redstone[2][i],Constants.redstone_wire);
			} else {
				if(world.getBlock(x+redstone[0][i]-1, y+redstone[1][i], z+redstone[2][i])==Constants.wool) {
					world.set(x+redstone[0][i], y+redstone[1][i], z+redstone[2][i], Constants.redstone_torch_on, 1);
				} else {
					world.set(x+redstone[0][i], y+redstone[1][i], z+redstone[2][i], Constants.redstone_torch_on, 2);
				}
				// A powered wire and stone bricks are stacked under each torch.
				world.set(x+redstone[0][i], y+redstone[1][i]-1, z+redstone[2][i], Constants.redstone_wire, 15);
				world.set(x+redstone[0][i], y+redstone[1][i]-2, z+redstone[2][i], Constants.stone_bricks);
			}
		}
		// The loot chest goes at the schematic's chest marker, skipped when the x offset is -1,
		// with 20 entries from the super-chest tier.
		int[] coff = schematics.getSchematicOffset("superchest", Constants.chest);
		if(coff[0] != -1) {
			Entities.placeChest(world, x+coff[0], y+coff[1], z+coff[2], Constants.face_S, ChestTier[5].randomList(gen,20));
		}
	}
	
	private void genChests() {
		// numchests holds counts per tier after initializeVars, not the weights read from
		// settings.
		for(int t = 0; t<settings.numchests.length; t++) {
			for(int c = 0;c<settings.numchests[t];c++) {
				//Choose chest type
				String chesttypename = "";
				boolean inproperplace = false;
				int x = 0;
				int z = 0;

				//Gaussian weights chests on the low end, even though there are more different types
				int chesttype = (int) gen.randGaussian(0, 4, 0, 2.99f);
				switch(chesttype) {
				case 0: chesttypename = "ruins"; break;
				case 1: chesttypename = "shaft"; break;
				case 2: chesttypename = "tree"; break;
				}

				int count = schematics.numSchematics("chest_"+chesttypename);
				int takesch = gen.randBetween(1, count);

				String schname = "chest_"+chesttypename+"_"+takesch;

				int[] dim = schematics.getSchematicDims(schname);
				// Halves each horizontal size for the slope probe: a size of 7 gives (7+1)/2 = 4
				// by integer division, so corners 4 blocks away are compared.
				dim[0] = (int)Math.ceil((dim[0]+1)/2);
				dim[2] = (int)Math.ceil((dim[2]+1)/2);
				int[] off = schematics.getSchematicOffset(schname, Constants.lapis_lazuli_ore);

				int tries = 0;
				do {			
					inproperplace = false;
					x = gen.randBetween(-world.halfwidth,world.halfwidth-1);
					z = gen.randBetween(-world.halflength,world.halflength-1);
					// A spot counts only above ocean level and where the schematic footprint is
					// free.
					if(world.getHeightMap(x,z)>settings.oceanlevel & !schematics.isTargetOccupied(x-off[0],z-off[2], schname)) {
						inproperplace = true;
					}
					int meanheight = world.getHeightMap(x,z);
					int diff = Math.abs(meanheight-world.getHeightMap(x+dim[0],z+dim[2])) + Math.abs(meanheight-world.getHeightMap(x+dim[0],z-dim[2]))
					+Math.abs(meanheight-world.getHeightMap(x-dim[0],z+dim[2])) + Math.abs(meanheight-world.getHeightMap(x-dim[0],z-dim[2]));
					// Total corner difference above 6 blocks rejects the spot as too uneven.
					if(diff > 6) {
						inproperplace = false;
					}
				} while (++tries<=maxplacetries & (!inproperplace | (Math.abs(x) < centersize & Math.abs(z) < centersize)));
				// A chest whose search ran out of tries is dropped silently.
				if(tries<maxplacetries) {
					//place chest and contents
					schematics.copySchematic(x-off[0], world.getHeightMap(x, z)-off[1], z-off[2], schname,false);
					int[] coff = schematics.getSchematicOffset(schname, Constants.gold_ore);
					if(coff[0] != -1) {
						// The loot goes into a dispenser at the gold ore marker with a random
						// facing value from 2 to 5 and 9 entries from this tier.
						Entities.placeDispenser(world,x-off[0]+coff[0], world.getHeightMap(x, z)-off[1]+coff[1], z-off[2]+coff[2],(byte) gen.randBetween(2, 5), ChestTier[t].randomList(gen,9));
					}
				}
			}
		}
	}

	private void genTraps() {
		// The schematic count is a float so the weighting below stays in floating point.
		float count = schematics.numSchematics("trap");
		for(int c = 0;c<settings.numtraps;c++) {
			int x = 0;
			int z = 0;
			boolean inproperplace = false;

			//Squaring the random value weights traps on the low end
			float rand = gen.randBetween(0, 100)/100f;
			// Squaring a 0..1 value favours low numbers: with 5 traps, 0.5 maps to round(4*0.25+1)
			// = 2, while only values near 1 reach 5.
			int takesch = Math.round( (count-1)*rand*rand+1);

			String schname = "trap_"+takesch;

			int[] dim = schematics.getSchematicDims(schname);
			dim[0] = (int)Math.ceil((dim[0]+1)/2);
			dim[2] = (int)Math.ceil((dim[2]+1)/2);
			int[] off = schematics.getSchematicOffset(schname, Constants.lapis_lazuli_ore);

			int tries = 0;
			do {			
				inproperplace = false;
				x = gen.randBetween(-world.halfwidth,world.halfwidth-1);
				z = gen.randBetween(-world.halflength,world.halflength-1);
				if(world.getHeightMap(x,z)>settings.oceanlevel & !schematics.isTargetOccupied(x-off[0],z-off[2], schname)) {
					inproperplace = true;
				}
				int meanheight = world.getHeightMap(x,z);
				int diff = Math.abs(meanheight-world.getHeightMap(x+dim[0],z+dim[2])) + Math.abs(meanheight-world.getHeightMap(x+dim[0],z-dim[2]))
				+Math.abs(meanheight-world.getHeightMap(x-dim[0],z+dim[2])) + Math.abs(meanheight-world.getHeightMap(x-dim[0],z-dim[2]));
				// Traps need ground nearly as flat as farms, at most 4 blocks of total corner
				// difference.
				if(diff > 4) {
					inproperplace = false;
				}
			} while (++tries<=maxplacetries & (!inproperplace | (Math.abs(x) < centersize & Math.abs(z) < centersize)));
			if(tries<maxplacetries) {
				//place trap and dispenser contents
				schematics.copySchematic(x-off[0], world.getHeightMap(x, z)-off[1], z-off[2], schname,false);
				int[] coff = schematics.getSchematicOffset(schname, Constants.gold_ore);
				if(coff[0] != -1) {
					// Trap dispensers always face the same way and get 9 entries from tier 4.
					Entities.placeDispenser(world,x-off[0]+coff[0], world.getHeightMap(x, z)-off[1]+coff[1], z-off[2]+coff[2],Constants.face_S, ChestTier[4].randomList(gen,9));
				}
			}
		}
	}

	//Places XP orbs around the map
	private void genXP() {
		for(int i=0;i<settings.numXP;i++) {
			//amount of XP is gaussian between 20 and 100
			int amount = (int) gen.randGaussian(60, 30, 20, 100);
			int tries = 0;
			int x, z;
			do {
				x = gen.randBetween(-world.halfwidth,world.halfwidth-1);
				z = gen.randBetween(-world.halflength,world.halflength-1);
			} while (++tries<=maxplacetries & world.getHeightMap(x, z) < settings.oceanlevel & tries < maxplacetries);
			if(tries<maxplacetries) {
				Entities.placeXP(world, x, world.getHeightMap(x, z), z, amount);
			}
		}
	}

	//Spawns a pack of starter wolves
	private void genWolves() {
		int tries = 0;
		int x, z;
		do {
			x = gen.randBetween(-world.halfwidth,world.halfwidth-1);
			z = gen.randBetween(-world.halflength,world.halflength-1);
		} while (++tries<=maxplacetries && (world.getHeightMap(x, z) < settings.oceanlevel | world.getBlock(x, world.getHeightMap(x,z),z)!=Constants.air));
		if(tries>=maxplacetries) {
			return;
		}
		for(int i = 0;i<settings.numwolves;i++) {
			// Wolves stand in a row along +x, each on the surface of its own column.
			Entities.placeWolf(world, x+i, world.getHeightMap(x+i,z), z);
		}
	}

	//Places one of the fort schematics
	private void genForts() {
		for(int t = 0; t<settings.numforts; t++) {
			// One of four fort schematics, numbered from 1.
			int forttype = gen.randBetween(1,4);
			int x = 0;
			int z = 0;
			boolean inproperplace = false;

			int[] off = schematics.getSchematicOffset("fort_"+forttype, Constants.lapis_lazuli_ore);

			int tries = 0;
			do {			
				inproperplace = false;
				x = gen.randBetween(-world.halfwidth,world.halfwidth-1);
				z = gen.randBetween(-world.halflength,world.halflength-1);
				if(world.getHeightMap(x,z)>settings.oceanlevel & !schematics.isTargetOccupied(x-off[0], z-off[2], "fort_"+forttype)  ) {
					inproperplace = true;
				}

				int meanheight = world.getHeightMap(x,z);
				// Forts probe corners a fixed 5 blocks away instead of using the schematic size,
				// and accept up to 12 blocks of total difference.
				int diff = Math.abs(meanheight-world.getHeightMap(x+5,z+5)) + Math.abs(meanheight-world.getHeightMap(x+5,z-5))
				+Math.abs(meanheight-world.getHeightMap(x-5,z+5)) + Math.abs(meanheight-world.getHeightMap(x-5,z-5));
				if(diff > 12) {
					inproperplace = false;
				}

			} while (++tries<=maxplacetries & (!inproperplace | (Math.abs(x) < centersize & Math.abs(z) < centersize)));
			if(tries<maxplacetries) {
				schematics.copySchematic(x-off[0], world.getHeightMap(x, z)-off[1], z-off[2],"fort_"+forttype,false);
			}
		}
	}

	//Places one of the enchanting towers
	private void genTowers() {
		for(int t = 0; t<settings.numtowers; t++) {
			// Clamped to 1..2.99 and truncated, so only towers 1 and 2 are used.
			int towertype = (int) gen.randGaussian(0,2.5f,1,2.99f);
			int x = 0;
			int z = 0;
			boolean inproperplace = false;

			int[] off = schematics.getSchematicOffset("enchanting_tower_"+towertype, Constants.lapis_lazuli_ore);

			int tries = 0;
			do {			
				inproperplace = false;
				x = gen.randBetween(-world.halfwidth,world.halfwidth-1);
				z = gen.randBetween(-world.halflength,world.halflength-1);
				if(world.getHeightMap(x,z)>settings.oceanlevel & !schematics.isTargetOccupied(x-off[0], z-off[2], "enchanting_tower_"+towertype)  ) {
					inproperplace = true;
				}

				int meanheight = world.getHeightMap(x,z);
				int diff = Math.abs(meanheight-world.getHeightMap(x+5,z+5)) + Math.abs(meanheight-world.getHeightMap(x+5,z-5))
				+Math.abs(meanheight-world.getHeightMap(x-5,z+5)) + Math.abs(meanheight-world.getHeightMap(x-5,z-5));
				if(diff > 10) {
					inproperplace = false;
				}

			} while (++tries<=maxplacetries & (!inproperplace | (Math.abs(x) < centersize & Math.abs(z) < centersize)));
			if(tries<maxplacetries) {
				schematics.copySchematic(x-off[0], world.getHeightMap(x, z)-off[1], z-off[2],"enchanting_tower_"+towertype,false);
			}
		}
	}

	//Places one of 2 different crafting houses
	private void genHouses() {
		for(int t = 0; t<settings.numhouses; t++) {
			int x = 0;
			int z = 0;
			boolean inproperplace = false;

			// One of two house schematics.
			int housetype = gen.randBetween(1,2);
			int[] off = schematics.getSchematicOffset("crafting_house_"+housetype, Constants.lapis_lazuli_ore);

			int tries = 0;
			do {			
				inproperplace = false;
				x = gen.randBetween(-world.halfwidth,world.halfwidth-1);
				z = gen.randBetween(-world.halflength,world.halflength-1);
				if(world.getHeightMap(x,z)>settings.oceanlevel & !schematics.isTargetOccupied(x-off[0], z-off[2], "crafting_house_"+housetype)  ) {
					inproperplace = true;
				}

				int meanheight = world.getHeightMap(x,z);
				// Houses probe corners 4 blocks away and accept up to 6 blocks of total
				// difference.
				int diff = Math.abs(meanheight-world.getHeightMap(x+4,z+4)) + Math.abs(meanheight-world.getHeightMap(x+4,z-4))
				+Math.abs(meanheight-world.getHeightMap(x-4,z+4)) + Math.abs(meanheight-world.getHeightMap(x-4,z-4));
				if(diff > 6) {
					inproperplace = false;
				}

			} while (++tries<=maxplacetries & (!inproperplace | (Math.abs(x) < centersize & Math.abs(z) < centersize)));
			if(tries<maxplacetries) {
				schematics.copySchematic(x-off[0], world.getHeightMap(x, z)-off[1], z-off[2],"crafting_house_"+housetype,false);
			}
		}
	}

	//Places farms chosen from the available farm schematics
	private void genFarms() {
		int count = schematics.numSchematics("farm");
		for(int c = 0;c<settings.numfarms;c++) {
			int x = 0;
			int z = 0;
			boolean inproperplace = false;

			// Each farm picks any of the available farm schematics with equal weight.
			int takesch = gen.randBetween(1, count);
			String schname = "farm_"+takesch;

			int[] dim = schematics.getSchematicDims(schname);
			dim[0] = (int)Math.ceil((dim[0]+1)/2);
			dim[2] = (int)Math.ceil((dim[2]+1)/2);
			int[] off = schematics.getSchematicOffset(schname, Constants.lapis_lazuli_ore);

			int tries = 0;
			do {			
				inproperplace = false;
				x = gen.randBetween(-world.halfwidth,world.halfwidth-1);
				z = gen.randBetween(-world.halflength,world.halflength-1);
				if(world.getHeightMap(x,z)>settings.oceanlevel & !schematics.isTargetOccupied(x-off[0],z-off[2], schname)) {
					inproperplace = true;
				}
				int meanheight = world.getHeightMap(x,z);
				int diff = Math.abs(meanheight-world.getHeightMap(x+dim[0],z+dim[2])) + Math.abs(meanheight-world.getHeightMap(x+dim[0],z-dim[2]))
				+Math.abs(meanheight-world.getHeightMap(x-dim[0],z+dim[2])) + Math.abs(meanheight-world.getHeightMap(x-dim[0],z-dim[2]));
				// Farms need the flattest ground of the structures, at most 4 blocks of
				// difference.
				if(diff > 4) {
					inproperplace = false;
				}
			} while (++tries<=maxplacetries & (!inproperplace | (Math.abs(x) < centersize & Math.abs(z) < centersize)));
			if(tries<maxplacetries) {
				schematics.copySchematic(x-off[0], world.getHeightMap(x, z)-off[1], z-off[2], schname,false);
			}
		}
	}
	
	//Places one library outside twice the center size
	private void genLibrary() {
		int count = schematics.numSchematics("library");
		int x = 0;
		int z = 0;
		boolean inproperplace = false;

		//Gaussian weights libraries on the low end
		int takesch = (int) gen.randGaussian(0, count-0.5f, 0, count-0.01f)+1;

		String schname = "library_"+takesch;

		int[] dim = schematics.getSchematicDims(schname);
		dim[0] = (int)Math.ceil((dim[0]+1)/2);
		dim[2] = (int)Math.ceil((dim[2]+1)/2);
		int[] off = schematics.getSchematicOffset(schname, Constants.lapis_lazuli_ore);

		int tries = 0;
		do {			
			inproperplace = false;
			x = gen.randBetween(-world.halfwidth,world.halfwidth-1);
			z = gen.randBetween(-world.halflength,world.halflength-1);
			if(world.getHeightMap(x,z)>settings.oceanlevel & !schematics.isTargetOccupied(x-off[0],z-off[2], schname)) {
				inproperplace = true;
			}
			int meanheight = world.getHeightMap(x,z);
			int diff = Math.abs(meanheight-world.getHeightMap(x+dim[0],z+dim[2])) + Math.abs(meanheight-world.getHeightMap(x+dim[0],z-dim[2]))
			+Math.abs(meanheight-world.getHeightMap(x-dim[0],z+dim[2])) + Math.abs(meanheight-world.getHeightMap(x-dim[0],z-dim[2]));
			if(diff > 8) {
				inproperplace = false;
			}
		} while (++tries<=maxplacetries & (!inproperplace | (Math.abs(x) < 2*centersize & Math.abs(z) < 2*centersize)));
		// With no spot found, no library is placed and no book exists.
		if(tries>=maxplacetries) {
			return;
		}
		//place library and book
		schematics.copySchematic(x-off[0], world.getHeightMap(x, z)-off[1], z-off[2], schname,false);

		int[] coff = schematics.getSchematicOffset(schname, Constants.gold_ore);
		if(coff[0] != -1) {
			// The book is built as item NBT: a written book in slot 0 whose tag carries author,
			// title and pages.
			ListTag<CompoundTag> booklist = new ListTag<CompoundTag>();
			CompoundTag book = new CompoundTag();
			book.putShort("id", (short)Constants.written_book);
			book.putShort("Damage",(short)0);
			book.putByte("Count",(byte)1);
			book.putByte("Slot",(byte)0);

			CompoundTag tag = new CompoundTag();
			tag.putString("author", "mapmaker");
			tag.putString("title", "The Virtues");
			ListTag<StringTag> pages = new ListTag<StringTag>();

			String print = "";
			// Lists each virtue both in keycode and libcode, one per line; initializeVars
			// guarantees at least one.
			for(int p=0;p<8;p++) {
				if(keycode[p] & libcode[p]) {
					print += virtues[p] + "\n";
				}
			}

			// All lines go on a single page.
			pages.add(new StringTag("",print));

			tag.put("pages", pages);
			book.putCompound("tag", tag);
			booklist.add(book);

			Entities.placeDispenser(world, x-off[0]+coff[0], world.getHeightMap(x, z)-off[1]+coff[1], z-off[2]+coff[2],Constants.face_S, booklist);
		}
	}
	
	//Places one maze outside the center of the map
	private void genMaze() {
		int count = schematics.numSchematics("maze");
		int x = 0;
		int z = 0;
		boolean inproperplace = false;

		int takesch = gen.randBetween(1, count);

		String schname = "maze_"+takesch;

		int[] dim = schematics.getSchematicDims(schname);
		dim[0] = (int)Math.ceil((dim[0]+1)/2);
		dim[2] = (int)Math.ceil((dim[2]+1)/2);
		int[] off = schematics.getSchematicOffset(schname, Constants.lapis_lazuli_ore);

		int tries = 0;
		do {			
			inproperplace = false;
			x = gen.randBetween(-world.halfwidth,world.halfwidth-1);
			z = gen.randBetween(-world.halflength,world.halflength-1);
			if(world.getHeightMap(x,z)>settings.oceanlevel & !schematics.isTargetOccupied(x-off[0],z-off[2], schname)) {
				inproperplace = true;
			}
			int meanheight = world.getHeightMap(x,z);
			int diff = Math.abs(meanheight-world.getHeightMap(x+dim[0],z+dim[2])) + Math.abs(meanheight-world.getHeightMap(x+dim[0],z-dim[2]))
			+Math.abs(meanheight-world.getHeightMap(x-dim[0],z+dim[2])) + Math.abs(meanheight-world.getHeightMap(x-dim[0],z-dim[2]));
			// The maze tolerates up to 20 blocks of total difference, the most uneven ground of
			// any structure.
			if(diff > 20) {
				inproperplace = false;
			}
		} while (++tries<=maxplacetries & (!inproperplace | (Math.abs(x) < centersize & Math.abs(z) < centersize)));
		if(tries>=maxplacetries) {
			return;
		}
		
		// px, py, pz are the schematic's origin; the crate markers below are relative to it.
		int px = x-off[0];
		int py = world.getHeightMap(x, z)-off[1];
		int pz = z-off[2];
		schematics.copySchematic(px, py, pz, schname,false);
		
		//Place Crates
		int[][] coff = schematics.getSchematicOffsets(schname, Constants.gold_ore, 16);
		int rand = gen.randBetween(0, 15);
		for(int i=0;i<16;i++) {
			world.set(px+coff[0][i],py+coff[1][i],pz+coff[2][i], Constants.dispenser, gen.randBetween(2, 5));
			if(i==rand) {
				ListTag<CompoundTag> keys = new ListTag<CompoundTag>();
				int slot = 0;
				// Wool keys go into consecutive slots, one per virtue in keycode but not libcode,
				// with the wool data set to the virtue index; together with the book these cover
				// every virtue that powers a super chest input.
				for(int j=0;j<8;j++) {
					if(keycode[j] & !libcode[j]) {
						CompoundTag item = new CompoundTag();
						item.putShort("id", Constants.wool);
						item.putShort("Damage",(short)j);
						item.putByte("Count",(byte)1);
						item.putByte("Slot",(byte)slot);
						keys.add(item);
						slot++;
					}
				}
				// Eight levers fill the slot after the last key.
				CompoundTag item = new CompoundTag();
				item.putShort("id", Constants.lever);
				item.putShort("Damage",(short)0);
				item.putByte("Count",(byte)8);
				item.putByte("Slot",(byte)slot);
				keys.add(item);
				Entities.placeDispenser(world, px+coff[0][i], py+coff[1][i], pz+coff[2][i], Constants.face_S, keys);
			}
		}
	}
	
	//Generates trees, tall grass, mushrooms, shrubs and cacti
	private void genTrees() {
		for(int i=-world.halfwidth;i<world.halfwidth;i++) {
			for(int k=-world.halflength;k<world.halflength;k++) {

				// Same drop-off as genHeightMap, used here to keep the arena plateau clear.
				double drop = 1.0 - Math.exp(-Math.pow((double)i/centersize,8)) * Math.exp(-Math.pow((double)k/centersize,8));

				// Skips columns where drop is under 0.01; with centersize 70 that clears about 39
				// blocks along each axis from the origin.
				if(drop < 0.01) {
					continue;
				}

				int h = world.getHeightMap(i,k);
				byte b = world.getBiome(i,k);
				
				//Plains grass
				if( (b==Constants.plains) & (world.getBlock(i, h-1, k)==Constants.grass) & (world.getBlock(i, h, k)==Constants.air) ) {
					// Plains get tall grass on grass surface blocks by chance.
					if(gen.chance(settings.plainsgrasschance)) {
						world.set(i,h,k,Constants.tall_grass,1);
					}
				}
				//Forest grass, trees, mushrooms
				if( (b==Constants.forest) & (world.getBlock(i, h-1, k)==Constants.grass) & (world.getBlock(i, h, k)==Constants.air) ) {
					// Checks the eight neighbours one block above the surface for wood, so new
					// trees never start beside a trunk.
					if(world.getBlock(i-1, h+1, k)!=Constants.wood & world.getBlock(i+1, h+1, k)!=Constants.wood & world.getBlock(i, h+1, k-1)!=Constants.wood & world.getBlock(i, h+1, k+1)!=Constants.wood & world.getBlock(i-1, h+1, k-1)!=Constants.wood & world.getBlock(i-1, h+1, k+1)!=Constants.wood & world.getBlock(i+1, h+1, k-1)!=Constants.wood & world.getBlock(i+1, h+1, k+1)!=Constants.wood ) {
						//no trees directly next to each other
						float flbiome = gen.noise((i+world.halfwidth)*settings.biomescale,(k+world.halflength)*settings.biomescale)-settings.forestlevel/2;
						if((world.getBlock(i, h, k)==Constants.air) & (world.getBlock(i, h+1, k)==Constants.air)) {
							// Above half of highaltitude pines get the first roll; a failed roll
							// still allows an oak.
							if( h > 0.5*settings.highaltitude & gen.chance(flbiome*settings.treechance)) {
								Tree tree = new Tree(world,settings,"Pine",gen);
								tree.generate(i,h,k);
							} else if(gen.chance(flbiome*settings.treechance)) {
								Tree tree = new Tree(world,settings,"Oak",gen);
								tree.generate(i,h,k);
							}
						}
					} else {
						// This branch runs only where a neighbour has wood, so grass and mushrooms
						// collect around trunks.
						if(gen.chance(settings.forestgrasschance)) {
							// The grass data is 1 or 2, from a Gaussian clamped and rounded.
							world.set(i,h,k,Constants.tall_grass,Math.round(gen.randGaussian(1,1,1,2)));
						} else if(gen.chance(settings.forestmushroomchance)) {
							byte mushroom;
							// About 30 percent of mushrooms are red.
							if(gen.chance(0.3f)) {
								mushroom = Constants.red_mushroom;
							} else {
								mushroom = Constants.brown_mushroom;
							}
							world.set(i,h,k,mushroom);
						}
					}
				}
				//Shrubs, cacti
				if( (b==Constants.desert) & (world.getBlock(i, h-1, k)==Constants.sand) & (world.getBlock(i, h, k)==Constants.air) ) {
					// Desert columns got their biome because their noise was at most plainslevel,
					// so flbiome stays at least 0 and rises as the noise falls below it.
					if(world.getBlock(i-1, h+1, k)!=Constants.wood & world.getBlock(i+1, h+1, k)!=Constants.wood & world.getBlock(i, h+1, k-1)!=Constants.wood & world.getBlock(i, h+1, k+1)!=Constants.wood & world.getBlock(i-1, h+1, k-1)!=Constants.wood & world.getBlock(i-1, h+1, k+1)!=Constants.wood & world.getBlock(i+1, h+1, k-1)!=Constants.wood & world.getBlock(i+1, h+1, k+1)!=Constants.wood ) {
						//no trees directly next to each other
						float flbiome = 1-gen.noise((i+world.halfwidth)*settings.biomescale,(k+world.halflength)*settings.biomescale)/settings.plainslevel;
						if(gen.chance(flbiome*settings.shrubchance)) {
							Tree tree = new Tree(world,settings,"Shrub",gen);
							tree.generate(i,h,k);
						}
					}
					// Checks the eight neighbours one block above the surface for cactus, so cacti
					// never stand next to each other.
					if(world.getBlock(i-1, h+1, k)!=Constants.cactus & world.getBlock(i+1, h+1, k)!=Constants.cactus & world.getBlock(i, h+1, k-1)!=Constants.cactus & world.getBlock(i, h+1, k+1)!=Constants.cactus & world.getBlock(i-1, h+1, k-1)!=Constants.cactus & world.getBlock(i-1, h+1, k+1)!=Constants.cactus & world.getBlock(i+1, h+1, k-1)!=Constants.cactus & world.getBlock(i+1, h+1, k+1)!=Constants.cactus ) {
						//no cacti directly next to each other
						float flbiome = 1-gen.noise((i+world.halfwidth)*settings.biomescale,(k+world.halflength)*settings.biomescale)/settings.plainslevel;
						if(gen.chance(flbiome*settings.cactuschance)) {
							//Checks for adjacent solid blocks which would break this cacti
							boolean adjacentblocks = false;
							// Heights of 2 to 5 blocks are drawn before the side check.
							int cactusheight = gen.randBetween(2,5);
							for(int j=0;j<cactusheight;j++) {
								// Every cell beside the planned stack, on the four sides, must be
								// air; a single solid one cancels the whole cactus.
								if(world.getBlock(i-1, h+j, k)!=Constants.air | world.getBlock(i, h+j, k-1)!=Constants.air | world.getBlock(i+1, h+j, k)!=Constants.air | world.getBlock(i, h+j, k+1)!=Constants.air) {
									adjacentblocks = true;
								}
							}
							//if no blocks are adjacent, then place our cacti
							if(!adjacentblocks) {
								//Place the cactus
								for(int j1=0;j1<cactusheight;j1++) {
									world.set(i, h+j1, k, Constants.cactus);
								}
							}
						}
					}
				}
			}
		}
	}

	//Sets a position in the boolean occupation map to true
	void setOccupied(int x, int z) {
		if(!outOfBounds(x,0,z)) {
			// Row-major index with z as the row: with width 200 and halves of 100, (-100,-100)
			// maps to 0 and (0,0) to 100*200+100 = 20100.
			int bindex = (z+world.halflength)*world.width + x+world.halfwidth;
			occupiedmap[bindex] = true;
		}
	}

	//Gets the boolean occupation status of a position in the occupied map
	boolean getOccupied(int x, int z) {
		if(!outOfBounds(x,0,z)) {
			int bindex = (z+world.halflength)*world.width + x+world.halfwidth;
			return occupiedmap[bindex];
		} else {
			// Positions off the map report as occupied, so nothing counts as free there.
			return true;
		}
	}

	//Called at the beginning of generation. Initializes all the variables, including the world arrays.
	void initializeVars() {
		// Halves are floored, so x runs from -halfwidth to halfwidth-1.
		world.halfwidth = (int) Math.floor(world.width/2);
		world.halflength = (int) Math.floor(world.length/2);
		world.height = settings.chunkheight;
		volume = world.width * world.length * settings.chunkheight;
		area = world.width * world.length;
		try {
			// Every array is sized from the same volume and area, and the occupied map is reset
			// with each call.
			world.blocks = new byte[volume];
			world.data = new byte[volume];
			world.blocklight = new byte[volume];
			world.skylight = new byte[volume];
			world.entityindex = new short[volume];
			world.tileentityindex = new short[volume];
			world.heightmap = new int[area];
			world.biome = new byte[area];
			world.tributepos = new float[3][numplayers];
			occupiedmap = new boolean[area];
		} catch(OutOfMemoryError e) {
			out.println("ERROR: Out of memory. Try smaller dimensions.");
			// The error is reported and rethrown, so generation stops.
			throw e;
		}
		
		//determine probability for different chest types based on chestdensity
		float[] chestdist = new float[4];
		// numchests first holds relative weights; their sum turns them into fractions.
		int chestsum = 0;
		for(int i = 0; i<4; i++) {
			chestsum+=settings.numchests[i];
		}
		for(int i=0;i<4;i++) {
			//each index is divided by the total number of chests to give it a probability, and then multiplied by the area times the density to give an actual number.
			chestdist[i] = (float)settings.numchests[i]/(float)chestsum;
			// Count = fraction * chestdensity * area / 10000, i.e. chestdensity per 100x100
			// columns; weights 3,2,1,0 with density 5 on 40000 columns give 10, 7, 3 and 0 chests,
			// and calling this again would treat those counts as weights.
			settings.numchests[i] = Math.round( (chestdist[i] * settings.chestdensity * area)/100/100 );
		}

		
		
		// Seeded before any noise or random draw, which makes the terrain follow the seed.
		gen.noiseSeed(seed);
		gen.noiseDetail(settings.octaves, settings.octave_falloff);
		
		// Runs before any placement pass reads CenterTier or ChestTier.
		ChestTiers.GenerateChestTiers(this, chestitemsfile);
		
		// Rerolls both codes until at least three virtues are in keycode and at least one is in
		// both keycode and libcode, so the library book is never empty.
		int numflips = 0;
		int numlib = 0;

		//make sure key code is valid
		do {
			numflips = 0;
			numlib = 0;
			for(int i=0;i<8;i++) {
				//flip a coin for each virtue
				if(gen.chance(0.5f)) {
					keycode[i] = true;
					numflips++;
				} else {
					keycode[i] = false;
				}
				if(gen.chance(0.5f)) {
					libcode[i] = true;
					if(libcode[i] & keycode[i]) {
						numlib++;
					}
				} else {
					libcode[i] = false;
				}
			}
		} while(numflips<3 | numlib<1);

	}

	//
	//Helper functions start here
	//

	//Checks whether an x-y-z position is out of bounds for the world
	public boolean outOfBounds( int x, int y, int z ) {
		// Bounds are half-open in x and z and limited to 0..chunkheight-1 in y.
		return (x < -world.halfwidth || y < 0 || z < -world.halflength || x >= world.halfwidth || y >= settings.chunkheight || z >= world.halflength);
	}

	//Clamps integers in a range
	private int clamp(int i, int min, int max) {
		if(i < min) {
			return min;
		} else if(i > max) {
			return max;
		} else {
			return i;
		}
	}

	//Used for determining terrain height before edge drop-off
	private float getPreDrop(int x,int z) {
		// flh gives the base height and fls the sharpness, each sampled at its own scale.
		float flh = gen.noise((x+world.halfwidth)*settings.terrainscale,(z+world.halflength)*settings.terrainscale);
		float fls = gen.noise((x+world.halfwidth)*settings.sharpnessscale,(z+world.halflength)*settings.sharpnessscale);

		// A logistic curve around flh = 0.5 gives a factor from 0 to 2, exactly 1 at 0.5; smaller
		// fls makes the step from low to high ground steeper.
		float hscale = 2/(float)(1+Math.exp(-((flh-0.5f)/fls)));

		float taper = 1;
		// Island mode multiplies height by a fourth-power falloff at 2/5 of the world size: with
		// width 500 the scale is 200, so at x=200 the factor is e^-1, about 0.37.
		if(settings.isisland) {
			//tapering for island style
			taper = (float)(Math.exp(-Math.pow((double)x/(2*world.width/5),4))*Math.exp(-Math.pow((double)z/(2*world.length/5),4)));
		}

		float pretaper = settings.heightscale*hscale*flh;

		// heightoffset is added after tapering, so island edges sink toward the offset rather than
		// toward zero.
		return pretaper*taper + settings.heightoffset;
	}

}
