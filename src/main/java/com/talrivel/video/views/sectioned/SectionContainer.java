package com.talrivel.video.views.sectioned;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter listing its sections in insertion order. Each shown section gives one header row and
 * its content rows. The view type is twice the section's index, plus one for content rows.
 */
public class SectionContainer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Map<String, Section> sections = new LinkedHashMap<>();

    public void putSection(@NonNull String key, @NonNull Section section) {
        sections.put(key, section);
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
        int index = 0;
        for (Section section : sections.values()) {
            if (section.shouldShow()) {
                int size = 1 + section.getContentItemCount();
                if (position < size) return index * 2 + (position == 0 ? 0 : 1);
                position -= size;
            }
            index++;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = new ArrayList<>(sections.values()).get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? section.getHeaderLayoutId() : section.getContentLayoutId(), parent, false);
        return header ? section.createViewHolder(view) : section.createContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        List<Section> list = new ArrayList<>(sections.values());
        int viewType = getItemViewType(position);
        Section section = list.get(viewType / 2);
        if (viewType % 2 == 0) {
            section.onBindHeaderViewHolder(holder);
            return;
        }
        // The content index counts from the first row after the section's header.
        int start = 0;
        for (int i = 0; i < viewType / 2; i++)
            if (list.get(i).shouldShow()) start += 1 + list.get(i).getContentItemCount();
        section.onBindContentViewHolder(holder, position - start - 1);
    }
}
