/*
 * Holds generator tuning values with built-in defaults and, in the file-based constructor,
 * overwrites them from a YAML settings file. That constructor walks the declared fields by
 * reflection, skips those whose modifiers include private, and dispatches on the field type to a
 * getter that reads the key equal to the field name, using the field's current value as the
 * fallback. The no-argument constructor leaves every default in place and loads no file.
 */
package com.yahoo.skaterzero807.generator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * WorldSettings Class
 * This holds all values that are read from the settings file, and falls back
 * to the defaults below for any value the settings file does not contain.
 * Every non-private field is loaded from the settings file.
 * 
 *
 */
public class WorldSettings {
	
	/**
	 * Each non-private field name is also its settings-file key, so renaming a field changes the
	 * key it is read from, and a file still using the old key leaves the default in place.
	 */
	protected int chunkheight=128;			//Minecraft height limit
	protected int heightscale=100;		//Max terrain height
	protected int heightoffset=24;		//Base terrain height/ height offset
	
	
	protected boolean genstructures=true;		//Should structures be generated
	protected boolean isisland=false;
	protected boolean genwolves=true;			//Should wolves be generated
	protected boolean genwater=true;
	protected boolean gencaves=true;			
	protected boolean genchests=true;
	protected boolean gensuperchest=true;
	protected boolean gentrees=true;
	protected boolean genxp=true;
	protected boolean gentraps=true;			//Generate traps or not
	
	protected int oceanlevel=40;				//Where ocean biome occurs
	protected int highaltitude=90;
	protected int desertlevel=10;				//Where desert biome occurs
	protected float plainslevel=0.2f;			//Where plains biome occurs
	protected float forestlevel=0.35f;			//Where forest biome occurs
	
	
	protected int wallheight=25;
	protected int stonecoverthickness=3;
	
	protected float treechance=0.07f;
	protected int minleafheight=4;
	protected int maxtreeheight=15;
	protected float branchchance=0.2f;
	protected float forestgrasschance=0.1f;
	protected float forestmushroomchance=0.001f;
	protected float plainsgrasschance=0.2f;
	protected float shrubchance=0.03f;
	protected float cactuschance=0.05f;
	
	protected float chestdensity=1;
	protected int[] numchests = {2,3,3,2,2};
	protected int numtraps=15;
	protected int numXP=25;
	protected int numwolves=5;
	protected int numtowers=1;
	protected int numhouses=1;
	protected int numforts=3;
	protected int numfarms=3;
	protected int numcaves=10;

	
	protected int cavehalfheight=2;
	protected int caveradius=4;
	protected int cavelength=10;
	protected int caveslope=8;
	protected float cavechestchance=0.4f;
	protected float cavespawnerchance=0.1f;
	
	protected float terrainscale=0.01f;
	protected float biomescale=0.005f;
	protected float sharpnessscale=0.02f;
	
	protected int octaves=8;
	protected float octave_falloff=0.4f;
	
	/**
	 * Both are private, so the loader loop skips them.
	 */
	private PrintWriter out;
	private FileConfiguration config=null;
	
	WorldSettings(WorldGenerator generator, File settingsfile) throws FileNotFoundException {
		out = generator.out;
		// A missing file is reported to the generator output and then thrown, so the constructor
		// returns no instance.
		if (settingsfile.exists()==false) {
			out.println("ERROR: Settings file \""+settingsfile.getAbsolutePath()+"\" not found!");
			throw new FileNotFoundException("Settings file \""+settingsfile.getAbsolutePath()+"\" not found!");
		}
		// config must be assigned before the field loop, since every getter reads from it.
		config = YamlConfiguration.loadConfiguration(settingsfile);

		for (Field f : WorldSettings.class.getDeclaredFields()) {
			if (Modifier.toString(f.getModifiers()).contains("private")==false) {
				if (f.getType().getName().equals("int")==true) {
					getInt(f);
				} else if (f.getType().getName().equals("boolean")==true) {
					getBoolean(f);
				} else if (f.getType().getName().equals("float")==true) {
					getFloat(f);
				} else if (f.getType().getName().equals("[I")==true) {
					getIntArray(f);
				} else {
					out.println("WARNING: Cannot load variable \""+f.getName()+"\" of type \""+f.getType().getName()+"\" from the settings file.");
				}
			}
		}
	}
	
	public WorldSettings() {
		
	}
	
	/**
	 * If reading the current value fails, the stack trace is printed and 0 serves as fallback; a
	 * key present in the file still wins.
	 */
	private void getInt(Field f){
		int val=0;
		try {
			val=f.getInt(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		val = config.getInt(f.getName(),val);
		try {
			f.setInt(this, val);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	private void getBoolean(Field f) {
		boolean val=false;
		try {
			val=f.getBoolean(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		val = config.getBoolean(f.getName(),val);
		try {
			f.setBoolean(this, val);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	private void getFloat(Field f){
		float val=0;
		try {
			val=f.getFloat(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// YAML numbers are read as double and narrowed to float, so 0.07 in the file becomes the
		// nearest float value.
		val = (float) config.getDouble(f.getName(),val);
		try {
			f.setFloat(this, val);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	private void getIntArray(Field f){
		List<Integer> intList = config.getIntegerList(f.getName());
		int[] val = new int[intList.size()];
		// A non-empty list replaces the default whole, so [1,2] yields an array of length 2
		// whatever the default's length; a missing key or empty list keeps the current array.
		if (intList.isEmpty()==false) {
			for (int i=0; i< intList.size(); i++){
				val[i]=intList.get(i);
			}
		} else {
			try {
				val = (int[]) f.get(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		try {
			f.set(this, val);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
