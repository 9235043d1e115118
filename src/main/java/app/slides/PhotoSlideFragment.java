package app.slides;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ganby.ganby.R;

import fragments.PhotoFragment;
import n2.c_2;
import n2.g_2;
import n2.h_2;
import utils.Logger;

public class PhotoSlideFragment extends PhotoFragment {
    public String imageUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires arguments to be set. A missing "image" key leaves imageUrl null.
        imageUrl = getArguments().getString("image");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup photoSlidePage = (ViewGroup) inflater.inflate(R.layout.fragment_photo_slide_page, container, false);
        ImageView photoImageView = photoSlidePage.findViewById(R.id.image_view);

        // With no URL, nothing is loaded and the progress view is never hidden.
        if (imageUrl != null) {
            final View progress = photoSlidePage.findViewById(R.id.progressBar1);
            // The load is skipped if the layout has no image_view.
            if (photoImageView != null && photoImageView.getContext() != null) {
                try {
                    // load the image and hide the progress view once done
                    h_2 requestManager = c_2.e(this);
                    g_2 requestBuilder = new g_2<>(requestManager.a, requestManager, Drawable.class, requestManager.b);
                    requestBuilder.h = imageUrl;
                    requestBuilder.j = true;
                    requestBuilder.a(new j3.e().i(Integer.MIN_VALUE, Integer.MIN_VALUE));
                    // The progress view hides on both success and failure, so a bad URL does not
                    // leave a spinner running.
                    requestBuilder.i = new HideOnLoadListener(progress);
                    requestBuilder.b(photoImageView);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }

        return photoSlidePage;
    }

}
