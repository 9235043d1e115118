/*
 * Shows one photo slide: the image URL comes from the fragment arguments, and the built view has
 * it loaded by Glide at full size, with a HideOnLoadListener hiding the progress indicator when
 * the request ends.
 */
package app.slides;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ganby.ganby.R;

import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import app.util.Logger;

public class PhotoSlideFragment extends Fragment {
    public String imageUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; a missing "image" key leaves imageUrl null and
        // the page shows no photo.
        imageUrl = getArguments().getString("image");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup photoSlidePage = (ViewGroup) inflater.inflate(R.layout.fragment_photo_slide_page, container, false);
        ImageView photoImageView = photoSlidePage.findViewById(R.id.image_view);

        if (imageUrl != null) {
            final View progress = photoSlidePage.findViewById(R.id.progressBar1);
            // Loading happens only when the image view exists and has a context; otherwise the
            // progress view is left as laid out.
            if (photoImageView != null && photoImageView.getContext() != null) {
                try {
                    // load the image and hide the progress view once done
                    RequestManager requestManager = Glide.with(this);
                    RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
                    requestBuilder = requestBuilder.load(imageUrl);
                    // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is decoded
                    // at its own dimensions instead of the view's size.
                    requestBuilder.apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE));
                    requestBuilder.listener(new HideOnLoadListener(progress));
                    requestBuilder.into(photoImageView);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }

        return photoSlidePage;
    }

}
