/*
 * Shows a consent dialog that cannot be cancelled, whose message turns two key phrases into blue,
 * underline-free links that open the privacy policy and the user agreement. The static showPrivacy
 * builds the dialog, wires the spans and buttons, and sizes the window. Declining finishes the
 * calling activity, while accepting closes the dialog and hands control to the caller's listener.
 */
package com.lorvarex.mfoot.Ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvarex.mfoot.R;
import com.lorvarex.mfoot.utils.JumpUrlUtils;

public class PrivacyDialog extends Dialog {

    /**
     * The layout is set at construction, so its views can be looked up right after; the back key
     * and outside touches cannot dismiss it, leaving the two buttons as the only exits.
     */
    public PrivacyDialog(Context context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static void showPrivacy(final Activity activity, final View.OnClickListener listener) {
        final PrivacyDialog dialog = new PrivacyDialog(activity);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = (TextView) dialog.findViewById(R.id.btn_exit);
        final TextView btn_enter = (TextView) dialog.findViewById(R.id.btn_enter);
        dialog.show();
        String privacyTips = activity.getResources().getString(R.string.privacy_tips);
        String key1 = activity.getResources().getString(R.string.privacy_tips_key1);
        String key2 = activity.getResources().getString(R.string.privacy_tips_key2);
        // Only the first occurrence of each key is linked, and both keys must occur in the
        // message, since an index of -1 would give setSpan an invalid range.
        int index1 = privacyTips.indexOf(key1);
        int index2 = privacyTips.indexOf(key2);
        SpannableString spannableString = new SpannableString(privacyTips);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorBlue)),
                index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorBlue)),
                index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The clickable spans cover the same ranges as the colour spans; the colour comes from the
        // ForegroundColorSpan, and updateDrawState is overridden only to drop the default
        // underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUrlUtils.jumpToPrivacy(activity);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUrlUtils.jumpToUserAgreement(activity);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without a link movement method the spans would not receive clicks; the transparent
        // highlight hides the tap background.
        tvMessage.setHighlightColor(Color.TRANSPARENT);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setText(spannableString);
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80% of the display width, e.g. a 1080 px display gives 864 px.
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
        // Runs only above API level 21, i.e. from 22 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Declining dismisses the dialog and also finishes the activity that opened it.
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.finish();
            }
        });
        // Dismisses first, then calls the caller's listener with the accept button as the view, so
        // the listener must be non-null.
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onClick(btn_enter);
            }
        });
    }
}
