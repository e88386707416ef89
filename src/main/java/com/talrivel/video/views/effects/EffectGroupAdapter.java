/*
 * Shows the child effects of one group effect in a RecyclerView, one item_param view per child,
 * binding each view to the effect at its position. setGroup and clearGroup swap the source group
 * and redraw the whole list; with no group the list is empty.
 */
package com.talrivel.video.views.effects;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IGroupEffect;

public class EffectGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private IGroupEffect groupEffect;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only reached for positions below getItemCount, so groupEffect is non-null here.
        IBaseEffect effect = groupEffect.getEffect(position);
        // The cast requires the root view of item_param to be an ItemParamView.
        ItemParamView itemView = (ItemParamView)holder.itemView;
        itemView.bind(effect);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View item = inflater.inflate(R.layout.item_param, parent, false);
        // There is one kind of item view, so viewType is not used.
        return new EffectViewHolder(item);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setGroup(@NonNull IGroupEffect effect) {
        groupEffect = effect;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearGroup() {
        groupEffect = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A cleared or never-set group yields zero items.
        return groupEffect != null ? groupEffect.getCount() : 0;
    }

    /**
     * view holder
     */
    private static class EffectViewHolder extends RecyclerView.ViewHolder {

        public EffectViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
