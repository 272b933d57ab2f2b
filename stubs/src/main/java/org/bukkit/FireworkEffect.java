// Stand-in for the Bukkit API class FireworkEffect, for running pThrone without a Minecraft server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FireworkEffect {

    public enum Type {
        BALL_LARGE
    }

    private final Type type;

    private FireworkEffect(Type type) {
        this.type = type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Type getType() {
        return type;
    }

    public static final class Builder {
        private Type type = Type.BALL_LARGE;
        private final List<Color> colors = new ArrayList<>();

        private Builder() {
        }

        public Builder with(Type type) {
            if (type == null) {
                throw new IllegalArgumentException("type cannot be null");
            }
            this.type = type;
            return this;
        }

        public Builder withColor(Color... colors) {
            this.colors.addAll(Arrays.asList(colors));
            return this;
        }

        /**
         * The fade colours, and below them the flicker and trail flags, are ignored in this stub,
         * while Bukkit's builder stores them in the built effect.
         */
        public Builder withFade(Color... colors) {
            return this;
        }

        public Builder flicker(boolean flicker) {
            return this;
        }

        public Builder trail(boolean trail) {
            return this;
        }

        /** A firework effect needs at least one colour. */
        public FireworkEffect build() {
            if (colors.isEmpty()) {
                throw new IllegalStateException("a firework effect needs a colour");
            }
            return new FireworkEffect(type);
        }
    }
}
