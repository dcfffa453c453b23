// Stand-in for the server's Bukkit API.
package org.bukkit.configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	private boolean copyDefaults;

	public FileConfiguration(Map<String, Object> values, ConfigurationSection defaults) { super(values, defaults); }

	/** Reads YAML; every key becomes a string, so that "1:" is read as "1". */
	public static Map<String, Object> load(InputStream in) { return copy(new Yaml().load(in)); }

	private static Map<String, Object> copy(Object yaml) {
		Map<String, Object> map = new LinkedHashMap<>();
		if (yaml instanceof Map<?, ?> values) {
			values.forEach((key, value) -> map.put(String.valueOf(key), value instanceof Map ? copy(value) : value));
		}
		return map;
	}

	/**
	 * In this stub options() returns the configuration itself, so copyDefaults is set on it
	 * directly, unlike Bukkit, where options() returns a separate FileConfigurationOptions object
	 * holding that setting.
	 */
	public FileConfiguration options() { return this; }

	/** When on, save writes the defaults that the values lack too. */
	public void copyDefaults(boolean value) { copyDefaults = value; }

	public void save(File file) throws IOException {
		if (copyDefaults) {
			addMissing(values, defaults.values);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(options).dump(values));
	}

	@SuppressWarnings("unchecked")
	private static void addMissing(Map<String, Object> values, Map<String, Object> defaults) {
		defaults.forEach((key, value) -> {
			Object present = values.putIfAbsent(key, value instanceof Map ? copy(value) : value);
			if (present instanceof Map && value instanceof Map) {
				addMissing((Map<String, Object>) present, (Map<String, Object>) value);
			}
		});
	}
}
