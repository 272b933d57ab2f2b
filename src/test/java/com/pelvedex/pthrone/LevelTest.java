/*
 * Checks the level system: the level menu, the thresholds from LevelManager, and the rewards that
 * run when captured time crosses a threshold. Time is built up either by keeping Bob inside
 * Alpha's zone while the server ticks, or by adding seconds straight to a player's stored data.
 * The last test also shows that time keeps counting when the level system is switched off.
 */
package com.pelvedex.pthrone;

import static com.pelvedex.pthrone.ReloadAndLanguageTest.count;
import static com.pelvedex.pthrone.ReloadAndLanguageTest.editConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import com.pelvedex.pthrone.level.LevelManager;
import com.pelvedex.pthrone.models.PlayerThroneData;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 14: levels.
 */
class LevelTest {

    @TempDir
    File dir;

    @Test
    void job14LevelMenuListsConfiguredLevels() {
        try (TestServer t = new TestServer(dir)) {
            String out = t.run("join Bob", "as Bob pthrone level", "inv Bob");
            assertTrue(out.contains("Bob [inv] » Niveaux de Trône «"), out);
            // Bob has no captured time, so his profile shows level 0, every level shows as locked,
            // and level 1 asks for 5 minutes.
            assertTrue(out.contains("  4 PLAYER_HEAD Profil de Bob | Niveau actuel : Débutant (Niv. 0)"), out);
            assertTrue(out.contains("  19 IRON_INGOT 🔒 Niveau 1 | Niveau : 1 / XP / Temps requis : 05m 00s"), out);
            assertTrue(out.contains("  20 GOLD_INGOT 🔒 Niveau 2 | "), out);
            assertTrue(out.contains("  21 DIAMOND 🔒 Niveau 3 | "), out);
        }
    }

    @Test
    void job14ReachingALevelRunsItsRewardsOnce() {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Alice leaves, so Bob, standing at 1 64 1, is the one capturing and gaining time.
            t.run("move Alice 20 64 20", "join Bob", "move Bob 1 64 1");
            // 2980 ticks are 149 seconds, or 02m 29s, just short of the level 1 threshold, so no
            // reward has run yet.
            String out = t.run("tick 2980", "papi Bob %pthrone_player_time%");
            assertFalse(out.contains("Fer x8"), out);
            assertTrue(out.endsWith("[papi] 02m 29s\n"), out);
            // 3020 more ticks make 6000 in all, which is 300 seconds and crosses the threshold.
            // Each reward line (command, message and title) appears exactly once.
            out = t.run("tick 3020", "papi Bob %pthrone_player_time%");
            assertEquals(1, count(out, "[console ran] give Bob iron_ingot 8"), out);
            assertEquals(1, count(out, "Bob < Fer x8"), out);
            assertEquals(1, count(out, "Bob [title] ★ NIVEAU SUPÉRIEUR ★ | Vous atteignez le Niveau 1 !"), out);
            assertTrue(out.endsWith("[papi] 05m 00s\n"), out);
            out = t.run("as Bob pthrone level", "inv Bob");
            assertTrue(out.contains("  19 IRON_INGOT ★ Niveau 1 | ") && out.contains("✔ NIVEAU DÉVERROUILLÉ"), out);
        }
    }

    @Test
    void job14ThresholdsAndDisabledSystem() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            LevelManager levels = t.plugin().getLevelManager();
            // Under 300 seconds there is no level, 300 reaches level 1, 7199 is still level 2, and
            // 7200 reaches level 3. There is no next level after 7200, so level 3 is the top.
            assertNull(levels.getPlayerLevel(299));
            assertEquals(1, levels.getPlayerLevel(300).getLevel());
            assertEquals(2, levels.getPlayerLevel(7199).getLevel());
            assertEquals(3, levels.getPlayerLevel(7200).getLevel());
            assertEquals(1, levels.getNextLevel(0).getLevel());
            assertEquals(2, levels.getNextLevel(300).getLevel());
            assertNull(levels.getNextLevel(7200));

            // With the system off, Alice goes from 299 to 300 seconds after one second of capture.
            // No reward runs, but the time is still counted.
            editConfig(t, "level_system:\n  enabled: true", "level_system:\n  enabled: false");
            t.alphaWithZone();
            Player alice = t.server.getPlayer("Alice");
            PlayerThroneData data = t.plugin().getDataStorage().getPlayerData(alice.getUniqueId(), "Alice");
            data.addSeconds(299);
            String out = t.run("tick 20");
            assertFalse(out.contains("Fer x8"), out);
            assertEquals(300, data.getTotalSecondsCaptured());
        }
    }
}
