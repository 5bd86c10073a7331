/*
 * Wraps an ItemTouchHelper that tracks leftward swipes and no drags. onSwiped stores the swiped
 * row's view in openedView and reports its position. onChildDraw paints the background and icon
 * under the moving row. closeOpened clears that stored view by reattaching the helper to the
 * RecyclerView kept by attach. attach has to run first: without it closeOpened returns at once.
 * onSwipeActiveChanged gets true when a swipe starts and false from clearView.
 */
package yy.jiujiu.me.presentation.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 左滑删除：左滑一行露出红色删除背景，滑过一半时以该行的 adapter 位置请求删除。
 * The row stays swiped out until the caller answers (usually with a confirm dialog) and calls
 * closeOpened; the caller does the deleting itself.
 */
class SwipeToDeleteHelper(
    private val context: Context,
    private val onDeleteRequested: (Int) -> Unit,
    private val onSwipeActiveChanged: (Boolean) -> Unit = {}
) {

    private var recyclerView: RecyclerView? = null

    // 已滑出、等待调用方处理的行
    private var openedView: View? = null

    // Drag flags 0 and swipe flags LEFT: rows cannot be reordered, and a rightward swipe is not
    // tracked.
    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // NO_POSITION comes back when the holder no longer maps to an adapter item; then
            // nothing is requested, but the view is still kept as opened.
            val position = viewHolder.bindingAdapterPosition
            openedView = viewHolder.itemView
            if (position != RecyclerView.NO_POSITION) onDeleteRequested(position)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // Only the start of a swipe is reported here; the matching false comes from clearView.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) onSwipeActiveChanged(true)
        }

        // Called when a swipe falls back, and for a swiped row only once closeOpened puts it back.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            onSwipeActiveChanged(false)
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // 左滑时显示删除背景和图标
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
                val itemView = viewHolder.itemView
                // The strip runs from the row's right edge leftward by the swipe distance: with dX
                // = -300 and right = 1080 it covers x 780 to 1080.
                val background = ColorDrawable(0xFFFF4444.toInt())
                background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                background.draw(c)

                val deleteIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_delete)
                if (deleteIcon != null) {
                    // One margin both centres the icon vertically and sets its gap from the right
                    // edge: a 48-high icon on a 144-high row gets margin 48.
                    val iconMargin = (itemView.height - deleteIcon.intrinsicHeight) / 2
                    val iconTop = itemView.top + iconMargin
                    val iconRight = itemView.right - iconMargin
                    val iconLeft = iconRight - deleteIcon.intrinsicWidth
                    // 露出的区域足够宽时才绘制图标
                    if (iconLeft > itemView.right + dX) {
                        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconTop + deleteIcon.intrinsicHeight)
                        deleteIcon.setTint(0xFFFFFFFF.toInt())
                        deleteIcon.draw(c)
                    }
                }
            }
            // Called after painting, so the row is moved by dX on top of the background just
            // drawn.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    })

    fun attach(recyclerView: RecyclerView): SwipeToDeleteHelper {
        // Kept for closeOpened, which reattaches the helper to this view.
        this.recyclerView = recyclerView
        touchHelper.attachToRecyclerView(recyclerView)
        return this
    }

    /**
     * 把已滑出的行放回原位。animate = false when the row is about to be removed anyway.
     */
    fun closeOpened(animate: Boolean = true) {
        // Returns when attach was never called or no row is open, so a second call does nothing.
        val rv = recyclerView ?: return
        val view = openedView ?: return
        openedView = null
        // Read before reattaching, because clearView sets the translation back to zero.
        val swipedX = view.translationX
        // ItemTouchHelper keeps drawing a finished swipe at its end position; attaching it again
        // drops that state and clearView resets the row's translation.
        touchHelper.attachToRecyclerView(null)
        touchHelper.attachToRecyclerView(rv)
        if (animate) {
            // Puts the row back at its swiped offset and animates it to zero, so it slides back
            // instead of jumping. With animate false it stays at zero.
            view.translationX = swipedX
            view.animate().translationX(0f).start()
        }
    }
}
