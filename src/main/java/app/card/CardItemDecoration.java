/*
 * Frames RecyclerView items: for each child it asks the subclass for a CardLayoutSpec by layout
 * position. getItemOffsets reserves each shown edge's width as an inset, and onDraw paints a
 * rectangle into exactly that inset. Because both steps use px(), the space and the paint always
 * match. One Paint is shared and recoloured for each edge.
 */
package app.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces each list item by the edges {@link #getLayoutSpec(int)} gives for its position and
 * paints those edges in their colours.
 */
public abstract class CardItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixels per dp, read once from the context's display metrics.
     */
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CardItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Called for every child on each layout and each draw, so it should be cheap. The four edges
     * may be null.
     */
    public abstract CardLayoutSpec getLayoutSpec(int position);

    private CardLayoutSpec specOf(View child) {
        // Uses the layout position, which is what the views on screen show right now.
        return getLayoutSpec(((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition());
    }

    private int px(CardEdgeStyle edge) {
        // Rounds to the nearest pixel. For example, 1 dp at density 2.75 gives (int) 3.25 = 3. A
        // null or hidden edge takes 0 px.
        return edge != null && edge.show ? (int) (edge.widthDp * density + 0.5f) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        CardLayoutSpec spec = specOf(view);
        outRect.set(px(spec.left), px(spec.top), px(spec.right), px(spec.bottom));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            CardLayoutSpec spec = specOf(child);
            int l = child.getLeft();
            int t = child.getTop();
            int r = child.getRight();
            int b = child.getBottom();
            // Vertical edges span only the child's height and horizontal ones only its width, so
            // the four corner squares stay unpainted.
            drawEdge(c, spec.left, l - px(spec.left), t, l, b, true);
            drawEdge(c, spec.top, l, t - px(spec.top), r, t, false);
            drawEdge(c, spec.right, r, t, r + px(spec.right), b, true);
            drawEdge(c, spec.bottom, l, b, r, b + px(spec.bottom), false);
        }
    }

    /** Paddings shorten a vertical edge at its top and bottom, a horizontal one at its ends. */
    private void drawEdge(Canvas c, CardEdgeStyle edge, int l, int t, int r, int b, boolean vertical) {
        if (edge == null || !edge.show || edge.color == 0) {
            return;
        }
        // Example: a left edge beside a child from t=100 to b=300, with startPaddingDp 8 at
        // density 2, is painted from y=116 down to 300 minus the end padding.
        int start = (int) (edge.startPaddingDp * density + 0.5f);
        int end = (int) (edge.endPaddingDp * density + 0.5f);
        paint.setColor(edge.color);
        if (vertical) {
            c.drawRect(l, t + start, r, b - end, paint);
        } else {
            c.drawRect(l + start, t, r - end, b, paint);
        }
    }
}
