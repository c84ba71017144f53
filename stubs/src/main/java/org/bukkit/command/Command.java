package org.bukkit.command;

/** Stand-in for the Bukkit API: a command declared in a plugin.yml. */
public class Command {
	private final String name;
	private final String usage;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public String getName() {
		return name;
	}

	public String getUsage() {
		return usage;
	}
}
