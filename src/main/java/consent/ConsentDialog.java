/*
 * Builds the consent dialog entirely in code as a padded vertical column inside a ScrollView. The
 * builder's fields decide which parts appear and carry the listener. Each of the two buttons
 * dismisses the dialog first. It then calls onConsentGiven or onConsentDeclined on the listener,
 * if one is set.
 */
package consent;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.consent.ConsentCallback;

/**
 * The app's own GDPR consent dialog: the app's name and logo, the main and explanation texts, the
 * partners, and a button each for personalised and non-personalised ads. It cannot be cancelled;
 * the answer goes to the builder's listener.
 */
public final class ConsentDialog extends Dialog {
    private final Builder builder;

    public ConsentDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        // Back presses and outside taps do not close it, so one of the two buttons is the only way
        // out.
        setCancelable(false);
        setContentView(buildContent(context));
    }

    private ScrollView buildContent(Context context) {
        // 16 dp turned into pixels, e.g. a density of 2.0 gives 32 px on every side.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // An application icon id of 0 means no icon resource, so the logo is skipped even when
        // showLogo is set.
        if (builder.showLogo && context.getApplicationInfo().icon != 0) {
            ImageView logo = new ImageView(context);
            logo.setImageResource(context.getApplicationInfo().icon);
            column.addView(logo);
        }
        if (builder.showAppName && builder.appName != null) {
            column.addView(text(context, builder.appName, 20));
        }
        column.addView(text(context, builder.mainText, 16));
        column.addView(text(context, builder.explanationText, 14));
        // The supporting text comes first and then each partner name on its own line, e.g.
        // "Partners:" with partners A and B gives "Partners:\nA\nB". A null supporting text starts
        // the block with an empty string.
        StringBuilder partners = new StringBuilder(builder.supportingText == null ? "" : builder.supportingText);
        for (ConsentPartner partner : builder.partners) {
            partners.append("\n").append(partner.name);
        }
        column.addView(text(context, partners.toString(), 12));
        column.addView(button(context, builder.personalisedText, true));
        column.addView(button(context, builder.nonPersonalisedText, false));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        return scroll;
    }

    /**
     * The size is in sp, but the vertical padding of 8 is in raw pixels.
     */
    private static TextView text(Context context, String value, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setPadding(0, 8, 0, 8);
        return view;
    }

    private Button button(Context context, String label, final boolean personalised) {
        Button button = new Button(context);
        button.setText(label);
        // Each button gets a fixed id from the app's resources depending on its kind.
        button.setId(personalised ? com.ganby.ganby.R.id.personalised_btn : com.ganby.ganby.R.id.nonpersonalised_btn);
        button.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so it is already closed whatever
            // the listener does.
            dismiss();
            ConsentCallback listener = builder.listener;
            if (listener != null) {
                if (personalised) {
                    listener.onConsentGiven();
                } else {
                    listener.onConsentDeclined();
                }
            }
        });
        return button;
    }

    public static final class Builder {
        public final Context context;
        public final List<ConsentPartner> partners;
        public final String supportingText;
        public final String mainText;
        public final String explanationText;
        public final String personalisedText;
        public final String nonPersonalisedText;
        /**
         * The listener, app name and both flags are left for the caller to set after construction.
         * Both flags default to false, so the logo and app name are hidden unless they are turned
         * on.
         */
        public ConsentCallback listener;
        public String appName;
        public boolean showLogo;
        public boolean showAppName;

        public Builder(Context context, List<ConsentPartner> partners, String supportingText, String mainText,
                       String explanationText, String personalisedText, String nonPersonalisedText) {
            this.context = context;
            // A null partner list becomes an empty list, so the partner loop in buildContent is
            // safe.
            this.partners = partners == null ? new ArrayList<>() : partners;
            this.supportingText = supportingText;
            this.mainText = mainText;
            this.explanationText = explanationText;
            this.personalisedText = personalisedText;
            this.nonPersonalisedText = nonPersonalisedText;
        }
    }
}
