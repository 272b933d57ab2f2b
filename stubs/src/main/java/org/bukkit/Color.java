// Stand-in for the Bukkit API class Color, for running pThrone without a Minecraft server.
package org.bukkit;

public final class Color {

    public static final Color WHITE = fromRGB(255, 255, 255);
    public static final Color YELLOW = fromRGB(255, 255, 0);
    public static final Color ORANGE = fromRGB(255, 165, 0);
    public static final Color PURPLE = fromRGB(128, 0, 128);
    public static final Color FUCHSIA = fromRGB(255, 0, 255);

    private final int alpha;
    private final int red;
    private final int green;
    private final int blue;

    private Color(int alpha, int red, int green, int blue) {
        this.alpha = check(alpha, "alpha");
        this.red = check(red, "red");
        this.green = check(green, "green");
        this.blue = check(blue, "blue");
    }

    private static int check(int value, String name) {
        if (value < 0 || value > 255) {
            throw new IllegalArgumentException(name + " " + value + " is not between 0 and 255");
        }
        return value;
    }

    public static Color fromARGB(int alpha, int red, int green, int blue) {
        return new Color(alpha, red, green, blue);
    }

    public static Color fromRGB(int red, int green, int blue) {
        return new Color(255, red, green, blue);
    }

    public int getAlpha() {
        return alpha;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.alpha == alpha && c.red == red && c.green == green && c.blue == blue;
    }

    @Override
    public int hashCode() {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    @Override
    public String toString() {
        return String.format("Color{a=%d,r=%d,g=%d,b=%d}", alpha, red, green, blue);
    }
}
