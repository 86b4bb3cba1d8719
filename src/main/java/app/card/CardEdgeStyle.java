/*
 * Immutable description of one frame edge. CardItemDecoration reads it both to reserve space and
 * to paint.
 */
package app.card;

/**
 * One edge of an item's frame: whether it is there, its colour, its width, and how far it stops
 * short of the item's corners at its start and end (all lengths in dp).
 */
public class CardEdgeStyle {
    public final boolean show;
    /**
     * An ARGB colour for Paint. A colour of 0 is never painted, but the edge still takes its
     * width.
     */
    public final int color;
    /**
     * This is both the inset reserved beside the item and the thickness painted into it.
     */
    public final float widthDp;
    public final float startPaddingDp;
    public final float endPaddingDp;

    public CardEdgeStyle(boolean show, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.show = show;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
    }
}
