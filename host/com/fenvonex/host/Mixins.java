package com.fenvonex.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.classfile.Annotation;
import java.lang.classfile.AnnotationValue;
import java.lang.classfile.Attributes;
import java.lang.classfile.ClassFile;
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
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

/**
 * The real loader weaves a mod's mixins into the game's classes; the stand-ins cannot be rewritten, so the host
 * applies the two injector kinds the mod uses (@WrapMethod, @ModifyReturnValue) at the stand-ins' one seam,
 * {@link Item#woven}, calling the mixin's handler methods as the woven code would.
 */
final class Mixins implements Item.Woven {
    private record Handler(Object mixin, Method method, boolean wrap) {
    }

    /** Handlers by "TargetSimpleName.method", in config order. */
    private final Map<String, List<Handler>> handlers = new HashMap<>();

    private Mixins() {
    }

    /** Reads {@code <modId>.mixins.json} from the class path (common and client mixins) and installs its handlers. */
    static void apply(String modId) throws IOException, ReflectiveOperationException {
        Mixins mixins = new Mixins();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream config = loader.getResourceAsStream(modId + ".mixins.json")) {
            if (config == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(config, StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> names = new ArrayList<>();
            for (String side : List.of("mixins", "client"))
                if (json.has(side)) for (JsonElement name : json.getAsJsonArray(side)) names.add(json.get("package").getAsString() + "." + name.getAsString());
            for (String name : names) mixins.add(loader, name);
        }
        Item.woven = mixins;
    }

    private void add(ClassLoader loader, String name) throws IOException, ReflectiveOperationException {
        byte[] bytes;
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            bytes = in.readAllBytes();
        }
        List<String> targets = new ArrayList<>();
        // @Mixin is kept in the class file only, so it is read from the bytes.
        ClassFile.of().parse(bytes).findAttribute(Attributes.runtimeInvisibleAnnotations()).ifPresent(attribute -> {
            for (Annotation annotation : attribute.annotations()) {
                if (!annotation.className().stringValue().equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                annotation.elements().stream().filter(e -> e.name().stringValue().equals("value")).forEach(e -> {
                    for (AnnotationValue value : ((AnnotationValue.OfArray) e.value()).values()) {
                        String desc = ((AnnotationValue.OfClass) value).className().stringValue();
                        targets.add(desc.substring(desc.lastIndexOf('/') + 1, desc.length() - 1));
                    }
                });
            }
        });
        Class<?> type = Class.forName(name, true, loader);
        Object instance = instance(type);
        for (Method method : type.getDeclaredMethods()) {
            WrapMethod wrap = method.getAnnotation(WrapMethod.class);
            ModifyReturnValue modify = method.getAnnotation(ModifyReturnValue.class);
            String[] names = wrap != null ? wrap.method() : modify != null ? modify.method() : new String[0];
            method.setAccessible(true);
            for (String target : targets)
                for (String methodName : names)
                    this.handlers.computeIfAbsent(target + "." + methodName, k -> new ArrayList<>()).add(new Handler(instance, method, wrap != null));
        }
    }

    /** A mixin class is abstract; a bare subclass made at run time gives its handlers a receiver. */
    private static Object instance(Class<?> mixin) throws ReflectiveOperationException {
        var lookup = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup());
        var superclass = mixin.describeConstable().orElseThrow();
        byte[] bytes = ClassFile.of().build(java.lang.constant.ClassDesc.of(mixin.getName() + "$Woven"), cb -> cb.withSuperclass(superclass)
                .withFlags(ClassFile.ACC_PUBLIC)
                .withMethodBody(ConstantDescs.INIT_NAME, MethodTypeDesc.of(ConstantDescs.CD_void), ClassFile.ACC_PUBLIC,
                        code -> code.aload(0).invokespecial(superclass, ConstantDescs.INIT_NAME, MethodTypeDesc.of(ConstantDescs.CD_void)).return_()));
        return lookup.defineClass(bytes).getConstructor().newInstance();
    }

    /** Runs the target through its handlers: wrappers nest around the original, modifiers then see the return value. */
    @SuppressWarnings("unchecked")
    private <R> R call(String target, Supplier<R> original, Object... args) {
        Supplier<R> current = original;
        List<Handler> list = this.handlers.getOrDefault(target, List.of());
        for (Handler handler : list) {
            if (!handler.wrap()) continue;
            Supplier<R> inner = current;
            Object[] all = Arrays.copyOf(args, args.length + 1);
            all[args.length] = (Operation<R>) ignored -> inner.get();
            current = () -> (R) invoke(handler, all);
        }
        R value = current.get();
        for (Handler handler : list) if (!handler.wrap()) value = (R) invoke(handler, Stream.concat(Stream.of(value), Stream.of(args)).toArray());
        return value;
    }

    private static Object invoke(Handler handler, Object[] args) {
        try {
            return handler.method().invoke(handler.mixin(), args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public InteractionResult use(ItemStack stack, Level level, Player player, InteractionHand hand, Supplier<InteractionResult> original) {
        return this.call("ItemStack.use", original, level, player, hand);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity, int original) {
        return this.call("Item.getUseDuration", () -> original, stack, entity);
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack, ItemUseAnimation original) {
        return this.call("Item.getUseAnimation", () -> original, stack);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity, Supplier<ItemStack> original) {
        return this.call("Item.finishUsingItem", original, stack, level, entity);
    }
}
