/*
 * Tests throne bans end to end. Scripted commands run on a TestServer in a temporary folder, and
 * the tests check both the printed output and the ban manager's state. They cover the pushback of
 * a banned player, duration parsing and formatting, per-throne versus ALL scope, case-insensitive
 * throne names, expiry, reload from data.yml, and how the ban command splits its arguments.
 */
package com.pelvedex.pthrone;

import static com.pelvedex.pthrone.CommandsTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvedex.pthrone.ban.ThroneBanManager;
import com.pelvedex.pthrone.utils.DurationParser;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 7 (bans) and the rules it rests on.
 */
class BanTest {

    /**
     * A fresh folder for each test; TestServer keeps the plugin's files under it, which is why
     * plugins/pThrone/data.yml can be edited between the two servers below.
     */
    @TempDir
    File dir;

    @Test
    void job7BannedPlayerIsPushedOutWhileAnotherCapturesUntilUnbanned() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Bob is banned while standing in Alpha's zone. Within 20 ticks he is pushed back and
            // told why, and Alice starts reigning alone, because a banned player is not counted as
            // a rival.
            String out = t.run("join Bob", "move Bob 1 64 1", "pthrone ban Bob 1h griefing Alpha", "pthrone banlist", "tick 20");
            has(out, "console < Le joueur Bob a été banni du trône Alpha !", "console < - Bob | Trône: ALPHA | Temps: ",
                    "| Raison: griefing", "Bob [velocity] ", "Bob < [pThrone] Vous êtes banni de ce trône !",
                    "Bob < Raison : griefing", "Alice < [pThrone] Vous commencez à régner sur le trône Alpha !");
            assertFalse(out.contains("contesté"), out);
            // Once unbanned, Bob counts again, so the throne becomes contested and he is no longer
            // pushed back.
            out = t.run("pthrone unban Bob Alpha", "pthrone banlist", "tick 20");
            has(out, "console < Le joueur Bob a été débanni du trône Alpha.", "console < Aucun joueur banni actuellement.",
                    "Bob < [pThrone] Le trône Alpha est contesté !");
            assertFalse(out.contains("[velocity]"), out);
        }
    }

    @Test
    void job7DurationParsingAndRemainingText() {
        // Durations are in milliseconds. Parts add up: "1d30m" is one day plus 30 minutes. A bare
        // number is read as days. The permanent words, "-1" and "" all give -1, while unreadable
        // text like "abc" gives 0.
        long m = 60_000L, h = 60 * m, d = 24 * h;
        assertEquals(45_000L, DurationParser.parseDuration("45s"));
        assertEquals(30 * m, DurationParser.parseDuration("30m"));
        assertEquals(2 * h, DurationParser.parseDuration("2H"));
        assertEquals(14 * d, DurationParser.parseDuration("2w"));
        assertEquals(365 * d, DurationParser.parseDuration("1y"));
        assertEquals(d + 30 * m, DurationParser.parseDuration("1d30m"));
        assertEquals(3 * d, DurationParser.parseDuration("3"));
        for (String perm : new String[] {"perm", "Permanent", "never", "-1", ""}) {
            assertEquals(-1L, DurationParser.parseDuration(perm), perm);
        }
        assertEquals(0L, DurationParser.parseDuration("abc"));
        assertEquals("Permanent", DurationParser.formatRemaining(-1));
        // An end time one second in the past shows as "Expire".
        assertEquals("Expire", DurationParser.formatRemaining(System.currentTimeMillis() - 1000));
        // Only the prefix is checked, since a few milliseconds pass between building the end time
        // and formatting it.
        assertTrue(DurationParser.formatRemaining(System.currentTimeMillis() + 2 * h + 5000).startsWith("02h 00m 0"));
    }

    @Test
    void job7BanScopeCaseAndExpiry() throws Exception {
        try (TestServer t = new TestServer(dir)) {
            ThroneBanManager bans = t.plugin().getBanManager();
            UUID u = UUID.randomUUID();
            // The ban is stored for "alpha" and then found under "ALPHA", so throne names match
            // regardless of case; Beta is not covered.
            bans.banPlayer(u, "Bob", "alpha", -1, "throne");
            assertEquals("throne", bans.getActiveBan(u, "ALPHA").getReason());
            assertNull(bans.getActiveBan(u, "Beta"));
            // An ALL ban covers every throne and is the one returned even where a throne ban also
            // exists. A duration of 0 here still gives an active ban.
            bans.banPlayer(u, "Bob", "All", 0, "global");
            assertEquals("global", bans.getActiveBan(u, "Alpha").getReason());
            assertEquals("global", bans.getActiveBan(u, "Beta").getReason());
            // Unbanning ALL also removes the earlier Alpha ban, since Beta then has none.
            assertTrue(bans.unbanPlayer(u, "ALL"));
            assertNull(bans.getActiveBan(u, "Beta"));
            UUID v = UUID.randomUUID();
            // A 1 ms ban is gone after the 5 ms sleep, and getAllBans no longer lists it once the
            // lookup has been made.
            bans.banPlayer(v, "Carl", "ALL", 1, "short");
            Thread.sleep(5);
            assertNull(bans.getActiveBan(v, "Alpha"));
            assertTrue(bans.getAllBans().stream().noneMatch(b -> b.getPlayerUuid().equals(v)));
        }
        // The first server is closed, so data.yml holds the saved bans. An appended entry with a
        // small expires_at is added, and the second server loads only Bob's ban, not that entry.
        File data = new File(dir, "plugins/pThrone/data.yml");
        String stored = Files.readString(data.toPath());
        Files.writeString(data.toPath(), stored + "  b_9:\n    uuid: " + UUID.randomUUID()
                + "\n    name: Old\n    throne: ALL\n    banned_at: 1\n    expires_at: 2\n");
        try (TestServer t = new TestServer(dir)) {
            assertEquals(1, t.plugin().getBanManager().getAllBans().size());
            assertEquals("Bob", t.plugin().getBanManager().getAllBans().iterator().next().getPlayerName());
        }
    }

    @Test
    void job7BanCommandTargetReasonAndScope() {
        try (TestServer t = new TestServer(dir)) {
            t.run("pthrone create Alpha", "join Bob", "quit Bob");
            // An unknown player name and an unban with no matching ban each print their own
            // message.
            String out = t.run("pthrone ban Zed 1d", "pthrone unban Bob Alpha");
            has(out, "console < Joueur introuvable.", "console < Aucun bannissement actif trouvé pour ce joueur sur le trône Alpha.");
            // Bob has joined and quit, so the server still knows him offline and bans can target
            // him.
            UUID bob = t.server.getOfflinePlayer("Bob").getUniqueId();
            ThroneBanManager bans = t.plugin().getBanManager();
            // Lowercase "bob" finds the player. A last word that names a throne sets the scope,
            // and the words between duration and throne become the reason.
            t.run("pthrone ban bob 2h spam here Alpha");
            assertEquals("spam here", bans.getActiveBan(bob, "Alpha").getReason());
            assertNull(bans.getActiveBan(bob, "Beta"));
            // With no throne name at the end, every word after the duration is the reason, and the
            // ban reaches Beta too.
            t.run("pthrone ban Bob 2h being rude");
            assertEquals("being rude", bans.getActiveBan(bob, "Beta").getReason());
            // A last word of "all" sets the scope; with nothing left for the reason, the default
            // reason is used.
            t.run("pthrone ban Bob 1d all");
            assertEquals("Aucune raison", bans.getActiveBan(bob, "Beta").getReason());
            // With no duration, the ban is permanent and uses the default reason.
            has(t.run("pthrone ban Bob"), "console < Durée : Permanent", "console < Raison : Interdit d'accès au trône");
            assertTrue(bans.getActiveBan(bob, "Beta").isPermanent());
        }
    }
}
