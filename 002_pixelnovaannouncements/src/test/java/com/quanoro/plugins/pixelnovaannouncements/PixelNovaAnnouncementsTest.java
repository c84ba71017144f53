/*
 * Runs the PixelNovaAnnouncements plugin inside the stub Server: a fresh server per temp folder,
 * commands through dispatch, time through tick, and config.yml checked on disk. Only the console,
 * an operator, passes permission checks.
 */
package com.quanoro.plugins.pixelnovaannouncements;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PixelNovaAnnouncementsTest {
	private static final String FIRST = "§dWelcome to PixelNova!";
	/**
	 * Any key this text lacks falls back to the bundled defaults.
	 */
	private static final String EDITED = "prefix: '&1P '\nmessages:\n- only\ndelay: 1\n";

	@TempDir
	File plugins;
	Server server;

	private void start() throws Exception {
		server = new Server(plugins);
		server.load(new File("target/classes"));
	}

	private Path configFile() {
		return plugins.toPath().resolve("PixelNovaAnnouncements/config.yml");
	}

	@Test
	void startWritesConfigAndBroadcastsInTurn() throws Exception {
		start();
		assertTrue(Files.readString(configFile()).contains("delay: 60"));
		assertNotNull(server.getPluginManager().getPermission("pna.reload"));
		server.tick(1200);
		assertEquals(List.of(FIRST), server.console.received);
		// In all, 3601 ticks give four broadcasts if the first runs on tick 1 and the rest follow
		// every 1200 ticks; 3600 ticks would give three.
		server.tick(2401);
		String second = "§eVisit our website for news.";
		assertEquals(List.of(FIRST, second, FIRST, second), server.console.received);
	}

	@Test
	void helpAndUnknownSubcommand() throws Exception {
		start();
		server.dispatch(server.console, "pna");
		server.dispatch(server.console, "pna foo");
		assertEquals(List.of("§6PixelNovaAnnouncements Help", "§6/pna reload §f- Reloads the configuration.", "/pna [reload]"),
				server.console.received);
	}

	@Test
	void reloadRestartsRotationWithShorterList() throws Exception {
		start();
		server.tick(1);
		var alice = server.player("alice");
		server.dispatch(alice, "pna reload");
		assertEquals(List.of("§5[PixelNova] §f§cYou don't have permission to do this!"), alice.received);
		Files.writeString(configFile(), EDITED);
		server.dispatch(server.console, "pna reload");
		server.tick(21);
		// Broadcasts after the reload come without the prefix, unlike the reload reply, which
		// carries the translated &1P.
		assertEquals(List.of(FIRST, "§1P §aConfiguration reloaded!", "only", "only"), server.console.received);
	}

	@Test
	void startKeepsExistingConfigAndStopSavesTheReloadedOne() throws Exception {
		Files.createDirectories(configFile().getParent());
		Files.writeString(configFile(), EDITED);
		start();
		assertEquals(EDITED, Files.readString(configFile()));
		Files.writeString(configFile(), EDITED.replace("&1P", "&2Q"));
		server.dispatch(server.console, "pna reload");
		// With the file deleted, stop must write the reloaded &2Q configuration from memory.
		Files.delete(configFile());
		server.stop();
		assertTrue(Files.readString(configFile()).contains("&2Q"));
	}
}
