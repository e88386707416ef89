/*
 * Horizontal strip of param buttons backed by ParamAdapter and wired up when the layout is
 * inflated. Callers fill it with setParams, change one item's shown value with updateParamValue
 * and move the selection with selectParam or deselectParam. Taps reach the OnParamSelectedListener
 * through ItemListener, which reads the adapter and the listener through the static package
 * accessors.
 */
package com.talrivel.video.views.optionslist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.views.effects.EffectTouchListener;
import com.utils.CollectionUtils;

import java.util.List;

public class OptionsListView extends RelativeLayout {

    /**
     * Built during field initialization, which runs after the superclass constructor, so
     * getContext already returns the view's context.
     */
    private final EffectTouchListener gestureDetector = new EffectTouchListener(getContext(), new ItemListener(this));

    private RecyclerView recyclerView;
    private ParamAdapter paramAdapter;

    @Nullable
    private OnParamSelectedListener listener;

    public OptionsListView(@NonNull Context context) {
        super(context);
    }

    public OptionsListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionsListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Package accessors that ItemListener uses to reach the adapter and the current listener.
     */
    static ParamAdapter getParamAdapter(OptionsListView view) {
        return view.paramAdapter;
    }

    static OnParamSelectedListener getListener(OptionsListView view) {
        return view.listener;
    }

    /**
     * Every row is refreshed before the adapter selects the item; the flag only chooses the
     * scrolling or non-scrolling select call, and that is the whole difference between selectParam
     * and deselectParam.
     */
    private void setParamSelected(@NonNull ParamItem item, boolean smooth) {
        paramAdapter.refreshAll();
        if (smooth) {
            paramAdapter.selectItemWithScroll(item);
        } else {
            paramAdapter.selectItemWithoutScroll(item);
        }
    }

    private static boolean matchesType(ParamType type, ParamItem param) {
        return param.getType() == type;
    }

    public void reset() {
        paramAdapter.refresh();
    }

    public void deselectParam(@NonNull ParamItem item) {
        setParamSelected(item, false);
    }

    public void selectParam(@NonNull ParamItem item) {
        setParamSelected(item, true);
    }

    public void setParams(@NonNull List<ParamItem> options) {
        paramAdapter.setItems(options);
    }

    public void setListener(@Nullable OnParamSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the provider of the last item whose type matches and redraws only that row; with no
     * match the list is left as it is. The value must have the class the factory casts to for that
     * type, such as Float for SPEED or LayoutType for IMAGE_LAYOUT.
     */
    public void updateParamValue(@NonNull ParamType type, @NonNull Object value) {
        int index = CollectionUtils.findLastIndex(paramAdapter.getItems(), param -> matchesType(type, param));
        if (index > -1) {
            ParamItem param = paramAdapter.getItem(index);
            if (param != null) {
                param.setProvider(ParamOptionFactory.createValueProvider(type, value));
                paramAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Every public method relies on the recycler and adapter created here, so the view has to be
     * inflated from a layout with a child of id recycler before any of them is called.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        paramAdapter = new ParamAdapter(recyclerView);

        // Spacing comes from two dimension resources and is applied around every button.
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(
                getContext(),
                2131165527,
                2131165528
        );
        recyclerView.addItemDecoration(spacingItemDecoration);
        // With no item animator, notifyItemChanged from updateParamValue redraws the row without a
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnItemTouchListener(gestureDetector);
        recyclerView.setAdapter(paramAdapter);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single registration, since onFinishInflate already added the
        // listener and a view can be attached more than once.
        recyclerView.removeOnItemTouchListener(gestureDetector);
        recyclerView.addOnItemTouchListener(gestureDetector);
    }

    @Override
    protected void onDetachedFromWindow() {
        recyclerView.removeOnItemTouchListener(gestureDetector);
        super.onDetachedFromWindow();
    }

    public interface OnParamSelectedListener {

        void onParamSelected(@NonNull ParamType type);
    }
}
