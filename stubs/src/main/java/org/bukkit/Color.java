// Stand-in for the Bukkit API class Color, for running pThrone without a Minecraft server.
package org.bukkit;

public final class Color {

    public static final Color WHITE = fromARGB(255, 255, 255, 255);
    public static final Color YELLOW = fromARGB(255, 255, 255, 0);
    public static final Color ORANGE = fromARGB(255, 255, 165, 0);
    public static final Color PURPLE = fromARGB(255, 128, 0, 128);
    public static final Color FUCHSIA = fromARGB(255, 255, 0, 255);

    /**
     * This stub checks each component but stores none of them, unlike Bukkit's Color, which keeps
     * them for getRed and the like.
     */
    private Color(int alpha, int red, int green, int blue) {
        check(alpha, "alpha");
        check(red, "red");
        check(green, "green");
        check(blue, "blue");
    }

    private static void check(int value, String name) {
        if (value < 0 || value > 255) {
            throw new IllegalArgumentException(name + " " + value + " is not between 0 and 255");
        }
    }

    public static Color fromARGB(int alpha, int red, int green, int blue) {
        return new Color(alpha, red, green, blue);
    }
}
