/*
 * Dialog button handler whose behaviour is fixed by the index given at construction rather than by
 * which button was pressed; the which argument is ignored.
 */
package ir.calverio.dictionary.activities;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int buttonIndex;

    public DialogDismissListener(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    private void onNeutralAction(DialogInterface dialogInterface, int i) {

    }

    private void onNegativeAction(DialogInterface dialogInterface, int i) {

    }

    private void onPositiveAction(DialogInterface dialogInterface, int i) {

    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Indexes 0 and 2 dismiss the dialog; index 1 and any other value do nothing.
        switch (this.buttonIndex) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                break;
            case 2:
                dialogInterface.dismiss();
                break;
            default:
                return;
        }
    }
}
