// Stand-in for the Bukkit API (no registry serves it): the server's ban list of names, kept in memory.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BanList {
    public enum Type { NAME }

    private final Map<String, Date> expires = new HashMap<>();

    /** A name is banned while its entry has no end or its end lies ahead; case does not count. */
    public synchronized boolean isBanned(String target) {
        String key = target.toLowerCase();
        return expires.containsKey(key) && (expires.get(key) == null || expires.get(key).after(new Date()));
    }

    public synchronized void addBan(String target, String reason, Date expiry, String source) {
        expires.put(target.toLowerCase(), expiry);
    }

    public synchronized void pardon(String target) {
        expires.remove(target.toLowerCase());
    }
}
