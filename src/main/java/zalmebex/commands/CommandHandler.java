/*
 * Carries out the kick, ban, unban, mute and unmute subcommands and prints the help text.
 * onCommand first scans the words after the target name into a reason and, when a -time option
 * appears, into year, day, hour, minute and second counts; it then branches on args[0]. Bans go to
 * the server's NAME ban list with an expiry date. Mutes go into the shared HashMaps.muted map,
 * keyed by the player's UUID string. Replies are built from Main.prefix, Main.security and entries
 * read through Main.langc.
 */
package zalmebex.commands;

import zalmebex.main.Main;
import zalmebex.utils.HashMaps;

import java.util.Date;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHandler {

    /**
     * Sends eight help lines, with Main.prefix on the first and last; a sender with neither
     * punish.help nor punish.all gets nothing.
     */
    public static void sendHelp(CommandSender sender) {
        if (sender.hasPermission("punish.help") || sender.hasPermission("punish.all")) {
            sender.sendMessage(Main.prefix + Main.langc.getString("help-line1"));
            sender.sendMessage(Main.langc.getString("help-line2"));
            sender.sendMessage(Main.langc.getString("help-line3"));
            sender.sendMessage(Main.langc.getString("help-line4"));
            sender.sendMessage(Main.langc.getString("help-line5"));
            sender.sendMessage(Main.langc.getString("help-line6"));
            sender.sendMessage(Main.langc.getString("help-line7"));
            sender.sendMessage(Main.prefix + Main.langc.getString("help-line8"));

        }
    }

    /**
     * Expects args[0] to be the subcommand and args[1] the target; words from args[2] on form the
     * reason and may hold a -time spec. Permissions are checked again here. Returns true only for
     * a trailing -time, an already banned name, an offline target in mute or unmute, or an already
     * muted player; every other path returns false, successes included.
     */
    public static boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Only the -time parser sets these. With no usable spec they stay zero and custom_time
        // stays false, so ban and mute use the configured defaults.
        Boolean custom_time = false;
        int customtime_sec = 0;
        int customtime_min = 0;
        int customtime_hour = 0;
        int customtime_day = 0;
        int customtime_year = 0;

        // Stays null with fewer than three arguments; kick, ban and mute use null to choose their
        // no-reason messages.
        String message = null;

        // An empty array would throw here; PunishCommand returns before calling this when there
        // are no arguments.
        String s = args[0];
        if (args.length >= 3) {
            StringBuilder sb = new StringBuilder();
            for (int i = 2; i < args.length; i++) {
                // Each plain word is appended with a trailing space, which the trim below removes:
                // "ban Bob hacking again" gives "hacking again".
                if (!args[i].equalsIgnoreCase("-time")) {
                    sb.append(args[i]).append(" ");
                } else {
                    // A -time with nothing after it shows the help and ends the command before any
                    // punishment.
                    if (i == args.length - 1) {
                        sendHelp(sender);
                        return true;
                    } else {
                        if (args[i + 1] != null) {
                            // parses a time spec such as y1d2h3m4s5 that follows -time
                            String time = args[i + 1];
                            Boolean converting = true;
                            // later runs one step ahead of time, holding the spec without its
                            // leading unit letter, so a branch can move time straight onto that
                            // letter's digits.
                            String later = time.substring(1);

                            // Each pass handles the unit letter at the front of time. The matching
                            // branch reads the digits after it and continues; the final else ends
                            // the loop once time no longer starts with a unit letter, for example
                            // when it is empty.
                            while (converting) {
                                // If the last pass stopped on a new unit letter, later still
                                // starts with it; dropping it here leaves later on the digits the
                                // next branch reads.
                                if (later.startsWith("y") || later.startsWith("d") || later.startsWith("h") || later.startsWith("m") || later.startsWith("s")) {
                                    later = later.substring(1);
                                }

                                // Years: time jumps to the digits after the y, and the inner loop
                                // takes them one character at a time until the next unit letter or
                                // the end.
                                if (time.startsWith("y")) {
                                    time = later;
                                    boolean zahl = !time.isEmpty();
                                    while (zahl) {
                                        String s1 = time.substring(0, 1);

                                        if (s1 != null && !s1.equalsIgnoreCase("y") && !s1.equalsIgnoreCase("d") && !s1.equalsIgnoreCase("h") && !s1.equalsIgnoreCase("m") && !s1.equalsIgnoreCase("s")) {
                                            // The number is built by string concatenation: for y12
                                            // the count goes from 0 to parseInt("01") = 1, then to
                                            // parseInt("12") = 12.
                                            customtime_year = Integer.parseInt(customtime_year + "" + Integer.parseInt(time.substring(0, 1)));
                                            time = time.substring(1);
                                            // Digits that run to the end leave time empty, so the
                                            // next outer pass reaches the else branch and parsing
                                            // ends.
                                            if (time == null || time.length() <= 0) {
                                                zahl = false;
                                            } else {
                                                // Keeps later on the unread text, so when the scan
                                                // stops on a unit letter, the strip at the top of
                                                // the outer loop removes that letter.
                                                later = time;

                                            }
                                        } else {

                                            zahl = false;
                                        }
                                    }
                                    continue;
                                } else if (time.startsWith("d")) {
                                    // Days, hours, minutes and seconds repeat the year scan, each
                                    // into its own count. A unit given twice continues from its
                                    // earlier value, so d1d2 gives 12 days.
                                    time = later;
                                    boolean zahl = !time.isEmpty();
                                    while (zahl) {
                                        String s1 = time.substring(0, 1);

                                        if (s1 != null && !s1.equalsIgnoreCase("y") && !s1.equalsIgnoreCase("d") && !s1.equalsIgnoreCase("h") && !s1.equalsIgnoreCase("m") && !s1.equalsIgnoreCase("s")) {
                                            customtime_day = Integer.parseInt(customtime_day + "" + Integer.parseInt(time.substring(0, 1)));
                                            time = time.substring(1);
                                            if (time == null || time.length() <= 0) {
                                                zahl = false;
                                            } else {
                                                later = time;

                                            }
                                        } else {

                                            zahl = false;
                                        }
                                    }
                                    continue;
                                } else if (time.startsWith("h")) {
                                    time = later;
                                    boolean zahl = !time.isEmpty();
                                    while (zahl) {
                                        String s1 = time.substring(0, 1);

                                        if (s1 != null && !s1.equalsIgnoreCase("y") && !s1.equalsIgnoreCase("d") && !s1.equalsIgnoreCase("h") && !s1.equalsIgnoreCase("m") && !s1.equalsIgnoreCase("s")) {
                                            customtime_hour = Integer.parseInt(customtime_hour + "" + Integer.parseInt(time.substring(0, 1)));
                                            time = time.substring(1);
                                            if (time == null || time.length() <= 0) {
                                                zahl = false;
                                            } else {
                                                later = time;

                                            }

                                        } else {

                                            zahl = false;
                                        }
                                    }
                                    continue;
                                } else if (time.startsWith("m")) {
                                    time = later;
                                    boolean zahl = !time.isEmpty();
                                    while (zahl) {
                                        String s1 = time.substring(0, 1);
                                        if (s1 != null && !s1.equalsIgnoreCase("y") && !s1.equalsIgnoreCase("d") && !s1.equalsIgnoreCase("h") && !s1.equalsIgnoreCase("m") && !s1.equalsIgnoreCase("s")) {

                                            customtime_min = Integer.parseInt(customtime_min + "" + Integer.parseInt(time.substring(0, 1)));
                                            time = time.substring(1);
                                            if (time == null || time.length() <= 0) {

                                                zahl = false;
                                            } else {
                                                later = time;

                                            }
                                        } else {

                                            zahl = false;
                                        }
                                    }
                                    continue;
                                } else if (time.startsWith("s")) {
                                    time = later;
                                    boolean zahl = !time.isEmpty();
                                    while (zahl) {
                                        String s1 = time.substring(0, 1);

                                        if (s1 != null && !s1.equalsIgnoreCase("y") && !s1.equalsIgnoreCase("d") && !s1.equalsIgnoreCase("h") && !s1.equalsIgnoreCase("m") && !s1.equalsIgnoreCase("s")) {

                                            customtime_sec = Integer.parseInt(customtime_sec + "" + Integer.parseInt(time.substring(0, 1)));

                                            time = time.substring(1);
                                            if (time == null || time.length() <= 0) {
                                                zahl = false;
                                            } else {
                                                later = time;

                                            }
                                        } else {

                                            zahl = false;
                                        }
                                    }
                                    continue;

                                } else {
                                    // custom_time is set only if some count is at least 1. So d0,
                                    // or a spec that starts with a digit such as 30, leaves it
                                    // false and the defaults apply.
                                    if (customtime_sec >= 1 || customtime_min >= 1 || customtime_hour >= 1 || customtime_day >= 1 || customtime_year >= 1) {
                                        converting = false;
                                        custom_time = true;
                                    } else {
                                        converting = false;
                                        custom_time = false;
                                    }

                                }

                            }
                        }
                        // Leaves the word loop after the time spec, so later words are not part of
                        // the reason: "ban Bob cheating -time d2 again" gives the reason
                        // "cheating".
                        break;

                    }

                }
            }

            // This is an empty string, not null, when the only extra words were the -time option.
            // The with-reason branches then run with an empty reason.
            message = sb.toString().trim();
        }

        // Only help, kick, ban, unban, pardon, mute and unmute are handled; any other first
        // argument falls through to return false.
        if (s.equalsIgnoreCase("help")) {
            sendHelp(sender);
        } else if (s.equalsIgnoreCase("kick")) {
            if (sender.hasPermission("punish.kick") || sender.hasPermission("punish.all")) {
                if (args.length > 1) {
                    Player t = Bukkit.getPlayer(args[1]);
                    if (t == null) {
                        sender.sendMessage(Main.prefix + Main.langc.getString("playernotonline").replace("%player%", args[1]));
                    } else {
                        // Both branches send the same confirmation to the sender; only the kick
                        // screen differs, with the reason put into %reason% when there is one.
                        if(message == null) {
                            sender.sendMessage(Main.prefix + Main.langc.getString("kick-message-sender").replace("%player%", t.getName()));
                            t.kickPlayer(Main.security + Main.langc.getString("kick-message-nofurtherinfo"));
                        } else {
                            sender.sendMessage(Main.prefix + Main.langc.getString("kick-message-sender").replace("%player%", t.getName()));
                            t.kickPlayer(Main.security + Main.langc.getString("kick-message-info").replace("%reason%", message));
                        }

                    }
                } else {
                    sendHelp(sender);
                    return false;
                }
            } else {
                sender.sendMessage(Main.noperm);
            }
        } else if (s.equalsIgnoreCase("ban")) {
            if (sender.hasPermission("punish.ban") || sender.hasPermission("punish.all")) {
                if (args.length > 1) {

                    Player t = Bukkit.getPlayer(args[1]);
                    // The typed name is checked first, so an existing ban is never replaced and no
                    // time summary is sent.
                    final BanList banlist = Bukkit.getBanList(BanList.Type.NAME);
                    if (banlist.isBanned(args[1])) {
                        sender.sendMessage(Main.prefix + Main.langc.getString("ban-message-sender-playeralreadybanned"));
                        return true;
                    }
                    // Offline target: the ban goes on the typed name with the fixed reason
                    // Punish-Bann. Any reason words are not stored, and there is no one to kick.
                    if (t == null) {
                        Date date = null;
                        if (custom_time) {
                            // Expiry is now plus each count in milliseconds, with a year taken as
                            // 365 days; the 1000L factors keep the sum in long. Example: d2h3 adds
                            // 2 × 86,400,000 + 3 × 3,600,000 = 183,600,000 ms.
                            date = new Date(System.currentTimeMillis() + customtime_sec * 1000L + customtime_min * 1000L * 60 + customtime_hour * 1000L * 60 * 60 + customtime_day * (1000L * 60 * 60 * 24) + customtime_year * (1000L * 60 * 60 * 24 * 365));
                        } else {
                            // Without a custom time, standard-ban-time from the plugin config
                            // counts whole days. The next line copies it into customtime_day only
                            // for the summary message.
                            date = new Date(System.currentTimeMillis() + (Main.plugin.getConfig().getInt("standard-ban-time") * (1000L * 60 * 60 * 24)));
                            customtime_day = Main.plugin.getConfig().getInt("standard-ban-time");

                        }
                        banlist.addBan(args[1], "Punish-Bann", date, null);

                        sender.sendMessage(Main.prefix + Main.langc.getString("ban-message-sender").replace("%player%", args[1]));

                    } else {
                        if(message == null) {
                            Date date = null;
                            if (custom_time) {
                                date = new Date(System.currentTimeMillis() + customtime_sec * 1000L + customtime_min * 1000L * 60 + customtime_hour * 1000L * 60 * 60 + customtime_day * (1000L * 60 * 60 * 24) + customtime_year * (1000L * 60 * 60 * 24 * 365));
                            } else {
                                date = new Date(System.currentTimeMillis() + (Main.plugin.getConfig().getInt("standard-ban-time") * (1000L * 60 * 60 * 24)));
                                customtime_day = Main.plugin.getConfig().getInt("standard-ban-time");

                            }
                            // Bans the name Bukkit reports for the online player, which can differ
                            // from the typed args[1], then kicks the player with the no-reason
                            // screen.
                            banlist.addBan(t.getName(), "Punish-Bann", date, null);
                            t.kickPlayer(Main.security + Main.langc.getString("ban-message-nofurtherinfo"));
                            sender.sendMessage(Main.prefix + Main.langc.getString("ban-message-sender").replace("%player%", t.getName()));

                        } else {
                            // With a reason, the same expiry rules apply, but the reason words
                            // become the ban reason and fill %reason% on the kick screen.
                            Date date = null;
                            if (custom_time) {
                                date = new Date(System.currentTimeMillis() + customtime_sec * 1000L + customtime_min * 1000L * 60 + customtime_hour * 1000L * 60 * 60 + customtime_day * (1000L * 60 * 60 * 24) + customtime_year * (1000L * 60 * 60 * 24 * 365));
                            } else {
                                date = new Date(System.currentTimeMillis() + (Main.plugin.getConfig().getInt("standard-ban-time") * (1000L * 60 * 60 * 24)));
                                customtime_day = Main.plugin.getConfig().getInt("standard-ban-time");

                            }
                            System.out.println(date);
                            System.out.println(customtime_sec);
                            banlist.addBan(t.getName(), message, date, null);
                            t.kickPlayer(Main.security + Main.langc.getString("ban-message-info").replace("%reason%", message));
                            sender.sendMessage(Main.prefix + Main.langc.getString("ban-message-sender").replace("%player%", t.getName()));

                        }
                    }
                } else {
                    sendHelp(sender);
                    return false;
                }
              // Sent after every ban that was made. It shows the parsed counts, or the default
              // days with every other field zero.
              sender.sendMessage(Main.prefix + Main.langc.getString("time").replace("%years%", customtime_year+"").replace("%days%", customtime_day+"").replace("%hours%", customtime_hour+"").replace("%minutes%", customtime_min+"").replace("%seconds%", customtime_sec+""));

            } else {
                sender.sendMessage(Main.noperm);
            }
        } else if (s.equalsIgnoreCase("unban") || s.equalsIgnoreCase("pardon")) {
            if (sender.hasPermission("punish.unban") || sender.hasPermission("punish.all")) {
                if (args.length > 1) {
                    // Unban uses the typed name and needs no online player; a name not on the NAME
                    // list only gets the not-banned reply.
                    final String name = args[1];
                    final BanList bl = Bukkit.getBanList(BanList.Type.NAME);
                    if (bl.isBanned(name)) {
                        bl.pardon(name);
                        sender.sendMessage(Main.prefix + Main.langc.getString("unban-message").replace("%player%", name));

                    } else {
                        sender.sendMessage(Main.prefix + Main.langc.getString("unban-message-playernotbanned").replace("%player%", name));
                    }
                } else {
                    sendHelp(sender);
                    return false;
                }
            } else {
                sender.sendMessage(Main.noperm);
            }
        } else if (s.equalsIgnoreCase("mute")) {
            if (sender.hasPermission("punish.mute") || sender.hasPermission("punish.all")) {
                if (args.length > 1) {
                    Player t = Bukkit.getPlayer(args[1]);
                    if (t == null) {
                        sender.sendMessage(Main.prefix + Main.langc.getString("playernotonline").replace("%player%", args[1]));
                        return true;
                    } else {
                        // A second mute is refused, and the stored value stays unchanged.
                        if (HashMaps.muted.containsKey(t.getUniqueId().toString())) {
                            sender.sendMessage(Main.prefix + Main.langc.getString("mute-message-sender-player-already-muted"));
                            return true;
                        }

                        if (custom_time) {
                            // Length in minutes, seconds dropped, a year as 60 × 24 × 365 minutes;
                            // d2h3 gives 2 × 1440 + 3 × 60 = 3060.
                            int mutetime = customtime_min + (customtime_hour * 60) + (customtime_day * 60 * 24) + (customtime_year * 60 * 24 * 365);
                            // Larger values are stored as 2147000000, and the sender is told the
                            // time was too long.
                            if (mutetime <= 2147000000) {
                                HashMaps.muted.put(t.getUniqueId().toString(), mutetime);
                            } else {
                                HashMaps.muted.put(t.getUniqueId().toString(), 2147000000);
                                sender.sendMessage(Main.prefix + Main.langc.getString("mute-message-toolong"));
                            }
                        } else {
                            // standard-mute-time is stored as it is; a zero or negative setting
                            // stores a fixed large value instead.
                            if (Main.plugin.getConfig().getInt("standard-mute-time") <= 0) {
                                HashMaps.muted.put(t.getUniqueId().toString(), 525600000);
                            } else {
                                HashMaps.muted.put(t.getUniqueId().toString(), Main.plugin.getConfig().getInt("standard-mute-time"));
                            }
                            // Used only for the summary lines, and holds the raw config value even
                            // when the large value was stored.
                            customtime_min = Main.plugin.getConfig().getInt("standard-mute-time");
                        }
                        sender.sendMessage(Main.prefix + Main.langc.getString("mute-message-sender").replace("%player%", t.getName()));
                        if (message == null) {
                            t.sendMessage(Main.security + Main.langc.getString("mute-message-nofurtherinfo"));
                        } else {
                            t.sendMessage(Main.security + Main.langc.getString("mute-message-info").replace("%reason%", message));
                        }
                        sender.sendMessage(Main.prefix + Main.langc.getString("time").replace("%years%", customtime_year+"").replace("%days%", customtime_day+"").replace("%hours%", customtime_hour+"").replace("%minutes%", customtime_min+"").replace("%seconds%", customtime_sec+""));
                        t.sendMessage(Main.prefix + Main.langc.getString("time").replace("%years%", customtime_year+"").replace("%days%", customtime_day+"").replace("%hours%", customtime_hour+"").replace("%minutes%", customtime_min+"").replace("%seconds%", customtime_sec+""));
                    }
                } else {
                    sendHelp(sender);
                    return false;
                }
            } else {
                sender.sendMessage(Main.noperm);
            }
        } else if (s.equalsIgnoreCase("unmute")) {
            if (sender.hasPermission("punish.unmute") || sender.hasPermission("punish.all")) {
                if (args.length > 1) {
                    // Like mute, unmute needs the player online to get the UUID key.
                    Player t = Bukkit.getPlayer(args[1]);
                    if (t == null) {
                        sender.sendMessage(Main.prefix + Main.langc.getString("playernotonline").replace("%player%", args[1]));
                        return true;
                    }
                    // Removing the key is what lifts the mute; a missing key only produces the
                    // not-muted reply.
                    if (HashMaps.muted.containsKey(t.getUniqueId().toString())) {
                        HashMaps.muted.remove(t.getUniqueId().toString());
                        sender.sendMessage(Main.prefix + Main.langc.getString("unmute-message-sender").replace("%player%", t.getName()));
                        t.sendMessage(Main.security + Main.langc.getString("unmute-message"));
                    } else {
                        sender.sendMessage(Main.prefix + Main.langc.getString("unmute-message-sender-playernotmuted").replace("%player%" , t.getName()));
                    }
                } else {
                    sendHelp(sender);
                    return false;
                }
            } else {
                sender.sendMessage(Main.noperm);
            }
        }
        // Every branch that did not return early ends here, including help and successful
        // punishments.
        return false;
    }

}
