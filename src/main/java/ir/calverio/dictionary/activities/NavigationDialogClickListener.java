package ir.calverio.dictionary.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * actionIndex fixes the type of target: 0 is a DictionaryActivity, 1 a MeaningActivity, 2 a
 * PayButtonListener and any other value a PayActivity. A mismatch throws ClassCastException.
 */
public final class NavigationDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionIndex;
    public final Object target;

    public NavigationDialogClickListener(int actionIndex, Object target) {
        this.actionIndex = actionIndex;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.actionIndex) {
            case 0:
                DictionaryActivity owner1 = (DictionaryActivity) this.target;
                owner1.startActivity(new Intent(owner1, PayActivity.class));
                break;
            case 1:
                MeaningActivity owner2 = (MeaningActivity) this.target;
                owner2.startActivity(new Intent(owner2, PayActivity.class));
                break;
            case 2:
                PayButtonListener owner3 = (PayButtonListener) this.target;
                // Sign-in opens from the activity held by the pay button listener.
                owner3.activity.startActivity(new Intent(owner3.activity, SignInActivity.class));
                break;
            default:
                PayActivity owner4 = (PayActivity) this.target;
                Intent dictionaryActivity = new Intent(owner4, DictionaryActivity.class);
                dictionaryActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                owner4.startActivity(dictionaryActivity);
                // Finishing the pay screen keeps Back from returning to it, and the transition
                // runs without animation.
                owner4.finish();
        }
    }
}
