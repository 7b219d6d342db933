/*
 * Builds a table display by iterating the entries of a source value. Each entry is bound as a
 * local under the "as" name, and every column expression is evaluated in that child scope to fill
 * one row. Rows are identified by an optional row_id expression or else by the entry key, and
 * these ids must be unique. Column ids are checked for uniqueness at decode time. Getters are
 * collected from the source, the row id and every column.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.google.gson.JsonElement;
import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.InformationValue;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.ViewComponents;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

public record TableExpression(InformationExpression source, String as, Optional<InformationExpression> rowId,
                              List<TableExpression.TableColumn> columns) implements InformationExpression {
    /**
     * "as" defaults to "item", matching the default name LocalExpression reads, so column
     * expressions can reach the current row without naming it.
     */
    public static final MapCodec<TableExpression> CODEC = RecordCodecBuilder.<TableExpression>mapCodec(i -> i.group(
            InformationExpression.CODEC.fieldOf("source").forGetter(TableExpression::source),
            Codec.STRING.optionalFieldOf("as", "item").forGetter(TableExpression::as),
            InformationExpression.CODEC.optionalFieldOf("row_id").forGetter(TableExpression::rowId),
            TableColumn.CODEC.listOf().fieldOf("columns").forGetter(TableExpression::columns)
    ).apply(i, TableExpression::new)).validate(table -> table.columns.stream().map(TableColumn::id).distinct().count() == table.columns.size()
            ? DataResult.success(table)
            : DataResult.error(() -> "Duplicate table column id"));

    public TableExpression {
        columns = List.copyOf(columns);
    }

    @Override
    public MapCodec<TableExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        List<String> ids = new ArrayList<>();
        Set<String> uniqueIds = new HashSet<>();
        List<List<InformationValue>> rows = new ArrayList<>();
        // ExpressionSupport.entries yields the entries of the evaluated source, each a string key
        // paired with its JSON value.
        for (Map.Entry<String, JsonElement> entry : ExpressionSupport.entries(context.evaluate(this.source))) {
            // The child context binds the entry value and key under the "as" name, so column and
            // row_id expressions see the current row.
            InformationEvaluation child = context.withLocal(this.as, entry.getValue(), entry.getKey());
            // Without row_id the entry key becomes the row id; with it, the expression is
            // evaluated in the row's scope and must decode as a string.
            String id = this.rowId.map(value -> child.evaluate(value).decode(Codec.STRING)).orElse(entry.getKey());
            // A repeated row id makes the whole table missing and invalid and discards the rows
            // built so far, for example when two entries both have a row_id of "x".
            if (!uniqueIds.add(id))
                return new ExpressionValue.Missing(MissingReason.INVALID);
            ids.add(id);
            // Cells follow the column order, so each row has exactly one value per column, in the
            // same order as the column headers built below.
            rows.add(this.columns.stream().map(column -> child.evaluate(column.value()).information()).toList());
        }
        return new ExpressionValue.Display(new InformationValue.Table(
                this.columns.stream().map(column -> new InformationValue.Column(column.id(), column.label())).toList(),
                ids, rows
        ));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        // Copied into an ArrayList because the list from toList is unmodifiable and the source and
        // row id are appended next.
        List<InformationExpression> all = new ArrayList<>(this.columns.stream().map(TableColumn::value).toList());
        all.add(this.source);
        this.rowId.ifPresent(all::add);
        return ExpressionSupport.collectGetters(all);
    }

    public record TableColumn(String id, Component label, InformationExpression value) {
        public static final Codec<TableColumn> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("id").forGetter(TableColumn::id),
                ComponentSerialization.CODEC.fieldOf("label").forGetter(TableColumn::label),
                InformationExpression.CODEC.fieldOf("value").forGetter(TableColumn::value)
        ).apply(i, TableColumn::new));

        public TableColumn {
            // The label is passed through ViewComponents.copy here and again in the accessor on
            // every read.
            label = ViewComponents.copy(label);
        }

        @Override
        public Component label() {
            return ViewComponents.copy(this.label);
        }
    }
}
