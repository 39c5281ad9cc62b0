package com.melnonex.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.s.kp.OptionSelectionListBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SelectionListView extends FrameLayout {
    private final SelectionAdapter adapter;

    private final OptionSelectionListBinding binding;

    /**
     * The adapter is created once here. Afterwards only its items and callback change, so the
     * RecyclerView keeps the same adapter for the life of the view.
     */
    public SelectionListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        OptionSelectionListBinding listBinding = OptionSelectionListBinding.inflate(LayoutInflater.from(context), (ViewGroup) this);
        this.binding = listBinding;
        this.adapter = new SelectionAdapter();
        RecyclerView recyclerView = listBinding.recyclerView;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps a short list anchored to the bottom of the view.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(this.adapter);
        // With no item animator, a replaced list shows at once without change animations.
        recyclerView.setItemAnimator(null);
    }

    public final void setItems(List<? extends SelectionOption> list) {
        this.adapter.setItems(list);
    }

    public final void setOnSelectionCallback(Function1<? super SelectionOption, Unit> function1) {
        this.adapter.setOnSelectionCallback(function1);
    }
}
