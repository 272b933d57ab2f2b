/*
 * Checks the capture-time ranking, both as the "pthrone top" text and as leaderboard holograms.
 * Player time is injected straight through DataStorage. Leaderboard holograms are created at a
 * player's position, listed, refreshed by ticks, and removed by id. A second TestServer on the
 * same folder checks that a leaderboard saved in leaderboards.yml comes back after a restart, with
 * one display.
 */
package com.pelvedex.pthrone;

import static com.pelvedex.pthrone.ReloadAndLanguageTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pelvedex.pthrone.data.DataStorage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 15: rankings.
 */
class RankingTest {

    @TempDir
    File dir;

    @Test
    void job15TopOrdersByTimeAndKeepsTen() {
        try (TestServer t = new TestServer(dir)) {
            // With no player data, the ranking prints an empty-ranking message.
            assertTrue(t.run("pthrone top").contains("console < Aucun joueur classé pour le moment."));
            DataStorage data = t.plugin().getDataStorage();
            data.getPlayerData(UUID.randomUUID(), "Ann").addSeconds(30);
            data.getPlayerData(UUID.randomUUID(), "Bob").addSeconds(500);
            data.getPlayerData(UUID.randomUUID(), "Cid").addSeconds(20);
            // Nine more players with 1 to 9 seconds make twelve in all, two more than the ranking
            // shows.
            for (int i = 1; i <= 9; i++) {
                data.getPlayerData(UUID.randomUUID(), "P" + i).addSeconds(i);
            }
            String out = t.run("pthrone top");
            int bob = out.indexOf("console < #1 Bob - 08m 20s");
            int ann = out.indexOf("console < #2 Ann - 00m 30s");
            int cid = out.indexOf("console < #3 Cid - 00m 20s");
            assertTrue(bob >= 0 && bob < ann && ann < cid, out);
            // Only ten lines appear: Bob with 500 seconds (08m 20s), Ann, Cid, then P9 down to P3
            // at #10, so P2 and P1 are cut.
            assertEquals(10, count(out, "console < #"), out);
            assertTrue(out.contains("console < #10 P3 - 00m 03s"), out);
        }
    }

    @Test
    void job15LeaderboardHologramIsStoredRefreshedAndRemoved() throws IOException {
        // Declared outside the first block so the second server, on the same folder, can look up
        // the same leaderboard.
        String id;
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Creation from the console is refused with the players-only message.
            assertTrue(t.run("pthrone leaderboard create").contains("console < [pThrone] Cette commande est réservée aux joueurs."));
            String out = t.run("move Alice 10 64 10", "as Alice pthrone leaderboard create");
            Matcher m = Pattern.compile("ID: (lb_\\d+), Type: TOTAL_TIME").matcher(out);
            assertTrue(m.find(), out);
            id = m.group(1);
            // The stored location is Alice's position, and the type is TOTAL_TIME when none is
            // given.
            assertTrue(t.read("leaderboards.yml").contains(id + ":\n    location: world,10.00,64.00,10.00\n    type: TOTAL_TIME"));
            out = t.run("as Alice pthrone leaderboard list");
            assertTrue(out.contains("Alice < • ID: " + id + " | Type: TOTAL_TIME | Position: world 10,64,10"), out);
            out = t.run("entities world");
            // The display sits at the exact stored point, with - for empty ranks.
            assertTrue(out.contains("TEXT_DISPLAY world 10.00 64.00 10.00 --- TOP 10 TRÔNE (TEMPS TOTAL) --- / - / - / "), out);
            // After 40 ticks in the zone, Alice has capture time and the display is redrawn with
            // her entry.
            out = t.run("move Alice 2 64 2", "tick 40", "entities world");
            assertTrue(out.contains("TEXT_DISPLAY world 10.00 64.00 10.00 --- TOP 10 TRÔNE (TEMPS TOTAL) --- / 1. Alice 0h 0m "), out);
        }
        try (TestServer t = new TestServer(dir)) {
            String out = t.run("entities world");
            // The restarted server shows exactly one display tagged for the saved leaderboard.
            assertEquals(1, count(out, "[pthrone_lb]"), out);
            out = t.run("pthrone leaderboard remove nope", "pthrone leaderboard remove " + id, "entities world");
            assertTrue(out.contains("console < Hologramme introuvable avec l'ID: nope"), out);
            assertTrue(out.contains("console < Hologramme de classement " + id + " supprimé."), out);
            assertFalse(out.contains("[pthrone_lb]"), out);
            assertFalse(t.read("leaderboards.yml").contains(id));
            t.alphaWithZone();
            // Two leaderboards one block apart are both kept and shown.
            out = t.run("move Alice 10 64 10", "as Alice pthrone leaderboard create", "move Alice 11 64 10",
                    "as Alice pthrone leaderboard create", "move Alice 2 64 2", "tick 40", "entities world");
            assertEquals(2, count(out, "[pthrone_lb]"), out);
        }
    }
}
