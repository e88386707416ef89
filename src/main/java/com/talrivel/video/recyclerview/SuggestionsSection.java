/*
 * Shows suggestions as one horizontal list row inside a section, with the list driven by a nested
 * adapter and set up on each content bind. Taps reach the adapter through a
 * RecyclerItemTouchListener it registers when attached and may be gated by an optional
 * ClickInterceptor. Each tap is then wrapped in a SuggestionClickCallback that hands the section's
 * listener call to TaskExecutor.postAndGetTask with the view, this section and the position. In
 * compact mode a PagerSnapHelper snaps cards, and an idle-scroll listener records the snapped
 * position passed to the interceptor.
 */
package com.talrivel.video.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.talrivel.video.R;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.project.MultiCallback;
import com.talrivel.video.views.SectionItem;
import com.talrivel.video.views.SuggestionView;
import com.talrivel.video.views.sectioned.Section;
import com.utils.CollectionUtils;
import com.utils.executor.TaskExecutor;

import java.util.List;

public class SuggestionsSection extends SectionItem {

    public static Long getSuggestionTime(Suggestion src) { return extractTime(src); }
    private static Long extractTime(Suggestion suggestion) { return suggestion.getCreated().getTime(); }

    /**
     * Passed to CollectionUtils.take as the count when the adapter copies the suggestions.
     */
    private final static int pageSize = 10;

    // remembers the snapped position once scrolling settles
    private final RecyclerView.OnScrollListener    scrollListener = new RecyclerView.OnScrollListener() {
        // Only the idle state is handled, after a drag or fling has settled; the adapter position
        // stored is that of the view the snap helper aligns.
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager;
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (layoutManager = recyclerView.getLayoutManager()) != null) {
                View snapView = snapHelper.findSnapView(layoutManager);
                if (snapView != null) {
                    androidx.recyclerview.widget.RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(snapView);
                    if (holder != null) scrollPosition = holder.getAdapterPosition();
                }
            }
        }
    };

    private SuggestionAdapter    adapter;
    private boolean visible;
    private boolean compactMode;
    private int contentHeight;
    private int contentWidth;

    public SuggestionsSection(@NonNull List<Suggestion> suggesstions) {
        this();
        adapter = new SuggestionAdapter(this, suggesstions);
    }

    public SuggestionsSection() {
        super(2131558494);
        this.visible = true;
        compactMode = false;
    }

    @Override
    public void onBind() {
        // Both adapter listeners are cleared before the base bind, so clicks stop reaching callers
        // until the listeners are set again; MainSectionedView.clearSections calls this before
        // emptying its map.
        setItemClickListener(null);
        setItemLongClickListener(null);
        super.onBind();
    }

    public int getVisibleCount() { return CollectionUtils.hashCodeOf(CollectionUtils.addAndReturn(CollectionUtils.mapList(adapter.suggestions, new MultiCallback(8)), (long) adapter.suggestions.size()));  }

    /**
     * The adapter reads the enclosing section's scrollPosition, clickInterceptor and compactMode,
     * and passes SuggestionsSection.this to listeners.
     */
    class SuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {

        private final SuggestionsSection           owner;
        private final List<Suggestion>          suggestions;
        private @Nullable Section.OnSectionClickListener itemClickListener;
        private @Nullable Section.SectionLongClickListener itemLongClickListener;
        private RecyclerItemTouchListener       touchHelper;


        public SuggestionAdapter(@NonNull SuggestionsSection owner, @NonNull List<Suggestion> items) {
            super();
            this.owner          = owner;
            this.suggestions    = CollectionUtils.take(items, pageSize);
        }

        /**
         * The static helpers form the click path: handle* calls dispatch*, a
         * SuggestionClickCallback calls invokeItem*, which hands a task to
         * TaskExecutor.postAndGetTask that calls invokeDeferred* and finally notifies the
         * listener.
         */
        public static void invokeItemClick(int position, View v, SuggestionAdapter adapter, Section.OnSectionClickListener listener) {
            adapter.postClickTask(v, position, listener);
        }

        public static void invokeDeferredLongClick(int position, View v, SuggestionAdapter adapter, Section.SectionLongClickListener listener) {
            adapter.notifyItemLongClick(listener, v, position);
        }

        public static void invokeItemLongClick(int position, View v, SuggestionAdapter adapter, Section.SectionLongClickListener listener) {
            adapter.postLongClickTask(v, position, listener);
        }

        public static void invokeDeferredClick(int position, View v, SuggestionAdapter adapter, Section.OnSectionClickListener listener) {
            adapter.notifyItemClick(listener, v, position);
        }

        public static void handleItemClick(SuggestionAdapter adapter, View v, int position) {
            adapter.dispatchClick(v, position);
        }

        public static void handleItemLongClick(SuggestionAdapter adapter, View v, int position) {
            adapter.dispatchLongClick(v, position);
        }

        @NonNull
        public Suggestion getSuggestionAt(int position) { return suggestions.get(position); }

        // compact or regular item layout
        public int getItemLayoutId(boolean isCompact) { return isCompact ? 2131558503 : 2131558502; }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The helper is kept in touchHelper so the same instance can be removed on detach; row
            // taps map to handleItemClick and long presses to handleItemLongClick.
            recyclerView.addOnItemTouchListener(touchHelper = new RecyclerItemTouchListener(recyclerView).setClickListener((v, position) -> handleItemClick(this, v, position)).setLongPressListener((v, position) -> handleItemLongClick(this, v, position)));
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            recyclerView.removeOnItemTouchListener(touchHelper);
            touchHelper = null;
            super.onDetachedFromRecyclerView(recyclerView);
        }

        private void notifyItemClick(Section.OnSectionClickListener listener, View v, int position) {
            listener.onSectionClick(v, SuggestionsSection.this, position);
        }

        private void postClickTask(View v, int position, Section.OnSectionClickListener listener) {
            TaskExecutor.postAndGetTask(() -> invokeDeferredClick(position, v, this, listener));
        }

        private void dispatchClick(View v, int position) {
            // A click goes through when no snapped position is known, when no interceptor is set,
            // or when the interceptor returns true. scrollPosition starts at 0 as an int field and
            // becomes -1 only after leaving compact mode, so at first the interceptor is consulted
            // with 0. For example, a tap on item 4 while item 3 is snapped in compact mode calls
            // shouldIntercept(4, 3, true).
            if (scrollPosition < 0 || clickInterceptor == null || clickInterceptor.shouldIntercept(position, scrollPosition, compactMode))
                TaskExecutor.consumeIfNonNull(itemClickListener, new SuggestionClickCallback(this, v, position, 1));
        }

        private void notifyItemLongClick(Section.SectionLongClickListener listener, View v, int position) {
            listener.onSectionItemLongClick(v, SuggestionsSection.this, position);
        }

        private void postLongClickTask(View v, int position, Section.SectionLongClickListener listener) {
            TaskExecutor.postAndGetTask(() -> invokeDeferredLongClick(position, v, this, listener));
        }

        private void dispatchLongClick(View v, int position) {
            // Long clicks skip the interceptor and use callback type 0.
            TaskExecutor.consumeIfNonNull(itemLongClickListener, new SuggestionClickCallback(this, v, position, 0));
        }

        public void setItemClickListener(@Nullable Section.OnSectionClickListener listener) { this.itemClickListener = listener; }

        public void setItemLongClickListener( @Nullable Section.SectionLongClickListener listener) { this.itemLongClickListener = listener; }

        @Override
        public int getItemCount() { return suggestions.size(); }

        @Override
        public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
            holder.bind(getSuggestionAt(position));
        }

        @NonNull
        @Override
        public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The layout is chosen by compactMode when a holder is created; holders already made
            // keep the layout they were inflated with.
            return new SuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(compactMode), parent, false));
        }

        @NonNull
        public SuggestionsSection getOwner() { return owner; }

    }

    public interface ClickInterceptor {
        boolean shouldIntercept(int position, int scrollPosition, boolean isCompact);
    }

    private static class SuggestionViewHolder extends RecyclerView.ViewHolder {

        public SuggestionViewHolder(@NonNull View v) {
            super(v);
        }

        /**
         * Item layouts must have a SuggestionView as their root, since itemView is cast to it.
         */
        public void bind(@NonNull Suggestion suggestion) { ((SuggestionView) itemView).bindSuggestion(suggestion); }
    }

    private SnapHelper snapHelper;

    @Nullable
    private ClickInterceptor clickInterceptor;

    @Override
    public int getContentItemCount() {
        // The whole horizontal list is a single content item of this section.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(View view) { return new RecyclerHolder(view, R.id.suggestions_section_recycler); }

    @Override
    public boolean shouldShow() {
        return visible && super.shouldShow();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        TextHolder vh = (TextHolder) holder;
        vh.titleView.setText(2131886460);
    }

    private SuggestionItemDecoration    suggestionDecoration;

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerHolder section = ((RecyclerHolder) holder);
        RecyclerView recyclerView = section.getRecyclerView();
        // A fresh horizontal layout manager and the adapter are set on every bind.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        if (suggestionDecoration == null) {
            // Added only once per section; centered takes the value of compactMode at that first
            // bind.
            recyclerView.addItemDecoration(suggestionDecoration = new SuggestionItemDecoration(recyclerView, compactMode, 2131165424, 2131165425, 2131165533, 2131165532, R.id.previewSegmentCardView, R.id.previewCanvas));
        }
        // Entering compact mode attaches one PagerSnapHelper and the scroll listener. Leaving it
        // detaches both and resets scrollPosition to -1, after which dispatchClick delivers clicks
        // without asking the interceptor.
        if (compactMode) {
            if (snapHelper == null) {
                snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(recyclerView);
                recyclerView.addOnScrollListener(scrollListener);
            }
        } else if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
            scrollPosition = -1;
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    private int scrollPosition;

    public int getContentHeight() { return contentHeight; }
    public int getContentWidth() { return contentWidth; }
    @NonNull public Suggestion getSuggestion(int position) { return adapter.getSuggestionAt(position); }
    public boolean isVisible() { return this.visible; }
    public boolean isCompact() { return compactMode; }
    public void setClickInterceptor(@Nullable ClickInterceptor listener) {
        clickInterceptor = listener;
    }

    /**
     * Only stores the values; the list picks up compactMode on the next content bind, and the
     * decoration reads the width and height through getContentWidth and getContentHeight.
     */
    public void setCompactLayout(boolean compactMode, int width, int height) {
        this.compactMode    = compactMode;
        contentWidth        = width;
        contentHeight       = height;
    }

    public void setItemClickListener(@Nullable Section.OnSectionClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void setItemLongClickListener(@Nullable Section.SectionLongClickListener listener) {
        adapter.setItemLongClickListener(listener);
    }

    /**
     * Hides the section through shouldShow; the suggestions themselves are kept.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
