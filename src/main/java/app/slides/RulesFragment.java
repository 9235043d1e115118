/*
 * Supplies the rules dialog's pages: it splits the gender-specific rules text into one page per
 * bullet and puts a summary page first.
 */
package app.slides;

import android.content.Context;

import com.ganby.ganby.R;
import com.google.android.gms.common.util.ArrayUtils;

import app.ads.AppUtils;
import app.util.Logger;

public class RulesFragment extends RulesBaseFragment {

    public String[] rules;

    @Override
    public final int getPageCount() {
        return rules.length;
    }

    @Override
    public final String getPageText(int position) {
        return rules[position];
    }

    @Override
    public final void onPageRequested() {

    }

    /**
     * Filling rules here, before onCreateView, gives the adapter its page count when it is built.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // one page per bullet point, with a blank line after each sentence
        rules = Logger.formatText(getContext(), getString(AppUtils.isMale(getContext()) ? R.string.details_message_rules: R.string.details_message_rules_f)).split("\\n\\n\u2022 ");
        for (int i = 0; i < rules.length; i++) {
            rules[i] = rules[i].replace(". ", ".\n\n");
        }
        // The summary becomes page 0, so with two bullets the dialog has three pages.
        rules = ArrayUtils.concat(new String[][]{new String[]{getString(R.string.message_rules_summary)}, rules});
    }
}
