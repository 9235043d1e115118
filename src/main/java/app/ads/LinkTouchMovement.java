/*
 * Turns taps on clickable spans in a message's TextView into actions. onTouchEvent stores the view
 * and its text and feeds each event to a GestureDetector. On a confirmed single tap, the listener
 * finds the span under the finger, sorts its text into phone, web link or e-mail, and starts a
 * dialer, a mail chooser or a link flow. Web links open at once or after a warning dialog,
 * depending on flags on the MessageDetailsCallback and its activity. onTouchEvent must run before
 * any gesture arrives, since the listener reads the stored view and text.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.activities.MessageDetailsCallback;
import com.ganby.ganby.R;

import app.handlers.CheckedFlagListener;
import app.handlers.PreferenceDialogClickListener;
import app.util.Logger;

public final class LinkTouchMovement extends LinkMovementMethod {
    /**
     * Typed as the interface, but onSingleTapConfirmed casts it to MessageDetailsCallback, so any
     * other implementation would throw a ClassCastException there.
     */
    public final LinkActionListener listener;
    /**
     * Set on each touch by onTouchEvent and read by the gesture listener; both stay null until the
     * first touch.
     */
    public TextView textView;
    public Spannable text;
    public final GestureDetector gestureDetector;

    public interface LinkActionListener {
    }

    /**
     * The activity is the Context for the GestureDetector; the callback becomes the listener that
     * link actions go through.
     */
    public LinkTouchMovement(MessageDetailsCallback messageDetailsCallback, MessageDetailsActivity messageDetailsActivity) {
        this.listener = messageDetailsCallback;
        this.gestureDetector = new GestureDetector(messageDetailsActivity, new GestureListener());
    }

    @Override
    public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        this.textView = textView;
        this.text = spannable;
        // The base class's own link handling is never called, so spans act only through the
        // gesture listener; returning false leaves the event unconsumed by this method.
        this.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final void onLongPress(MotionEvent motionEvent) {
            // Reads the text and the listener without keeping or using either result, so a long
            // press has no visible effect.
            LinkTouchMovement.this.text.toString();
            if (LinkTouchMovement.this.listener != null) {
                LinkTouchMovement.this.listener.getClass();
            }
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            String str;
            LinkTouchMovement linkTouchMovement = LinkTouchMovement.this;
            TextView textView = linkTouchMovement.textView;
            Spannable spannable = linkTouchMovement.text;
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // Converts the tap from view coordinates to layout coordinates. For example, x 120
            // with 20 px left padding and no scroll gives 100, and y 50 with 10 px top padding and
            // 30 px scrolled gives 70.
            int scrolledX = (x - textView.getTotalPaddingLeft()) + textView.getScrollX();
            int scrolledY = (y - textView.getTotalPaddingTop()) + textView.getScrollY();
            Layout layout = textView.getLayout();
            int lineForVertical = layout.getLineForVertical(scrolledY);
            // Maps the layout point to the character offset on the line under it, which the span
            // lookup below uses.
            int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, scrolledX);
            // A zero-width range returns every span covering that offset; only the first one's
            // text is used, and if none is found the text stays empty.
            ClickableSpan[] clickableSpanArr = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
            if (clickableSpanArr.length != 0) {
                str = spannable.subSequence(spannable.getSpanStart(clickableSpanArr[0]), spannable.getSpanEnd(clickableSpanArr[0])).toString();
            } else {
                str = "";
            }
            // 1 = phone, 2 = web link, 3 = e-mail, 4 = anything else
            int s = Patterns.PHONE.matcher(str).matches() ? 1 : Patterns.WEB_URL.matcher(str).matches() ? 2 : Patterns.EMAIL_ADDRESS.matcher(str).matches() ? 3 : 4;
            LinkActionListener linkActionListener = LinkTouchMovement.this.listener;
            if (linkActionListener != null) {
                MessageDetailsCallback messageDetailsCallback = (MessageDetailsCallback) linkActionListener;
                // ACTION_DIAL opens the dialer with the number filled in; any exception, such as
                // no app to handle it, is logged and the tap is dropped.
                if (s == 1) {
                    try {
                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + str));
                        MessageDetailsActivity messageDetailsActivity = messageDetailsCallback.activity;
                        messageDetailsActivity.startActivity(intent);
                    } catch (Exception e) {
                        Logger.printException(e);
                    }
                } else if (s == 3) {
                    try {
                        // SENDTO with a mailto URI is shown through a chooser with an empty title.
                        Intent intent2 = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + str));
                        MessageDetailsActivity messageDetailsActivity2 = messageDetailsCallback.activity;
                        messageDetailsActivity2.startActivity(Intent.createChooser(intent2, ""));
                    } catch (Exception e2) {
                        Logger.printException(e2);
                    }
                } else if (s == 2) {
                    MessageDetailsActivity messageDetailsActivity3 = messageDetailsCallback.activity;
                    // Web links do nothing while the activity is blocked or has links turned off.
                    if (!messageDetailsActivity3.isBlocked && messageDetailsActivity3.linksEnabled) {
                        // A one-element array gives the checkbox listener and the positive-button
                        // listener the same mutable flag.
                        boolean[] zArr = {false};
                        // guessUrl adds a scheme when the text lacks one, so a bare domain becomes
                        // an openable URL.
                        String guessUrl = URLUtil.guessUrl(str);
                        // No warning is shown when neverShowAgain or mine is set on the callback.
                        if (messageDetailsCallback.neverShowAgain || messageDetailsCallback.mine) {
                            MessageDetailsActivity.openUrl(messageDetailsCallback.activity, guessUrl);
                        } else {
                            View inflate = View.inflate(messageDetailsCallback.activity, R.layout.layout_nevershowagain_checkbox, null);
                            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.checkbox);
                            checkBox.setOnCheckedChangeListener(new CheckedFlagListener(zArr));
                            MessageDetailsActivity messageDetailsActivity4 = messageDetailsCallback.activity;
                            String string = messageDetailsActivity4.getString(R.string.txt_link_warning);
                            String string2 = messageDetailsCallback.activity.getString(R.string.ok_txt);
                            String string3 = messageDetailsCallback.activity.getString(R.string.action_cancel);
                            MessageDetailsActivity.MessageAdapter messageAdapter = messageDetailsCallback.adapter;
                            PreferenceDialogClickListener preferenceDialogClickListener = new PreferenceDialogClickListener(messageDetailsCallback, zArr, messageAdapter, guessUrl);
                            AlertDialog alertDialog = null;
                            // A finishing activity gets no dialog; alertDialog then stays null and
                            // the link opens without a warning.
                            if (!messageDetailsActivity4.isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(messageDetailsActivity4);
                                builder.setMessage(string).setCancelable(true).setNegativeButton(string3, null).setPositiveButton(string2, preferenceDialogClickListener);
                                alertDialog = builder.create();
                                if (AppUtils.isArabic(messageDetailsActivity4)) {
                                    // -1 and -2 are the positive and negative button ids; each is
                                    // checked for null before its text is enlarged.
                                    if (alertDialog.getButton(-1) != null) {
                                        alertDialog.getButton(-1).setTextSize(17.0f);
                                    }
                                    if (alertDialog.getButton(-2) != null) {
                                        alertDialog.getButton(-2).setTextSize(17.0f);
                                    }
                                }
                            }
                            if (alertDialog != null) {
                                alertDialog.setView(inflate);
                                alertDialog.show();
                            } else {
                                MessageDetailsActivity.openUrl(messageDetailsCallback.activity, guessUrl);
                            }
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public final boolean onDown(MotionEvent motionEvent) {
            return true;
        }
    }
}
