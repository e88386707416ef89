/*
 * Keeps track of which group of effects is currently shown, together with a stack of the groups
 * left behind so back navigation can return to them. It also maintains the selected flags of
 * effects. pushGroup stores the current group and switches to a new one, and popGroup restores the
 * most recent one. Searches and selection work on the current group's list and descend into nested
 * groups through the static helpers.
 */
package com.talrivel.video.views.effects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.data.models.effects.GroupEffect;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IEffect;
import com.talrivel.video.data.models.effects.IGroupEffect;
import com.talrivel.video.data.models.effects.IItemEffect;

import java.util.ArrayList;
import java.util.List;

class EffectGroupNavigator {
    private List<IGroupEffect> groupStack = new ArrayList<>();
    private IGroupEffect currentGroup;

    public EffectGroupNavigator(@NonNull GroupEffect rootEffect) {
        currentGroup = rootEffect;
    }

    @Nullable
    public static IBaseEffect findBaseEffect(@NonNull List<? extends IBaseEffect> effects, @NonNull IEffect effect) {
        for (IBaseEffect e : effects) {
            if (e instanceof IItemEffect) {
                if (((IItemEffect) e).getEffect().equals(effect)) {
                    return e;
                }
            } else if (e instanceof IGroupEffect) {
                if (findBaseEffect(((IGroupEffect) e).getEffects(), effect) != null) {
                    return e;
                }
            }
        }
        return null;
    }

    public static void selectInList(@NonNull List<? extends IBaseEffect> effects, @NonNull IBaseEffect effect) {
        // Clears every other entry, nested ones included, before marking the matching top-level
        // entries.
        deselectAllExcept(effects, effect);
        for (IBaseEffect e : effects) {
            if (e.equals(effect)) {
                e.setSelected(true);
            }
        }
    }

    static void deselectAllExcept(@NonNull List<? extends IBaseEffect> effects, @Nullable IBaseEffect effect) {
        for (IBaseEffect e : effects) {
            // The excepted entry is skipped entirely, so if it is a group its children keep their
            // flags. With null, nothing matches under the equals contract, and every entry is
            // cleared.
            if (e.equals(effect)){
                continue;
            }
            e.setSelected(false);
            if (e instanceof IGroupEffect) {
                deselectAllExcept(((IGroupEffect)e).getEffects(), effect);
            }
        }
    }

    void deselectCurrentExcept(@Nullable IBaseEffect effect) {
        deselectAllExcept(getCurrentGroup().getEffects(), effect);
    }

    @NonNull IGroupEffect getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Looks only at the top level of the current group; the first selected entry wins.
     */
    @Nullable IBaseEffect getSelectedEffect() {
        for (IBaseEffect effect : getCurrentGroup().getEffects()) {
            if (effect.isSelected()) {
                return effect;
            }
        }
        return null;
    }

    public void setCurrentGroup(@NonNull IGroupEffect groupEffect) {
        currentGroup = groupEffect;
    }

    boolean popGroup() {
        if (!groupStack.isEmpty()) {
            int index = groupStack.size() - 1;
            setCurrentGroup(groupStack.get(index));
            groupStack.remove(index);
            return true;
        }
        return false;
    }

    void pushGroup(@NonNull IGroupEffect group) {
        // Pushing the group already shown is ignored, so one back step never returns to the same
        // group.
        if (currentGroup != group) {
            groupStack.add(currentGroup);
            setCurrentGroup(group);
        }
    }

    IBaseEffect getEffectAt(int position) {
        return getCurrentGroup().getEffects().get(position);
    }

    @Nullable
    public IBaseEffect findAndSelect(@NonNull IEffect effect) {
        IBaseEffect baseEffect = findBaseEffect(getCurrentGroup().getEffects(), effect);
        if (baseEffect != null) {
            selectEffect(baseEffect);
        }
        return baseEffect;
    }

    public void selectEffect(@NonNull IBaseEffect effect) {
        selectInList(getCurrentGroup().getEffects(), effect);
    }
}
