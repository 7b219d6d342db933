/*
 * Finds a block-state property by name on the block at the context position and either cycles it
 * or sets a value chosen by the property's type. Booleans take value, integers take change (added
 * or set by operation), and any other case falls back to the enum string. It runs only on the
 * server, and it writes to the world only when the resulting state differs.
 */
package com.fenvonex.saturn.data.action.builtin.block;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jspecify.annotations.NonNull;

public record ModifyBlockStateAction(String property, boolean cycle, Optional<Boolean> value,
                                     Optional<String> enumValue, Optional<NumberProvider> change,
                                     ModifyBlockStateAction.Operation operation) implements BlockAction {
    /**
     * Only property is required; cycle defaults to false and operation defaults to add. The JSON
     * key "enum" feeds enumValue. Lenient fields fall back to their default or empty when a
     * present value fails to decode.
     */
    public static final MapCodec<ModifyBlockStateAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("property").forGetter(ModifyBlockStateAction::property),
            Codec.BOOL.lenientOptionalFieldOf("cycle", false).forGetter(ModifyBlockStateAction::cycle),
            Codec.BOOL.lenientOptionalFieldOf("value").forGetter(ModifyBlockStateAction::value),
            Codec.STRING.lenientOptionalFieldOf("enum").forGetter(ModifyBlockStateAction::enumValue),
            NumberProvider.CODEC.lenientOptionalFieldOf("change").forGetter(ModifyBlockStateAction::change),
            Operation.CODEC.lenientOptionalFieldOf("operation", Operation.ADD).forGetter(ModifyBlockStateAction::operation)
    ).apply(i, ModifyBlockStateAction::new));

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // Client levels are skipped, so the server is the only side that changes the block.
        if (ctx.level().isClientSide()) return;
        BlockState state = ctx.level().getBlockState(ctx.pos());
        Property<?> property = state.getBlock().getStateDefinition().getProperty(this.property);
        // A name the block's state definition does not declare leaves the world untouched.
        if (property == null) return;
        // When cycle is true, value, enum and change are ignored entirely.
        BlockState changed = this.cycle ? state.cycle(property) : this.modify(state, property, ctx);
        // modify returns the same instance when nothing applies, so an identity check is enough to
        // skip the write.
        if (changed != state)
            ctx.level().setBlockAndUpdate(ctx.pos(), changed);
    }

    @Override
    public @NonNull MapCodec<ModifyBlockStateAction> codec() {
        return CODEC;
    }

    /**
     * Builds the desired value as a string and parses it through the property. An unparsable or
     * out-of-range string keeps the state unchanged rather than clamping. For example, an age
     * property of 0..7 at 5 with change 4 and ADD gives "9", which is rejected.
     */
    private <T extends Comparable<T>> BlockState modify(BlockState state, Property<T> property, BlockActionContext ctx) {
        T actual = state.getValue(property);
        String desired;
        // A boolean property with no value falls through to the enum branch, so "enum": "true"
        // still works for it.
        if (actual instanceof Boolean && this.value.isPresent()) desired = this.value.get().toString();
        else if (actual instanceof Integer current && this.change.isPresent()) {
            // The cast truncates toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
            int change = (int) this.change.get().evaluate(ctx.formula());
            desired = Integer.toString(this.operation == Operation.SET ? change : (current + change));
        } else if (this.enumValue.isPresent()) desired = this.enumValue.get();
        else return state;
        return property.getValue(desired).map(value -> state.setValue(property, value)).orElse(state);
    }

    /**
     * Serialized in lowercase as "add" or "set".
     */
    public enum Operation implements StringRepresentable {
        ADD,
        SET;
        public static final Codec<Operation> CODEC = StringRepresentable.fromEnum(Operation::values);

        @Override
        public @NonNull String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
