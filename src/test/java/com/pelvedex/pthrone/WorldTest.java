/*
 * Checks how throne displays follow world and chunk loading, how quitting ends a capture, and how
 * ThroneZone decides what it contains. The display tests read the entity lists that the server
 * prints and count marker text with count from ReloadAndLanguageTest. The zone test builds zones
 * directly, without a server.
 */
package com.pelvedex.pthrone;

import static com.pelvedex.pthrone.ReloadAndLanguageTest.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import com.pelvedex.pthrone.models.Throne;
import com.pelvedex.pthrone.models.ThroneStatus;
import com.pelvedex.pthrone.models.ThroneZone;

import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 20: worlds, chunks and quitting; and the zone rules the capture rests on.
 */
class WorldTest {

    @TempDir
    File dir;

    @Test
    void job20WorldUnloadAndLoadRemoveAndRestoreDisplays() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Beta's hologram is set at 0 64 0 in nether before Alice goes back to 2 64 2 in
            // world.
            t.run("world load nether", "move Alice 0 64 0 nether", "as Alice pthrone create Beta", "as Alice pthrone set hologram Beta",
                    "move Alice 2 64 2 world");
            // The two markers are Beta's text and item displays.
            assertEquals(2, count(t.run("entities nether"), "[pthrone_display]"));
            String out = t.run("world unload nether", "entities");
            assertFalse(out.contains("nether"), out);
            // Alpha's two displays stay in world; both of their lines start with "world 2.00 6",
            // at y 64.20 and 66.00.
            assertEquals(2, count(out, "world 2.00 6"), out);
            out = t.run("world load nether", "entities nether");
            // Loading nether again restores each of Beta's displays exactly once, with no
            // duplicates.
            assertEquals(1, count(out, "TEXT_DISPLAY nether 0.00 64.20 0.00 TRÔNE"), out);
            assertEquals(1, count(out, "ITEM_DISPLAY nether 0.00 66.00 0.00 NETHER_STAR"), out);
            // Alice's capture time from the 40 ticks must reach data.yml while the server still
            // runs.
            t.run("tick 40", "world save world");
            assertTrue(t.read("data.yml").contains("name: Alice"));
        }
    }

    @Test
    void job20ChunkUnloadRemovesDisplayUntilChunkLoad() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Chunk 1 0 covers x 16 to 31, away from the displays at x 2, so both displays remain.
            String out = t.run("chunk unload world 1 0", "entities world");
            assertEquals(2, count(out, "[pthrone_display]"), out);
            // Block x 2 shifted right by 4 is 0, so chunk 0 0 holds both displays, at 2 64 2 and 2
            // 66 2.
            out = t.run("chunk unload world 0 0", "tick 40", "entities world");
            assertFalse(out.contains("[pthrone_display]"), out);
            out = t.run("chunk load world 0 0", "entities world");
            assertEquals(1, count(out, "TEXT_DISPLAY world 2.00 64.20 2.00"), out);
            assertEquals(1, count(out, "ITEM_DISPLAY world 2.00 66.00 2.00"), out);
        }
    }

    @Test
    void job20ControllerWhoQuitsLosesTheCapture() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Bob waits outside for 40 ticks, which is two seconds, and that is Alice's capture
            // time when he quits; a player who does not control the throne quits without changing
            // it.
            t.run("join Bob", "move Bob 20 64 20", "tick 40", "quit Bob");
            Throne a = t.plugin().getThroneManager().getThrone("Alpha");
            assertEquals("Alice", a.getControllerName());
            assertEquals(2, a.getCurrentCaptureSeconds());
            t.run("quit Alice");
            // When the controller quits, the controller, the capture time and the status all
            // reset.
            assertNull(a.getControllerUuid());
            assertEquals(0, a.getCurrentCaptureSeconds());
            assertEquals(ThroneStatus.WAITING, a.getStatus());
        }
    }

    @Test
    void job20ZoneRulesBothCornersInOrderFreeSameWorldOnly() {
        World world = new World("world");
        World nether = new World("nether");
        ThroneZone zone = new ThroneZone(new Location(world, 0, 64, 0), new Location(world, 4, 66, 4));
        // Here the corners are given as coordinates, larger ones first and with fractions, and
        // contains must treat both orders alike.
        ThroneZone swapped = new ThroneZone("world", 4.5, 66.9, 4.2, 0, 64, 0);
        for (ThroneZone z : new ThroneZone[] {zone, swapped}) {
            assertTrue(z.contains(new Location(world, 0, 64, 0)));
            // A corner at 4 covers that whole block up to just under 5, so 4.9 and 66.9 are inside
            // while x 5 is outside.
            assertTrue(z.contains(new Location(world, 4.9, 66.9, 4.9)));
            assertFalse(z.contains(new Location(world, 5, 65, 2)));
            assertFalse(z.contains(new Location(world, -0.1, 65, 2)));
            // A y of 67 lies above the block range 64..66.
            assertFalse(z.contains(new Location(world, 2, 67, 2)));
            assertFalse(z.contains(new Location(nether, 2, 65, 2)));
            assertFalse(z.contains(null));
            Location center = z.getCenter(world);
            // Blocks 0..4 span 0 to 5, which gives 2.5; blocks 64..66 span 64 to 67, which gives
            // 65.5.
            assertEquals(2.5, center.getX());
            assertEquals(65.5, center.getY());
            assertEquals(2.5, center.getZ());
        }
    }
}
