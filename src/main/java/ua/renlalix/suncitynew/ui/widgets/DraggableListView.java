/*
 * Keeps the adapter position under the finger from press to release; on release it checks whether
 * the finger ended outside the list's bounds and, if a row was pressed, hands that row's view and
 * position to the listener. Every touch event still goes on to ListView afterwards.
 */
package ua.renlalix.suncitynew.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be dragged out of it: a row pressed, moved past the list's edge and let go
 * there is reported to the DropListener.
 */
public class DraggableListView extends ListView {
    private DropListener dropListener;
    /**
     * INVALID_POSITION means no row is being dragged.
     */
    private int dragPosition = INVALID_POSITION;

    public DraggableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press between rows or below the last row gives INVALID_POSITION, so nothing is
                // dropped.
                dragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Coordinates are relative to the list: in a list 480 wide, lifting at x = -5 or x
                // = 490 counts as outside.
                boolean outside = ev.getX() < 0 || ev.getX() > getWidth() || ev.getY() < 0 || ev.getY() > getHeight();
                if (outside && dragPosition != INVALID_POSITION && dropListener != null) {
                    // Converts adapter position to child index: position 12 with first visible 10
                    // is child 2; if that row has scrolled out of view the view passed is null.
                    dropListener.drop(getChildAt(dragPosition - getFirstVisiblePosition()), dragPosition);
                }
                dragPosition = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops nothing.
                dragPosition = INVALID_POSITION;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface DropListener {
        void drop(View v, int position);
    }
}
