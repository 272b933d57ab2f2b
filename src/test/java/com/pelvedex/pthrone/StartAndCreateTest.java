/*
 * Runs a fresh server in a temporary folder and drives it through console lines. The first test
 * checks several things: the first start writes the default config, data, language and throne
 * files; stop removes displays and boss bars and saves player time; and a second server over the
 * same folder reads that time back. The second test checks that a new throne copies edited config
 * defaults, and that create refuses a name that differs from an existing one only in case.
 */
package com.pelvedex.pthrone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1 (start and stop) and 2 (create a throne).
 */
class StartAndCreateTest {

    @TempDir
    File dir;

    @Test
    void job1StartWritesFilesStopSavesAndClearsAndRestartLoads() throws Exception {
        // Declared outside the first server block so that the restarted server can compare its
        // placeholder against the time the first server produced.
        String time;
        try (TestServer t = new TestServer(dir)) {
            for (String f : new String[] {"config.yml", "data.yml", "languages/fr-fr.yml", "languages/en-en.yml",
                    "languages/es-es.yml", "thrones/trone_du_roi.yml", "thrones/totem_des_factions.yml",
                    "thrones/trone_du_nether.yml", "thrones/autel_des_anciens.yml", "thrones/shadow_citadel.yml"}) {
                assertTrue(t.file(f).isFile(), f);
            }
            t.alphaWithZone();
            String live = t.run("tick 20", "entities", "bossbars");
            time = t.run("papi Alice %pthrone_player_time%");
            assertFalse(time.contains("00m 00s"), time);
            assertTrue(live.contains("[pthrone_display]") && live.contains("[bossbar]"), live);
            // Stops the server early, so the lines below see what stopping left behind.
            t.close();
            String gone = t.run("entities", "bossbars");
            assertFalse(gone.contains("pthrone_display") || gone.contains("[bossbar]"), gone);
            assertTrue(t.read("data.yml").contains("name: Alice"));
        }
        try (TestServer t = new TestServer(dir)) {
            // The whole output must equal the saved time, so the join line must print nothing and
            // the placeholder must give back exactly what the first server printed.
            assertEquals(time, t.run("join Alice", "papi Alice %pthrone_player_time%"));
            assertTrue(t.plugin().getThroneManager().getThrone("Alpha").isConfigured());
        }
    }

    @Test
    void job2CreateTakesConfigDefaultsAndRefusesTakenNames() throws Exception {
        try (TestServer t = new TestServer(dir)) {
            // The edit throws unless this text is in the default config.yml, and reload must run
            // before create for the new defaults to reach the throne.
            t.edit("config.yml", "give %player% diamond 1", "give %player% gold_block 4");
            t.edit("config.yml", "interval_seconds: 10", "interval_seconds: 7");
            String out = t.run("pthrone reload", "pthrone create Alpha", "pthrone create aLPHA", "pthrone create", "pthrone list");
            assertTrue(out.contains("console < [pThrone] Trône Alpha créé avec succès !"), out);
            assertTrue(out.contains("console < [pThrone] Le trône aLPHA existe déjà."), out);
            assertTrue(out.contains("console < Utilisation: /pthrone create <nom>"), out);
            // Splitting with limit -1 keeps empty pieces at the end, so the piece count minus one
            // is the number of "- Alpha |" lines, which must be exactly one.
            assertEquals(1, out.split("- Alpha \\|", -1).length - 1, out);
            assertFalse(t.file("thrones/aLPHA.yml").exists());
            String yml = t.read("thrones/Alpha.yml");
            assertTrue(yml.contains("give %player% gold_block 4") && yml.contains("interval_seconds: 7"), yml);
        }
    }
}
