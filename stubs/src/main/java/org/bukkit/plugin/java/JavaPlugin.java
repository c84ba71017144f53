package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/** Stand-in for the Bukkit API: the base of a plugin, set up by the stand-in server. */
public abstract class JavaPlugin {
	private Server server;
	private File dataFolder;
	private URLClassLoader loader;
	private Logger logger;
	private FileConfiguration config;

	public final void init(Server server, String name, File dataFolder, URLClassLoader loader) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.loader = loader;
		// This is a plain JDK logger named after the plugin, while Bukkit's plugin logger prefixes
		// each record with the plugin's name.
		this.logger = Logger.getLogger(name);
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml into a new configuration, with the config.yml in the plugin jar as defaults. */
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		URL bundled = loader.findResource("config.yml");
		if (bundled != null) {
			try (Reader reader = new InputStreamReader(bundled.openStream(), StandardCharsets.UTF_8)) {
				config.setDefaults(YamlConfiguration.loadConfiguration(reader));
			} catch (IOException e) {
				logger.severe("Cannot read the bundled config.yml: " + e);
			}
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.severe("Could not save config.yml: " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
