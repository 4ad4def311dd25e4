package com.daldevo.unidroid.common.component.button

/**
 * Button heights: Default 48dp, Large 40dp, Narrow 32dp.
 */
enum class ButtonSize {
    Default,
    Large,
    Narrow,
}

/**
 * Where the icon goes against the text; None shows the text only, and any other slot centres the
 * text with the icon at the end.
 */
enum class ButtonSlot {
    None,
    BeforeText,
    End,
    Center,
}

enum class PrimaryButtonRole {
    Default,
    Destructive,
}

enum class SecondaryButtonRole {
    Default,
    Destructive,
}

enum class TertiaryButtonRole {
    Default,
    Outlined,
    Destructive,
}

enum class SquareIconButtonRole {
    Default,
    Destructive,
}
