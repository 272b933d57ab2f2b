/*
 * Checks tab completion for the pthrone command through the server's tab console line, for an op
 * and for a plain player. The helper tab turns the printed line into a list, so each test compares
 * the exact suggestions and their order.
 */
package com.pelvedex.pthrone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 18: tab completion.
 */
class TabCompleteTest {

    @TempDir
    File dir;

    /**
     * The output is "[tab]" alone when nothing is suggested, otherwise "[tab] " and a
     * comma-separated list; substring(6) skips those six characters.
     */
    private static List<String> tab(TestServer t, String line) {
        String out = t.run("tab " + line).strip();
        assertTrue(out.startsWith("[tab]"), out);
        return out.equals("[tab]") ? List.of() : List.of(out.substring(6).split(", "));
    }

    @Test
    void job18AdminCompletesSubcommandsAndArguments() {
        try (TestServer t = new TestServer(dir)) {
            t.run("join Alice op", "join Bob", "pthrone create Alpha");
            assertEquals(List.of("create", "set", "reset", "gui", "level", "ban", "unban", "banlist", "reload", "status", "statue",
                    "info", "placeholder", "list", "delete", "tp", "top", "leaderboard", "setbossbar", "setparticles"),
                    tab(t, "Alice pthrone "));
            // Matching ignores case, so SE gives the three subcommands that start with se, in the
            // full list's order.
            assertEquals(List.of("set", "setbossbar", "setparticles"), tab(t, "Alice pthrone SE"));
            List<String> thrones = tab(t, "Alice pthrone status on ");
            // Six thrones are expected: Alpha plus the five default throne files written at start.
            assertTrue(thrones.contains("Alpha") && thrones.contains("trone_du_roi") && thrones.size() == 6, thrones.toString());
            assertEquals(List.of("Alpha"), tab(t, "Alice pthrone status on al"));
            assertEquals(List.of("Alpha"), tab(t, "Alice pthrone set zone pos1 Al"));
            // Ban suggests the names of joined players.
            assertEquals(List.of("Alice", "Bob"), tab(t, "Alice pthrone ban "));
            assertEquals(List.of("Bob"), tab(t, "Alice pthrone ban b"));
            assertEquals(List.of("create", "remove", "list"), tab(t, "Alice pthrone leaderboard "));
            assertEquals(List.of("total_time", "longest_capture"), tab(t, "Alice pthrone leaderboard create "));
            // A word past the arguments that list takes gets no suggestions.
            assertEquals(List.of(), tab(t, "Alice pthrone list x "));
        }
    }

    @Test
    void job18MemberGetsMemberSubcommands() {
        try (TestServer t = new TestServer(dir)) {
            t.run("join Bob");
            List<String> subs = tab(t, "Bob pthrone ");
            assertTrue(subs.containsAll(List.of("level", "info", "placeholder", "list", "top")), subs.toString());
            // Bob joined without op, so none of these admin subcommands may be offered to him.
            for (String admin : new String[] {"create", "set", "reset", "ban", "reload", "status", "delete", "tp", "setbossbar"}) {
                assertFalse(subs.contains(admin), subs.toString());
            }
            // Only create starts with cr, and Bob may not use it, so nothing is suggested.
            assertEquals(List.of(), tab(t, "Bob pthrone cr"));
        }
    }
}
