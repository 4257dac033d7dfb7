// Stand-in for androidx.cardview's CardView, which only Google's repository serves: a plain
// FrameLayout, without the card's rounded corners and shadow.
package androidx.cardview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
