package com.yahoo.skaterzero807.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.standin.StandInServer;

/*
 * The stand-in server in a fresh folder, with the built HGMGS.jar in its plugins folder, as the README starts it.
 */
public class StandIn {

	public final File dir;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;
	/**
	 * Length of the output already handed back; output() returns only what came after it.
	 */
	private int read = 0;

	public StandIn() throws IOException {
		dir = Files.createTempDirectory("hgmgs").toFile();
		File plugins = new File(dir, "plugins");
		plugins.mkdirs();
		// Needs the built jar at target/HGMGS.jar, so the tests must run after packaging.
		Files.copy(new File("target/HGMGS.jar").toPath(), new File(plugins, "HGMGS.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The same stream is used for every server, so the read offset stays valid across
		// restarts.
		server = new StandInServer(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.start();
	}

	// Runs console lines and returns what they printed.
	public String run(String... lines) {
		for (String line : lines) {
			server.line(line);
		}
		return output();
	}

	// Runs n server ticks and returns what they printed.
	public String tick(int n) {
		server.tick(n);
		return output();
	}

	public String output() {
		String all = out.toString(StandardCharsets.UTF_8);
		String recent = all.substring(read);
		read = all.length();
		return recent;
	}

	// An arena made with /hg create in the default world, with spawns, deathmatch spawns and a lever put into arenas.yml.
	public void arena(String name, int players) throws IOException {
		run("hg create " + name + " world WorldGenerator default 100 100 " + players);
		YamlConfiguration arenas = YamlConfiguration.loadConfiguration(data("arenas.yml"));
		String a = "arenas." + name + ".";
		for (int i = 1; i <= players; i++) {
			// Spawn i is at (10i, 64, 10) and deathmatch spawn i at (2i, 64, 2); spawn 2, for
			// example, is 20 64 10.
			arenas.set(a + "spawns." + i + ".x", 10.0 * i);
			arenas.set(a + "spawns." + i + ".y", 64.0);
			arenas.set(a + "spawns." + i + ".z", 10.0);
			arenas.set(a + "deathmatch.spawns." + i + ".x", 2.0 * i);
			arenas.set(a + "deathmatch.spawns." + i + ".y", 64.0);
			arenas.set(a + "deathmatch.spawns." + i + ".z", 2.0);
		}
		arenas.set(a + "deathmatch.slots", players);
		arenas.set(a + "lever.x", 0);
		arenas.set(a + "lever.y", 63);
		arenas.set(a + "lever.z", 0);
		arenas.save(data("arenas.yml"));
		// The lever block must exist before the reload reads arenas.yml.
		run("setblock world 0 63 0 LEVER", "hg reload " + name);
	}

	// Sets key, value pairs in a YAML file of the plugin data folder.
	public void set(String file, Object... kv) throws IOException {
		YamlConfiguration y = YamlConfiguration.loadConfiguration(data(file));
		// kv alternates key, value; an odd count throws ArrayIndexOutOfBoundsException on the last
		// key.
		for (int i = 0; i < kv.length; i += 2) {
			y.set((String) kv[i], kv[i + 1]);
		}
		y.save(data(file));
	}

	public File data(String name) {
		return new File(dir, "plugins/HGMGS/" + name);
	}

	public String stop() {
		server.stop();
		return output();
	}

	// Stops the server and starts a new one on the same folder, as a server restart does.
	public String restart() {
		server.stop();
		// The same stream as before, so output() keeps reading on from the old server's text.
		server = new StandInServer(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.start();
		return output();
	}
}
