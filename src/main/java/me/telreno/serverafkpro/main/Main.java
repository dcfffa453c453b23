/*
 * Runs the plugin: on enable it saves the default config, starts a task that fires every 20 ticks,
 * registers the Listeners handlers and publishes itself through the static instance. Each second
 * the task walks the online players and bumps their afkTime and afkTimer under "Players.<name>".
 * It flags a player AFK once afkTimer reaches Settings.AfkIn, then shows numbered titles every
 * NewTitleIn seconds, counts AFK minutes and kicks at the configured minute marks. Listeners
 * resets those counters on activity, and the afktime command reads them back. The config is the
 * state the task and the listeners share.
 */
package me.telreno.serverafkpro.main;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.telreno.serverafkpro.listeners.Listeners;
import me.telreno.serverafkpro.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin {
	
	/**
	 * Static handle that Listeners and the task use to reach the config; it is assigned as the
	 * last step of onEnable.
	 */
	public static Main instance;
	public Set<String> titles;
	public Map<Player, Integer> afks = new HashMap<>();
	/**
	 * Both messages are read once, when the plugin object is built, so later edits to
	 * Messages.Prefix or Messages.KickMessage are not seen by this object.
	 */
	String prefix = getConfig().getString("Messages.Prefix");
	String kickmessage = getConfig().getString("Messages.KickMessage");
	
	public void onEnable() {
		saveDefaultConfig();
		loadConfig();
		everySecond();
		Bukkit.getPluginManager().registerEvents(new Listeners(), this);
		Bukkit.getConsoleSender().sendMessage("ServerAfkPro is now Enabled! First Msg :)");
		instance = this;
	}
	
	public void loadConfig() {
		// copyDefaults(true) makes keys absent from the file fall back to the bundled default
		// values.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
	}
	
	public void everySecond() {
		BukkitScheduler scheduler = getServer().getScheduler();
		// With delay 0 and period 20 ticks, the body runs on the main thread about once a second,
		// so every counter here is in seconds.
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			
			public void run() {
				titles = instance.getConfig().getConfigurationSection("Titles.").getKeys(false);
				
				// Titles are looked up as "Titles.<n>" counting from 1, so the keys are expected
				// to run 1 to titlecount.
				int titlecount = titles.size();
				for(Player p : Bukkit.getOnlinePlayers()) {
					// The four per-player counters are read before any write, so the comparisons
					// below use the values left by the previous second.
					int afktime = instance.getConfig().getInt("Players." + p.getName() + ".afkTime");
					int afktimer = instance.getConfig().getInt("Players." + p.getName() + ".afkTimer");
					int ts = instance.getConfig().getInt("Players." + p.getName() + ".titlesSent");
					int mam = instance.getConfig().getInt("Players." + p.getName() + ".minutesAfk");
					
					int afki = instance.getConfig().getInt("Settings.AfkIn");
					int nti = instance.getConfig().getInt("Settings.NewTitleIn");
					
					// ti is the number of the title to show next; titlesSent holds the last one
					// shown, and 0 means none yet.
					int ti = ts + 1;
					// Stay time in ticks for AFK titles, with no fades.
					int tl = 235;
					
					instance.getConfig().set("Players." + p.getName() + ".afkTime", afktime + 1);
					instance.getConfig().set("Players." + p.getName() + ".afkTimer", afktimer + 1);
					// Save and reload so the counters just bumped are stored before the checks
					// below change anything.
					instance.saveConfig(); instance.reloadConfig();
					
					String title = instance.getConfig().getString("Titles." + ti + ".title");
					String subtitle = instance.getConfig().getString("Titles." + ti + ".subtitle");
					
					// The comparison uses the pre-increment value. With AfkIn 60, a player reset
					// to 0 is flagged on the 61st run, when afkTimer reads 60.
					if(afktimer == afki && !instance.getConfig().getBoolean("Players." + p.getName() + ".isAfk")) {
						instance.getConfig().set("Players." + p.getName() + ".isAfk", true);
						// afkTime restarts at 1 here to time the gap until the next title.
						instance.getConfig().set("Players." + p.getName() + ".afkTime", 1);
						p.sendTitle(Utils.chat(title), Utils.chat(subtitle), 0, tl, 0);
						instance.getConfig().set("Players." + p.getName() + ".titlesSent", ti);
						p.sendMessage(Utils.chat(prefix + instance.getConfig().getString("Messages.AfkMessage")));
						instance.saveConfig(); instance.reloadConfig();
					}
					if(instance.getConfig().getBoolean("Players." + p.getName() + ".isAfk")) {
						// afkTime counts from 1 after each title, so with NewTitleIn 30 the next
						// title shows 30 seconds after the previous one, when the read value
						// reaches 30.
						if(afktime == nti) {
							instance.getConfig().set("Players." + p.getName() + ".titlesSent", ti);
							p.sendTitle(Utils.chat(title), Utils.chat(subtitle), 0, tl, 0);		
							instance.getConfig().set("Players." + p.getName() + ".afkTime", 1);
						}
						// Once the last title number has been shown, titlesSent goes back to 0 and
						// the next title is number 1 again; with three titles the order is 1, 2,
						// 3, 1.
						if(ts==titlecount) {
							instance.getConfig().set("Players." + p.getName() + ".titlesSent", 0);
						}
						
						// Each kick needs its Kicks flag on, the matching afk.bypass permission
						// absent and minutesAfk exactly at that mark.
						if(instance.getConfig().getBoolean("Kicks.After1Minute") && !p.hasPermission("afk.bypass.1m") && mam==1) {
							p.kickPlayer(Utils.chat(kickmessage));
						}
						if(instance.getConfig().getBoolean("Kicks.After10Minutes") && !p.hasPermission("afk.bypass.10m") && mam==10) {
							p.kickPlayer(Utils.chat(kickmessage));
						}
						if(instance.getConfig().getBoolean("Kicks.After20Minutes") && !p.hasPermission("afk.bypass.20m") && mam==20) {
							p.kickPlayer(Utils.chat(kickmessage));
						}
						if(instance.getConfig().getBoolean("Kicks.After30Minutes") && !p.hasPermission("afk.bypass.30m") && mam==30) {
							p.kickPlayer(Utils.chat(kickmessage));
						}
						if(instance.getConfig().getBoolean("Kicks.After40Minutes") && !p.hasPermission("afk.bypass.40m") && mam==40) {
							p.kickPlayer(Utils.chat(kickmessage));
						}
						if(instance.getConfig().getBoolean("Kicks.After50Minutes") && !p.hasPermission("afk.bypass.50m") && mam==50) {
							p.kickPlayer(Utils.chat(kickmessage));
						}
						if(instance.getConfig().getBoolean("Kicks.After60Minutes") && !p.hasPermission("afk.bypass.60m") && mam==60) {
							p.kickPlayer(Utils.chat(kickmessage));
						}
						if(instance.getConfig().getBoolean("Kicks.After90Minutes") && !p.hasPermission("afk.bypass.90m") && mam==90) {
							p.kickPlayer(Utils.chat(kickmessage));
						}
						if(instance.getConfig().getBoolean("Kicks.After120Minutes") && !p.hasPermission("afk.bypass.120m") && mam==120) {
							p.kickPlayer(Utils.chat(kickmessage));
						}
						if(instance.getConfig().getBoolean("Kicks.After150Minutes") && !p.hasPermission("afk.bypass.150m") && mam==150) {
							p.kickPlayer(Utils.chat(kickmessage));
						}
						if(instance.getConfig().getBoolean("Kicks.After180Minutes") && !p.hasPermission("afk.bypass.180m") && mam==180) {
							p.kickPlayer(Utils.chat(kickmessage));
						}
						
						// minutesAfk grows by one each 60 seconds after the pre-increment afkTimer
						// read AfkIn, whatever NewTitleIn is. Values set in this branch stay in
						// memory until the next tick's save writes them.
						if(afktimer > afki && (afktimer - afki) % 60 == 0) {
							// Example: with AfkIn 60, the reads of afkTimer that add a minute are
							// 120, 180, 240 and so on.
							instance.getConfig().set("Players." + p.getName() + ".minutesAfk", mam + 1);
						}
					}
				}
			}
			
	    }, 0, 20);
	}
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only afktime is handled here; returning false for any other command lets Bukkit show its
		// usage text.
		if(cmd.getName().equalsIgnoreCase("afktime")) {
			// Counters are keyed by player name, so a console sender has none to show and gets no
			// reply.
			if(!(sender instanceof Player)) { return true; }
			Player p = (Player) sender;
			int afktimer = instance.getConfig().getInt("Players." + p.getName() + ".afkTimer");
			// %seconds% is afkTimer, the seconds counted since Listeners last reset it, whether or
			// not the player is flagged AFK.
			p.sendMessage(Utils.chat(prefix + instance.getConfig().getString("Messages.AfkTime")
					.replaceAll("%seconds%", afktimer + "")
					));
			
			p.sendMessage(Utils.chat(prefix + "&7AKF-Mode: &b&l" + instance.getConfig().getBoolean("Players." + p.getName() + ".isAfk")));
			return true;
		}
		return false;
	}
	

}
