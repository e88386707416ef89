/*
 * Adds date-group header rows on top of a wrapped media adapter, which is treated as a
 * SelectedMediaAdapter that owns the selection state. When a header is bound, its Section2 is
 * refreshed from the controller's selection source and attached to the HeaderView together with
 * one shared toggle listener. Toggling a header checks or unchecks every item of that section
 * through the controller. The header's icon, click behaviour, menu and divider depend on the file
 * type and on whether the list is selectable. getItemAt maps a position in this list to the
 * wrapped adapter's position before reading the item.
 */
package com.talrivel.video.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.data.models.GroupedDateSection;
import com.talrivel.video.data.models.SelectedFileType;
import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.views.ViewToggleListener;
import com.talrivel.video.views.HeaderView;
import com.talrivel.video.views.new_sectioned.Section2;
import com.talrivel.video.views.new_sectioned.SectionedAdapter;

public class GroupedDateSectionAdapter extends SectionedAdapter<GroupedDateSection> {

    private final SelectedFileType fileType;
    private final boolean selectable;
    /**
     * One listener instance is shared by every header; it forwards toggles to the private
     * selectHeaderItemsFor for this adapter.
     */
    private ViewToggleListener headerListener = (view, toggledOn) -> selectHeaderItemsFor(view, toggledOn);

    public GroupedDateSectionAdapter(@NonNull SelectedFileType fileType, @NonNull RecyclerView.Adapter sectioned, boolean selectable) {
        super(sectioned);
        this.fileType = fileType;
        this.selectable = selectable;
    }

    public static void selectHeaderItemsFor(GroupedDateSectionAdapter adapter, View view, boolean toggledOn) {
        adapter.selectHeaderItemsFor(view, toggledOn);
    }

    private void selectHeaderItemsFor(View view, boolean toggledOn) {
        // The view must be a HeaderView whose section was attached in bindHeaderViewHolder; all
        // items of that section change state together.
        getSelectionController().setItemsChecked(((HeaderView)view).getSection().getItems(), toggledOn);
    }

    @NonNull
    private SelectedMediaAdapter getSelectionController() {
        // Throws ClassCastException if the wrapped adapter is not a SelectedMediaAdapter; every
        // selection path goes through this cast.
        return (SelectedMediaAdapter) getWrappedAdapter();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // A non-selectable list is passed as unselectable = true, so its headers show the icon and
        // become clickable.
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_view, parent, false), fileType, !selectable);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder header = (HeaderViewHolder)holder;
        HeaderView view =(HeaderView)header.itemView;
        final Section2 item = getSection(position);
        // The selected state is refreshed before setSection, so a recycled header shows the
        // current selection rather than the state from a previous bind.
        item.updateSelectedItems(getSelectionController().getSelectionSource());
        view.setSection(item);
        view.setListener(headerListener);
        header.setTitle(item.getSectionTitle());
    }

    @NonNull
    public SelectedMediaFileItem getItemAt(int unwrapped) {
        // The position is converted because the wrapped adapter has no header rows; passing a
        // sectioned position would skip or shift items.
        return getSelectionController().getItem(toWrappedPosition(unwrapped));
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View divider;
        AppCompatImageView iconView;


        public HeaderViewHolder(View viewItem, SelectedFileType fileType,boolean unselectable) {
            super(viewItem);
            titleView = viewItem.findViewById(R.id.titleView);
            iconView = viewItem.findViewById(R.id.iconView);
            // The icon, clickability and focusability follow the unselectable flag, while the menu
            // and divider are enabled only for DEVICE files.
            iconView.setVisibility(unselectable? View.VISIBLE : View.GONE);
            ((HeaderView)viewItem).setMenuEnabled(fileType == SelectedFileType.DEVICE);
            divider = viewItem.findViewById(R.id.viewDivider);
            divider.setVisibility(fileType == SelectedFileType.DEVICE ? View.VISIBLE : View.GONE);
            viewItem.setClickable(unselectable);
            viewItem.setFocusable(unselectable);
        }

        public void setTitle(@NonNull String title) {
            titleView.setText(title);
        }
    }
}
