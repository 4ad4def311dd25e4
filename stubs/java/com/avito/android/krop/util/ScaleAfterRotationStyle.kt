// Stand-in for the Krop image-cropping library (com.avito.android:krop), which no registry reachable
// here serves: how the image is scaled after a rotation, as the crop screen names it.
package com.avito.android.krop.util

enum class ScaleAfterRotationStyle {
    NONE,
    INSIDE,
    CROP
}
