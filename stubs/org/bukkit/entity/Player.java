// Stand-in for the server's Bukkit API.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerKickEvent;

public class Player extends CommandSender {
	private final Set<String> permissions;

	public Player(String name, Set<String> permissions) {
		super(name);
		this.permissions = permissions;
	}

	public boolean hasPermission(String name) { return permissions.contains(name); }

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		receive("title: " + title + " | " + subtitle + " (" + stay + " ticks)");
	}

	public void kickPlayer(String message) {
		// Only PlayerKickEvent is fired; a real server also fires PlayerQuitEvent for a kicked
		// player.
		Bukkit.getPluginManager().callEvent(new PlayerKickEvent(this));
		receive("kicked: " + message);
		Bukkit.getServer().online.remove(getName());
	}
}
