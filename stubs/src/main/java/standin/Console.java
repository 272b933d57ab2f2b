// Stand-in server's console (the start: java -jar pthrone-standin-1.0.0.jar <plugin jar>), for running pThrone without a Minecraft server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

/**
 * Loads the plug-in jar given as the only argument, starts a StandInServer in the current folder
 * (the plug-in's files go to plugins/&lt;name&gt;/), then runs standard input line by line until
 * "stop" or the end of input. Output is UTF-8.
 *
 * <pre>
 * Input lines ('#' at the start makes a comment, blank lines do nothing):
 *   &lt;command line&gt;                          the console runs it (a leading '/' is allowed)
 *   join &lt;player&gt; [op]                      the player joins at world 0.5 64 0.5
 *   as &lt;player&gt; &lt;command line&gt;             the player runs the command
 *   move &lt;player&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt; [world]       the player walks there (no event)
 *   tick [n]                                 n server ticks, default 1 (20 ticks = 1 s)
 *   click &lt;player&gt; &lt;slot&gt; [LEFT|RIGHT|SHIFT_LEFT|SHIFT_RIGHT]   InventoryClickEvent on the open view
 *   drag &lt;player&gt;                            InventoryDragEvent on the open view
 *   interact &lt;player&gt; &lt;material&gt; [sneak]    holds the item (sneaking or not), right-clicks the air
 *   break|place &lt;player&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt;        BlockBreakEvent / BlockPlaceEvent in the player's world
 *   pearl &lt;player&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt;             PlayerTeleportEvent (ENDER_PEARL), then the teleport
 *   damage &lt;player&gt;                          EntityDamageEvent
 *   quit &lt;player&gt;                            PlayerQuitEvent, then the player leaves
 *   world load|unload|save &lt;world&gt;           WorldLoadEvent (new empty world) / WorldUnloadEvent / WorldSaveEvent
 *   chunk load|unload &lt;world&gt; &lt;cx&gt; &lt;cz&gt;     ChunkLoadEvent / ChunkUnloadEvent (non-persistent entities go)
 *   tab &lt;player|console&gt; &lt;partial line&gt;     prints the completions (trailing space counts)
 *   papi &lt;player&gt; &lt;text&gt;                     prints the text with its placeholders set
 *   inv &lt;player&gt;                             prints the open inventory
 *   entities [world]                         prints the entities (players left out)
 *   bossbars                                 prints the visible boss bars
 *   effects [world]                          prints the effects played so far
 *   stop                                     disables the plug-in and exits (so does end of input)
 *
 * Printed lines (colour codes stripped; numbers with '.' and two decimals):
 *   &lt;player&gt; &lt; &lt;chat&gt;                        a message to a player
 *   console &lt; &lt;chat&gt;                         a message to the console
 *   &lt;player&gt; [title] &lt;title&gt; | &lt;subtitle&gt;
 *   &lt;player&gt; [velocity] &lt;x&gt; &lt;y&gt; &lt;z&gt;
 *   &lt;player&gt; [teleport] &lt;world&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt;
 *   &lt;player&gt; [cancelled] &lt;action&gt;           the plug-in cancelled it: "break x y z", "place x y z",
 *                                            "pearl", "click &lt;slot&gt;", "drag", "interact", "damage"
 *   [console ran] &lt;command&gt;                  a command no plug-in here handles ([&lt;player&gt; ran] for a player)
 *   [&lt;plug-in name&gt;] &lt;message&gt;              the plug-in's log, then the stack trace if any
 *   [error] &lt;message&gt;                        a bad input line, or an exception the server caught
 *                                            (event handler, command, task), then its stack trace
 *   inv:      &lt;player&gt; [inv] &lt;title&gt;   (or "&lt;player&gt; [inv] none"), then per non-empty slot
 *             "  &lt;slot&gt; &lt;MATERIAL&gt; &lt;name&gt; | &lt;lore lines joined by " / "&gt;" (name and lore only when set)
 *   entities: &lt;TYPE&gt; &lt;world&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt; &lt;text, item, name or "-"&gt; [&lt;tags, comma-separated&gt;]
 *             (a text display's lines are joined by " / ")
 *   bossbars: [bossbar] &lt;title&gt; | &lt;progress&gt; | &lt;COLOR&gt; | &lt;STYLE&gt; | &lt;players, comma-separated&gt;
 *   effects:  [effects] &lt;world&gt; &lt;EFFECT&gt; &lt;count&gt;
 *   tab:      [tab] a, b, c
 *   papi:     [papi] &lt;text&gt;
 * </pre>
 */
public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar pthrone-standin-1.0.0.jar <plugin jar>");
            System.exit(2);
        }
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        URL jar = new File(args[0]).toURI().toURL();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar}, Console.class.getClassLoader())) {
            StandInServer server = new StandInServer(new File("."), loader, System.out);
            server.start();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null && !line.strip().equals("stop")) {
                server.run(line);
            }
            server.stop();
        }
        System.exit(0);
    }
}
