/*
 * Styles and handles a clickable span on the sign-in screen. A click opens a fixed terms web page
 * through ACTION_VIEW from the activity. Drawing keeps the default span styling but forces an
 * underline and blue text.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class TermsSpan extends ClickableSpan {
    public TermsSpan(SignInActivity signInActivity) {
        this.activity = signInActivity;
    }

    public final void onClick(final View v) {
        Uri uri = Uri.parse("https://backend.example/terms/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    public final void updateDrawState(final TextPaint ds) {
        // super is called first so the default link styling is applied before underline and colour
        // override it.
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
        ds.setColor(Color.BLUE);
    }

    public final SignInActivity activity;
}
