/*
 * Binds the MaterialSwitch with ID internal_switch from the switch layout. inflate attaches the
 * layout to a required parent, and bind finds the switch among that parent's children, leaving the
 * parent as the binding's root.
 */
package com.s.kw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.stripe.cots.R;

public final class SwitchBinding implements ViewBinding {
    public final MaterialSwitch switchControl;

    private final View root;

    @Override
    public View getRoot() {
        return this.root;
    }

    private SwitchBinding(View view, MaterialSwitch materialSwitch) {
        this.root = view;
        this.switchControl = materialSwitch;
    }

    public static SwitchBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.stripe_terminal_switch, viewGroup);
            return bind(viewGroup);
        }
        // A null parent throws at once with the message parent.
        throw new NullPointerException("parent");
    }

    public static SwitchBinding bind(View view) {
        int id = R.id.internal_switch;
        // A missing internal_switch child gives a NullPointerException with the resource name; a
        // view of another type under that ID gives a ClassCastException.
        MaterialSwitch materialSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, id);
        if (materialSwitch != null) {
            return new SwitchBinding(view, materialSwitch);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
