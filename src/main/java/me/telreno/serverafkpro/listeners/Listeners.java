/*
 * Resets each player's AFK counters in the plugin config whenever the player moves, chats, quits,
 * is kicked or joins, so the repeating task in Main starts counting from zero again. Every handler
 * writes the same five keys under "Players.<name>" and then saves and reloads the config: afkTime,
 * afkTimer, titlesSent and minutesAfk go to 0, and isAfk goes to false. The move, chat, quit and
 * kick handlers first check isAfk. Only if it was true do they show the configured interact title
 * and subtitle, with %name% replaced by the player's name. Join does the reset alone.
 */
package me.telreno.serverafkpro.listeners;

import me.telreno.serverafkpro.main.Main;
import me.telreno.serverafkpro.utils.Utils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Registered by Main.onEnable; keeps no state of its own, since all data lives in Main.instance's
 * config.
 */
public class Listeners implements Listener {

	/**
	 * PlayerMoveEvent fires on any change of position or look, so even a small motion counts as
	 * activity and clears the AFK state.
	 */
	@EventHandler //move
	public void onWalk(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		
		String oit = Main.instance.getConfig().getString("Messages.OnInteractTitle").replaceAll("%name%", p.getName());
		String ois = Main.instance.getConfig().getString("Messages.OnInteractSubtitle").replaceAll("%name%", p.getName());
		
		// The isAfk check must come before the reset below, which sets it to false; in the other
		// order the title would never show.
		if(Main.instance.getConfig().getBoolean("Players." + p.getName() + ".isAfk")) {
			// Times are in ticks: no fade in or out, and 60 ticks on screen, which is three
			// seconds at 20 ticks per second.
			p.sendTitle(Utils.chat(oit), Utils.chat(ois), 0, 60, 0);
		}
		
		Main.instance.getConfig().set("Players." + p.getName() + ".afkTime", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".isAfk", false);
		Main.instance.getConfig().set("Players." + p.getName() + ".titlesSent", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".minutesAfk", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".afkTimer", 0);
		// Saving writes the reset and reloading reads it back, so Main's next getInt calls see
		// zeros. With afkTimer at 0, AFK is flagged again only after AfkIn more seconds.
		Main.instance.saveConfig(); Main.instance.reloadConfig();
		    
	}
	
	@EventHandler //chat
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		
		// Chat events fire off the main thread, so the work runs on it, on the next tick, like the
		// task in Main.
		Main.instance.getServer().getScheduler().runTask(Main.instance, new Runnable() {
			public void run() {
				String oit = Main.instance.getConfig().getString("Messages.OnInteractTitle").replaceAll("%name%", p.getName());
				String ois = Main.instance.getConfig().getString("Messages.OnInteractSubtitle").replaceAll("%name%", p.getName());
				
				if(Main.instance.getConfig().getBoolean("Players." + p.getName() + ".isAfk")) {
					p.sendTitle(Utils.chat(oit), Utils.chat(ois), 0, 60, 0);
				}
				
				// Same reset as onWalk; the order of these set calls does not matter because
				// nothing reads them before the save.
				Main.instance.getConfig().set("Players." + p.getName() + ".isAfk", false);
				Main.instance.getConfig().set("Players." + p.getName() + ".afkTime", 0);
				Main.instance.getConfig().set("Players." + p.getName() + ".titlesSent", 0);
				Main.instance.getConfig().set("Players." + p.getName() + ".minutesAfk", 0);
				Main.instance.getConfig().set("Players." + p.getName() + ".afkTimer", 0);
				Main.instance.saveConfig(); Main.instance.reloadConfig();
			}
		});
		
	}
	@EventHandler //quit
	public void onLeave(PlayerQuitEvent e) {
		// Clearing the counters as the player leaves means a later login never resumes an old
		// afkTimer count.
		Player p = e.getPlayer();
		String oit = Main.instance.getConfig().getString("Messages.OnInteractTitle").replaceAll("%name%", p.getName());
		String ois = Main.instance.getConfig().getString("Messages.OnInteractSubtitle").replaceAll("%name%", p.getName());
		if(Main.instance.getConfig().getBoolean("Players." + p.getName() + ".isAfk")) {
			p.sendTitle(Utils.chat(oit), Utils.chat(ois), 0, 60, 0);
		}
		Main.instance.getConfig().set("Players." + p.getName() + ".afkTime", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".isAfk", false);
		Main.instance.getConfig().set("Players." + p.getName() + ".titlesSent", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".minutesAfk", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".afkTimer", 0);
		Main.instance.saveConfig(); Main.instance.reloadConfig();
	}
	@EventHandler //kick
	public void onKick(PlayerKickEvent e) {
		// Main's task kicks through kickPlayer, which fires this event, so a kicked player's
		// minutesAfk is back at 0 before they can return.
		Player p = e.getPlayer();
		String oit = Main.instance.getConfig().getString("Messages.OnInteractTitle").replaceAll("%name%", p.getName());
		String ois = Main.instance.getConfig().getString("Messages.OnInteractSubtitle").replaceAll("%name%", p.getName());
		if(Main.instance.getConfig().getBoolean("Players." + p.getName() + ".isAfk")) {
			p.sendTitle(Utils.chat(oit), Utils.chat(ois), 0, 60, 0);
		}
		Main.instance.getConfig().set("Players." + p.getName() + ".afkTime", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".isAfk", false);
		Main.instance.getConfig().set("Players." + p.getName() + ".titlesSent", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".minutesAfk", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".afkTimer", 0);
		Main.instance.saveConfig(); Main.instance.reloadConfig();
	}
	@EventHandler //join
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// No title here, since a joining player has not been flagged yet. The reset replaces
		// whatever a previous session or the saved file left under this name.
		Main.instance.getConfig().set("Players." + p.getName() + ".afkTime", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".isAfk", false);
		Main.instance.getConfig().set("Players." + p.getName() + ".titlesSent", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".minutesAfk", 0);
		Main.instance.getConfig().set("Players." + p.getName() + ".afkTimer", 0);
		Main.instance.saveConfig(); Main.instance.reloadConfig();
	}

}
