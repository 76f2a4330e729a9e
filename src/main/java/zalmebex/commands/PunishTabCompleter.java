/*
 * Offers the subcommand names as completions for the first argument of the punish command. Console
 * senders always get the list, and players only with punish.all. The full list is returned without
 * being filtered by the typed prefix.
 */
package zalmebex.commands;

import com.sun.istack.internal.NotNull;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.craftbukkit.libs.jline.internal.Nullable;
import org.bukkit.entity.Player;

public class PunishTabCompleter implements TabCompleter {

    final String commands[] = {
            "ban",
            "help",
            "kick",
            "mute",
            "reload",
            "unban",
            "unmute",

    };

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command cmd, @NotNull String s, @NotNull String[] args) {
        if (commandSender instanceof Player) {
            if (commandSender.hasPermission("punish.all")) {
                if(args.length <= 1) {
                    return Arrays.asList(commands);
                } else {
                    // null is returned for later arguments and for players without punish.all, and
                    // Bukkit then falls back to its default completion of online player names.
                    return null;
                }
            } else {
                return null;
            }
        } else {
            if (args.length <= 1) {
                return Arrays.asList(commands);
            } else {
                return null;
            }
        }
    }
}
