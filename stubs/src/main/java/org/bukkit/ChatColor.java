// Stand-in for the Bukkit API (no registry serves it): the colours the plugin uses, as § codes.
package org.bukkit;

public enum ChatColor {
    WHITE('f'), GREEN('a'), RED('c'), GOLD('6');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
