/*
 * Drives the admin menus the way a player would: open them with "pthrone", read the inventory with
 * "inv", and press slots with "click", optionally with a click type such as RIGHT or SHIFT_LEFT.
 * Each button is then checked for its effect in three places: the Throne object from
 * ThroneManager, the throne's YAML file, and the displays in the world. Slot numbers are fixed
 * menu positions, and the tests depend on them.
 */
package com.pelvedex.pthrone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pelvedex.pthrone.models.Throne;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 13: the admin menu.
 */
class GuiTest {

    /**
     * A fresh temporary folder per test keeps created throne files from leaking between tests.
     */
    @TempDir
    File dir;

    /** Opens the main menu for Alice and clicks the icon of that throne. */
    private static String openEditor(TestServer t, String name) {
        // The regex picks the listing line for that throne: two spaces, the slot, a material, the
        // name, then a bar. With (?m), ^ matches at the start of each line. Group 1 is the slot to
        // click, so the helper works wherever the menu places the throne.
        String menu = t.run("as Alice pthrone", "inv Alice");
        Matcher m = Pattern.compile("(?m)^  (\\d+) \\w+ " + name + " \\|").matcher(menu);
        assertTrue(m.find(), menu);
        return t.run("click Alice " + m.group(1), "inv Alice");
    }

    @Test
    void job13MainMenuCreatesAndOpensThrones() {
        try (TestServer t = new TestServer(dir)) {
            // Alice joins as op; a non-op gets the level menu instead, as the end of this test
            // shows.
            String out = t.run("join Alice op", "as Alice pthrone", "inv Alice");
            assertTrue(out.contains("Alice [inv] » Gestion des Trônes «"), out);
            assertTrue(out.contains("  20 LIME_STAINED_GLASS_PANE + Créer un Trône | Cliquez ici pour créer un nouveau trône !"), out);
            // Dragging in the menu is cancelled. Slot 20 creates a throne and opens its editor
            // directly; in this run the new throne is named Trone_6.
            out = t.run("drag Alice", "click Alice 20", "inv Alice");
            assertTrue(out.contains("Alice [cancelled] drag"), out);
            assertTrue(out.contains("Alice < Trône Trone_6 créé avec succès ! Configurez-le ci-dessous :"), out);
            assertTrue(out.contains("Alice [inv] » Éditeur : Trone_6"), out);
            assertTrue(t.file("thrones/Trone_6.yml").exists());
            // Slot 49 in the editor goes back to the main menu, which now lists the new throne.
            out = t.run("click Alice 49", "inv Alice");
            assertTrue(out.contains("Alice [inv] » Gestion des Trônes «") && out.contains(" BEACON Trone_6 | "), out);
            assertTrue(openEditor(t, "trone_du_roi").contains("Alice [inv] » Éditeur : trone_du_roi"));
            out = t.run("join Bob", "as Bob pthrone", "inv Bob");
            assertTrue(out.contains("Bob [inv] » Niveaux de Trône «"), out);
        }
    }

    @Test
    void job13EditorTogglesAndCycles() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            // Gives Alpha a hand-set diamond first, so the later press of slot 11 can be seen to
            // drop it from the file.
            t.run("interact Alice DIAMOND sneak");
            Throne a = t.plugin().getThroneManager().getThrone("Alpha");
            assertTrue(openEditor(t, "Alpha").contains("Alice [inv] » Éditeur : Alpha"));
            // Slot 10 toggles enabled. Disabling removes Alpha's displays at x 2 and is written to
            // the file at once.
            t.run("click Alice 10");
            assertFalse(a.isEnabled());
            assertFalse(t.run("entities world").contains("world 2.00"));
            assertTrue(t.read("thrones/Alpha.yml").contains("enabled: false"));
            // Pressing slot 10 again re-enables the throne. Slot 11 moves the floating item to
            // EMERALD, replacing the hand-set stack.
            t.run("click Alice 10", "click Alice 11");
            assertTrue(a.isEnabled());
            assertEquals("EMERALD", a.getFloatingItem());
            assertTrue(t.run("entities world").contains("ITEM_DISPLAY world 2.00 66.00 2.00 EMERALD"));
            assertFalse(t.read("thrones/Alpha.yml").contains("floating_item_stack"));
            t.run("click Alice 12");
            assertEquals(Boolean.FALSE, a.getFloatingItemEnabled());
            assertFalse(t.run("entities world").contains("ITEM_DISPLAY world 2.00"));
            // Slots 13 to 15 change the animation, glow and particles. A right click on 15 changes
            // the particle type instead of toggling particles.
            t.run("click Alice 13", "click Alice 14", "click Alice 15", "click Alice 15 RIGHT");
            assertEquals("ROTATE", a.getFloatingItemAnimation());
            assertEquals(Boolean.FALSE, a.getGlowEffectEnabled());
            assertEquals(Boolean.FALSE, a.getZoneParticlesEnabled());
            assertEquals("VILLAGER_HAPPY", a.getZoneParticlesType());
            // A left click on 16 turns pushback on and a right click raises the intensity to 1.4.
            // The shift-left below lowers it to 1.2, one step of 0.2.
            t.run("click Alice 16", "click Alice 16 RIGHT");
            assertEquals(Boolean.TRUE, a.getPushbackEnabled());
            assertEquals(1.4, a.getPushbackIntensity(), 1e-9);
            t.run("click Alice 16 SHIFT_LEFT", "click Alice 19", "click Alice 20", "click Alice 21");
            assertEquals(1.2, a.getPushbackIntensity(), 1e-9);
            assertTrue(a.isScheduleEnabled());
            assertTrue(a.isTeamModeEnabled());
            assertEquals("BLUE", a.getBossBarConfig().getDefaultColor());
            // After one second the bar uses the new colour, and the slot 21 icon shows the same
            // colour in the menu.
            String out = t.run("tick 20", "bossbars", "inv Alice");
            assertTrue(out.contains(" | BLUE | SOLID | Alice"), out);
            assertTrue(out.contains("  21 BLUE_WOOL BossBar du Trône : Bleu"), out);
            t.run("click Alice 21 RIGHT");
            assertFalse(a.getBossBarConfig().isEnabled());
            // Two ticks are enough for the disabled bar to disappear.
            assertFalse(t.run("tick 2", "bossbars").contains("[bossbar]"));
            String file = t.read("thrones/Alpha.yml");
            // Every setting changed above must appear in the saved file, with the nesting that
            // YAML gives it.
            for (String saved : new String[] {"animation: ROTATE\n", "glow_effect:\n  enabled: false", "type: VILLAGER_HAPPY",
                    "pushback:\n  enabled: true\n  intensity: 1.2", "schedule:\n  enabled: true", "team_mode:\n  enabled: true",
                    "bossbar:\n  enabled: false\n  default_color: BLUE"}) {
                assertTrue(file.contains(saved), saved + " not in " + file);
            }
        }
    }

    @Test
    void job13EditorPositionsResetTeleportAndDelete() throws IOException {
        try (TestServer t = new TestServer(dir)) {
            t.alphaWithZone();
            t.run("tick 20");
            Throne a = t.plugin().getThroneManager().getThrone("Alpha");
            assertEquals("Alice", a.getControllerName());
            openEditor(t, "Alpha");
            // Slot 25 clears the controller that Alice gained in the 20 ticks above.
            String out = t.run("click Alice 25");
            assertNull(a.getControllerName());
            assertTrue(out.contains("Alice < [pThrone] La capture du trône Alpha a été réinitialisée."), out);
            // Slots 22, 23 and 24 each take Alice's current position. Pos1 is set at 10 70 10,
            // then pos2 and the hologram are both set at 12 71 13, so the asserted min x is 10 and
            // max z is 13.
            out = t.run("move Alice 10 70 10", "click Alice 22", "move Alice 12 71 13", "click Alice 23", "click Alice 24");
            assertTrue(out.contains("Alice < [pThrone] Position 1 du trône Alpha définie : 10.0, 70.0, 10.0"), out);
            assertEquals(10, a.getZone().getMinX());
            assertEquals(13, a.getZone().getMaxZ());
            assertTrue(t.read("thrones/Alpha.yml").contains("pos1: world,10.00,70.00,10.00\npos2: world,12.00,71.00,13.00\n"
                    + "hologram: world,12.00,71.00,13.00"));
            out = t.run("entities world");
            // The text display sits 0.20 above the new hologram point, just as it sat at 64.20 for
            // the old one, and the old displays at x 2 are gone.
            assertTrue(out.contains("TEXT_DISPLAY world 12.00 71.20 13.00 TRÔNE"), out);
            assertFalse(out.contains("world 2.00"), out);
            // Slot 31 teleports to the hologram point, which here is 12 71 13.
            out = t.run("move Alice 50 64 50", "click Alice 31");
            assertTrue(out.contains("Alice [teleport] world 12.00 71.00 13.00"), out);
            assertTrue(out.contains("Alice < [pThrone] Téléporté au trône Alpha."), out);
            // Slot 33 deletes the throne: the throne, its file and its display are all removed,
            // and the main menu reopens.
            out = t.run("click Alice 33", "inv Alice", "entities world");
            assertNull(t.plugin().getThroneManager().getThrone("Alpha"));
            assertFalse(t.file("thrones/Alpha.yml").exists());
            assertTrue(out.contains("Alice [inv] » Gestion des Trônes «"), out);
            assertFalse(out.contains("TEXT_DISPLAY"), out);
        }
    }
}
