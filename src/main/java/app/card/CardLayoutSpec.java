/*
 * A plain holder of an item's four edges, returned per position by
 * CardItemDecoration.getLayoutSpec. Any edge may be null, which means no space and no paint.
 */
package app.card;

/**
 * The four edges drawn around one list item.
 */
public class CardLayoutSpec {
    public final CardEdgeStyle left;
    public final CardEdgeStyle top;
    public final CardEdgeStyle right;
    public final CardEdgeStyle bottom;

    public CardLayoutSpec(CardEdgeStyle left, CardEdgeStyle top, CardEdgeStyle right, CardEdgeStyle bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
