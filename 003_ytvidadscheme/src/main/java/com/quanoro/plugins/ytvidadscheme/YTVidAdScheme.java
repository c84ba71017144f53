/*
 * Bukkit plugin that registers two permissions and makes sure config.yml exists on enable, then
 * answers two commands. The ytvidreload command reloads the configuration and reports the result.
 * The ytvid command sends a player the configured prefix plus linkMessage. Both commands read the
 * shared config field.
 */
package com.quanoro.plugins.ytvidadscheme;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class YTVidAdScheme extends JavaPlugin {
	private Permission useYTVid = new Permission("ytvidad.use");
	private Permission reloadConfig = new Permission("ytvidad.reload");
	private FileConfiguration config;    
	private File configFile;

	// Add permissions when enabled 
	@Override
	public void onEnable(){
		getServer().getPluginManager().addPermission(this.useYTVid);
		getServer().getPluginManager().addPermission(this.reloadConfig);
		configFile = new File(getDataFolder(), "config.yml");

		// Defaults are copied only when no file exists yet, so an existing file's values are left
		// as they are.
		config = this.getConfig();

		// If it doesn't already exist
		if (!configFile.exists())
		{
			//Use copydefualts to ensure that the defualt config has sections properly.  
			config.options().copyDefaults(true);
		}
		
		// Writes the loaded values to disk; on first start this creates config.yml with the copied
		// defaults.
		saveConfig();
		getLogger().info("Made by Jordan Reed / Nightcoder!");
	}

	@Override
	public void onDisable(){
		saveConfig();
		getLogger().info("Made by Jordan Reed / Nightcoder!");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)  {

		if (cmd.getName().equalsIgnoreCase("ytvidreload")) {
			if (sender.hasPermission("ytvidad.reload")) {
				reloadConfig();
				// reloadConfig swaps in a new configuration object, so the field is fetched again;
				// without this it would keep the old values.
				config = getConfig();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix"))+ChatColor.translateAlternateColorCodes('&', "&aConfiguration file reloaded!"));
				return true;
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix"))+ChatColor.translateAlternateColorCodes('&', "&cYou need the permission ytvidad.reload to use this!"));
				return true;
			}
		} else if (cmd.getName().equalsIgnoreCase("ytvid") && (sender instanceof Player)) { //We know from here the sender is a player
			// Check if the player sender has the permission
			if (sender.hasPermission("ytvidad.use")) {
				// Prefix and message are joined before '&' codes are translated, so a color set at
				// the end of the prefix carries into the message.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix")+config.getString("linkMessage")));
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix")+"&cYou need the permission ytvidad.use to use this!"));
			}
			return true;
		}
		
		// Reached when ytvid is sent by a non-player, so Bukkit shows the command's usage text.
		return false;
	}
}
