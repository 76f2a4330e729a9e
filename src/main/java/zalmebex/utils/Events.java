/*
 * Listener that enforces mutes and, when command overriding is on, intercepts ban, unban, pardon,
 * mute, unmute and kick from players or the console and hands them to CommandHandler instead. Mute
 * state comes from HashMaps.muted, keyed by UUID string, and the two flags come from Config.
 * Player commands are cancelled outright, while console commands are rewritten to
 * punishservercommand, which Main binds to EmptyCommand when overriding. Logins are refused for
 * names on the server's name ban list.
 */
package zalmebex.utils;

import zalmebex.commands.CommandHandler;
import zalmebex.main.Main;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class Events implements Listener
{
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onChat(AsyncPlayerChatEvent e)
	{
		// A muted player's chat is cancelled, and they are told why using the security prefix and
		// the language file's mute-message-onChat text.
		if(HashMaps.muted.containsKey(e.getPlayer().getUniqueId().toString()))
		{
			e.getPlayer().sendMessage(Main.security+Main.langc.getString("mute-message-onChat"));
			e.setCancelled(true);
		}
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPreCommand(PlayerCommandPreprocessEvent e)
	{
		
		// A muted player's commands are cancelled silently when allow-commands-when-muted is
		// false; otherwise they fall through to the override handling.
		if((!Config.allowcmdonmute)&&(HashMaps.muted.containsKey(e.getPlayer().getUniqueId().toString())))
		{
			e.setCancelled(true);
		}
		else
		{
			if(Config.overridebukkitcmd)
			{
				String command = e.getMessage();
				// Appending a space makes a bare /ban match while /banana does not; the length
				// check catches /ban and /ban with a trailing space (4 or 5 characters), which
				// show help instead of running.
				if((command+" ").startsWith("/ban "))
				{
					if(command.length()<=5)
					{
						CommandHandler.sendHelp(e.getPlayer());
					}
					else
					{
						// Dropping the slash and splitting on spaces keeps the command name as
						// args[0], so /ban Steve spam becomes [ban, Steve, spam]; the command
						// object is null and the label is empty.
						String[] args = command.substring(1).split(" ");
						CommandHandler.onCommand(e.getPlayer(), null, "", args);
					}
					// Cancelling stops the server's own command from also running.
					e.setCancelled(true);
				}
				else if((command+" ").startsWith("/unban "))
				{
					// The same pattern repeats for each command, and each length limit equals the
					// slash, name and trailing space, so for /unban it is 7.
					if(command.length()<=7)
					{
						CommandHandler.sendHelp(e.getPlayer());
					}
					else
					{
						String[] args = command.substring(1).split(" ");
						CommandHandler.onCommand(e.getPlayer(), null, "", args);
					}
					e.setCancelled(true);
				}
				else if((command+" ").startsWith("/pardon "))
				{
					if(command.length()<=8)
					{
						CommandHandler.sendHelp(e.getPlayer());
					}
					else
					{
						String[] args = command.substring(1).split(" ");
						CommandHandler.onCommand(e.getPlayer(), null, "", args);
					}
					e.setCancelled(true);
				}
				else if((command+" ").startsWith("/mute "))
				{
					if(command.length()<=6)
					{
						CommandHandler.sendHelp(e.getPlayer());
					}
					else
					{
						String[] args = command.substring(1).split(" ");
						CommandHandler.onCommand(e.getPlayer(), null, "", args);
					}
					e.setCancelled(true);
				}
				else if((command+" ").startsWith("/unmute "))
				{
					if(command.length()<=8)
					{
						CommandHandler.sendHelp(e.getPlayer());
					}
					else
					{
						String[] args = command.substring(1).split(" ");
						CommandHandler.onCommand(e.getPlayer(), null, "", args);
					}
					e.setCancelled(true);
				}
				else if((command+" ").startsWith("/kick "))
				{
					if(command.length()<=6)
					{
						CommandHandler.sendHelp(e.getPlayer());
					}
					else
					{
						String[] args = command.substring(1).split(" ");
						CommandHandler.onCommand(e.getPlayer(), null, "", args);
					}
					e.setCancelled(true);
				}
			}
		}
		
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPreLogin(PlayerPreLoginEvent e)
	{
		String s = e.getName();
		BanList bl = Bukkit.getBanList(BanList.Type.NAME);
		if(bl.isBanned(s))
		{
			// The player is refused with KICK_BANNED and the language file's cannot-join text;
			// only name bans are checked.
			e.disallow(PlayerPreLoginEvent.Result.KICK_BANNED, Main.langc.getString("cannot-join"));
		}
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onCMD(ServerCommandEvent e)
	{
		// Console commands arrive without a slash, so prefixes and length limits are one shorter
		// than in onPreCommand, and args come from splitting the whole command, so kick Steve
		// becomes [kick, Steve].
		if(Config.overridebukkitcmd)
		{
			
			String command = e.getCommand();
			if((command+" ").startsWith("ban "))
			{
				if(command.length()<=4)
				{
					CommandHandler.sendHelp(e.getSender());
				}
				else
				{
					String[] args = command.split(" ");
					CommandHandler.onCommand(e.getSender(), null, "", args);
				}
				// Instead of cancelling, the command is replaced with punishservercommand so the
				// original does not run; with overriding on, Main binds that name to EmptyCommand.
				e.setCommand("punishservercommand");
			}
			else if((command+" ").startsWith("unban "))
			{
				if(command.length()<=6)
				{
					CommandHandler.sendHelp(e.getSender());
				}
				else
				{
					String[] args = command.split(" ");
					CommandHandler.onCommand(e.getSender(), null, "", args);
				}
				e.setCommand("punishservercommand");
			}
			else if((command+" ").startsWith("pardon "))
			{				
				if(command.length()<=7)
				{
					CommandHandler.sendHelp(e.getSender());
				}
				else
				{
					String[] args = command.split(" ");
					CommandHandler.onCommand(e.getSender(), null, "", args);
				}
				e.setCommand("punishservercommand");
			}
			else if((command+" ").startsWith("mute "))
			{
				if(command.length()<=5)
				{
					CommandHandler.sendHelp(e.getSender());
				}
				else
				{
					String[] args = command.split(" ");
					CommandHandler.onCommand(e.getSender(), null, "", args);
				}
				e.setCommand("punishservercommand");
			}
			else if((command+" ").startsWith("unmute "))
			{
				if(command.length()<=7)
				{
					CommandHandler.sendHelp(e.getSender());
				}
				else
				{
					String[] args = command.split(" ");
					CommandHandler.onCommand(e.getSender(), null, "", args);
				}
				e.setCommand("punishservercommand");
			}
			else if((command+" ").startsWith("kick "))
			{
				if(command.length()<=5)
				{
					CommandHandler.sendHelp(e.getSender());
				}
				else
				{
					String[] args = command.split(" ");
					CommandHandler.onCommand(e.getSender(), null, "", args);
				}
				e.setCommand("punishservercommand");
			}
		}
	}
}
