/*
 * Drives the plugin through a Server from the standin package, rooted in a fresh temporary folder,
 * by feeding it console lines (join, as, tab, stop and plain commands) and asserting on the
 * captured text, the server's ban list and the static HashMaps.muted map. Each test starts with
 * start and ends with stop, and tests that restart call both themselves on the same folder.
 * Because HashMaps fields are static and outlive any one server in this JVM, start resets them
 * before every load.
 */
package zalmebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;
import zalmebex.utils.HashMaps;

/** Runs the plugin on the stand-in server, as the README's start command does, and reads what it prints. */
class PunishTest {
    /**
     * Every help reply begins with this, so startsWith(HELP) shows that a malformed command fell
     * back to help.
     */
    private static final String HELP = "[Punish] Commands:";
    private static final String NOPERM = "[Punish] You don't have the permission to do that.";

    /**
     * JUnit gives each test its own folder, so config edits and data.yml never carry over between
     * tests, only across a restart within one test.
     */
    @TempDir
    File dir;
    /**
     * Collects all server output, including what load prints, until run resets it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Clearing also makes mutesSurviveARestart prove that mutes come back from data.yml and
        // not from memory.
        HashMaps.muted.clear(); // a start is a new process
        // The charset matches the UTF_8 that run and the tests use to decode out.
        server = new Server(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
        // Loads the plugin from the build output, so the main classes must be compiled before
        // these tests run.
        server.load(new File("target/classes"));
        HashMaps.timer.cancel(); // a minute passes only when a test runs HashMaps.timerTask
    }

    @AfterEach
    void stop() {
        // Per stopSavesMutesAndDisables, this disables the plugin, which writes mutes to data.yml.
        server.line("stop");
    }

    /**
     * Lines run in order, so a join must come before an "as" line for that player; the reset means
     * the result holds only these lines' output.
     */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.line(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * A plain text replace: if from is missing the file stays as it was, and the plugin sees the
     * change only after a reload or restart.
     */
    private void edit(String from, String to) throws IOException {
        Path config = dir.toPath().resolve("plugins/Punish/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    /**
     * Asks the ban list directly; isBanned honours the end date, which the one-second ban in
     * timeSpecTakesEachUnitInAnyOrder relies on.
     */
    private static boolean banned(String name) {
        return Bukkit.getBanList(BanList.Type.NAME).isBanned(name);
    }

    /**
     * Keys are UUID strings and values are minutes left (m5 gives 5), so the player must be online
     * to look up.
     */
    private static Integer muted(String name) {
        return HashMaps.muted.get(Bukkit.getPlayer(name).getUniqueId().toString());
    }

    @Test
    void enableSavesItsFiles() {
        // Nothing has reset out yet, so it still holds the output of load.
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[Punish] Plugin got enabled."));
        for (String name : new String[] {"config", "de", "en", "fr", "it", "data"}) {
            assertTrue(new File(dir, "plugins/Punish/" + name + ".yml").exists(), name);
        }
    }

    @Test
    void helpOnlyForThoseAllowed() {
        assertTrue(run("punish").startsWith(HELP + "\n/punish kick"));
        assertTrue(run("join Alice op", "as Alice /punish help").contains("[to Alice] [Punish] /punish help"));
        // Only one reply follows Carl's join line: a bare /punish gives a player without
        // permission nothing, and /punish help gives NOPERM.
        assertEquals("[to Carl] " + NOPERM + "\n", run("join Carl", "as Carl /punish", "as Carl /punish help").split("game\n")[1]);
    }

    @Test
    void reloadSwitchesLanguageOrFallsBackToEnglish() throws IOException {
        edit("lang: en", "lang: de");
        // The reload reply is already German, so the new language is in use before that reply is
        // sent.
        assertTrue(run("punish reload").contains("Punish wurde neu geladen."));
        assertTrue(run("punish help").contains("Befehle:"));
        edit("lang: de", "lang: xx");
        String reply = run("punish reload");
        assertTrue(reply.contains("No language file was found, searched for: xx.yml"));
        assertTrue(reply.contains("Punish was reloaded."));
    }

    @Test
    void kickWithAndWithoutReason() {
        String reply = run("join Bob", "punish kick Bob spamming");
        assertTrue(reply.contains("[Punish] Bob was kicked."));
        assertTrue(reply.contains("Bob was kicked: [Punish] You were kicked: spamming"));
        // Without a reason the message ends at the full stop, with no colon.
        assertTrue(run("join Bob", "punish kick Bob").contains("Bob was kicked: [Punish] You were kicked.\n"));
    }

    @Test
    void banForATimeOrTheStandardDays() {
        // Each unit letter comes before its number: d1h2 is 1 day and 2 hours.
        String reply = run("join Bob", "punish ban Bob cheating -time d1h2");
        assertTrue(reply.contains("Bob was kicked: [Punish] You were banned: cheating"));
        assertTrue(reply.contains("[Punish] Time: 0 years, 1 days, 2 hours, 0 minutes, 0 seconds"));
        assertTrue(banned("Bob"));
        assertTrue(run("punish ban Bob").contains("[Punish] This player is already banned."));
        // Without -time the ban lasts 7 days, and the name need not be online.
        assertTrue(run("punish ban Carl").contains("[Punish] Time: 0 years, 7 days"));
        assertTrue(banned("Carl"));
    }

    @Test
    void unbanAndPardon() {
        run("punish ban Bob");
        assertTrue(run("punish unban Bob").contains("[Punish] Bob was unbanned."));
        assertFalse(banned("Bob"));
        run("punish ban Bob");
        assertTrue(run("punish pardon Bob").contains("[Punish] Bob was unbanned."));
        assertTrue(run("punish pardon Bob").contains("[Punish] Bob is not banned."));
    }

    @Test
    void muteForATimeThenAgain() {
        String reply = run("join Bob", "punish mute Bob loud -time m5");
        assertTrue(reply.contains("[Punish] Bob was muted."));
        assertTrue(reply.contains("[to Bob] [Punish] You were muted: loud"));
        // m5 is stored as 5 minutes.
        assertEquals(5, muted("Bob"));
        assertTrue(run("punish mute Bob").contains("[Punish] This player is already muted."));
    }

    @Test
    void unmuteOrNotMuted() {
        String reply = run("join Bob", "punish mute Bob", "punish unmute Bob");
        assertTrue(reply.contains("[Punish] Bob was unmuted."));
        assertTrue(reply.contains("[to Bob] [Punish] You are no longer muted."));
        assertTrue(run("punish unmute Bob").contains("[Punish] Bob is not muted."));
    }

    @Test
    void mutedChatAndCommandsAreBlocked() throws IOException {
        String reply = run("join Bob", "punish mute Bob", "as Bob hello", "as Bob /punish help");
        assertFalse(reply.contains("<Bob> hello"));
        // The command is blocked too while allow-commands-when-muted is false, so the muted reply
        // is the last line.
        assertTrue(reply.endsWith("[to Bob] [Punish] You are muted and cannot chat.\n"));
        edit("allow-commands-when-muted: false", "allow-commands-when-muted: true");
        // Once commands are allowed, /punish help reaches the plugin, and Bob, who is not an op,
        // gets NOPERM.
        assertTrue(run("punish reload", "as Bob /punish help").contains("[to Bob] " + NOPERM));
    }

    @Test
    void timerEndsAMute() {
        run("join Bob", "punish mute Bob -time m1");
        // First tick: 1 minute becomes 0, and nothing is sent yet.
        HashMaps.timerTask.run();
        assertEquals(0, muted("Bob"));
        out.reset();
        // Second tick: the entry at 0 ends the mute and tells Bob.
        HashMaps.timerTask.run();
        assertEquals("[to Bob] [Punish] You are no longer muted.\n", out.toString(StandardCharsets.UTF_8));
        assertTrue(run("as Bob hi").contains("<Bob> hi"));
    }

    @Test
    void mutesSurviveARestart() throws Exception {
        run("join Bob", "punish mute Bob -time m5");
        stop();
        start();
        assertTrue(run("join Bob", "as Bob hello").contains("You are muted and cannot chat."));
        assertEquals(5, muted("Bob"));
    }

    @Test
    void bannedPlayerCannotJoin() {
        assertTrue(run("punish ban Bob", "join Bob").contains("Bob could not join: You are banned and cannot join."));
    }

    @Test
    void overrideTakesTheServersCommands() throws Exception {
        // Before the override, the bare console line ban is not a known command.
        assertTrue(run("ban Bob").contains("Unknown command"));
        edit("override-bukkit-commands: false", "override-bukkit-commands: true");
        stop();
        start();
        String reply = run("join Alice op", "join Bob", "as Alice /mute Bob", "as Alice /unmute Bob",
                "as Alice /kick Bob", "as Alice /ban Bob", "as Alice /mute");
        assertTrue(reply.contains("[to Alice] [Punish] Bob was unmuted."));
        assertTrue(reply.contains("Bob was kicked: [Punish] You were kicked."));
        // The argument-less /mute answers with help, whose last line is /punish help.
        assertTrue(reply.endsWith("[to Alice] [Punish] /punish help\n"));
        assertTrue(banned("Bob"));
        assertTrue(run("as Alice /unban Bob", "ban Carl").contains("[to Alice] [Punish] Bob was unbanned."));
        assertTrue(banned("Carl"));
        reply = run("pardon Carl", "join Carl", "kick Carl");
        assertFalse(reply.contains("Unknown command"));
        assertTrue(reply.contains("Carl was kicked"));
        // Commands the plugin does not take over, such as banlist and kickall, stay unknown.
        assertEquals("[to Alice] Unknown command\nUnknown command\n", run("as Alice /banlist", "kickall"));
    }

    @Test
    void tabCompletesTheFirstArgumentOnly() {
        String all = "[ban, help, kick, mute, reload, unban, unmute]\n";
        // Only the first argument is completed, with the list in sorted order; a later argument
        // gives null.
        assertEquals(all + "null\n", run("tab /punish ", "tab /punish ban "));
        run("join Alice op", "join Carl");
        // Carl, who is not an op, gets the same list, so completion does not check permission.
        assertEquals(all + "null\n", run("tab Alice /punish ", "tab Carl /punish "));
    }

    @Test
    void stopSavesMutesAndDisables() throws IOException {
        run("join Bob", "punish mute Bob");
        String uuid = Bukkit.getPlayer("Bob").getUniqueId().toString();
        assertTrue(run("stop").endsWith("[Punish] Plugin was disabled.\n"));
        // The default mute is saved as the UUID, an underscore and 60 minutes left.
        assertTrue(Files.readString(dir.toPath().resolve("plugins/Punish/data.yml")).contains(uuid + "_60"));
    }

    @Test
    void timeSpecTakesEachUnitInAnyOrder() throws InterruptedException {
        assertTrue(run("punish ban Carl -time s6m45h3d2y1").contains("Time: 1 years, 2 days, 3 hours, 45 minutes, 6 seconds"));
        // -time with nothing after it shows help, and nothing is banned.
        assertTrue(run("punish ban Dave x -time").startsWith(HELP));
        assertFalse(banned("Dave"));
        // A unit with no number counts as 0: d1h gives 1 day and 0 hours.
        assertTrue(run("punish ban Dave -time d1h").contains("Time: 0 years, 1 days, 0 hours"));
        run("punish ban Eve -time s1");
        assertTrue(banned("Eve"));
        // Waits past the one-second end so the ban has expired.
        Thread.sleep(1100);
        assertFalse(banned("Eve"));
    }

    @Test
    void muteLengthFromConfigOrCapped() throws IOException {
        run("join Bob", "punish mute Bob");
        assertEquals(60, muted("Bob"));
        edit("standard-mute-time: 60", "standard-mute-time: 0");
        run("punish reload", "punish unmute Bob", "punish mute Bob");
        // A standard time of 0 gives 1000 years: 1000 × 525600 minutes per year = 525600000.
        assertEquals(525600000, muted("Bob"));
        // 4085 × 525600 = 2147076000 minutes, just over the 2147000000 cap (4084 years stays
        // under), so the mute is cut to the cap.
        assertTrue(run("punish unmute Bob", "punish mute Bob -time y4085").contains("[Punish] That mute is too long; it was shortened."));
        assertEquals(2147000000, muted("Bob"));
    }

    @Test
    void mistakesAreAnswered() {
        // Permission is checked before the target, so Carl gets NOPERM, not "not online".
        assertTrue(run("join Carl", "as Carl /punish kick Bob").endsWith("[to Carl] " + NOPERM + "\n"));
        assertTrue(run("punish kick").startsWith(HELP));
        for (String command : new String[] {"kick", "mute", "unmute"}) {
            // These three need an online target; ban and unban do not.
            assertTrue(run("punish " + command + " Zed").contains("[Punish] Zed is not online."), command);
        }
    }
}
