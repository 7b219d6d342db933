/*
 * Reads a mod's mixin config, learns each listed mixin class's targets from its class-file @Mixin
 * annotation, and records its @WrapMethod and @ModifyReturnValue methods under keys of the form
 * "Target.method". apply builds this table once and publishes it as Item.woven. After that, each
 * Item.Woven callback routes through call, which nests the wrappers around the original supplier
 * and then passes the result through the modifiers. The table is filled only during apply and only
 * read afterwards, so apply must run before any hook fires.
 */
package com.fenvonex.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.classfile.AnnotationValue;
import java.lang.classfile.Attributes;
import java.lang.classfile.ClassFile;
import java.lang.constant.ClassDesc;
import java.lang.constant.ConstantDescs;
import java.lang.constant.MethodTypeDesc;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The real loader weaves the mod's mixins into the game; the stand-ins cannot be rewritten, so the
 * host calls the handlers of the two injector kinds the mod uses (@WrapMethod, @ModifyReturnValue)
 * at the stand-ins' seam, Item.woven.
 */
final class Mixins implements Item.Woven {
    /**
     * One injector method bound to the instance it is invoked on; wrap tells call whether to nest
     * it around the original or to feed it the return value.
     */
    private record Handler(Object mixin, Method method, boolean wrap) {
    }

    /** By "TargetSimpleName.method". */
    private final Map<String, List<Handler>> handlers = new HashMap<>();

    /**
     * Installs the handlers of the mixins (common and client) that {@code <modId>.mixins.json}
     * names.
     */
    static void apply(String modId) throws Exception {
        // The context class loader must see both the config and the mixin class files.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Mixins mixins = new Mixins();
        try (InputStream config = loader.getResourceAsStream(modId + ".mixins.json")) {
            // Without a config there are no mixins, and Item.woven is left as it was.
            if (config == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(config, StandardCharsets.UTF_8)).getAsJsonObject();
            // The "mixins" array is read before "client", and each entry is prefixed with the
            // config's "package", e.g. package a.b and entry C give a.b.C; a config with either
            // array present must therefore carry "package".
            for (String side : List.of("mixins", "client"))
                if (json.has(side)) for (JsonElement name : json.getAsJsonArray(side)) mixins.add(loader, json.get("package").getAsString() + "." + name.getAsString());
        }
        // Published only after every mixin was added, so a failure midway leaves Item.woven
        // unchanged.
        Item.woven = mixins;
    }

    /**
     * Registers every annotated handler of one mixin class under every target it names.
     */
    private void add(ClassLoader loader, String name) throws Exception {
        List<String> targets = new ArrayList<>();
        // Only the simple name of each target is kept: a descriptor such as
        // Lnet/minecraft/world/item/ItemStack; becomes ItemStack by cutting after the last slash
        // and dropping the trailing semicolon. A class with no invisible annotations makes
        // orElseThrow fail.
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            // @Mixin is kept in the class file only, so its targets are read from the bytes.
            ClassFile.of().parse(in.readAllBytes()).findAttribute(Attributes.runtimeInvisibleAnnotations()).orElseThrow().annotations().stream()
                    .filter(a -> a.className().stringValue().equals("Lorg/spongepowered/asm/mixin/Mixin;"))
                    .flatMap(a -> a.elements().stream()).filter(e -> e.name().stringValue().equals("value"))
                    .flatMap(e -> ((AnnotationValue.OfArray) e.value()).values().stream())
                    .map(v -> ((AnnotationValue.OfClass) v).className().stringValue())
                    .forEach(desc -> targets.add(desc.substring(desc.lastIndexOf('/') + 1, desc.length() - 1)));
        }
        // Initialised here, so the mixin's static initialisers run now.
        Class<?> type = Class.forName(name, true, loader);
        // A mixin class is abstract; a bare subclass made here gives its handlers a receiver.
        ClassDesc parent = type.describeConstable().orElseThrow();
        // Descriptor ()V: the generated class has one public no-argument constructor that only
        // calls the parent's no-argument constructor, so the mixin needs one.
        MethodTypeDesc init = MethodTypeDesc.of(ConstantDescs.CD_void);
        byte[] bytes = ClassFile.of().build(ClassDesc.of(name + "$Woven"), c -> c.withSuperclass(parent).withFlags(ClassFile.ACC_PUBLIC)
                .withMethodBody(ConstantDescs.INIT_NAME, init, ClassFile.ACC_PUBLIC, code -> code.aload(0).invokespecial(parent, ConstantDescs.INIT_NAME, init).return_()));
        // The subclass is defined in the mixin's own package through a private lookup on it, and
        // constructed once, so all of this class's handlers share one receiver.
        Object instance = MethodHandles.privateLookupIn(type, MethodHandles.lookup()).defineClass(bytes).getConstructor().newInstance();
        // A method registers once per target per named method, e.g. targets A and B with method
        // {"use"} give keys A.use and B.use; a method with neither annotation gets an empty name
        // list and registers nothing.
        for (Method method : type.getDeclaredMethods()) {
            WrapMethod wrap = method.getAnnotation(WrapMethod.class);
            ModifyReturnValue modify = method.getAnnotation(ModifyReturnValue.class);
            // Handlers may be private, and invoke calls them reflectively.
            method.setAccessible(true);
            for (String target : targets)
                for (String methodName : wrap != null ? wrap.method() : modify != null ? modify.method() : new String[0])
                    this.handlers.computeIfAbsent(target + "." + methodName, k -> new ArrayList<>()).add(new Handler(instance, method, wrap != null));
        }
    }

    /**
     * Wrappers nest around the original (their Operation calls the next one); modifiers then see
     * the return value.
     */
    @SuppressWarnings("unchecked")
    private <R> R call(String target, Supplier<R> original, Object... args) {
        // Handlers run in the order they were added; a key with no handlers returns the original
        // unchanged.
        List<Handler> list = this.handlers.getOrDefault(target, List.of());
        Supplier<R> current = original;
        // Each wrapper wraps the chain built so far, so the last one added is outermost: with W1
        // then W2, calling the result runs W2, whose Operation runs W1, whose Operation runs the
        // original.
        for (Handler handler : list) {
            if (!handler.wrap()) continue;
            Supplier<R> inner = current;
            // A wrapper's arguments are the hook's args followed by the Operation; the Operation
            // ignores the arguments it is called with and just runs the inner supplier.
            Object[] all = Arrays.copyOf(args, args.length + 1);
            // inner is a fresh local on each pass, so each lambda captures its own layer rather
            // than the finished chain.
            all[args.length] = (Operation<R>) ignored -> inner.get();
            current = () -> (R) invoke(handler, all);
        }
        // The whole wrapper chain, and the original, run here exactly once.
        R value = current.get();
        // Modifiers get the current value first, then the hook's args, and each return replaces
        // the value, so they chain in order: an original of 20, doubled by M1 to 40, then raised
        // by 5 in M2, gives 45.
        for (Handler handler : list) if (!handler.wrap()) value = (R) invoke(handler, Stream.concat(Stream.of(value), Stream.of(args)).toArray());
        return value;
    }

    private static Object invoke(Handler handler, Object[] args) {
        try {
            return handler.method().invoke(handler.mixin(), args);
        } catch (InvocationTargetException e) {
            // Unwraps reflection's wrapper so a handler's own error or unchecked exception reaches
            // the caller as thrown; a checked one is wrapped in RuntimeException.
            if (e.getCause() instanceof Error error) throw error;
            throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public InteractionResult use(ItemStack stack, Level level, Player player, InteractionHand hand, Supplier<InteractionResult> original) {
        // ItemStack.use handlers receive level, player and hand; the stack itself is not among
        // their arguments.
        return this.call("ItemStack.use", original, level, player, hand);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity, int original) {
        // The int is lifted into a supplier so the same chain applies, and the result is unboxed
        // on return, so handlers here must return a non-null Integer.
        return this.call("Item.getUseDuration", () -> original, stack, entity);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity, Supplier<ItemStack> original) {
        return this.call("Item.finishUsingItem", original, stack, level, entity);
    }
}
