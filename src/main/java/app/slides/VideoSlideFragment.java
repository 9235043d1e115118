/*
 * Shows one video slide as a preview image with a start button, swapping in an AndExoPlayerView
 * when started. Image and video URLs come from the arguments, and the preview loads through Glide.
 * The click handler starts playback, while pauseVideo, completion and error each restore the
 * preview and stop the player, changing playing and the views' visibility together. onPause calls
 * pauseVideo so playback stops when the fragment leaves the foreground.
 */
package app.slides;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ganby.ganby.R;
import com.potyvideo.library.AndExoPlayerView;
import com.potyvideo.library.globalInterfaces.AndExoPlayerListener;

import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import app.util.Logger;

public class VideoSlideFragment extends Fragment {

    public String imageUrl;
    public ImageView imageView;
    public ProgressBar progressBar;
    public Button startButton;
    public AndExoPlayerView playerView;
    public String videoUrl;
    /**
     * True only between a start click and the next pause, completion or error; pauseVideo acts
     * only while it is set.
     */
    public boolean playing = false;

    /**
     * Called from onPause; does nothing if no playback was started, so the preview is left
     * untouched.
     */
    public final void pauseVideo() {
        if (playing) {
            playing = false;
            imageView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            playerView.setPlayWhenReady(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; either key may be absent, leaving its URL null.
        imageUrl = getArguments().getString("image");
        videoUrl = getArguments().getString("video");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewGroup videoSlidePage = (ViewGroup) inflater.inflate(R.layout.fragment_video_slide_page, container, false);
        imageView = videoSlidePage.findViewById(R.id.image_view);
        progressBar = videoSlidePage.findViewById(R.id.progressBar2);
        startButton = videoSlidePage.findViewById(R.id.start_video);
        startButton.setOnClickListener(new VideoPlayerListener());
        playerView = videoSlidePage.findViewById(R.id.andExoPlayerView);
        // The source is set up front but held paused until the start button is pressed.
        playerView.setSource(videoUrl);
        playerView.setPlayWhenReady(false);
        // A separate listener instance from the button's; it keeps no state of its own, so both
        // act on the same fields.
        playerView.setAndExoPlayerListener(new VideoPlayerListener());

        if (imageUrl != null) {
            final View photoProgress = videoSlidePage.findViewById(R.id.progressBar1);
            if (imageView != null && imageView.getContext() != null) {
                try {
                    // load the preview image and hide the progress view once done
                    RequestManager requestManager = Glide.with(this);
                    RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
                    requestBuilder = requestBuilder.load(imageUrl);
                    // Integer.MIN_VALUE is Glide's original-size marker, so the preview keeps its
                    // own dimensions.
                    requestBuilder.apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE));
                    requestBuilder.listener(new HideOnLoadListener(photoProgress));
                    requestBuilder.into(imageView);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }


        return videoSlidePage;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onPause() {
        super.onPause();
        pauseVideo();
    }

    public final class VideoPlayerListener implements
            View.OnClickListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AndExoPlayerListener {

        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.start_video) {
                playing = true;
                // The progress bar shows while the player starts; the image and button are hidden
                // as INVISIBLE, so they keep their layout space.
                progressBar.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                playerView.setVisibility(View.VISIBLE);
                playerView.setPlayWhenReady(true);
            }
        }

        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            playing = false;
            progressBar.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            playerView.setPlayWhenReady(false);
        }

        @Override
        public final void onExoPlayerFinished() {
            // The player's finish event reuses the completion reset; the MediaPlayer argument is
            // not read, so null is passed.
            onCompletion(null);
        }

        @Override
        public final void onExoPlayerError(String errorMessage) {
            // Player errors reuse onError's reset; its arguments are not read, so placeholders are
            // passed and its result is ignored.
            onError(null, 0, 0);
        }

        @Override
        public final void onPrepared(MediaPlayer mediaPlayer) {

        }

        @Override
        public final boolean onError(MediaPlayer mp, int what, int extra) {
            playing = false;
            imageView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            playerView.setPlayWhenReady(false);
            startButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // False follows the MediaPlayer convention for an error left unhandled; on the
            // ExoPlayer path the result is discarded.
            return false;
        }
    }
}
