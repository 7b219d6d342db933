/*
 * Finds, loads and wires a mod from the class path by its annotations. roots locates every
 * directory or jar folder holding a path, and annotated scans the class files under a package for
 * the byte form of the @Mod or @EventBusSubscriber descriptor. subscribe then registers the static
 * @SubscribeEvent methods of client subscribers on the bus matching their event, and construct
 * instantiates the @Mod class. The usual order is annotated first, then subscribe and construct
 * with the same mod bus; nothing is kept between calls.
 */
package com.fenvonex.host;

import java.io.IOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Loads a mod the way NeoForge does, by its annotations: the classes are found on the class path,
 * never named here.
 */
final class ModLoader {
    private ModLoader() {
    }

    /**
     * Every directory or jar folder on the class path that holds {@code folder} (e.g. "data" or a
     * package path).
     */
    static List<Path> roots(String folder) throws IOException {
        List<Path> roots = new ArrayList<>();
        // getResources returns one URL per class-path entry that has the folder, so a package
        // split across a directory and a jar gives two roots.
        for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources(folder))) {
            try {
                // A jar URL's path looks like file:/libs/mod.jar!/data; the part before !/ is the
                // jar's URI, opened as a zip file system whose /data becomes the root.
                if (url.getProtocol().equals("jar")) {
                    String spec = url.getPath();
                    // The file system stays open, because the returned paths read through it.
                    FileSystem fs = FileSystems.newFileSystem(Path.of(URI.create(spec.substring(0, spec.indexOf("!/")))));
                    roots.add(fs.getPath("/" + folder));
                } else if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        // URLs of any protocol other than jar or file are dropped.
        return roots;
    }

    /**
     * The classes under {@code pkg} whose bytes name one of the FML annotations; loaded, not
     * initialised.
     */
    static List<Class<?>> annotated(String pkg) throws IOException {
        // Descriptors in class-file form, such as L followed by the slashed name and a semicolon;
        // a class using the annotation holds this string in its constant pool, so a byte search
        // finds candidates without parsing, though it also matches classes that merely refer to
        // the type.
        byte[] mod = ("L" + Mod.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        byte[] sub = ("L" + EventBusSubscriber.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        String folder = pkg.replace('.', '/');
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (Path root : roots(folder)) {
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                // Sorted so classes load in a stable path order.
                files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
            }
            for (Path file : files) {
                byte[] bytes = Files.readAllBytes(file);
                if (!contains(bytes, mod) && !contains(bytes, sub)) continue;
                // Path separators become dots, e.g. sub/Foo.class under the root of com.x gives
                // com.x.sub.Foo; nested classes keep their $ names.
                String rel = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                String name = pkg + "." + rel.substring(0, rel.length() - ".class".length());
                try {
                    // initialize false: static initialisers wait until the class is first used.
                    classes.add(Class.forName(name, false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    // A class that fails to load is reported and skipped, so one bad class does
                    // not stop the scan.
                    System.err.println("[host] cannot load " + name + ": " + e);
                }
            }
        }
        return classes;
    }

    /**
     * Plain search for part anywhere in bytes, costing up to bytes times part comparisons; when
     * part is longer than bytes the loop never runs and false is returned.
     */
    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i <= bytes.length - part.length; i++) {
            for (int j = 0; j < part.length; j++)
                if (bytes[i + j] != part[j]) continue outer;
            return true;
        }
        return false;
    }

    /**
     * Subscribes each static @SubscribeEvent method of the client-side subscriber classes (the host
     * is a physical client) to the mod bus when its event is an IModBusEvent, else to the game bus.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void subscribe(List<Class<?>> classes, IEventBus modBus) throws IllegalAccessException {
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Classes whose subscriber annotation does not list CLIENT are skipped entirely.
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            for (Method method : type.getDeclaredMethods()) {
                SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
                // Instance methods are ignored even when annotated.
                if (annotation == null || !Modifier.isStatic(method.getModifiers())) continue;
                // The first parameter's type is the event type the listener is registered for.
                Class<? extends Event> event = (Class<? extends Event>) method.getParameterTypes()[0];
                method.setAccessible(true);
                // setAccessible before unreflect lets private handlers be called; the handle takes
                // the event as its only argument.
                MethodHandle handle = MethodHandles.lookup().unreflect(method);
                IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
                // Priority and receiveCanceled are taken from the annotation as written.
                bus.addListener(annotation.priority(), annotation.receiveCanceled(), (Class) event, e -> invoke(handle, e));
            }
        }
    }

    /**
     * Rethrows unchecked throwables unchanged and wraps checked ones, since the listener lambda
     * cannot throw checked exceptions.
     */
    private static void invoke(MethodHandle handle, Object event) {
        try {
            handle.invoke(event);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes the @Mod class's instance, handing its constructor the mod bus, the container and the
     * dist it asks for.
     */
    static Object construct(Class<?> modClass, IEventBus modBus, ModContainer container) throws ReflectiveOperationException {
        // Needs at least one public constructor and uses the first listed; each parameter is
        // filled by its type, and any type other than the bus, container or dist gets null.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(p -> p == IEventBus.class ? modBus : p == ModContainer.class ? container : p == Dist.class ? Dist.CLIENT : null)
                .toArray();
        return constructor.newInstance(args);
    }
}
