// Host part standing in for Forge 47's mod loading: scan, construct @Mod classes, then run the loading stages.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.*;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    /** Class-file prefixes that are never mod code (stand-ins and libraries). */
    private static final List<String> SKIP = List.of("net/minecraft/", "com/mojang/", "net/minecraftforge/", "mezz/", "snownee/",
            "mcjty/", "org/", "com/google/", "com/electronwill/", "java/", "javax/", "jdk/", "sun/", "kotlin/", "META-INF/");
    private static List<Class<?>> scanned;
    private static boolean loaded;

    /** Loads every @Mod on the classpath once; configs live in gameDir/config. Later calls do nothing. */
    public static synchronized void loadMods(Path gameDir) {
        if (loaded) return;
        loaded = true;
        ModList list = ModList.get();
        list.addMod("minecraft", "Minecraft");
        list.addMod("forge", "Forge");
        list.addMod("jei", "JEI");
        list.addMod("jade", "Jade");
        list.addMod("theoneprobe", "The One Probe");
        Map<String, String> names = displayNames();
        List<ModContainer> mods = new ArrayList<>();
        Map<ModContainer, Class<?>> classes = new HashMap<>();
        for (Class<?> c : scannedClasses()) {
            Mod m = c.getAnnotation(Mod.class);
            if (m == null) continue;
            if (list.isLoaded(m.value())) throw new IllegalStateException("Duplicate mod id " + m.value() + " (" + c.getName() + ")");
            // A mod id with no mods.toml entry still loads here and shows its id as its name;
            // Forge refuses to load a @Mod whose id no mods.toml declares.
            ModContainer mc = new ModContainer(m.value(), names.getOrDefault(m.value(), m.value()), new EventBus());
            list.add(mc);
            mods.add(mc);
            classes.put(mc, c);
        }
        for (ModContainer mc : mods) {
            ModLoadingContext.get().setActiveContainer(mc);
            try {
                Constructor<?> ctor = classes.get(mc).getDeclaredConstructor();
                ctor.setAccessible(true);
                ctor.newInstance();
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Failed to construct mod " + mc.getModId(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Failed to construct mod " + mc.getModId(), e);
            } finally {
                ModLoadingContext.get().setActiveContainer(null);
            }
        }
        for (Class<?> c : scannedClasses()) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (s == null || s.value().length > 0 && !Arrays.asList(s.value()).contains(FMLEnvironment.dist)) continue;
            // When modid is empty, the class goes to the first mod found here, while Forge uses
            // the mod whose file holds the class.
            String id = s.modid().isEmpty() && !mods.isEmpty() ? mods.get(0).getModId() : s.modid();
            mods.stream().filter(m -> m.getModId().equals(id)).findFirst().ifPresent(mc ->
                    (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? mc.getEventBus() : MinecraftForge.EVENT_BUS).register(c));
        }
        // Only these seven registries get a RegisterEvent here, while Forge posts one for every
        // registry.
        for (ResourceKey<? extends Registry<?>> key : List.<ResourceKey<? extends Registry<?>>>of(Registries.f_256747_, Registries.f_256913_,
                Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.f_256954_, Registries.RECIPE_SERIALIZER, Registries.f_279569_))
            postAll(mods, () -> new RegisterEvent(key));
        for (ModContainer mc : mods)
            for (ModConfig cfg : mc.configs) cfg.getSpec().load(gameDir.resolve("config").resolve(cfg.getFileName()));
        postAll(mods, FMLCommonSetupEvent::new);
        postAll(mods, InterModEnqueueEvent::new);
        postAll(mods, InterModProcessEvent::new);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            postAll(mods, FMLClientSetupEvent::new);
            postAll(mods, EntityRenderersEvent.RegisterRenderers::new);
            postAll(mods, RegisterGuiOverlaysEvent::new);
            postAll(mods, ModelEvent.RegisterAdditional::new);
            postAll(mods, RegisterClientReloadListenersEvent::new);
            Minecraft.m_91087_().reloadResources(); // the client's first resource load, languages included
        }
    }

    /** Posts a fresh event on each mod's bus with that mod active; enqueued work runs right after. */
    private static void postAll(List<ModContainer> mods, Supplier<? extends Event> factory) {
        for (ModContainer mc : mods) {
            ModLoadingContext.get().setActiveContainer(mc);
            try {
                Event e = factory.get();
                mc.getEventBus().post(e);
                // Forge dispatches these events to mods in parallel on worker threads. Here each
                // mod is posted to in turn on the calling thread, and its enqueued work runs right
                // after its own post rather than once all mods are done.
                if (e instanceof ParallelDispatchEvent p) p.runWork();
            } finally {
                ModLoadingContext.get().setActiveContainer(null);
            }
        }
    }

    /** modId -> displayName from every META-INF/mods.toml on the classpath. */
    private static Map<String, String> displayNames() {
        Map<String, String> names = new HashMap<>();
        try {
            for (URL url : Collections.list(loader().getResources("META-INF/mods.toml"))) {
                List<Config> mods = TomlFormat.instance().createParser().parse(url).get("mods");
                if (mods != null) for (Config m : mods) names.put(m.get("modId"), m.getOrElse("displayName", (String) m.get("modId")));
            }
        } catch (Exception ignored) {
            // an unreadable mods.toml leaves the ids as names
        }
        return names;
    }

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ModLoader.class.getClassLoader();
    }

    /** Every class of the non-library classpath entries, sorted by name (P looks for its plug-in annotations here). */
    public static synchronized List<Class<?>> scannedClasses() {
        if (scanned == null) scanned = scan();
        return scanned;
    }

    private static List<Class<?>> scan() {
        Deque<Path> todo = new ArrayDeque<>();
        for (String p : System.getProperty("java.class.path", "").split(File.pathSeparator)) if (!p.isEmpty()) todo.add(Paths.get(p));
        for (ClassLoader l = loader(); l != null; l = l.getParent())
            if (l instanceof URLClassLoader u) for (URL url : u.getURLs()) toPath(url, todo);
        Set<Path> seen = new HashSet<>();
        TreeSet<String> names = new TreeSet<>();
        while (!todo.isEmpty()) {
            Path root = todo.poll().toAbsolutePath().normalize();
            if (!seen.add(root)) continue;
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        files.forEach(f -> addName(names, root.relativize(f).toString().replace(File.separatorChar, '/')));
                    }
                } else if (Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        jar.stream().forEach(e -> addName(names, e.getName()));
                        Manifest mf = jar.getManifest(); // e.g. surefire's manifest-only jar
                        String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
                        if (cp != null) for (String entry : cp.trim().split("\\s+")) toPath(new URL(root.toUri().toURL(), entry), todo);
                    }
                }
            } catch (Exception ignored) {
                // unreadable classpath entry
            }
        }
        List<Class<?>> out = new ArrayList<>();
        for (String n : names) {
            try {
                out.add(Class.forName(n, false, loader()));
            } catch (Throwable ignored) {
                // a class whose dependencies are missing cannot be mod code we need
            }
        }
        return out;
    }

    private static void toPath(URL url, Deque<Path> todo) {
        try {
            todo.add(Paths.get(url.toURI()));
        } catch (Exception ignored) {
            // not a file URL
        }
    }

    private static void addName(Set<String> names, String file) {
        if (!file.endsWith(".class") || file.contains("-")) return;
        for (String s : SKIP) if (file.startsWith(s)) return;
        names.add(file.substring(0, file.length() - 6).replace('/', '.'));
    }
}
