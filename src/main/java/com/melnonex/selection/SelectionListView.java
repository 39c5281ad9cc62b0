/*
 * Hosts a vertical RecyclerView list inside a FrameLayout and passes both the list's items and its
 * selection callback to one ItemsAdapter. The constructor wires the list once, and setItems and
 * setOnSelectionCallback can then be called in any order, because both only reach that same
 * adapter.
 */
package com.melnonex.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.s.kp.OptionSelectionListBinding;
import com.s.kv.ItemsAdapter;
import com.s.kv.ListItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SelectionListView extends FrameLayout {
    /**
     * Created in the constructor and attached to the list before any setter can run, so the
     * setters never reach an adapter the list does not use.
     */
    private final ItemsAdapter adapter;

    private final OptionSelectionListBinding binding;

    public SelectionListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        OptionSelectionListBinding listBinding = OptionSelectionListBinding.inflate(LayoutInflater.from(context), (ViewGroup) this);
        this.binding = listBinding;
        this.adapter = new ItemsAdapter();
        RecyclerView recyclerView = listBinding.selectionList;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Fills the list from the bottom, so a list shorter than the view sits against its lower
        // edge.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(this.adapter);
        // With no item animator, item changes show at once instead of animating.
        recyclerView.setItemAnimator(null);
    }

    public final void setItems(List<? extends ListItem> list) {
        this.adapter.submitItems(list);
    }

    public final void setOnSelectionCallback(Function1<? super ListItem, Unit> function1) {
        this.adapter.setOnItemClick(function1);
    }
}
