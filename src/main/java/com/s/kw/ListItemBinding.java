/*
 * Binds the fourteen child views of one list row whose root is a ConstraintLayout: three TextViews
 * for the label and two subtitles plus an end label, four ImageViews, a switch, a progress
 * indicator, two LinearLayouts and two FrameLayouts. inflate builds the row against an optional
 * parent and may add it to that parent; bind then checks each required child in a fixed order and
 * stops at the first one missing. Every field is final and non-null once construction succeeds, so
 * callers can change any part without null checks.
 */
package com.s.kw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnonex.widget.switchView;
import com.s.kx.ThemedProgressIndicator;
import com.stripe.cots.R;

public final class ListItemBinding implements ViewBinding {
    public final TextView endLabel;

    public final switchView endSwitch;

    public final FrameLayout endViewContainer;

    public final LinearLayout itemIcons;

    public final TextView label;

    public final FrameLayout labelEndViewContainer;

    public final ImageView labelIcon;

    public final LinearLayout labelItem;

    public final ImageView primaryIcon;

    public final ThemedProgressIndicator progressIndicator;

    public final ImageView secondaryIcon;

    public final TextView subtitleAbove;

    public final TextView subtitleBelow;

    public final ImageView tertiaryIcon;

    /**
     * Kept as ConstraintLayout so getRootLayout can hand out the typed root; getRoot returns the
     * same object as a plain View.
     */
    private final ConstraintLayout root;

    /**
     * Returns the root with its ConstraintLayout type, for callers that need more than the View
     * that getRoot gives.
     */
    public ConstraintLayout getRootLayout() {
        return this.root;
    }

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Argument order follows the lookup order in bind; swapping two arguments of the same type,
     * such as two of the four ImageViews, would still compile but bind the wrong view to a field.
     */
    private ListItemBinding(ConstraintLayout constraintLayout, TextView textView, switchView switchViewVar, FrameLayout frameLayout, LinearLayout linearLayout, TextView textView2, FrameLayout frameLayout2, ImageView imageView, LinearLayout linearLayout2, ImageView imageView2, ThemedProgressIndicator themedProgressIndicator, ImageView imageView3, TextView textView3, TextView textView4, ImageView imageView4) {
        this.root = constraintLayout;
        this.endLabel = textView;
        this.endSwitch = switchViewVar;
        this.endViewContainer = frameLayout;
        this.itemIcons = linearLayout;
        this.label = textView2;
        this.labelEndViewContainer = frameLayout2;
        this.labelIcon = imageView;
        this.labelItem = linearLayout2;
        this.primaryIcon = imageView2;
        this.progressIndicator = themedProgressIndicator;
        this.secondaryIcon = imageView3;
        this.subtitleAbove = textView3;
        this.subtitleBelow = textView4;
        this.tertiaryIcon = imageView4;
    }

    /**
     * The parent is passed with attachToRoot false, so the row gets layout params from the parent
     * without being added to it; the row is added only when attachToParent is true, and a null
     * parent in that case fails at addView.
     */
    public static ListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.stripe_terminal_list_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // bind receives the inflated row itself, so the row, not the parent, becomes the root.
        return bind(inflate);
    }

    /**
     * Each lookup stores its ID in id before searching, so when a check fails, the shared throw at
     * the end reports exactly the first missing child. For example, if end_label, end_switch and
     * end_view_container exist but item_icons does not, id still holds R.id.item_icons when
     * control falls out of the nested checks.
     */
    public static ListItemBinding bind(View view) {
        int id = R.id.end_label;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.end_switch;
            switchView switchview = (switchView) ViewBindings.findChildViewById(view, id);
            if (switchview != null) {
                id = R.id.end_view_container;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (frameLayout != null) {
                    id = R.id.item_icons;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (linearLayout != null) {
                        id = R.id.label;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView2 != null) {
                            id = R.id.label_end_view_container;
                            FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, id);
                            if (frameLayout2 != null) {
                                id = R.id.label_icon;
                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (imageView != null) {
                                    id = R.id.label_item;
                                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (linearLayout2 != null) {
                                        id = R.id.primary_icon;
                                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                                        if (imageView2 != null) {
                                            id = R.id.progress_indicator;
                                            // The indicator must be a ThemedProgressIndicator; a
                                            // view of another class under progress_indicator fails
                                            // the cast rather than the null check.
                                            ThemedProgressIndicator themedProgressIndicator = (ThemedProgressIndicator) ViewBindings.findChildViewById(view, id);
                                            if (themedProgressIndicator != null) {
                                                id = R.id.secondary_icon;
                                                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, id);
                                                if (imageView3 != null) {
                                                    id = R.id.subtitle_above;
                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (textView3 != null) {
                                                        id = R.id.subtitle_below;
                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (textView4 != null) {
                                                            id = R.id.tertiary_icon;
                                                            ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, id);
                                                            if (imageView4 != null) {
                                                                // Casting view to ConstraintLayout means bind
                                                                // accepts only a ConstraintLayout root; any other
                                                                // root type throws ClassCastException even after all
                                                                // fourteen children were found.
                                                                return new ListItemBinding((ConstraintLayout) view, textView, switchview, frameLayout, linearLayout, textView2, frameLayout2, imageView, linearLayout2, imageView2, themedProgressIndicator, imageView3, textView3, textView4, imageView4);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null; getResourceName turns the stored id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
