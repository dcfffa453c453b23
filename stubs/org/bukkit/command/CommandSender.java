// Stand-in for the server's Bukkit API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
	private final String name;
	/** All that this sender was sent, in order; each line is printed with the sender's name too. */
	public final List<String> received = new ArrayList<>();

	public CommandSender(String name) { this.name = name; }

	public String getName() { return name; }

	public void sendMessage(String message) { receive(message); }

	protected void receive(String line) {
		received.add(line);
		System.out.println("[" + name + "] " + line);
	}
}
