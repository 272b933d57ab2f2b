/*
 * Checks that state written by one server is read back by a fresh server over the same temporary
 * folder. The tests cover throne settings, player time and bans, thrones kept in the thrones or
 * throne folder, and thrones that data.yml still holds under a thrones or totems section. Each
 * test sets state through console lines or the plugin's objects. It then lets try-with-resources
 * stop the server so it saves, and opens a second server to read the state back.
 */
package com.pelvedex.pthrone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import com.pelvedex.pthrone.ban.ThroneBanEntry;
import com.pelvedex.pthrone.models.PlayerThroneData;
import com.pelvedex.pthrone.models.ScheduleConfig;
import com.pelvedex.pthrone.models.TeamModeConfig;
import com.pelvedex.pthrone.models.Throne;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 19: storage.
 */
class StorageTest {

    @TempDir
    File dir;

    @Test
    void job19ThroneSettingsSurviveARestart() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // The diamond interaction is what the later check for a DIAMOND floating item relies
            // on.
            t.run("interact Alice DIAMOND sneak", "pthrone setparticles Alpha 7", "pthrone setbossbar Alpha &eHi {throne_name}");
            Throne a = t.plugin().getThroneManager().getThrone("Alpha");
            // These setters bypass commands, so the second server sees them only if stopping saves
            // the model as it stands.
            a.setZoneParticlesType("PORTAL");
            a.setScheduleConfig(new ScheduleConfig(true, List.of("MONDAY"), List.of("10:00-12:00")));
            // From these values, the second server checks the placeholder and the maximum of 3
            // players.
            a.setTeamModeConfig(new TeamModeConfig(true, "%team%", 2, 3, 0.25));
        }
        try (TestServer t = new TestServer(dir)) {
            Throne a = t.plugin().getThroneManager().getThrone("Alpha");
            // The bounds come from the corners set by alphaWithZone: pos1 at 0 64 0 and pos2 at 4
            // 66 4.
            assertEquals(0, a.getZone().getMinX());
            assertEquals(4, a.getZone().getMaxZ());
            assertTrue(a.getZone().contains(a.getPos2()));
            assertEquals(64.0, a.getHologramLocation().getY());
            assertEquals(Material.DIAMOND, a.getFloatingItemStack().getType());
            assertEquals(7, a.getParticleAmount());
            assertEquals("PORTAL", a.getZoneParticlesType());
            assertEquals("&eHi {throne_name}", a.getBossBarText());
            assertEquals(List.of("MONDAY"), a.getScheduleConfig().getDays());
            assertEquals(List.of("10:00-12:00"), a.getScheduleConfig().getHours());
            assertTrue(a.isScheduleEnabled() && a.isTeamModeEnabled());
            assertEquals("%team%", a.getTeamModePlaceholder());
            assertEquals(3, a.getTeamMaxPlayers());
            String out = t.run("entities world");
            // For the hologram at 2 64 2, the text display sits 0.2 higher, at 64.20, and the item
            // display 2 higher, at 66.00.
            assertTrue(out.contains("TEXT_DISPLAY world 2.00 64.20 2.00 TRÔNE /"), out);
            assertTrue(out.contains("ITEM_DISPLAY world 2.00 66.00 2.00 DIAMOND"), out);
        }
    }

    @Test
    void job19PlayerStatsAndBansRoundTripThroughDataYml() throws IOException {
        PlayerThroneData before;
        UUID alice;
        UUID bob;
        long expires;
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Bob waits at 20 64 20, outside the 0..4 zone, so only Alice stands in Alpha for the
            // 60 ticks; the 2h ban on Bob applies to Alpha.
            t.run("join Bob", "move Bob 20 64 20", "tick 60", "pthrone ban Bob 2h spam Alpha");
            alice = t.server.getOfflinePlayer("Alice").getUniqueId();
            bob = t.server.getOfflinePlayer("Bob").getUniqueId();
            before = t.plugin().getDataStorage().getPlayerData(alice, "Alice");
            // The expiry is read now and compared exactly after the restart, so it has to be
            // stored as a fixed time and not worked out again.
            expires = t.plugin().getBanManager().getActiveBan(bob, "Alpha").getExpiresAt();
        }
        // This runs between the two servers, after the first has stopped, so it checks what
        // stopping wrote; the name sits four spaces deep, under the player's key.
        assertTrue(Files.readString(new File(dir, "plugins/pThrone/data.yml").toPath()).contains("    name: Alice\n"));
        try (TestServer t = new TestServer(dir)) {
            // The name passed is "?", so getting Alice back shows that the stored name is used.
            PlayerThroneData after = t.plugin().getDataStorage().getPlayerData(alice, "?");
            assertEquals("Alice", after.getPlayerName());
            assertTrue(after.getTotalSecondsCaptured() > 0);
            assertEquals(before.getTotalSecondsCaptured(), after.getTotalSecondsCaptured());
            // At 20 ticks a second, 60 ticks make the 3 seconds expected as Alice's longest
            // capture.
            assertEquals(3, after.getLongestSingleCaptureSeconds());
            // The lookup uses lower-case alpha, so ban lookup ignores the case of the throne name;
            // banlist prints it as ALPHA.
            ThroneBanEntry ban = t.plugin().getBanManager().getActiveBan(bob, "alpha");
            assertEquals("spam", ban.getReason());
            assertEquals(expires, ban.getExpiresAt());
            assertTrue(t.run("pthrone banlist").contains("console < - Bob | Trône: ALPHA | Temps: "));
        }
    }

    @Test
    void job19ThronesAreReadFromTheThroneFolderToo() throws IOException {
        // The throne file is placed in the folder named throne, not thrones, before the server
        // first starts.
        File legacy = new File(dir, "plugins/pThrone/throne/Legacy.yml");
        legacy.getParentFile().mkdirs();
        Files.writeString(legacy.toPath(), "name: Legacy\ninterval_seconds: 20\n");
        try (TestServer t = new TestServer(dir)) {
            assertTrue(t.run("pthrone list").contains("console < - Legacy | En attente | Monde : Non configure"));
            assertEquals(20, t.plugin().getThroneManager().getThrone("Legacy").getIntervalSeconds());
            // The default throne files are absent here, although a start in an empty folder writes
            // them, as job 1 shows.
            assertFalse(t.file("thrones/trone_du_roi.yml").exists());
            t.run("pthrone delete Legacy");
            // Delete removes the file from the throne folder it was read from.
            assertFalse(legacy.exists());
        }
    }

    @Test
    void job19DataYmlThronesAndTotemsSectionsAreMigrated() throws IOException {
        // Each key runs in its own subfolder, so the two migrations share no files.
        for (String key : new String[] {"thrones", "totems"}) {
            File sub = new File(dir, key);
            File data = new File(sub, "plugins/pThrone/data.yml");
            data.getParentFile().mkdirs();
            // The old layout holds a throne section with interval, item and corners as world,x,y,z
            // strings, plus a players section that must survive the migration.
            Files.writeString(data.toPath(), key + ":\n  Old:\n    interval_seconds: 7\n    floating_item: EMERALD\n"
                    + "    pos1: world,0.00,64.00,0.00\n    pos2: world,4.00,66.00,4.00\n    hologram: world,2.00,64.00,2.00\n"
                    + "players:\n  00000000-0000-0000-0000-000000000001:\n    name: Zed\n    seconds: 42\n");
            try (TestServer t = new TestServer(sub)) {
                // After migration, the thrones folder holds exactly Old.yml, with no default
                // thrones beside it.
                assertEquals(List.of("Old.yml"), Arrays.asList(t.file("thrones").list()), key);
                assertTrue(t.read("thrones/Old.yml").contains("interval_seconds: 7\nfloating_item: EMERALD\n"), key);
                String stored = t.read("data.yml");
                assertFalse(stored.contains(key + ":"), stored);
                assertTrue(stored.contains("name: Zed"), stored);
                String out = t.run("pthrone list", "pthrone top", "entities world");
                assertTrue(out.contains("console < - Old | En attente | Monde : world"), out);
                // The 42 stored seconds print as 00m 42s.
                assertTrue(out.contains("console < #1 Zed - 00m 42s"), out);
                // The hologram at 2 64 2 puts the item display at y 66, the same as for a throne
                // made by command.
                assertTrue(out.contains("ITEM_DISPLAY world 2.00 66.00 2.00 EMERALD"), out);
            }
        }
    }
}
