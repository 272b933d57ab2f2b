package com.pelvedex.pthrone;

import static com.pelvedex.pthrone.ReloadAndLanguageTest.count;
import static com.pelvedex.pthrone.ReloadAndLanguageTest.editConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import com.pelvedex.pthrone.level.LevelManager;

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
            assertTrue(out.contains("  4 PLAYER_HEAD Profil de Bob | Niveau actuel : Débutant (Niv. 0)"), out);
            assertTrue(out.contains("  19 IRON_INGOT 🔒 Niveau 1 | Niveau : 1 / XP / Temps requis : 05m 00s"), out);
            assertTrue(out.contains("  20 GOLD_INGOT 🔒 Niveau 2 | "), out);
            assertTrue(out.contains("  21 DIAMOND 🔒 Niveau 3 | "), out);
        }
    }

    @Test
    void job14ReachingALevelRunsItsRewardsOnce() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            editConfig(t, "required_xp: 300", "required_xp: 3");
            t.alphaWithZone();
            String out = t.run("tick 100");
            assertEquals(1, count(out, "[console ran] give Alice iron_ingot 8"), out);
            assertEquals(1, count(out, "Alice < Fer x8"), out);
            assertTrue(out.contains("Alice [title] ★ NIVEAU SUPÉRIEUR ★ | Vous atteignez le Niveau 1 !"), out);
            out = t.run("as Alice pthrone level", "inv Alice");
            assertTrue(out.contains("  19 IRON_INGOT ★ Niveau 1 | ") && out.contains("✔ NIVEAU DÉVERROUILLÉ"), out);
        }
    }

    @Test
    void job14ThresholdsAndDisabledSystem() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            LevelManager levels = t.plugin().getLevelManager();
            assertNull(levels.getPlayerLevel(299));
            assertEquals(1, levels.getPlayerLevel(300).getLevel());
            assertEquals(2, levels.getPlayerLevel(7199).getLevel());
            assertEquals(3, levels.getPlayerLevel(7200).getLevel());
            assertEquals(1, levels.getNextLevel(0).getLevel());
            assertEquals(2, levels.getNextLevel(300).getLevel());
            assertNull(levels.getNextLevel(7200));

            t.run("join Alice");
            Player alice = t.server.getPlayer("Alice");
            editConfig(t, "level_system:\n  enabled: true", "level_system:\n  enabled: false");
            levels.addXp(alice, 500);
            assertEquals(0, t.plugin().getDataStorage().getPlayerData(alice.getUniqueId(), "Alice").getTotalSecondsCaptured());
            editConfig(t, "level_system:\n  enabled: false", "level_system:\n  enabled: true");
            levels.addXp(alice, 0);
            levels.addXp(alice, 500);
            assertEquals(500, t.plugin().getDataStorage().getPlayerData(alice.getUniqueId(), "Alice").getTotalSecondsCaptured());
        }
    }
}
