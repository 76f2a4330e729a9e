/*
 * Plugin entry point that registers the punish command, its tab completer and the event listener,
 * then loads settings, the data and language files and the saved mute list, and starts the
 * per-minute mute countdown. On disable it writes the mute list back to data.yml and then stops
 * the timer. Shared state lives in static fields that the other classes read directly: the plugin
 * instance, message prefixes from the config, and the loaded language and data YAML. The load
 * order matters because the mute list is read from the data file, and createConfigs must load that
 * file first.
 */
package zalmebex.main;

import zalmebex.commands.EmptyCommand;
import zalmebex.commands.PunishCommand;
import zalmebex.commands.PunishTabCompleter;
import zalmebex.utils.Config;
import zalmebex.utils.Events;
import zalmebex.utils.HashMaps;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{
	/**
	 * Set first in onEnable; every static helper reaches the config and data folder through it, so
	 * the helpers only work after onEnable has assigned it.
	 */
	public static Plugin plugin;
	/**
	 * prefix, noperm and security are filled by Config.loadConfig from the config keys of the same
	 * names.
	 */
	public static String prefix;
	public static String noperm;
	public static String security;

	/**
	 * langf/langc hold the chosen language file and are set by getLangFile; dataf/datac hold
	 * data.yml and are set by createConfigs.
	 */
	public static File langf;
	public static File dataf;

	public static FileConfiguration langc;
	public static FileConfiguration datac;

	public void onEnable()
	{
		plugin = this;
		// Copies the bundled config.yml out if it is absent, so that Config.loadConfig reads real
		// values.
		plugin.saveDefaultConfig();
		getCommand("punish").setExecutor(new PunishCommand());
		getCommand("punish").setTabCompleter(new PunishTabCompleter());
		
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new Events(), this);
		
		// Settings must be read before the override check below, and createConfigs must load datac
		// before HashMaps.loadHashMap reads the saved mutes from it.
		Config.loadConfig();
		createConfigs();
		
		HashMaps.loadHashMap();
		HashMaps.scheduler();
		
		// With overriding on, the mute, unmute and unban commands, and the punishservercommand
		// that Events rewrites console commands to, are bound to EmptyCommand.
		if(Config.overridebukkitcmd)
		{
			getCommand("mute").setExecutor(new EmptyCommand());
			getCommand("unmute").setExecutor(new EmptyCommand());
			getCommand("unban").setExecutor(new EmptyCommand());
			getCommand("punishservercommand").setExecutor(new EmptyCommand());
		}
		
		Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE+"[Punish]"+ChatColor.GREEN+" Plugin got enabled.");
	}

	public void onDisable()
	{
		// Persists the remaining mute minutes to data.yml so loadHashMap can restore them on the
		// next enable.
		HashMaps.saveHashMap();
		HashMaps.stop();
		Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE+"[Punish]"+ChatColor.RED+" Plugin was disabled.");
	}
	
	private static void createConfigs()
	{
		File def = new File(plugin.getDataFolder(), "de.yml");
		File enf = new File(plugin.getDataFolder(), "en.yml");
		File frf = new File(plugin.getDataFolder(), "fr.yml");
		File itf = new File(plugin.getDataFolder(), "it.yml");
		dataf = new File(plugin.getDataFolder(),"data.yml");
		
		if(!def.exists())
		{
			// Creates the plugin data folder if needed; saveResource with false copies the bundled
			// file without overwriting an existing one.
			def.getParentFile().mkdir();
			plugin.saveResource("de.yml", false);
		}
		if(!enf.exists())
		{
			enf.getParentFile().mkdir();
			plugin.saveResource("en.yml", false);
		}
		if(!frf.exists())
		{
			frf.getParentFile().mkdir();
			plugin.saveResource("fr.yml", false);
		}
		if(!itf.exists())
		{
			itf.getParentFile().mkdir();
			plugin.saveResource("it.yml", false);
		}
		if(!dataf.exists())
		{
			dataf.getParentFile().mkdir();
			plugin.saveResource("data.yml", false);
		}
		// If loading fails, the stack trace is printed and startup carries on.
		datac = new YamlConfiguration();
		try
		{
			datac.load(dataf);
		} catch (Exception e){e.printStackTrace();}
		getLangFile();
	}
	
	/**
	 * Picks the language file named by the config key lang, so lang: de loads de.yml; if that file
	 * is missing it falls back to en.yml and logs warnings, and if en.yml is also missing, langf
	 * and langc keep their previous values.
	 */
	public static void getLangFile()
	{
		String filename = plugin.getConfig().getString("lang");
		File langfile = new File(plugin.getDataFolder(), filename+".yml");
		if(langfile.exists())
		{
			langf = langfile;
			langc = new YamlConfiguration();
			try
			{
			langc.load(langf);
			} catch (Exception e){e.printStackTrace();}
		}
		else
		{
			langfile = new File(plugin.getDataFolder(), "en.yml");
			if(langfile.exists())
			{
				langf = langfile;
				langc = new YamlConfiguration();
				try
				{
				langc.load(langf);
				} catch (Exception e){e.printStackTrace();}
			}
			// These warnings print whether or not the en.yml fallback was found.
			Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE+"[Punish]"+ChatColor.RED+" No language file was found, searched for: "+filename+".yml");
			Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE+"[Punish]"+ChatColor.RED+" Make sure you don't have any typos in the config! (-> lang: en)");
			Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE+"[Punish]"+ChatColor.GOLD+" If you are not sure, delete the config, and restart/reload the server!");
			Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE+"[Punish]"+ChatColor.GOLD+" The default language file was choosed: en!");
		}
	}
	
	public static Plugin getPlugin()
	{
		return plugin;
	}

}
