// Stand-in for the Bukkit API (no registry serves it): a player about to join, who may be refused.
package org.bukkit.event.player;

public class PlayerPreLoginEvent {
    /**
     * Bukkit also has KICK_FULL, KICK_WHITELIST and KICK_OTHER.
     */
    public enum Result { ALLOWED, KICK_BANNED }

    private final String name;
    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public PlayerPreLoginEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Result getResult() {
        return result;
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public void disallow(Result result, String message) {
        this.result = result;
        kickMessage = message;
    }
}
