package holders;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Carries a group effect as a Serializable intent extra.
 */
public class GroupEffectHolder<T> implements Serializable {
    @Nullable
    private final T group;

    public GroupEffectHolder(@Nullable T group) {
        this.group = group;
    }

    @Nullable
    public T getGroup() {
        return group;
    }
}
