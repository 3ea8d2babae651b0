/*
 * Copies the index picked in the language dialog into the kept selection, closes the dialog and
 * installs the picked locale's language tag on the activity. The activity passed in must be a
 * BaseActivity for the cast in onClick to hold.
 */
package unnamed;

import android.content.DialogInterface;

import com.cydafen.animalringtones.BaseAdActivity;

/**
 * OK of the language dialog: the language picked in the dialog becomes the app's language.
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final ChoiceSelection selection;
    public final ChoiceSelection picked;
    public final BaseAdActivity activity;

    public ChoiceClickListener(ChoiceSelection selection, ChoiceSelection picked, BaseAdActivity activity) {
        this.selection = selection;
        this.picked = picked;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // picked.selectedItem indexes picked.langList, which follows the order of
        // ChoiceSelection.LANGUAGES; for example index 4 is "de", which gives the tag "de".
        selection.selectedItem = picked.selectedItem;
        dialog.dismiss();
        ((BaseActivity) activity).installLanguage(picked.langList.get(picked.selectedItem).toLanguageTag());
    }
}
