/*
 * Shows a list of bitmaps in a RecyclerView strip, one square ImageView per item. ImageHolder is
 * also used by OverlayAdapter.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The filter strip: one thumbnail an item.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ImageHolder> {

    /**
     * Held by reference, so changes to the list show only after the adapter is notified.
     */
    private final ArrayList<Bitmap> thumbnails;

    public ThumbnailAdapter(ArrayList<Bitmap> thumbnails) {
        this.thumbnails = thumbnails;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(parent);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setImageBitmap(thumbnails.get(position));
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    /**
     * A square image as tall as the strip.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(ViewGroup parent) {
            super(new ImageView(parent.getContext()));
            image = (ImageView) itemView;
            // The strip's layout height must be a fixed pixel size, because it becomes both sides
            // of the item. A MATCH_PARENT or WRAP_CONTENT constant would be used as a size
            // unchanged.
            int size = parent.getLayoutParams().height;
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            // Fills the square and crops the overflow, so non-square pictures keep their aspect
            // ratio.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Padding is in pixels, not dp.
            image.setPadding(2, 2, 2, 2);
        }
    }
}
