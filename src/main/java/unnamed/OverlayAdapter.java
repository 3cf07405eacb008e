/*
 * Feeds a RecyclerView one drawable resource per item. It reuses ThumbnailAdapter's square
 * ImageHolder, so both strips size their items the same way.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The overlay strip: one drawable an item.
 */
public class OverlayAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ImageHolder> {

    /**
     * Kept as passed. Its length is the item count.
     */
    private final int[] drawableIds;

    public OverlayAdapter(Context context, int[] drawableIds) {
        this.drawableIds = drawableIds;
    }

    @Override
    public ThumbnailAdapter.ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailAdapter.ImageHolder(parent);
    }

    @Override
    public void onBindViewHolder(ThumbnailAdapter.ImageHolder holder, int position) {
        // position indexes drawableIds directly, so item order follows the array.
        holder.image.setImageResource(drawableIds[position]);
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }
}
