// Stand-in for the Bukkit API (no registry serves it): reads and writes YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public void loadFromString(String contents) {
        // Bad YAML throws SnakeYAML's error, not Bukkit's InvalidConfigurationException.
        Map<String, Object> map = new Yaml().load(contents);
        values = map == null ? new LinkedHashMap<>() : map;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(values);
    }
}
