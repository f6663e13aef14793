// Part of the stand-in host: loads the mod as Forge does. It registers the vanilla and other
// mods' entries, reads the mod id from META-INF/mods.toml, finds the @Mod class with that id among
// the classes beside it, constructs it with its mod event bus, fires registration for each
// registry in order, subscribes the @Mod.EventBusSubscriber classes, then runs common and client
// setup.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static String modId;
    private static Object modInstance;
    private static IEventBus modEventBus;
    private static List<Class<?>> modClasses;

    private ModLoader() { }

    /** Loads the mod once per run; later calls return at once. */
    public static synchronized void load() {
        if (modInstance != null) return;
        Items.AIR.getClass();
        Blocks.AIR.getClass();
        OtherMods.register();
        try {
            URL toml = loader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Only the first modId match is taken, so a file that declares several mods loads just
            // one of them, where Forge loads every mod the file declares.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            modId = m.group(1);
            modClasses = scan(toml);
            Class<?> modClass = null;
            for (Class<?> c : modClasses) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClass = c;
            }
            if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
            modEventBus = new IEventBus();
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modEventBus));
            modInstance = modClass.getConstructor().newInstance();
            // The Dist named by each subscriber is not checked, so client-only subscribers
            // register here too, whereas Forge registers a subscriber only on the sides it names.
            for (Class<?> c : findAnnotated(Mod.EventBusSubscriber.class)) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modEventBus : MinecraftForge.EVENT_BUS).register(c);
            }
            for (IForgeRegistry<?> registry : ForgeRegistries.ORDER) modEventBus.post(new RegisterEvent(registry));
            // Each setup event is posted on the calling thread, and client setup always runs,
            // whereas Forge dispatches these events to mods in parallel and fires client setup
            // only on a client.
            for (ParallelDispatchEvent setup : new ParallelDispatchEvent[] {new FMLCommonSetupEvent(), new FMLClientSetupEvent()}) {
                modEventBus.post(setup);
                setup.runEnqueuedWork();
            }
            FMLJavaModLoadingContext.set(null);
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot load the mod", e);
        }
    }

    /** The classes of the mod's file that carry the annotation. */
    public static List<Class<?>> findAnnotated(Class<? extends Annotation> annotation) {
        return modClasses.stream().filter(c -> c.isAnnotationPresent(annotation)).toList();
    }

    private static ClassLoader loader() { return Thread.currentThread().getContextClassLoader(); }

    /** Every class in the directory or jar that holds mods.toml, loaded without initialising. */
    private static List<Class<?>> scan(URL toml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                Collections.list(jar.entries()).forEach(e -> names.add(e.getName()));
            }
        } else {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith(".class") || name.contains("module-info")) continue;
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader()));
            } catch (ClassNotFoundException | LinkageError ignored) {
                // not loadable here; Forge would skip it too
            }
        }
        return classes;
    }
}
