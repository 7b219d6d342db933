/*
 * Defines the closed set of value shapes a row can carry, from text and numbers to nested lists
 * and tables. A single codec writes a type tag beside each shape's own fields; decoding reads the
 * tag, then that shape's map codec. The list and table codecs are built inside the recursive
 * codec, so their cells can be any value, including further lists or tables. Constructors copy
 * collections and reject ill-formed numbers, meters and table shapes, so the checks hold for
 * values built in code as well as decoded ones.
 */
package com.fenvonex.saturn.data.information.model;

import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/// Neutral, renderer-independent information values.
public sealed interface InformationValue {
    /**
     * Tags pair with records through this switch, not by name: BOOLEAN decodes as Flag and LIST
     * decodes as Values.
     */
    Codec<InformationValue> CODEC = Codec.recursive("PlayerInformationValue", self -> Type.CODEC.dispatch("type",
            InformationValue::type, type -> switch (type) {
                case TEXT -> Text.CODEC;
                case NUMBER -> Number.CODEC;
                case BOOLEAN -> Flag.CODEC;
                case METER -> Meter.CODEC;
                case MISSING -> Missing.CODEC;
                case ITEMS -> Items.CODEC;
                // Values and Table have no codec constant because their cells use self, the
                // recursive codec.
                case LIST -> RecordCodecBuilder.<Values>mapCodec(instance -> instance.group(
                        self.listOf().fieldOf("values").forGetter(Values::values)
                ).apply(instance, Values::new));
                case TABLE -> RecordCodecBuilder.<Table>mapCodec(instance -> instance.group(
                        Column.CODEC.listOf().fieldOf("columns").forGetter(Table::columns),
                        Codec.STRING.listOf().fieldOf("row_ids").forGetter(Table::rowIds),
                        self.listOf().listOf().fieldOf("rows").forGetter(Table::rows)
                ).apply(instance, Table::new));
            }));

    /**
     * Supplies the dispatch tag when encoding.
     */
    Type type();

    enum Type {
        TEXT, NUMBER, BOOLEAN, METER, MISSING, ITEMS, LIST, TABLE;

        public static final Codec<Type> CODEC = ExtraEnumCodecs.enumCodec(Type.class);
    }

    /**
     * Text goes through ViewComponents.copy on construction and on read, like labels elsewhere.
     */
    record Text(Component text) implements InformationValue {
        public static final MapCodec<Text> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                ComponentSerialization.CODEC.fieldOf("text").forGetter(Text::text)
        ).apply(instance, Text::new));

        public Text {
            text = ViewComponents.copy(text);
        }

        @Override
        public Component text() {
            return ViewComponents.copy(this.text);
        }

        @Override
        public Type type() {
            return Type.TEXT;
        }
    }

    record Number(double value) implements InformationValue {
        public static final MapCodec<Number> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                MiscCodecs.FINITE.fieldOf("value").forGetter(Number::value)
        ).apply(instance, Number::new));

        public Number {
            // Rejects NaN and both infinities at construction, not only on decode.
            if (!Double.isFinite(value)) throw new IllegalArgumentException("Information number must be finite");
        }

        @Override
        public Type type() {
            return Type.NUMBER;
        }
    }

    record Flag(boolean value) implements InformationValue {
        public static final MapCodec<Flag> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.BOOL.fieldOf("value").forGetter(Flag::value)
        ).apply(instance, Flag::new));

        @Override
        public Type type() {
            return Type.BOOLEAN;
        }
    }

    record Meter(double value, double minimum, double maximum) implements InformationValue {
        public static final MapCodec<Meter> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                MiscCodecs.FINITE.fieldOf("value").forGetter(Meter::value),
                MiscCodecs.FINITE.fieldOf("min").forGetter(Meter::minimum),
                MiscCodecs.FINITE.fieldOf("max").forGetter(Meter::maximum)
        ).apply(instance, Meter::new));

        public Meter {
            // Equal bounds are allowed; fraction handles that case.
            if (!Double.isFinite(value) || !Double.isFinite(minimum) || !Double.isFinite(maximum) || maximum < minimum) {
                throw new IllegalArgumentException("Invalid information meter");
            }
        }

        public double fraction() {
            // Gives the position within the range, clamped to 0..1. With value 5, min 0 and max 10
            // the result is 0.5, and value 15 gives 1.0. With min and max both 3 the result is 1.0
            // instead of a division by zero.
            return this.maximum == this.minimum ? 1.0 : Math.clamp((this.value - this.minimum) / (this.maximum - this.minimum), 0.0, 1.0);
        }

        @Override
        public Type type() {
            return Type.METER;
        }
    }

    /**
     * Records why a value is absent; InformationEntry.collect drops the whole row for this value
     * when the policy is HIDE.
     */
    record Missing(MissingReason reason) implements InformationValue {
        public static final MapCodec<Missing> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                MissingReason.CODEC.fieldOf("reason").forGetter(Missing::reason)
        ).apply(instance, Missing::new));

        @Override
        public Type type() {
            return Type.MISSING;
        }
    }

    record Items(Map<String, PlayerViewItem> items) implements InformationValue {
        public static final MapCodec<Items> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.unboundedMap(Codec.STRING, PlayerViewItem.CODEC).fieldOf("items").forGetter(Items::items)
        ).apply(instance, Items::new));

        public Items {
            // Map.copyOf throws on null keys or values.
            items = Map.copyOf(items);
        }

        @Override
        public Type type() {
            return Type.ITEMS;
        }
    }

    /**
     * List.copyOf throws on null elements.
     */
    record Values(List<InformationValue> values) implements InformationValue {
        public Values {
            values = List.copyOf(values);
        }

        @Override
        public Type type() {
            return Type.LIST;
        }
    }

    /**
     * A table header; it is not itself a value, so it has no type.
     */
    record Column(String id, Component label) {
        public static final Codec<Column> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("id").forGetter(Column::id),
                ComponentSerialization.CODEC.fieldOf("label").forGetter(Column::label)
        ).apply(instance, Column::new));

        public Column {
            label = ViewComponents.copy(label);
        }

        @Override
        public Component label() {
            return ViewComponents.copy(this.label);
        }
    }

    record Table(List<Column> columns, List<String> rowIds, List<List<InformationValue>> rows) implements InformationValue {
        /**
         * Explicit canonical constructor: the checks run on the copies, so a caller that later
         * changes its own lists cannot break the stored shape.
         */
        public Table(List<Column> columns, List<String> rowIds, List<List<InformationValue>> rows) {
            columns = List.copyOf(columns);
            rowIds = List.copyOf(rowIds);
            rows = rows.stream().map(List::copyOf).toList();
            int width = columns.size();
            // Needs one id per row, no repeated ids, and every row exactly as wide as the column
            // list. For example, two columns with ids [a, b] and rows [[x, y], [z]] fail, because
            // the second row has only one cell.
            if (rowIds.size() != rows.size() || rowIds.stream().distinct().count() != rowIds.size()
                    || rows.stream().anyMatch(row -> row.size() != width)) {
                throw new IllegalArgumentException("Invalid information table shape");
            }
            this.columns = columns;
            this.rowIds = rowIds;
            this.rows = rows;
        }

        @Override
        public Type type() {
            return Type.TABLE;
        }
    }
}
