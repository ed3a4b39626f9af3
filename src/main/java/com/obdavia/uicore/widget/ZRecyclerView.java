/*
 * RecyclerView that turns taps and long presses into item callbacks and reports pull-to-refresh
 * and load-more through a single ZTouchListener. It registers itself as its own item touch
 * listener and feeds every touch event to a gesture detector. The detector's GestureListener finds
 * the child under the touch and passes its ViewHolder on. A scroll listener attaches a refresh
 * listener to a SwipeRefreshLayout parent and calls onLoadMore when a downward scroll reaches the
 * end of the content. All of this wiring happens in onFinishInflate.
 */
package com.obdavia.uicore.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 *
 * 改进的RecyclerView
 */

public class ZRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener
{
    private GestureDetectorCompat gestureDetector;
    private ZTouchListener touchListener;
    private boolean canDrag = true;
    private boolean canSwipe = false;

    public ZRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * The framework calls this after XML inflation. A list built only through a constructor in
     * code gets none of the listeners below, and gestureDetector stays null.
     */
    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        this.setVerticalScrollBarEnabled(true);
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
        addOnItemTouchListener(this);
        addOnScrollListener(new ScrollListener());
    }

    public void setZTouchListener(ZTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    /**
     * The helper attaches itself to this list and handles drag and swipe through its own callback.
     */
    public void setItemTouchHelper(ItemTouchHelper callback) {
        ItemTouchHelper helper = callback;
        helper.attachToRecyclerView(this);
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector != null) {
            this.gestureDetector.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector != null) {
            this.gestureDetector.onTouchEvent(e);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    public class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            if (touchListener != null) {
                // The coordinates are in this list's space. A tap on empty space finds no child
                // and reports nothing.
                View view = ZRecyclerView.this.findChildViewUnder(e.getX(), e.getY());
                if (view != null) {
                    RecyclerView.ViewHolder vh = ZRecyclerView.this.getChildViewHolder(view);
                    ZRecyclerView.this.touchListener.onItemClick(vh);
                }
            }
            // Returns the superclass result, which does not mark the tap as consumed.
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            if (touchListener != null) {
                View view = ZRecyclerView.this.findChildViewUnder(e.getX(), e.getY());
                if (view != null) {
                    RecyclerView.ViewHolder vh = ZRecyclerView.this.getChildViewHolder(view);
                    ZRecyclerView.this.touchListener.onItemLongClick(vh);
                }
            }
            super.onLongPress(e);
        }
    }

    // 滑动监听
    public class ScrollListener extends RecyclerView.OnScrollListener
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            ViewParent parent = recyclerView.getParent();
            // Each onScrolled call installs a new refresh listener on the parent, replacing the
            // previous one. Before the first scroll callback, the parent has no listener from this
            // class.
            if (parent != null && parent instanceof SwipeRefreshLayout) {
                final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getParent();
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (touchListener != null)
                            touchListener.onPullRefresh(recyclerView, refreshLayout);
                    }
                });
            }
            // dy > 0 means the content moved up, toward the end of the list.
            if (dy > 0) {
                if (ZRecyclerView.this.isAtBottom()) {
                    if (ZRecyclerView.this.touchListener != null)
                        ZRecyclerView.this.touchListener.onLoadMore();
                }
            }
        }
    }

    private boolean isAtBottom()
    {
        // The list counts as at the bottom once the visible extent plus the scroll offset reaches
        // the total range, e.g. extent 800 + offset 1200 >= range 2000.
        return ZRecyclerView.this != null && computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange();
    }

    public interface ZTouchListener
    {
        void onPullRefresh(RecyclerView recyclerView, SwipeRefreshLayout refreshLayout);

        void onLoadMore();

        void onItemClick(ViewHolder vh);

        void onItemLongClick(ViewHolder vh);
    }

    /**
     * No-op implementation, so callers can override only the callbacks they need.
     */
    public static class EmptyZTouchListener implements ZTouchListener {

        public EmptyZTouchListener() {
        }

        @Override
        public void onPullRefresh(RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onItemClick(ViewHolder vh) {
        }

        @Override
        public void onItemLongClick(ViewHolder vh) {
        }

    }
}
