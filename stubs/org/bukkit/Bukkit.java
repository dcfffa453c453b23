// Stand-in for the server's Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	static Server server;

	public static Server getServer() { return server; }

	public static PluginManager getPluginManager() { return server.pluginManager; }

	public static CommandSender getConsoleSender() { return server.console; }

	/** A copy, so that a player kicked during a loop over it leaves the loop whole. */
	public static List<Player> getOnlinePlayers() { return new ArrayList<>(server.online.values()); }
}
