// Stand-in for the Bukkit API (no registry serves it): a command declared in plugin.yml.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor, if one is set; what it returns is not used, as no usage text is declared. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (executor != null) {
            executor.onCommand(sender, this, label, args);
        }
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return completer == null ? null : completer.onTabComplete(sender, this, label, args);
    }
}
