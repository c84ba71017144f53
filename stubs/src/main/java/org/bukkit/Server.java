package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for a Bukkit server: loads plugins, runs their commands and ticks their tasks. No game or network. */
public class Server {
	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<Command, JavaPlugin> owners = new HashMap<>();
	private final Map<String, Sender> players = new HashMap<>();
	public final Sender console = new Sender("CONSOLE", true);

	public static class Sender implements CommandSender {
		private final String name;
		private boolean op;
		public final List<String> received = new ArrayList<>();

		Sender(String name, boolean op) {
			this.name = name;
			this.op = op;
		}

		public void sendMessage(String message) {
			received.add(message);
			System.out.println(this instanceof Player ? "[" + name + "] " + message : message);
		}

		public boolean hasPermission(String permission) {
			// The permission name is ignored: an operator holds every permission and others hold
			// none, whereas Bukkit checks permission defaults and attachments.
			return op;
		}

		public void setOp(boolean value) {
			op = value;
		}
	}

	static class OnlinePlayer extends Sender implements Player {
		OnlinePlayer(String name) {
			super(name, false);
		}
	}

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public synchronized Sender player(String name) {
		return players.computeIfAbsent(name, OnlinePlayer::new);
	}

	public synchronized void broadcastMessage(String message) {
		console.sendMessage(message);
		players.values().forEach(player -> player.sendMessage(message));
	}

	/** Loads a plugin jar or classes folder by its plugin.yml and enables it. */
	public synchronized void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name), loader);
		((Map<String, Map<?, ?>>) description.getOrDefault("commands", Map.of())).forEach((label, properties) -> {
			// Only the label and usage are read; a declared permission or aliases are ignored,
			// whereas Bukkit registers the aliases and checks that permission before onCommand.
			Command command = new Command(label, properties == null ? "" : Objects.toString(properties.get("usage"), ""));
			commands.put(label.toLowerCase(), command);
			owners.put(command, plugin);
		});
		plugins.add(plugin);
		// The plugin is enabled straight after loading with no onLoad call, unlike Bukkit, which
		// calls onLoad on every plugin before enabling any.
		plugin.onEnable();
	}

	/** Runs a command line without its slash; when the plugin returns false, sends the usage. */
	public synchronized void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else if (!owners.get(command).onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))
				&& !command.getUsage().isEmpty()) {
			sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		}
	}

	public synchronized void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}

	public synchronized void stop() {
		// Plugins are disabled in load order here; Bukkit disables them last loaded first.
		plugins.forEach(JavaPlugin::onDisable);
		plugins.clear();
	}

	/** Starts in this folder: loads plugins/*.jar, ticks 20 times a second and reads console lines. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		File[] jars = Objects.requireNonNullElse(server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar")), new File[0]);
		Arrays.sort(jars);
		for (File jar : jars) {
			server.load(jar);
		}
		ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
		ticker.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !(line = line.trim()).equals("stop"); ) {
			if (line.startsWith("op ")) {
				server.player(line.substring(3)).setOp(true);
			} else if (line.startsWith("@")) {
				String[] parts = line.substring(1).split(" ", 2);
				server.dispatch(server.player(parts[0]), parts.length > 1 ? parts[1] : "");
			} else if (!line.isEmpty()) {
				server.dispatch(server.console, line);
			}
		}
		ticker.shutdownNow();
		server.stop();
	}
}
