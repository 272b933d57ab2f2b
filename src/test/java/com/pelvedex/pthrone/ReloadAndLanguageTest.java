/*
 * Checks that "pthrone reload" rereads config.yml, throne files and the language, and redraws each
 * throne's displays once. It also checks that an unknown language falls back to English. The
 * static helpers here edit a plugin file and reload, or count matching output lines, and the other
 * test classes import them.
 */
package com.pelvedex.pthrone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 17 (reload) and 21 (languages).
 */
class ReloadAndLanguageTest {

    @TempDir
    File dir;

    /** Replaces text in a plug-in file (it must be there), then runs "pthrone reload" and returns its output. */
    static String edit(TestServer t, String path, String from, String to) throws IOException {
        t.edit(path, from, to);
        return t.run("pthrone reload");
    }

    /**
     * The same as edit, applied to config.yml, so every caller gets the change followed by a
     * reload.
     */
    static String editConfig(TestServer t, String from, String to) throws IOException {
        return edit(t, "config.yml", from, to);
    }

    /**
     * Counts lines that contain part, not occurrences, so two matches on one line count once.
     */
    static long count(String out, String part) {
        return out.lines().filter(l -> l.contains(part)).count();
    }

    @Test
    void job17ReloadRereadsFilesAndRedrawsOnce() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // This file is written to disk with no reload, so Delta only appears after the reload
            // that the next edit runs.
            Files.writeString(t.file("thrones/Delta.yml").toPath(), "name: Delta\npos1: world,20,64,20\n"
                    + "pos2: world,24,66,24\nhologram: world,22.00,64.00,22.00\n");
            edit(t, "thrones/Alpha.yml", "interval_seconds: 10", "interval_seconds: 30");
            // The reload reply is already in English because the language changed before the reply
            // was sent.
            String out = editConfig(t, "language: fr-fr", "language: en-en");
            assertTrue(out.contains("console < [pThrone] Configuration and language reloaded."), out);
            out = t.run("pthrone list");
            assertTrue(out.contains("console < - Delta | Waiting | World: world"), out);
            assertTrue(out.contains("console < - Alpha | Waiting | World: world"), out);
            // A second reload must not duplicate displays: there is still one text display and one
            // item display for each throne.
            t.run("pthrone reload");
            String ents = t.run("entities world");
            assertEquals(2, count(ents, "TEXT_DISPLAY"), ents);
            assertEquals(2, count(ents, "ITEM_DISPLAY"), ents);
            // The hologram keeps its French lines, while the word for no controller is now the
            // English one. The next step reads 30s from the edited interval.
            assertTrue(ents.contains("TEXT_DISPLAY world 2.00 64.20 2.00 TRÔNE / Seigneur : Nobody / Règne : 00:00 / Prochaine etap : 30s"), ents);
            t.run("tick 20");
            String bars = t.run("bossbars");
            assertEquals(1, count(bars, "[bossbar]"), bars);
        }
    }

    @Test
    void job17ReloadRestartsTheCaptureCheckInterval() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // The test runs 40 ticks at the old 20 tick interval, then 40 more at 10. The expected
            // 00:04 matches 80 ticks at 20 per second, so the shorter interval changes how often
            // the check runs, not the time counted.
            t.run("tick 40");
            editConfig(t, "check_interval_ticks: 20", "check_interval_ticks: 10");
            String out = t.run("tick 40", "papi Alice %pthrone_time_Alpha%");
            assertTrue(out.endsWith("[papi] 00:04\n"), out);
        }
    }

    @Test
    void job21LanguagePicksMessagesAndFallsBackToEnglish() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            editConfig(t, "language: fr-fr", "language: en-en");
            assertTrue(t.run("pthrone create A1").contains("console < [pThrone] Throne A1 created!"));
            editConfig(t, "language: en-en", "language: es-es");
            assertTrue(t.run("pthrone create A2").contains("console < [pThrone] ¡Trono A2 creado!"));
            // An unknown language code falls back to the English messages.
            editConfig(t, "language: es-es", "language: xx-xx");
            String out = t.run("pthrone create A3");
            assertTrue(out.contains("console < [pThrone] Throne A3 created!"), out);
        }
    }
}
