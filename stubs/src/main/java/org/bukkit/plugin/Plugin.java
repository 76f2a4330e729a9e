// Stand-in for the Bukkit API (no registry serves it).
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    FileConfiguration getConfig();

    void saveDefaultConfig();

    void reloadConfig();

    void saveResource(String name, boolean replace);

    File getDataFolder();
}
