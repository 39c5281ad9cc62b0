package com.melnonex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.FrameLayout
import com.s.kw.SwitchBinding

/** The on/off switch at the end of a list row: a frame around a MaterialSwitch. */
class switchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val binding = SwitchBinding.inflate(LayoutInflater.from(context), this)

    var isChecked: Boolean
        get() = binding.switchControl.isChecked
        set(value) {
            binding.switchControl.isChecked = value
        }

    /** Reports each change of the switch to [listener]; null removes it. */
    fun setOnCheckChangeListener(listener: ((switchView, Boolean) -> Unit)?) {
        binding.switchControl.setOnCheckedChangeListener(
            listener?.let { onChange -> CompoundButton.OnCheckedChangeListener { _, checked -> onChange(this, checked) } }
        )
    }
}
