/*
 * Shows a center-cropped preview of each shared image Uri in a RecyclerView, loading it with Glide
 * from the Uri's string form. A null list gives no rows, and a load error is logged rather than
 * thrown.
 */
package app.messages;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ganby.ganby.R;

import app.util.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public final class SharePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount then reports no rows.
     */
    public List<Uri> uris;

    public static final class SharePreviewViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public SharePreviewViewHolder(View view) {
            super(view);
            this.itemView = view;
        }
    }

    public SharePreviewAdapter(ArrayList arrayList) {
        this.uris = arrayList;
    }

    @Override
    public final int getItemCount() {
        List<Uri> list = this.uris;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SharePreviewViewHolder sharePreviewViewHolder = (SharePreviewViewHolder) holder;
        Uri uri = this.uris.get(position);
        // The image view is looked up on each bind, since the holder keeps only the row view.
        ImageView imageView = (ImageView) sharePreviewViewHolder.itemView.findViewById(R.id.imgview_share_img);
        String url = uri.toString();
        // Glide.with needs the view's context; without it, or without the image view, the row is
        // left unchanged.
        if (url != null && imageView != null && imageView.getContext() != null) {
            try {
                RequestManager requestManager = Glide.with(imageView.getContext());
                RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
                requestBuilder = requestBuilder.load(url);
                // centerCrop fills the image view and cuts off whatever does not fit its aspect
                // ratio.
                requestBuilder.apply(new RequestOptions().centerCrop());
                requestBuilder.into(imageView);
            } catch (Exception e) {
                // A failed request is logged, and the row keeps whatever image it showed before.
                Logger.logException(e);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        return new SharePreviewViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_share_img, recyclerView, false));
    }
}
