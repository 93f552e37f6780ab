package com.yahoo.skaterzero807.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.standin.StandInServer;

/*
 * The stand-in server in a fresh folder, with the built HGMGS.jar in its plugins folder, as the README starts it.
 */
public class StandIn {

	public final File dir;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final StandInServer server;
	private int read = 0;

	public StandIn() throws IOException {
		dir = Files.createTempDirectory("hgmgs").toFile();
		File plugins = new File(dir, "plugins");
		plugins.mkdirs();
		Files.copy(new File("target/HGMGS.jar").toPath(), new File(plugins, "HGMGS.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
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

	public File data(String name) {
		return new File(dir, "plugins/HGMGS/" + name);
	}

	public String stop() {
		server.stop();
		return output();
	}
}
