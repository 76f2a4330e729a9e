// Stand-in for the Bukkit API (no registry serves it): a line typed at the console, which a listener may change.
package org.bukkit.event.server;

import org.bukkit.command.CommandSender;

/**
 * Unlike Bukkit's, this event cannot be cancelled.
 */
public class ServerCommandEvent {
    private final CommandSender sender;
    private String command;

    public ServerCommandEvent(CommandSender sender, String command) {
        this.sender = sender;
        this.command = command;
    }

    public CommandSender getSender() {
        return sender;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
