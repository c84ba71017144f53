package com.quanoro.plugins.pixelnovaannouncements;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PixelNovaAnnouncements extends JavaPlugin{
	
	private Permission reloadConfig = new Permission("pna.reload"); //Creates the permission for /pna reload.
	
	private FileConfiguration config;
	private File configFile; //Sets up the config.yml file.
	
	private String prefix; //Creates the prefix. Instead of calling a function every time the prefix is needed, we create the variable and the function only happens on load of the config.
	private List<String> messages; //Creates a list for all the messages.
	private long delay; //Creates the delay between messages...
	
	private int taskID; //The ID of the repeating task, used to cancel it on reload.
	
	private int currentMessage = 0;
	
	public void onEnable() {
		
		Bukkit.getServer().getPluginManager().addPermission(reloadConfig); //Add the permission "pna.reload"
		
		config = getConfig(); //Initialize the config.
		configFile = new File(getDataFolder(), "config.yml"); //Get the config file to the folder.
		
		// Defaults are copied only when no file exists, so an existing config.yml keeps its own
		// values.
		if(!configFile.exists()) { //If there is no config file in the directory, create one.
			config.options().copyDefaults(true);	
		}
		saveConfig(); //Then save it.
		
		loadConfigVariables(); //Load all the config variables.

		// The period is fixed when the task is scheduled, so a new delay only takes effect by
		// cancelling and rescheduling it, as reloadConfig does.
		taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){

			@Override
			public void run() {
				// The task is synchronous, so the broadcast runs on the main server thread. The
				// messages are read at each run, so a reload swaps them in without rescheduling.
				getServer().broadcastMessage(messages.get(currentMessage));
				currentMessage++;
				// This wraps the index around the list; with 3 messages the order is 0, 1, 2, 0.
				if(currentMessage >= messages.size()) {
					currentMessage = 0;
				}
			}
			
		}, 0, delay * 20); //Constructs the scheduler..
		
		getLogger().info("Created by Jordan Vale / Nightcode!"); //Prints the credits to the console.
		
	}
	
	public void onDisable() {
		saveConfig(); //When plugin is turned off, save the current config file.
		getLogger().info("Created by Jordan Vale / Nightcode!"); //Prints the credits to the console.
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("pna")) { //When PNA is called..
			if(args.length == 0) { //If there isn't extra arguments...
				return showHelp(sender); //Execute showHelp().
			} else if(args[0].equalsIgnoreCase("reload")) { //If the first argument `/pna [reload]` is called.
				return reloadConfig(sender); //Execute the reloadConfig() function.
			}
		}
		return false; //Unknown command or subcommand: returning false makes Bukkit show the usage from plugin.yml.
	}
	
	private boolean showHelp(CommandSender sender) {
		//Shows the help..
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6PixelNovaAnnouncements Help"));
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6/pna reload &f- Reloads the configuration."));
		return true;
	}
	
	private boolean reloadConfig(CommandSender sender) {
		
		if(sender.hasPermission("pna.reload")) { //Checks if sender has the permission, or if sender is the CONSOLE.
			reloadConfig(); //Reloads the YAML config file.
			config = getConfig();
			// The new variables are loaded before rescheduling, so the new task gets the new
			// delay.
			loadConfigVariables(); //Loads the new config variables.
			Bukkit.getServer().getScheduler().cancelTask(taskID); //Cancels the current repeating task.
			currentMessage = 0; //Starts the rotation again at the first message of the new list.
			//Runs a new repeating task with the updated variables from the config.
			taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){

				@Override
				public void run() {
					getServer().broadcastMessage(messages.get(currentMessage));
					currentMessage++;
					if(currentMessage >= messages.size()) {
						currentMessage = 0;
					}
				}
				
			}, 0, delay * 20);
			sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&aConfiguration reloaded!")); //Sends the sender a message telling them that the config has been reloaded.
		} else { //If the sender does not have permission...
			//Tell the sender that they need to have permission to execute this command.
			sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&cYou don't have permission to do this!"));
		}
		// This returns true on both branches, so a refused reload shows the refusal message and
		// not the plugin.yml usage text.
		return true;
	}
	
	private void loadConfigVariables() {
		prefix = ChatColor.translateAlternateColorCodes('&', config.getString("prefix")); //Returns the config variable "prefix" and translates & to color codes.
		
		messages = config.getStringList("messages"); //Returns the config variable "messages" and sets it as a list.
		for(int i = 0; i < messages.size(); i++) { //Iterates through all messages in the list and translates & to color codes
			messages.set(i, ChatColor.translateAlternateColorCodes('&', messages.get(i))); //Changes the old message to the new translated message that appears in Minecraft.
		}
		
		// The delay is in seconds, and the scheduler counts ticks at 20 per second, so a delay of
		// 30 gives a period of 600 ticks.
		delay = config.getInt("delay"); //Returns the config variable "delay".
	}

}
