package com.talrivel.video.views.sectioned;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter listing its sections in insertion order. Each shown section gives one header row and
 * its content rows. Each section put gets two view types never used before (header, then
 * content), so the list never hands a section a recycled row that another section made and set up.
 */
public class SectionContainer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Map<String, Section> sections = new LinkedHashMap<>();
    private final Map<Section, Integer> viewTypes = new IdentityHashMap<>();
    private int nextViewType;

    public void putSection(@NonNull String key, @NonNull Section section) {
        sections.put(key, section);
        viewTypes.keySet().retainAll(sections.values());
        viewTypes.put(section, nextViewType);
        nextViewType += 2;
    }

    @Nullable
    public Section getSection(@NonNull String key) {
        return sections.get(key);
    }

    @NonNull
    public Map<String, Section> getSections() {
        return sections;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values())
            if (section.shouldShow()) count += 1 + section.getContentItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Section section = sectionAt(position);
        return viewTypes.get(section) + (position == startOf(section) ? 0 : 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = null;
        for (Map.Entry<Section, Integer> entry : viewTypes.entrySet())
            if (entry.getValue() == viewType - viewType % 2) section = entry.getKey();
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? section.getHeaderLayoutId() : section.getContentLayoutId(), parent, false);
        return header ? section.createViewHolder(view) : section.createContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Section section = sectionAt(position);
        int start = startOf(section);
        if (position == start) {
            section.onBindHeaderViewHolder(holder);
            return;
        }
        // The content index counts from the first row after the section's header.
        section.onBindContentViewHolder(holder, position - start - 1);
    }

    private Section sectionAt(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            if (section.shouldShow()) {
                start += 1 + section.getContentItemCount();
                if (position < start) return section;
            }
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** The position of the section's header row. */
    private int startOf(Section section) {
        int start = 0;
        for (Section other : sections.values()) {
            if (other == section) return start;
            if (other.shouldShow()) start += 1 + other.getContentItemCount();
        }
        throw new IllegalArgumentException("Not a section of this list");
    }
}
