/*
 * Drives the plug-in through the Server's console lines and checks what was received. Each test
 * gets a fresh server in an empty folder. Waits advance time in whole seconds of 20 ticks. The
 * assertions read each Player's or the console's received lines, the online map, and the
 * Players.<name> values in the plug-in's config.
 */
package me.telreno.serverafkpro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.telreno.serverafkpro.main.Main;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test loads the plug-in as the stand-in server does, in a new server folder, and reads what was received. */
class ServerAfkProTest {
	static final String PREFIX = "\u00a78[\u00a7bAFK\u00a78] ";
	static final String TITLE_1 = "title: \u00a7bYou are AFK | \u00a77Move or chat to come back (235 ticks)";

	/**
	 * New and empty for each test, so no config.yml carries over from one test to the next.
	 */
	@TempDir
	File folder;
	Server server;

	@BeforeEach
	void start() throws ReflectiveOperationException {
		server = new Server(folder);
	}

	/**
	 * The first word is the name and the rest are permissions; this gives null if the player was
	 * not left online.
	 */
	Player join(String line) {
		server.execute("join " + line);
		return server.online.get(line.split(" ")[0]);
	}

	String player(String name, String key) {
		return Main.instance.getConfig().getString("Players." + name + "." + key);
	}

	@Test
	void enableWritesTheBundledConfigAndGreetsTheConsole() throws Exception {
		assertEquals(new String(Main.class.getResourceAsStream("/config.yml").readAllBytes()),
				Files.readString(folder.toPath().resolve("plugins/ServerAfkPro/config.yml")));
		assertEquals(List.of("ServerAfkPro is now Enabled! First Msg :)"), server.console.received);
	}

	@Test
	void aPlayerTurnsAfkOnTheRunThatReadsAfkIn() {
		Player steve = join("Steve");
		// Nothing arrives by 299 seconds; the title and the AFK message arrive by 301.
		server.execute("wait 299");
		assertEquals(List.of(), steve.received);
		server.execute("wait 2");
		assertEquals(List.of(TITLE_1, PREFIX + "\u00a77You are now AFK."), steve.received);
	}

	@Test
	void titlesRotateEveryNewTitleInSecondsAndStartOver() {
		Player steve = join("Steve");
		server.execute("wait 301");
		// From the first title at 301 seconds, each 60 seconds brings the next of three titles,
		// and then the first one again.
		for (String title : List.of("\u00a7bStill AFK | \u00a77Move or chat to come back", "\u00a7bAre you there? | \u00a77Long AFK spells can end in a kick")) {
			steve.received.clear();
			server.execute("wait 59");
			assertEquals(List.of(), steve.received);
			server.execute("wait 1");
			assertEquals(List.of("title: " + title + " (235 ticks)"), steve.received);
		}
		steve.received.clear();
		server.execute("wait 60");
		assertEquals(List.of(TITLE_1), steve.received);
	}

	@Test
	void anAfkPlayerIsKickedAfterOneMinuteWhateverNewTitleInUnlessBypassed() {
		Main.instance.getConfig().set("Kicks.After1Minute", true);
		Main.instance.saveConfig();
		Player steve = join("Steve");
		join("Alex afk.bypass.1m");
		// Both are online at 361 seconds; within one more second, Steve gets the return title and
		// is kicked, while Alex's bypass permission keeps him on.
		server.execute("wait 361");
		assertEquals(List.of("Steve", "Alex"), List.copyOf(server.online.keySet()));
		server.execute("wait 1");
		assertEquals(List.of("title: \u00a7aWelcome back | \u00a77Steve (60 ticks)", "kicked: \u00a7cYou were kicked for being AFK too long."),
				steve.received.subList(steve.received.size() - 2, steve.received.size()));
		assertEquals("false", player("Steve", "isAfk"));
		// This is changed only in memory, yet Eve is still kicked by 362 seconds.
		Main.instance.getConfig().set("Settings.NewTitleIn", 10);
		join("Eve");
		server.execute("wait 362");
		assertEquals(List.of("Alex"), List.copyOf(server.online.keySet()));
	}

	@Test
	void activityEndsAfkWithTheReturnTitleAndClearsTheCounters() {
		// Joining resets this to 0, as the check below shows.
		Main.instance.getConfig().set("Players.Steve.afkTimer", 250);
		List<Player> players = List.of(join("Steve"), join("Alex"), join("Eve"));
		assertEquals("0", player("Steve", "afkTimer"));
		server.execute("wait 301");
		server.execute("chat Alex hello");
		// This ticks the scheduler, so work queued for the next tick after the chat runs before
		// the checks.
		server.execute("wait 1");
		server.execute("move Steve");
		// Eve still gets the title, because the quit event fires before she leaves the online map.
		server.execute("quit Eve");
		for (Player p : players) {
			assertEquals("title: \u00a7aWelcome back | \u00a77" + p.getName() + " (60 ticks)", p.received.get(p.received.size() - 1));
			assertEquals("0", player(p.getName(), "afkTimer"));
			assertEquals("false", player(p.getName(), "isAfk"));
		}
		players.get(0).received.clear();
		server.execute("move Steve");
		assertEquals(List.of(), players.get(0).received);
	}

	@Test
	void afktimeAnswersPlayersAndNotTheConsole() {
		Player steve = join("Steve");
		server.execute("wait 301");
		steve.received.clear();
		server.execute("cmd Steve afktime");
		server.execute("cmd console afktime");
		assertEquals(List.of(PREFIX + "\u00a77No activity for \u00a7b301 \u00a77seconds.", PREFIX + "\u00a77AKF-Mode: \u00a7b\u00a7ltrue"), steve.received);
		// That one line is the enable greeting, so afktime from the console sent it nothing.
		assertEquals(1, server.console.received.size());
	}
}
