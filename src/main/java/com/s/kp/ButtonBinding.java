/*
 * View binding for a layout whose root view is the ActionButton itself, so getRoot, getRootButton
 * and the button field all return the same view.
 */
package com.s.kp;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.sdk.widget.ActionButton;

public final class ButtonBinding implements ViewBinding {
    private final ActionButton rootButton;
    public final ActionButton button;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return getRootButton();
    }

    private ButtonBinding(ActionButton rootLayout, ActionButton button) {
        this.rootButton = rootLayout;
        this.button = button;
    }

    public ActionButton getRootButton() {
        return this.rootButton;
    }

    public static ButtonBinding bind(View rootView) {
        // A null view is rejected with a NullPointerException; a non-null view that is not an
        // ActionButton fails the cast with ClassCastException.
        if (rootView != null) {
            ActionButton root = (ActionButton) rootView;
            return new ButtonBinding(root, root);
        }
        throw new NullPointerException("rootView");
    }

}
