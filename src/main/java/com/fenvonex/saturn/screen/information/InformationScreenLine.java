/*
 * Flattens an information document into display lines, each with text, an optional tooltip and an
 * appearance, for both screens to render. collect walks the document's groups in order, keeping
 * only the selected ones unless the selection is empty; each kept group yields a heading line
 * followed by its rows. An empty selection also adds an "ungrouped" section for rows belonging to
 * no group. If nothing is produced, a single normal placeholder line is returned, and the result
 * is an unmodifiable list.
 */
package com.fenvonex.saturn.screen.information;

import com.fenvonex.saturn.data.information.InformationGroup;
import com.fenvonex.saturn.data.information.InformationText;
import com.fenvonex.saturn.data.information.model.InformationDocument;
import com.fenvonex.saturn.data.information.model.InformationEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

record InformationScreenLine(Component text, Optional<Component> tooltip, Appearance appearance) {
    static List<InformationScreenLine> collect(InformationDocument document, Set<Holder<InformationGroup>> groups) {
        List<InformationScreenLine> lines = new ArrayList<>();
        for (Holder<InformationGroup> group : document.groups()) {
            // An empty selection means every group is shown.
            if (!groups.isEmpty() && !groups.contains(group)) continue;
            lines.add(new InformationScreenLine(group.value().title(), Optional.empty(), Appearance.HEADING));
            addRows(lines, document.rows(group));
        }
        // Ungrouped rows only appear when showing everything; a specific selection never includes
        // them.
        if (groups.isEmpty()) {
            List<InformationEntry> ungrouped = document.rows().stream()
                    .filter(row -> row.groups().isEmpty())
                    .toList();
            if (!ungrouped.isEmpty()) {
                lines.add(new InformationScreenLine(Component.translatable("info.saturn.group.ungrouped"), Optional.empty(), Appearance.HEADING));
                addRows(lines, ungrouped);
            }
        }
        // A selected group with no rows still contributes its heading, so the placeholder appears
        // only when no group matched and there were no ungrouped rows.
        if (lines.isEmpty()) lines.add(new InformationScreenLine(Component.translatable("info.saturn.empty"), Optional.empty(), Appearance.NORMAL));
        return List.copyOf(lines);
    }

    private static void addRows(List<InformationScreenLine> lines, List<InformationEntry> rows) {
        for (InformationEntry row : rows) {
            // Tone maps one-to-one onto appearance; HEADING has no tone and is only used for group
            // titles.
            Appearance appearance = switch (row.tone()) {
                case NORMAL -> Appearance.NORMAL;
                case POSITIVE -> Appearance.POSITIVE;
                case WARNING -> Appearance.WARNING;
            };
            Optional<Component> tooltip = row.tooltip();
            // One row can produce several text lines, and each of them carries the row's tooltip
            // and appearance.
            for (Component text : InformationText.lines(row)) lines.add(new InformationScreenLine(text, tooltip, appearance));
        }
    }

    enum Appearance {
        NORMAL,
        HEADING,
        POSITIVE,
        WARNING
    }
}
