/*
 * Wraps another RecyclerView adapter and puts one header row before each non-empty section,
 * translating positions, view types and ids between the combined list and the wrapped adapter.
 * setSections must run before the list is shown, because every position mapping reads the header
 * table it builds. Headers are created and bound by the subclass, and all other rows go to the
 * wrapped adapter at their translated position. Changes reported by the wrapped adapter are
 * forwarded through an observer, which maps changed ranges and falls back to a full refresh for
 * inserts and removals.
 */
package com.talrivel.video.views.new_sectioned;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SectionedAdapter<T extends Section2> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Wrapped view types are shifted up by one so that they stay clear of this value;
     * onCreateViewHolder undoes the shift.
     */
    private static final int HEADER_TYPE = 0;

    private RecyclerView.Adapter adapter;
    /**
     * Keyed by each header's position in the combined list, so a key lookup answers whether a
     * position is a header. The position math assumes the wrapped adapter's item count equals the
     * summed section counts, in section order.
     */
    private SparseArray<SectionEntry<T>> sections = new SparseArray<>();

    public SectionedAdapter(@NonNull RecyclerView.Adapter adapter) {
        this.adapter = adapter;

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                SectionedAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Each changed wrapped position is mapped on its own, since one range may straddle
                // a header.
                for (int i = 0; i < itemCount; i++) {
                    SectionedAdapter.this.notifyItemChanged(toSectionedPosition(positionStart + i));
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserts and removals move every later position, so the whole list is refreshed
                // instead of mapped.
                SectionedAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                SectionedAdapter.this.notifyDataSetChanged();
            }

        });
        // Headers take their id from the section's hash code and item rows take theirs from the
        // wrapped adapter.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            bindHeaderViewHolder(holder, position);
        } else {
            adapter.onBindViewHolder(holder, toWrappedPosition(position));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_TYPE) {
            return createHeaderViewHolder(parent);
        } else {
            return adapter.onCreateViewHolder(parent, viewType - 1);
        }
    }

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);
    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Example: counts 3, 0 and 2 give headers at 0 and 4 and items at 1-3 and 5-6; the empty
     * section gets no header and no rows.
     */
    public void setSections(List<? extends Section2> sections) {
        this.sections.clear();
        int sectionPosition = 0;
        for (Section2 section : sections) {
            if (section.getItemsCount() > 0) {
                SectionEntry s = new SectionEntry<>(sectionPosition, section);
                s.startPosition = sectionPosition;
                this.sections.append(sectionPosition, s);
                sectionPosition += section.getItemsCount() + 1;
            }
        }
    }

    @NonNull
    public RecyclerView.Adapter getWrappedAdapter() {
        return adapter;
    }

    /**
     * The argument must be a header position, since only those are keys in the table.
     */
    public T getSection(int section) {
        return sections.get(section).section;
    }

    public boolean isHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    /**
     * Subtracts the start of the last header at or before the position, plus one for the header
     * row itself; with headers at 0 and 4, position 6 gives 6-4-1 = 1 and position 2 gives 2-0-1 =
     * 1.
     */
    public int getPositionInSection(int sectionedPosition) {
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).startPosition > sectionedPosition) {
                return sectionedPosition - sections.valueAt(i - 1).startPosition - 1;
            }
        }
        // No later header: the position belongs to the last section
        if (sections.size() > 0) {
            return sectionedPosition - sections.valueAt(sections.size() - 1).startPosition - 1;
        }
        return 0;
    }

    public int toWrappedPosition(int sectionedPosition) {
        if (isHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }

        // Subtracts one for each header at or before the position; with headers at 0 and 4,
        // position 5 becomes 5-2 = 3.
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            SectionEntry<T> section = sections.valueAt(i);
            if (section.startPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    private int toSectionedPosition(int wrappedPosition) {
        // Comparing against the growing result rather than the input lets each passed header push
        // the position past later ones: wrapped 3 becomes 4 after the header at 0, then 5 after
        // the header at 4.
        int sectionedPosition = wrappedPosition;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).startPosition > sectionedPosition) {
                break;
            }
            sectionedPosition++;
        }
        return sectionedPosition;
    }

    @Override
    public int getItemCount() {
        // One extra row for each non-empty section registered by setSections.
        return adapter.getItemCount() + sections.size();
    }

    @Override
    public long getItemId(int sectionedPosition) {
        return isHeaderPosition(sectionedPosition)
                ? sections.get(sectionedPosition).getId()
                : adapter.getItemId(toWrappedPosition(sectionedPosition));
    }

    @Override
    public int getItemViewType(int sectionedPosition) {
        return isHeaderPosition(sectionedPosition) ? HEADER_TYPE : adapter.getItemViewType(toWrappedPosition(sectionedPosition)) + 1;
    }

    private static class SectionEntry<T extends Section2> {
        int startPosition;
        T section;

        public SectionEntry(int startPosition, @NonNull T section) {
            this.startPosition = startPosition;
            this.section = section;
        }

        public long getId() {
            return section.hashCode();
        }
    }
}
