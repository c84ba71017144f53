/*
 * Broadcasts a configured list of announcements one at a time, in rotation, on a repeating
 * synchronous scheduler task, each preceded by a configured prefix. onEnable registers the two
 * permissions, writes config.yml, fills the shared prefix, messages and delay fields through
 * loadConfigVariables, then starts the task that reads those fields. The reload and setprefix
 * subcommands change the same fields while the task keeps running, and reload also replaces the
 * task.
 */
package com.quanoro.plugins.ezannouncements;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class EzAnnouncements extends JavaPlugin {

    private Permission reloadConfig = new Permission("ezannouncements.reload");
    private Permission setPrefix = new Permission("ezannouncements.setprefix");

    private FileConfiguration config;
    private File configFile;

    private String prefix;
    private List<String> messages;
    private long delay;

    private int taskID;
    /**
     * Index of the next message to broadcast, shared by the task and reload. It wraps after the
     * last entry, so three messages go 0, 1, 2, 0.
     */
    private int currentMessage = 0;

    @Override
    public void onEnable() {
        getServer().getPluginManager().addPermission(reloadConfig);
        getServer().getPluginManager().addPermission(setPrefix);

        config = getConfig();
        configFile = new File(getDataFolder(), "config.yml");

        // Defaults are copied only when config.yml is absent, so saving an existing file writes
        // back the user's own values.
        if(!(configFile.exists())) {
            config.options().copyDefaults(true);
        }

        saveConfig();

        // Must run before scheduling, because the task reads prefix, messages and delay on every
        // run.
        loadConfigVariables();

        // delay is given in seconds; the scheduler counts 20 ticks per second
        taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                // The first broadcast happens at once (initial delay 0L), then every delay * 20
                // ticks; a delay of 30 gives 600 ticks.
                getServer().broadcastMessage(prefix + messages.get(currentMessage));
                currentMessage++;
                if(currentMessage >= messages.size()) {
                    currentMessage = 0;
                }
            }
        }, 0L, (delay * 20L));

        getLogger().info("Created by Jane Doe / Nightowl!");
    }

    @Override
    public void onDisable() {
        saveConfig();

        getLogger().info("Created by Jane Doe / Nightowl!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // No arguments shows help. An unknown subcommand returns false, which makes Bukkit send
        // the command's usage text.
        if (cmd.getName().equalsIgnoreCase("ezannouncements")) {
            if (args.length == 0) {
                return showHelp(sender);
            } else if (args[0].equalsIgnoreCase("reload")) {
                return reloadConfig(sender);
            } else if (args[0].equalsIgnoreCase("setprefix")) {
                return setPrefix(sender, args);
            } else {
                return false;
            }
        }
        return false;
    }

    private boolean showHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&6EzAnnouncements Help"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6/ezannouncements reload &f- Reloads the configuration."));
        return true;
    }

    private boolean reloadConfig(CommandSender sender) {
        if(sender.hasPermission("ezannouncements.reload")) {
            // Re-reads config.yml from disk. The config field is fetched again so later set calls
            // go to the reloaded object.
            reloadConfig();
            config = getConfig();

            loadConfigVariables();

            // Cancel the running task before scheduling the new one, or two tasks would broadcast
            // side by side; the rotation starts again at the first message of the new list.
            Bukkit.getServer().getScheduler().cancelTask(taskID);
            currentMessage = 0;

            taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                @Override
                public void run() {
                    getServer().broadcastMessage(prefix + messages.get(currentMessage));
                    currentMessage++;
                    if(currentMessage >= messages.size()) {
                        currentMessage = 0;
                    }
                }
            }, 0L, (delay * 20L));

            // Sent with the prefix just reloaded, so the reply already shows any new prefix.
            sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&aConfiguration reloaded!"));
        } else {
            sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&cYou don't have permission to do this!"));
        }

        return true;
    }

    private boolean setPrefix(CommandSender sender, String[] args) {
        if(!sender.hasPermission("ezannouncements.setprefix")) {
            sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&cYou don't have permission to do this!"));
        } else if(args.length == 2) {
            // Only args[1] is stored, so a prefix holding spaces arrives as more arguments and
            // gets the usage message. The raw '&' codes are saved and translated when loaded.
            config.set("prefix", args[1]);

            saveConfig();
            // The running task reads the prefix field on each run, so the new prefix applies from
            // the next broadcast without rescheduling.
            loadConfigVariables();
            sender.sendMessage(prefix + ChatColor.GREEN + "The prefix was set to '" + prefix + ChatColor.GREEN + "'!");
        } else {
            sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&cThe command should be formatted: /ezannouncements setprefix <prefix>"));
        }

        return true;
    }

    private void loadConfigVariables() {
        // '&' colour codes are translated once here rather than on every broadcast; "&6News: "
        // becomes a gold "News: ".
        prefix = ChatColor.translateAlternateColorCodes('&', config.getString("prefix"));
        messages = config.getStringList("messages");
        for(int i = 0; i < messages.size(); i++) {
            messages.set(i, ChatColor.translateAlternateColorCodes('&', messages.get(i)));
        }
        // Delay is in seconds and is turned into ticks only when scheduling.
        delay = config.getInt("delay");
    }
}
