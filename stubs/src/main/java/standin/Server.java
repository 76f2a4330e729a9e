// Stand-in for a Minecraft server (none can be had here): it does the server's part for this plugin and
// no more. It loads the plugin's jar, reads the lines typed at its console and prints what the console
// and each player receive, with the § colour codes left out. Its lines:
//   join NAME [op]      a player connects (an operator has every permission, another player none)
//   as NAME TEXT        an online player types TEXT: a /command or chat
//   tab [NAME] /LINE    prints what the command's tab completer returns
//   stop                disables the plugin and ends
// Any other line is a console command.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final PluginManager pluginManager = new PluginManager();
    public final BanList banList = new BanList();
    public final CommandSender console = new Sender("", true);
    private final Map<String, Online> players = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final File folder;
    private final PrintStream out;
    private JavaPlugin plugin;

    /** A server running in folder, printing to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.equals("stop")) {
            try {
                server.line(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.line("stop");
    }

    /** Loads the plugin from its jar (or classes folder) as plugin.yml says, and enables it. */
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(name.toString().toLowerCase(), new PluginCommand());
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.get("name")), commands);
        plugin.onEnable();
    }

    /** Runs one line typed at the console. */
    public void line(String line) {
        String[] words = line.split(" ", 3);
        if (line.equals("stop")) {
            plugin.onDisable();
        } else if (words[0].equals("join") && words.length > 1) {
            join(words[1], words.length > 2 && words[2].equals("op"));
        } else if (words[0].equals("as") && words.length > 2) {
            type(words[1], words[2]);
        } else if (words[0].equals("tab") && (words.length > 2 || line.startsWith("tab /"))) {
            boolean console = words[1].startsWith("/");
            CommandSender sender = console ? this.console : players.get(words[1].toLowerCase());
            String[] parts = (console ? line.substring(4) : words[2]).substring(1).split(" ", -1);
            PluginCommand command = commands.get(parts[0].toLowerCase());
            if (sender != null && command != null) {
                print(String.valueOf(command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length))));
            }
        } else if (!line.isBlank()) {
            ServerCommandEvent event = new ServerCommandEvent(console, line);
            pluginManager.callEvent(event);
            dispatch(console, event.getCommand());
        }
    }

    /**
     * Only the whole name matches here, in any case; Bukkit also returns the online player whose
     * name best fits a given prefix.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    private void join(String name, boolean op) {
        PlayerPreLoginEvent event = new PlayerPreLoginEvent(name);
        pluginManager.callEvent(event);
        if (event.getResult() != PlayerPreLoginEvent.Result.ALLOWED) {
            print(name + " could not join: " + event.getKickMessage());
        } else if (banList.isBanned(name)) {
            print(name + " could not join: You are banned from this server.");
        } else {
            players.put(name.toLowerCase(), new Online(name, op));
            print(name + " joined the game");
        }
    }

    private void type(String name, String text) {
        Online player = players.get(name.toLowerCase());
        if (player == null) {
            print(name + " is not online");
        } else if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                // Bukkit runs the event's message once listeners are done, but the command run
                // here is always the text as typed.
                dispatch(player, text.substring(1));
            }
        } else {
            // The chat event is fired on the console thread and the text printed as typed, whereas
            // Bukkit fires it off the main thread and prints the event's formatted message.
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                print("<" + player.getName() + "> " + text);
            }
        }
    }

    private void dispatch(CommandSender sender, String text) {
        String[] parts = text.split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    private synchronized void print(String text) {
        out.println(text.replaceAll("\u00a7.", ""));
    }

    private class Sender implements CommandSender {
        final String name;
        final boolean op;

        Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public void sendMessage(String message) {
            print(name.isEmpty() ? message : "[to " + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return op;
        }
    }

    private class Online extends Sender implements Player {
        Online(String name, boolean op) {
            super(name, op);
        }

        @Override
        public String getName() {
            return name;
        }

        /** Derived from the name, as on an offline-mode server, so it stays the same across restarts. */
        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        /**
         * Bukkit fires a kick event that a listener can cancel, and then a quit event; this stub
         * fires neither and just drops the player.
         */
        @Override
        public void kickPlayer(String message) {
            players.remove(name.toLowerCase());
            print(name + " was kicked: " + message);
        }
    }
}
