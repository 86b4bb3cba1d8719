/*
 * Click handler for one tag in a TagFlowLayout. It first passes the layout, view and position to
 * the layout's own click handling, then calls the layout's OnTagClickListener if one is set.
 */
package app.ui;

import android.view.View;

import com.rest.phone.widget.TagFlowLayout;
import com.rest.phone.widget.TagView;

public class TagClickListener implements View.OnClickListener{
    public final TagFlowLayout layout;
    public final TagView tagView;
    public final int position;

    public TagClickListener(TagFlowLayout layout, TagView tagView, int position) {
        this.layout = layout;
        this.tagView = tagView;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // Runs before the user listener, which is skipped when null.
        TagFlowLayout.handleTagClick(this.layout, this.tagView, this.position);
        TagFlowLayout.OnTagClickListener listener = this.layout.onTagClickListener;
        if (listener != null) {
            listener.onTagClick(this.tagView, this.position, this.layout);
        }
    }
}
