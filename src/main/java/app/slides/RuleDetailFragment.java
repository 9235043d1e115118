/*
 * Shows one rules page: text and an optional image are read from the arguments at creation and
 * then applied to the inflated layout.
 */
package app.slides;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ganby.ganby.R;

import androidx.fragment.app.Fragment;
import app.util.Logger;

public class RuleDetailFragment extends Fragment {
    public Drawable image;
    public String details;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, so the page shows empty text and no image.
        if (getArguments() != null) {
            details = getArguments().getString("details");
            String imageName = getArguments().getString("imageName");
            // Reset so a missing "imageName" means no image; RulesBaseFragment passes null, so its
            // pages are text only.
            image = null;
            if (imageName != null) {
                image = Logger.loadDrawable(getContext(), imageName);
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_rule, container, false);
        ((TextView) rootView.findViewById(R.id.details_txt)).setText(details);
        // With no drawable the image view keeps whatever the layout gives it.
        if (image != null) {
            final ImageView imageView = rootView.findViewById(R.id.rule_image);
            imageView.setImageDrawable(image);
        }
        return rootView;
    }
}
