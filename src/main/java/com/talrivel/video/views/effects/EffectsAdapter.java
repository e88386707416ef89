/*
 * Feeds a horizontal effect list from a single IGroupEffect. The owning view calls setGroup, which
 * stores the group and rebinds every row. onBindViewHolder then binds each row's ItemParamView to
 * the effect at its position. Until a group is set, or after reloadItems drops it, the count is
 * zero, getItem returns null and getEffectsOrEmpty returns a fresh empty list.
 */
package com.talrivel.video.views.effects;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IGroupEffect;
import com.talrivel.video.views.adapters.ScrollSelectAdapter;

import java.util.ArrayList;
import java.util.List;

class EffectsAdapter extends ScrollSelectAdapter<IBaseEffect> {

    private IGroupEffect group;

    public EffectsAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IGroupEffect group = this.group;
        IBaseEffect effect = group.getEffect(position);
        // The cast requires every row view created by the base adapter to be an ItemParamView; any
        // other view type throws ClassCastException here.
        ItemParamView effectHolder = (ItemParamView) holder.itemView;
        effectHolder.bind(effect);
        // The row shows the effect's data before the base class runs its own bind handling for the
        // same position.
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void reloadItems() {
        group = null;
    }

    public void setGroup(@NonNull IGroupEffect group) {
        this.group = group;
        notifyDataSetChanged();
    }

    @NonNull
    public List<IBaseEffect> getEffectsOrEmpty() {
        return group != null ? group.getEffects() : new ArrayList<>();
    }

    @Override
    public IBaseEffect getItem(int position) {
        return group != null ? group.getEffects().get(position) : null;
    }

    @Override
    public int getItemCount() {
        return group != null ? group.getCount() : 0;
    }

}
