/*
 * Runs the YTVidAdScheme plugin inside the stub Server: a fresh server per JUnit temp folder,
 * commands through dispatch, and config.yml checked or rewritten on disk. In the stub, permissions
 * depend only on operator status, so setOp decides whether a player may use ytvid or ytvidreload.
 */
package com.quanoro.plugins.ytvidadscheme;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YTVidAdSchemeTest {
	/**
	 * Sets both keys the reload test checks; any other key falls back to the bundled defaults.
	 */
	private static final String EDITED = "prefix: '&1P '\nlinkMessage: '&fnew video'\n";

	@TempDir
	File plugins;
	Server server;

	private void start() throws Exception {
		server = new Server(plugins);
		server.load(new File("target/classes"));
	}

	private Path configFile() {
		return plugins.toPath().resolve("YTVidAdScheme/config.yml");
	}

	@Test
	void startWritesConfigAndRegistersPermissions() throws Exception {
		start();
		assertTrue(Files.readString(configFile()).contains("linkMessage"));
		assertNotNull(server.getPluginManager().getPermission("ytvidad.use"));
		assertNotNull(server.getPluginManager().getPermission("ytvidad.reload"));
	}

	@Test
	void ytvidAnswersPlayersOnly() throws Exception {
		start();
		var bob = server.player("bob");
		bob.setOp(true);
		server.dispatch(bob, "ytvid");
		assertEquals(List.of("§c[YouTube] §fWatch our latest video: https://www.youtube.com/"), bob.received);
		var alice = server.player("alice");
		server.dispatch(alice, "ytvid");
		assertEquals(List.of("§c[YouTube] §cYou need the permission ytvidad.use to use this!"), alice.received);
		server.dispatch(server.console, "ytvid");
		// The console gets the bare usage, which is the reply dispatch sends when onCommand
		// returns false, so ytvid is expected to refuse non-players that way.
		assertEquals(List.of("/ytvid"), server.console.received);
	}

	@Test
	void reloadAppliesEditedConfig() throws Exception {
		start();
		var alice = server.player("alice");
		server.dispatch(alice, "ytvidreload");
		assertEquals(List.of("§c[YouTube] §cYou need the permission ytvidad.reload to use this!"), alice.received);
		Files.writeString(configFile(), EDITED);
		server.dispatch(server.console, "ytvidreload");
		assertEquals(List.of("§1P §aConfiguration file reloaded!"), server.console.received);
		alice.setOp(true);
		server.dispatch(alice, "ytvid");
		// Index 1 is checked because index 0 holds the earlier refusal; the prefix and link text
		// now come from the edited file.
		assertEquals("§1P §fnew video", alice.received.get(1));
	}

	@Test
	void startKeepsExistingConfigAndStopSavesTheReloadedOne() throws Exception {
		Files.createDirectories(configFile().getParent());
		Files.writeString(configFile(), EDITED);
		start();
		assertEquals(EDITED, Files.readString(configFile()));
		Files.writeString(configFile(), EDITED.replace("&1P", "&2Q"));
		server.dispatch(server.console, "ytvidreload");
		// Deleting the file shows that stop saves the configuration reloaded into memory.
		Files.delete(configFile());
		server.stop();
		assertTrue(Files.readString(configFile()).contains("&2Q"));
	}
}
