// Stand-in for Forge 47's ForgeConfigSpec: a TOML config (night-config) built from commented, ranged values.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a list of values, each with a path, a comment and a default, and then load reads one TOML
 * file, corrects each value, adds the comments and saves the file. In Forge the mod loader's
 * config tracker loads and saves config files, and the spec is handed the loaded config.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
    @Nullable private CommentedFileConfig config;

    private ForgeConfigSpec() {}

    // Host part.
    /** Reads the file (created when absent), resets missing or wrong-typed values to defaults, clamps out-of-range numbers to the nearer bound, writes it back with comments. */
    public void load(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        com.electronwill.nightconfig.core.Config.setInsertionOrderPreserved(true); // keys stay in definition order
        CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build();
        if (Files.exists(file)) {
            try {
                cfg.load();
            } catch (ParsingException e) {
                cfg.clear(); // unreadable file: start again from the defaults
            }
        }
        for (ConfigValue<?> v : values) {
            cfg.set(v.path, v.correct(cfg.get(v.path)));
            if (!v.comment.isEmpty()) cfg.setComment(v.path, v.comment);
        }
        sectionComments.forEach(cfg::setComment);
        cfg.save();
        config = cfg;
    }

    public void save() { loaded().save(); }

    private CommentedFileConfig loaded() {
        if (config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
        return config;
    }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> path = new ArrayList<>();
        private String comment = "";

        public Builder comment(String comment) { this.comment = comment; return this; }
        public Builder comment(String... lines) { return comment(String.join("\n", lines)); }

        public Builder push(String name) {
            path.add(name);
            if (!comment.isEmpty()) spec.sectionComments.put(List.copyOf(path), comment);
            comment = "";
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop off more folders than available");
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v) { spec.values.add(v); comment = ""; return v; }

        private List<String> at(String name) { List<String> p = new ArrayList<>(path); p.add(name); return List.copyOf(p); }

        private String ranged(Object min, Object max) { return (comment.isEmpty() ? "" : comment + "\n") + "Range: " + min + " ~ " + max; }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(spec, at(name), comment, def));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(spec, at(name), ranged(min, max), def, min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(spec, at(name), ranged(min, max), def, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(spec, at(name), comment, def) {
                @SuppressWarnings("unchecked")
                @Override Object correct(@Nullable Object raw) {
                    if (!(raw instanceof List<?> l)) return new ArrayList<>(def);
                    List<Object> kept = new ArrayList<>(l);
                    kept.removeIf(elementValidator.negate()); // invalid elements are dropped
                    return kept;
                }
            });
        }

        public ForgeConfigSpec build() { return spec; }
    }

    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        private final ForgeConfigSpec spec;
        final List<String> path;
        final String comment;
        final T def;

        ConfigValue(ForgeConfigSpec spec, List<String> path, String comment, T def) {
            this.spec = spec;
            this.path = path;
            this.comment = comment;
            this.def = def;
        }

        /** The valid file value, or the default. */
        Object correct(@Nullable Object raw) { return raw != null && def.getClass().isInstance(raw) ? raw : def; }

        /**
         * Reads the loaded config on every call, whereas Forge caches the value after the first
         * get and clears that cache when the config is reloaded or set.
         */
        @SuppressWarnings("unchecked")
        @Override public T get() { return (T) spec.loaded().get(path); }

        public void set(T value) { spec.loaded().set(path, value); }

        public void save() { spec.save(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ForgeConfigSpec spec, List<String> path, String comment, boolean def) { super(spec, path, comment, def); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(ForgeConfigSpec spec, List<String> path, String comment, int def, int min, int max) {
            super(spec, path, comment, def);
            this.min = min;
            this.max = max;
        }

        @Override Object correct(@Nullable Object raw) {
            return raw instanceof Integer || raw instanceof Long ? (Object) (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : def;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(ForgeConfigSpec spec, List<String> path, String comment, double def, double min, double max) {
            super(spec, path, comment, def);
            this.min = min;
            this.max = max;
        }

        @Override Object correct(@Nullable Object raw) {
            return raw instanceof Number n ? (Object) Math.max(min, Math.min(max, n.doubleValue())) : def;
        }
    }
}
