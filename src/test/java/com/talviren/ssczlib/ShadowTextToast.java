/*
 * Replaces Robolectric's Toast shadow so that a text toast carries the platform's default view,
 * and keeps that view's message in step with setText. Code that looks up android.R.id.message on a
 * toast then finds a real TextView.
 */
package com.talviren.ssczlib;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToastPresenter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host part: on a device a text toast of this targetSdk-28 app has the default view with its
 * message TextView, which the app's toast factories restyle; Robolectric's ShadowToast gives none.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        // getTextToastView builds the same default layout a device would use for a text toast.
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }

    @Implementation
    @Override
    protected void setText(CharSequence text) {
        super.setText(text);
        ((TextView) getView().findViewById(android.R.id.message)).setText(text);
    }
}
