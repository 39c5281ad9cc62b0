/*
 * State sets for building colour state lists; a negated attribute id matches when that state is
 * absent, and the empty set matches any state.
 */
package com.sdk.components

sealed class ViewState(val stateSet: IntArray) {
    object DefaultState : ViewState(intArrayOf())
    object CheckedState : ViewState(intArrayOf(android.R.attr.state_checked))
    object UncheckedState : ViewState(intArrayOf(-android.R.attr.state_checked))
    object DisabledState : ViewState(intArrayOf(-android.R.attr.state_enabled))
    object EnabledState : ViewState(intArrayOf(android.R.attr.state_enabled))
    object PressedState : ViewState(intArrayOf(android.R.attr.state_pressed))
}
