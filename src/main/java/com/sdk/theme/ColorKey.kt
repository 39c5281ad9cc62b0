package com.sdk.theme

/**
 * The colour roles a [StripeTheme] holds. The themed views' `*ThemeColor` attributes give a role by its
 * ordinal.
 */
enum class ColorKey {
    Accent,
    Primary,
    Secondary,
    Disabled,
    Success,
    Warning,
    Critical,
    Base1,
    Base2,
    Base3,
    Base4,
    Base5,
    Base6,
    Base7,
    Base8,
    Base9,
    SecondaryButtonBackground,
    LightestBase,
    DarkestBase,
}
