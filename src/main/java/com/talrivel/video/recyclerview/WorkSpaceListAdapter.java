/*
 * Shows a list of WorkSpace entries as one section: a header row, plus a single content row whose
 * nested vertical RecyclerView is driven by the inner WorkSpaceItemAdapter. A tap on a nested row
 * goes RecyclerItemTouchListener, AdapterClickListener mode 0, handleClick, SectionCallback,
 * postHeaderClick, then a DeferredSectionAction handed to TaskExecutor, whose run() calls
 * headerListener with this outer section. Long presses follow the parallel path to itemListener.
 * The listeners live in the inner adapter; the outer setters only forward to it, and onBind clears
 * both.
 */
package com.talrivel.video.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.project.MultiCallback;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.MyShortFilmView;
import com.talrivel.video.views.SectionItem;
import com.talrivel.video.views.adapters.RecyclerAdapterBase;
import com.talrivel.video.views.sectioned.Section;
import com.utils.CollectionUtils;
import com.utils.executor.TaskExecutor;

import java.util.List;

public abstract class WorkSpaceListAdapter extends SectionItem {

    /**
     * A single adapter instance per section, reused for the nested list each time the content row
     * is bound.
     */
    private final WorkSpaceItemAdapter adapter;

    /**
     * A non-static inner class, so notifyHeaderClick and notifyItemClick can pass the outer
     * WorkSpaceListAdapter.this as the section.
     */
    class WorkSpaceItemAdapter extends RecyclerAdapterBase<WorkSpaceViewHolder> {

        /**
         * Kept so that onDetachedFromRecyclerView removes the same listener instance that
         * onAttachedToRecyclerView added.
         */
        private RecyclerItemTouchListener touchHelper;
        /**
         * Stored as given, so changes the caller makes to this list show up in getItemCount and
         * getWorkSpace.
         */
        private final List<WorkSpace> workSpaces;
        /**
         * Receives onSectionClick for plain taps on workspace rows; when it is null, taps reach no
         * listener.
         */
        private Section.OnSectionClickListener headerListener;
        /**
         * Receives onSectionItemLongClick for long presses on workspace rows.
         */
        private Section.SectionLongClickListener itemListener;

        /**
         * Called from AdapterClickListener mode 0; this starts the tap path.
         */
        public static void dispatchClick(WorkSpaceItemAdapter adapter, View view, int position) {
            adapter.handleClick(view, position);
        }

        /**
         * Called from SectionCallback with a nonzero mode once headerListener has been supplied;
         * it posts a DeferredSectionAction with mode 0.
         */
        public static void dispatchHeaderClick(int position, View view, WorkSpaceItemAdapter adapter, Section.OnSectionClickListener listener) {
            adapter.postHeaderClick(view, position, listener);
        }

        /**
         * Called from SectionCallback mode 0 on the long-press path; it posts a
         * DeferredSectionAction with mode 1.
         */
        public static void dispatchItemLongClick(int position, View view, WorkSpaceItemAdapter adapter, Section.SectionLongClickListener listener) {
            adapter.postItemClick(view, position, listener);
        }

        /**
         * Called from DeferredSectionAction.run() in mode 1; it invokes onSectionItemLongClick
         * directly.
         */
        public static void dispatchItemClick(int position, View view, WorkSpaceItemAdapter adapter, Section.SectionLongClickListener listener) {
            adapter.notifyItemClick(listener, view, position);
        }

        /**
         * Called from DeferredSectionAction.run() in mode 0; it invokes onSectionClick directly.
         */
        public static void dispatchHeaderLongClick(int position, View view, WorkSpaceItemAdapter adapter, Section.OnSectionClickListener listener) {
            adapter.notifyHeaderClick(listener, view, position);
        }

        /**
         * Called from AdapterLongClickListener mode 0; this starts the long-press path.
         */
        public static void dispatchLongClick(WorkSpaceItemAdapter adapter, View view, int position) {
            adapter.handleLongClick(view, position);
        }

        WorkSpaceItemAdapter(@NonNull List<WorkSpace> workSpaces) {
            this.workSpaces = workSpaces;
        }

        @Override
        @NonNull
        public WorkSpaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The row layout's root must be a MyShortFilmView, because WorkSpaceViewHolder casts
            // itemView to it. attachToRoot is false because RecyclerView attaches item views
            // itself.
            View workSpaceView = LayoutInflater.from(viewGroup.getContext()).inflate(2131558501, viewGroup, false);
            return new WorkSpaceViewHolder(workSpaceView);
        }

        @Override
        public void onBindViewHolder(WorkSpaceViewHolder viewHolder, int i) {
            viewHolder.bindWorkSpace(getWorkSpace(i));
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Each attach builds a fresh RecyclerItemTouchListener wired to the mode 0 click and
            // long-press helpers.
            this.touchHelper = new RecyclerItemTouchListener(recyclerView)
                    .setClickListener(new AdapterClickListener(this, 0))
                    .setLongPressListener(new AdapterLongClickListener(this, 0));
            recyclerView.addOnItemTouchListener(this.touchHelper);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            // Removed before the super call so the nested RecyclerView stops reporting touches to
            // this adapter.
            recyclerView.removeOnItemTouchListener(this.touchHelper);
            super.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            return workSpaces.size();
        }

        /**
         * The position must be in 0..getItemCount()-1, or List.get throws
         * IndexOutOfBoundsException.
         */
        @NonNull
        public WorkSpace getWorkSpace(int position) {
            return workSpaces.get(position);
        }

        public void setHeaderListener(@Nullable Section.OnSectionClickListener listener) {
            headerListener = listener;
        }

        public void setItemListener(@Nullable Section.SectionLongClickListener listener) {
            itemListener = listener;
        }

        /**
         * Wraps the tap in a mode 0 DeferredSectionAction instead of calling the listener here;
         * the listener runs from run().
         */
        private void postHeaderClick(View view, int position, Section.OnSectionClickListener listener) {
            TaskExecutor.postAndGetTask(new DeferredSectionAction(this, listener, view, position, 0));
        }

        private void notifyHeaderClick(Section.OnSectionClickListener listener, View view, int position) {
            listener.onSectionClick(view, WorkSpaceListAdapter.this, position);
        }

        /**
         * Does the same as postHeaderClick for long presses, using mode 1.
         */
        private void postItemClick(View view, int position, Section.SectionLongClickListener listener) {
            TaskExecutor.postAndGetTask(new DeferredSectionAction(this, listener, view, position, 1));
        }

        private void notifyItemClick(Section.SectionLongClickListener listener, View view, int position) {
            listener.onSectionItemLongClick(view, WorkSpaceListAdapter.this, position);
        }

        /**
         * Hands itemListener and a mode 0 SectionCallback to TaskExecutor.consumeIfNonNull; the
         * callback receives the listener as its accept argument.
         */
        private void handleLongClick(View view, int position) {
            TaskExecutor.consumeIfNonNull(this.itemListener, new SectionCallback(this, view, position, 0));
        }

        /**
         * Does the same for taps, pairing headerListener with a mode 1 SectionCallback.
         */
        private void handleClick(View view, int position) {
            TaskExecutor.consumeIfNonNull(this.headerListener, new SectionCallback(this, view, position, 1));
        }
    }

    public WorkSpaceListAdapter(@NonNull List<WorkSpace> workSpaces) {
        super(2131558494);
        this.adapter = new WorkSpaceItemAdapter(workSpaces);
    }

    /**
     * Returns CollectionUtils.hashCodeOf over the workspaces mapped by MultiCallback(6) and
     * combined with the list size. The value therefore depends on those helpers and is not simply
     * the number of workspaces.
     */
    public int countWorkSpaces() {
        return CollectionUtils.hashCodeOf(CollectionUtils.addAndReturn(CollectionUtils.mapList(this.adapter.workSpaces, new MultiCallback(6)), this.adapter.workSpaces.size()));
    }

    @NonNull
    public WorkSpace getWorkSpace(int position) {
        return this.adapter.getWorkSpace(position);
    }

    public void setHeaderListener(@Nullable Section.OnSectionClickListener listener) {
        this.adapter.setHeaderListener(listener);
    }

    public void setItemListener(@Nullable Section.SectionLongClickListener listener) {
        this.adapter.setItemListener(listener);
    }

    /**
     * The section has exactly one content row, which hosts the whole nested list.
     */
    @Override
    public int getContentItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(View headerView) {
        return new RecyclerHolder(headerView, R.id.header_label_id);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ((TextHolder) holder).titleView.setText(2131886349);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int section) {
        RecyclerHolder workSpaceHolder = (RecyclerHolder) holder;
        RecyclerView workSpaceList = workSpaceHolder.getRecyclerView();
        // A new vertical LinearLayoutManager and the shared adapter are installed on every bind,
        // so a recycled holder always ends up showing this section's list.
        workSpaceList.setLayoutManager(new LinearLayoutManager(workSpaceList.getContext(), LinearLayoutManager.VERTICAL, false));
        workSpaceList.setAdapter(this.adapter);
    }

    @Override
    public void onBind() {
        // Both listeners are cleared before SectionItem's own bind, so taps and long presses on
        // rows reach no listener until they are set again.
        setHeaderListener(null);
        setItemListener(null);
        super.onBind();
    }

    /**
     * Holds one workspace row; both methods assume itemView is a MyShortFilmView, which the
     * inflated row layout must provide.
     */
    private static class WorkSpaceViewHolder extends RecyclerView.ViewHolder implements Refreshable {

        public WorkSpaceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void refresh() {
            ((MyShortFilmView) itemView).refresh();
        }

        public void bindWorkSpace(@NonNull WorkSpace workSpace) {
            ((MyShortFilmView)itemView).bindWorkSpace(workSpace);
        }
    }




}
