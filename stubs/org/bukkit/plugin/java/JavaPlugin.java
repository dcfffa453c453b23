// Stand-in for the server's Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.FileConfiguration;

/** Knows its folder, plugins/<name from plugin.yml>/, and its bundled config.yml as soon as it is built. */
public class JavaPlugin {
	private final File configFile = new File(getServer().folder, "plugins/" + getServer().description.get("name") + "/config.yml");
	private final ConfigurationSection defaults = new ConfigurationSection(FileConfiguration.load(bundledConfig()), null);
	private FileConfiguration config;

	public Server getServer() { return Bukkit.getServer(); }

	private InputStream bundledConfig() { return getClass().getResourceAsStream("/config.yml"); }

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		// A file that cannot be read or parsed throws here, whereas Bukkit logs the error and
		// keeps an empty config.
		try (InputStream in = configFile.exists() ? Files.newInputStream(configFile.toPath()) : InputStream.nullInputStream()) {
			config = new FileConfiguration(FileConfiguration.load(in), defaults);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			try (InputStream in = bundledConfig()) {
				configFile.getParentFile().mkdirs();
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
