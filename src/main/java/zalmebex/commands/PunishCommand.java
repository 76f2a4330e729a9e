/*
 * Entry executor for the punish command. With no arguments it shows the help. Otherwise it checks
 * the permission for the subcommand named in args[0], then handles help and reload itself or
 * passes the whole argument array to CommandHandler.onCommand, which checks the same permission
 * again. A sender without that permission gets Main.noperm.
 */
package zalmebex.commands;

import zalmebex.main.Main;
import zalmebex.utils.Config;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PunishCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning here keeps args[0] from being read on an empty array; sendHelp still shows
        // nothing without the help permission.
        if(args.length == 0) {
            CommandHandler.sendHelp(sender);
            return true;
        }

        String s = args[0];
        if(s.equalsIgnoreCase("help")) {
            if(sender.hasPermission("punish.help") || sender.hasPermission("punish.all")) {
                CommandHandler.sendHelp(sender);
                return true;
            } else {
                sender.sendMessage(Main.noperm);
            }
        } else if(s.equalsIgnoreCase("reload")) {
            if(sender.hasPermission("punish.reload") || sender.hasPermission("punish.all")) {
              // The plugin config is reloaded before Config.loadConfig and Main.getLangFile run.
              // reload-message is read only after both and is sent without Main.prefix.
              Main.plugin.reloadConfig();
              Config.loadConfig();
              Main.getLangFile();
              sender.sendMessage(Main.langc.getString("reload-message"));
            } else {
                sender.sendMessage(Main.noperm);
            }
        } else if(s.equalsIgnoreCase("kick")) {
            if(sender.hasPermission("punish.kick") || sender.hasPermission("punish.all")) {
                // The result of CommandHandler.onCommand is not passed on, so each delegated
                // subcommand still reaches the final return.
                CommandHandler.onCommand(sender, command, label, args);
            } else {
                sender.sendMessage(Main.noperm);
            }
        } else if(s.equalsIgnoreCase("ban")) {
            if(sender.hasPermission("punish.ban") || sender.hasPermission("punish.all")) {
                CommandHandler.onCommand(sender, command, label, args);
            } else {
                sender.sendMessage(Main.noperm);
            }
        } else if(s.equalsIgnoreCase("unban") || s.equalsIgnoreCase("pardon")) {
            if(sender.hasPermission("punish.unban") || sender.hasPermission("punish.all")) {
                CommandHandler.onCommand(sender, command, label, args);
            } else {
                sender.sendMessage(Main.noperm);
            }
        } else if(s.equalsIgnoreCase("mute")) {
            if(sender.hasPermission("punish.mute") || sender.hasPermission("punish.all")) {
                CommandHandler.onCommand(sender, command, label, args);
            } else {
                sender.sendMessage(Main.noperm);
            }
        } else if(s.equalsIgnoreCase("unmute")) {
            if(sender.hasPermission("punish.unmute") || sender.hasPermission("punish.all")) {
                CommandHandler.onCommand(sender, command, label, args);
            } else {
                sender.sendMessage(Main.noperm);
            }
        } else if(s.equalsIgnoreCase("servercommand")) {
        }



        // Most paths end here with false, which Bukkit treats as a failed command and answers with
        // the usage text from plugin.yml.
        return false;
    }
}
