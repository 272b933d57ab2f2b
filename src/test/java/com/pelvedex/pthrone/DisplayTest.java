/*
 * Checks the throne hologram and the boss bar on a simulated server. Each test drives TestServer
 * with text commands and reads back what those commands print. Every test starts from Alpha with a
 * zone, then inspects entity listings from "entities world" or bar listings from "bossbars".
 * Config changes go through editConfig, which edits config.yml and then reloads, so the display
 * engine or the bar scope can switch in the middle of a running test.
 */
package com.pelvedex.pthrone;

import static com.pelvedex.pthrone.ReloadAndLanguageTest.count;
import static com.pelvedex.pthrone.ReloadAndLanguageTest.editConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 9 (holograms) and 10 (boss bars).
 */
class DisplayTest {

    /**
     * JUnit gives each test a fresh temporary folder, and that folder is passed to TestServer, so
     * files written by one test never reach another.
     */
    @TempDir
    File dir;

    /** The one entity of that type holding Alpha's floating item (x 2, above y 65). */
    private static Entity alphaEntity(TestServer t, String type) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : t.server.getWorld("world").getEntities()) {
            // Matching x 2.0 and y above 65 keeps only the floating item. The text display at
            // 64.20 and the legacy text stands from 64.00 down to 63.16 fall below that line,
            // while the item display at 66.00 or the item stand at 65.20 pass.
            if (e.getType().name().equals(type) && e.getLocation().getX() == 2.0 && e.getLocation().getY() > 65) {
                found.add(e);
            }
        }
        // Fails when no entity or more than one matches, so a redraw that leaves a duplicate
        // behind is caught here.
        assertEquals(1, found.size(), type + " " + found);
        return found.get(0);
    }

    @Test
    void job9ThroneShowsTextAndAnimatedItem() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            String out = t.run("entities world");
            assertTrue(out.contains("TEXT_DISPLAY world 2.00 64.20 2.00 TRÔNE / Seigneur : Personne / Règne : 00:00 / Prochaine etap : 10s [pthrone_display]"), out);
            assertTrue(out.contains("ITEM_DISPLAY world 2.00 66.00 2.00 NETHER_STAR [pthrone_display]"), out);
            Entity item = alphaEntity(t, "ITEM_DISPLAY");
            Location before = item.getLocation();
            // Thirty ticks of animation must both turn the item (yaw) and move it vertically (y).
            t.run("tick 30");
            Location after = item.getLocation();
            assertNotEquals(before.getYaw(), after.getYaw());
            assertNotEquals(before.getY(), after.getY());
            assertEquals(Display.Billboard.FIXED, ((Display) item).getBillboard());
            out = t.run("entities world");
            // After animating there is still one text display and one item display at x 2, and the
            // same entity stays valid. The animation therefore moves the existing entity instead
            // of spawning new ones.
            assertEquals(1, count(out, "TEXT_DISPLAY world 2.00"), out);
            assertEquals(1, count(out, "ITEM_DISPLAY world 2.00"), out);
            assertTrue(item.isValid());
        }
    }

    @Test
    void job9LegacyEngineUsesArmorStands() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            editConfig(t, "display_engine: AUTO", "display_engine: LEGACY");
            String out = t.run("entities world");
            assertFalse(out.contains("DISPLAY"), out);
            // Five stands: one for each of the four hologram lines, which the display listing
            // shows joined by slashes, plus one carrying the item.
            assertEquals(5, count(out, "ARMOR_STAND world 2.00"), out);
            assertTrue(out.contains("ARMOR_STAND world 2.00 64.00 2.00 TRÔNE [pthrone_display]"), out);
            // The last line sits 0.84 below the first at 64.00, which is three steps of 0.28
            // between four lines.
            assertTrue(out.contains("ARMOR_STAND world 2.00 63.16 2.00 Prochaine etap : 10s [pthrone_display]"), out);
            assertTrue(out.contains("ARMOR_STAND world 2.00 65.20 2.00 NETHER_STAR [pthrone_display]"), out);
            Entity stand = alphaEntity(t, "ARMOR_STAND");
            float yaw = stand.getLocation().getYaw();
            t.run("tick 30");
            assertNotEquals(yaw, stand.getLocation().getYaw());
        }
    }

    @Test
    void job9NearbyThronesKeepEachOthersDisplaysOnBothEngines() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Beta's hologram is set at 3 64 3, one block from Alpha's, and 40 ticks let the
            // periodic redraw run for both thrones. Four displays means one text and one item for
            // each throne.
            String out = t.run("as Alice pthrone create Beta", "move Alice 3 64 3", "as Alice pthrone set hologram Beta", "tick 40", "entities world");
            assertEquals(4, count(out, "DISPLAY world"), out);
            editConfig(t, "display_engine: AUTO", "display_engine: LEGACY");
            out = t.run("tick 40", "entities world");
            // On the legacy engine the same pair gives ten stands, five per throne, so neither
            // throne's redraw removed the other's stands.
            assertEquals(10, count(out, "ARMOR_STAND world"), out);
        }
    }

    @Test
    void job9HologramPlaceholdersAreReplaced() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // A single line holds every placeholder. After 100 ticks (5 seconds at 20 ticks each)
            // the time is 00:05 and the 10 second interval leaves 5. Progress is 5 of 10, or 50,
            // and the &6 colour code is gone from the shown text.
            t.plugin().getThroneManager().getThrone("Alpha").setHologramFormat(new ArrayList<>(List.of(
                    "&6{throne_name}|{status}|{controller}|{time_captured}|{next_reward_in}|{progress_percent}|{progress}|{players_count}")));
            t.run("tick 100");
            String out = t.run("entities world");
            assertTrue(out.contains("TEXT_DISPLAY world 2.00 64.20 2.00 Alpha|En capture|Alice|00:05|5|50|50|1 ["), out);
        }
    }

    @Test
    void job10BossBarShowsCaptureContestAndHides() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Appends a bossbar section to Alpha's file; it only takes effect after the reload on
            // the next line.
            Files.writeString(t.file("thrones/Alpha.yml").toPath(), "bossbar:\n  default_color: GREEN\n  contested_color: PURPLE\n"
                    + "  title: '&e{throne_name} {controller} {time_captured} {next_reward_in}'\n"
                    + "  contested_title: 'War on {throne_name}'\n", StandardOpenOption.APPEND);
            t.run("pthrone reload", "join Bob", "move Bob 20 64 20", "tick 20");
            String out = t.run("bossbars").strip();
            // One second in, with Bob outside the zone, the custom title shows 00:01 and 9 seconds
            // left. Both players see the bar under the default scope.
            assertTrue(out.startsWith("[bossbar] Alpha Alice 00:01 9 | "), out);
            assertTrue(out.endsWith(" | GREEN | SOLID | Alice, Bob"), out);
            out = t.run("move Bob 3 64 3", "tick 20", "bossbars");
            // Bob stepping inside makes the zone contested, which swaps in the contested title and
            // colour, with progress 0.00.
            assertTrue(out.contains("[bossbar] War on Alpha | 0.00 | PURPLE | SOLID | Alice, Bob"), out);
            out = t.run("move Bob 20 64 20", "move Alice 20 64 20", "tick 20", "bossbars");
            // With nobody left in the zone, the bar is removed.
            assertFalse(out.contains("[bossbar]"), out);
        }
    }

    @Test
    void job10ZoneOnlyScopeShowsBarToPlayersInside() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            // The scope is changed before the throne exists. With ZONE_ONLY only Alice, who is
            // inside the zone, is listed as a viewer. The title and the WHITE colour are the
            // defaults, since Alpha's file has no bossbar section.
            editConfig(t, "scope: SERVER", "scope: ZONE_ONLY");
            t.alphaWithZone();
            t.run("join Bob", "move Bob 20 64 20", "tick 20");
            String out = t.run("bossbars").strip();
            assertTrue(out.startsWith("[bossbar] 👑 TRÔNE : Alpha | Alice (00:01) | 9s | "), out);
            assertTrue(out.endsWith(" | WHITE | SOLID | Alice"), out);
        }
    }
}
