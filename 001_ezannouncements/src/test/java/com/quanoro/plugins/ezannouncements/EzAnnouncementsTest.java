/*
 * Runs the EzAnnouncements plugin inside the stub Server. Each test starts a fresh server on a
 * JUnit temp folder, loads the compiled plugin, then drives it with dispatch and tick. Replies and
 * broadcasts are checked through the received lists of the console and of stub players, and
 * config.yml is read or rewritten on disk between steps. The console passes permission checks as
 * an operator, while a new player does not.
 */
package com.quanoro.plugins.ezannouncements;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EzAnnouncementsTest {
    private static final String FIRST = "§6[Announcements] §f§aWelcome to the server!";
    private static final String REFUSAL = "§6[Announcements] §f§cYou don't have permission to do this!";
    /**
     * Holds only three keys, so any other key is read from the bundled config.yml defaults. Delay
     * 1 with a single message lets the reload test see the new rotation within a few ticks.
     */
    private static final String EDITED = "prefix: '&1P '\nmessages:\n- only\ndelay: 1\n";

    @TempDir
    File plugins;
    Server server;

    private void start() throws Exception {
        server = new Server(plugins);
        // The path is relative to the working directory, so the module's classes and plugin.yml
        // must already be built; load also enables the plugin.
        server.load(new File("target/classes"));
    }

    private Path configFile() {
        return plugins.toPath().resolve("EzAnnouncements/config.yml");
    }

    @Test
    void startWritesConfigAndBroadcastsInTurn() throws Exception {
        start();
        assertTrue(Files.readString(configFile()).contains("delay: 60"));
        assertNotNull(server.getPluginManager().getPermission("ezannouncements.reload"));
        assertNotNull(server.getPluginManager().getPermission("ezannouncements.setprefix"));
        server.tick(1200);
        assertEquals(List.of(FIRST), server.console.received);
        // The counts expect one broadcast by tick 1200 and four by tick 3601. A first run on tick
        // 1 and then one every 1200 ticks gives exactly that (1, 1201, 2401, 3601), which is why
        // 2401 is added rather than 2400.
        server.tick(2401);
        String second = "§6[Announcements] §f§bRead the rules with /rules.";
        assertEquals(List.of(FIRST, second, FIRST, second), server.console.received);
    }

    @Test
    void helpAndUnknownSubcommand() throws Exception {
        start();
        server.dispatch(server.console, "ezannouncements");
        // An unknown subcommand is expected to get the usage reply that dispatch sends when
        // onCommand returns false.
        server.dispatch(server.console, "ezannouncements foo");
        assertEquals(List.of("§6EzAnnouncements Help", "§6/ezannouncements reload §f- Reloads the configuration.",
                "/ezannouncements [reload | setprefix <prefix>]"), server.console.received);
    }

    @Test
    void reloadRestartsRotationWithShorterList() throws Exception {
        start();
        server.tick(1);
        var alice = server.player("alice");
        server.dispatch(alice, "ezannouncements reload");
        assertEquals(List.of(REFUSAL), alice.received);
        Files.writeString(configFile(), EDITED);
        server.dispatch(server.console, "ezannouncements reload");
        // After the reload, 21 ticks bring two 'only' lines and no old message, matching a new
        // task due on the next tick and then every 20 ticks.
        server.tick(21);
        assertEquals(List.of(FIRST, "§1P §aConfiguration reloaded!", "§1P only", "§1P only"), server.console.received);
    }

    @Test
    void setPrefixStoresEachPrefix() throws Exception {
        start();
        var alice = server.player("alice");
        server.dispatch(alice, "ezannouncements setprefix &1A");
        assertEquals(List.of(REFUSAL), alice.received);
        server.dispatch(server.console, "ezannouncements setprefix a b");
        server.dispatch(server.console, "ezannouncements setprefix &1A");
        server.dispatch(server.console, "ezannouncements setprefix &2B");
        assertTrue(Files.readString(configFile()).contains("&2B"));
        assertEquals(List.of("§6[Announcements] §f§cThe command should be formatted: /ezannouncements setprefix <prefix>",
                "§1A§aThe prefix was set to '§1A§a'!", "§2B§aThe prefix was set to '§2B§a'!"), server.console.received);
    }

    @Test
    void startKeepsExistingConfigAndStopSavesTheReloadedOne() throws Exception {
        Files.createDirectories(configFile().getParent());
        Files.writeString(configFile(), EDITED);
        start();
        assertEquals(EDITED, Files.readString(configFile()));
        Files.writeString(configFile(), EDITED.replace("&1P", "&2Q"));
        server.dispatch(server.console, "ezannouncements reload");
        // Deleting the file first shows that stop writes the reloaded configuration held in
        // memory.
        Files.delete(configFile());
        server.stop();
        assertTrue(Files.readString(configFile()).contains("&2Q"));
    }
}
