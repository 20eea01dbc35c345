/*
 * Lets SelectedImageAdapter items of view type 2 be reordered by long-press drag in all four
 * directions, with swiping turned off. Each drawn frame compares the dragged item's bottom edge
 * with anchorView's top in window coordinates, reports whether the bottom is past the anchor's
 * top, and stores that as pendingMove. When the drag ends with pendingMove set, onDropped receives
 * the item's last position and both fields are reset. selectedPosition follows the item through
 * getMovementFlags and onMoved so that this position is current at drop time.
 */
package com.zaltatro.mobile.business.community.callback;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.business.community.adapter.SelectedImageAdapter;

public class ReorderCallback extends ItemTouchHelper.Callback {
    private SelectedImageAdapter adapter;
    private ReorderListener listener;
    private View anchorView;
    /**
     * A value of -1 means no item is tracked. It is set when flags are queried for a draggable
     * item, updated after each move and reset on drop.
     */
    private int selectedPosition = -1;
    /**
     * Holds the result of the most recent onChildDraw: true when the dragged item's bottom reached
     * below anchorView's top.
     */
    private boolean pendingMove = false;

    public interface ReorderListener {
        void onAboveBottomChanged(boolean abort);
        void onDragStateChanged(boolean dragable);
        void onDropped(int fromPositon); //拖动放下的时候
    }

    public ReorderCallback(SelectedImageAdapter adapter, ReorderListener listener, View anchorView) {
        this.adapter = adapter;
        this.listener = listener;
        this.anchorView = anchorView;
    }

    //设置拖动方向
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (adapter == null) {
            return 0;
        }
        //拖动方向控制
        if (adapter.getItemViewType(viewHolder.getLayoutPosition()) != 2) {
            return 0;
        }

        //上下左右拖动
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

        selectedPosition = viewHolder.getLayoutPosition();
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    //拖动中调用
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();
        // A target of another view type rejects the move, so those items keep their places and
        // onMoved is not called.
        if (adapter.getItemViewType(targetPosition) != 2) {
            return false;
        }

        adapter.moveItem(fromPosition, targetPosition);
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        // Keeps selectedPosition on the item's new position after each swap, so onDropped reports
        // where it ended.
        selectedPosition = toPos;
    }

    //滑动的时候调用
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging starts on a long press without any extra trigger.
        return true;
    }

    //拖动状态变化时调用
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if(listener != null) {
            // Reports true while an item is being dragged and false once the helper returns to
            // idle.
            listener.onDragStateChanged(actionState != ItemTouchHelper.ACTION_STATE_IDLE);
        }
        if(actionState == ItemTouchHelper.ACTION_STATE_IDLE){
            //手指放开时
            if( listener != null && pendingMove ) {
                listener.onDropped(selectedPosition);
                selectedPosition = -1;
                pendingMove = false;
            }
        }
    }

    //拖动的时候被触发
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        //得到拖动之后最终的 top
        int[] location = new int[2];
        viewHolder.itemView.getLocationInWindow(location);
        // super.onChildDraw has already applied the drag offset, so this window position includes
        // the current dX and dY.
        int top = location[1];

        //得到拖动之后 最终的 bottom
        int bottom = top + viewHolder.itemView.getMeasuredHeight();

        // The same array is reused; anchorTop is read before it is overwritten again.
        anchorView.getLocationInWindow(location);
        int anchorTop = location[1];

        if(listener != null) {
            // For example, a top of 800 and a height of 200 give a bottom of 1000. Against an
            // anchor top of 950 this gives true, while an anchor top of 1000 gives false.
            pendingMove = bottom > anchorTop;
            listener.onAboveBottomChanged(bottom > anchorTop);
        }

    }

}
