// Stand-in for the server's Bukkit API, written from what the plug-in calls, and the server's part:
// it loads the plug-in that plugin.yml names, carries console lines to it as events and commands,
// and runs its ticks. Start: mvn -q compile exec:java
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	static final String TAKES = "takes: join NAME [PERMISSION ...] | move NAME | chat NAME TEXT... | quit NAME"
			+ " | cmd NAME|console LABEL [ARGS...] | wait SECONDS | stop";

	public final File folder;
	public final Map<String, Object> description;
	public final PluginManager pluginManager = new PluginManager();
	public final CommandSender console = new CommandSender("console");
	public final Map<String, Player> online = new LinkedHashMap<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final JavaPlugin plugin;

	/** Uses the folder as the server's folder, builds the class that plugin.yml names as main and enables it. */
	public Server(File folder) throws ReflectiveOperationException {
		this.folder = folder;
		Bukkit.server = this;
		description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		// Only onEnable is called; a real server calls onLoad first and onDisable at shutdown,
		// which the stop line here never does.
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public BukkitScheduler getScheduler() { return scheduler; }

	/** Carries out one console line. */
	public void execute(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "join" -> {
				Player player = new Player(words[1], Set.of(Arrays.copyOfRange(words, 2, words.length)));
				online.put(player.getName(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			}
			case "move" -> pluginManager.callEvent(new PlayerMoveEvent(player(words[1])));
			case "chat" -> {
				// This is called synchronously on the console thread, whereas a real server
				// usually fires this event asynchronously, off the main thread.
				pluginManager.callEvent(new AsyncPlayerChatEvent(player(words[1])));
				System.out.println("<" + words[1] + "> " + String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
			}
			case "quit" -> {
				pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
				online.remove(words[1]);
			}
			case "cmd" -> command(words[1].equals("console") ? console : player(words[1]), words[2],
					Arrays.copyOfRange(words, 3, words.length));
			case "wait" -> {
				// Time passes only here, 20 ticks per second run back to back, whereas a real
				// server ticks on its own clock.
				for (long ticks = Long.parseLong(words[1]) * 20; ticks > 0; ticks--) {
					scheduler.tick();
				}
			}
			default -> throw new IllegalArgumentException("Unknown action " + words[0]);
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			System.out.println(e.getMessage() + "; " + TAKES);
		}
	}

	private Player player(String name) {
		Player player = online.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	/** A command that plugin.yml declares goes to the plug-in. */
	private void command(CommandSender sender, String label, String[] args) {
		if (((Map<?, ?>) description.get("commands")).containsKey(label)) {
			plugin.onCommand(sender, new Command(label), label, args);
		} else {
			sender.sendMessage("Unknown command");
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("").getAbsoluteFile());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (!line.isBlank()) {
				server.execute(line);
			}
		}
	}
}
