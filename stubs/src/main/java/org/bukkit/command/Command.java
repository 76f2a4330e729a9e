// Stand-in for the Bukkit API (no registry serves it): a command that a sender can run.
package org.bukkit.command;

/**
 * Bukkit's Command is abstract, with a name and execute.
 */
public class Command {
}
