/*
 * Dialog button handler that moves between screens; the index fixed at construction picks both the
 * destination and the cast applied to the untyped target. Indexes 0 and 1 open the payment screen
 * from the dictionary or meaning screen, 2 opens sign-in from a PayButtonListener's activity, and
 * any other index returns from the payment screen to the dictionary screen.
 */
package ir.calverio.dictionary.activities;

import android.content.DialogInterface;
import android.content.Intent;

public final class NavigationDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionIndex;
    /**
     * Its runtime type must match the index, or the cast in onClick throws ClassCastException;
     * index 2, for example, needs a PayButtonListener.
     */
    public final Object target;

    public NavigationDialogClickListener(int actionIndex, Object target) {
        this.actionIndex = actionIndex;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.actionIndex) {
            case 0:
                DictionaryActivity dictionaryActivity = (DictionaryActivity) this.target;
                dictionaryActivity.startActivity(new Intent(dictionaryActivity, PayActivity.class));
                break;
            case 1:
                MeaningActivity meaningActivity = (MeaningActivity) this.target;
                meaningActivity.startActivity(new Intent(meaningActivity, PayActivity.class));
                break;
            case 2:
                PayButtonListener payButtonListener = (PayButtonListener) this.target;
                payButtonListener.activity.startActivity(new Intent(payButtonListener.activity, SignInActivity.class));
                break;
            default:
                PayActivity payActivity = (PayActivity) this.target;
                Intent intent = new Intent(payActivity, DictionaryActivity.class);
                // The dictionary screen appears without a transition animation, and finish removes
                // the payment screen so Back does not return to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                payActivity.startActivity(intent);
                payActivity.finish();
        }
    }
}
