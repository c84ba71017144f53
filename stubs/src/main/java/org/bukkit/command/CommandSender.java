package org.bukkit.command;

/** Stand-in for the Bukkit API: whoever runs a command. */
public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);
}
