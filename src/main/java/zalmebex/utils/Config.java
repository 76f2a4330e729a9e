/*
 * Copies values from the plugin's config.yml into Main's message fields and into two flags that
 * Events and Main read, so it must run after saveDefaultConfig.
 */
package zalmebex.utils;

import zalmebex.main.Main;

public class Config
{
	public static Boolean overridebukkitcmd;
	public static Boolean allowcmdonmute;
	
	public static void loadConfig()
	{
		Main.prefix = Main.plugin.getConfig().getString("prefix");
		Main.noperm = Main.plugin.getConfig().getString("noperm");
		Main.security = Main.plugin.getConfig().getString("security");
		overridebukkitcmd = Main.plugin.getConfig().getBoolean("override-bukkit-commands");
		allowcmdonmute = Main.plugin.getConfig().getBoolean("allow-commands-when-muted");
	}
}
