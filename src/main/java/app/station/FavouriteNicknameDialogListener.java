/*
 * Handles the two buttons of the dialog that edits a favourite route's nickname. Action 0 saves
 * the typed nickname: it re-stores the favourite under that name, hides the keyboard, returns the
 * renamed route to the caller as a result, and finishes the activity. Any other action hides the
 * keyboard and dismisses the dialog, leaving the favourite unchanged.
 */
package app.station;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.model.FavouriteManager;
import uk.co.teldera.isubway.model.favourites.FavouriteRoute;
import uk.co.teldera.isubway.ui.TaggedPlacesActivity;

public final class FavouriteNicknameDialogListener implements DialogInterface.OnClickListener {
    public final TaggedPlacesActivity activity;
    public final EditText nicknameInput;
    public final int action;

    public FavouriteNicknameDialogListener(TaggedPlacesActivity favouritesActionActivity, EditText editText, int i) {
        this.action = i;
        this.activity = favouritesActionActivity;
        this.nicknameInput = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int action = this.action;
        EditText editText = this.nicknameInput;
        TaggedPlacesActivity favouritesActionActivity = this.activity;
        switch (action) {
            case 0: {
                int flag = TaggedPlacesActivity.DEFAULT_FRAGMENT;
                // The nickname is taken as typed. An empty box gives an empty nickname, because
                // nothing here rejects it.
                String nickname = editText.getText().toString();
                FavouriteRoute favouriteRoute = favouritesActionActivity.favouriteRoute;
                // Removing by the from/to pair and then adding it again with the new name swaps
                // the stored nickname. Both calls use the same route's endpoints, read from the
                // activity's current favouriteRoute.
                FavouriteManager.removeFavourite(favouriteRoute.from, favouriteRoute.to, favouritesActionActivity);
                FavouriteRoute favouriteRoute2 = favouritesActionActivity.favouriteRoute;
                FavouriteManager.addFavourite(favouriteRoute2.from, favouriteRoute2.to, nickname, favouritesActionActivity);
                ((InputMethodManager) favouritesActionActivity.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                Intent intent = new Intent();
                FavouriteRoute favouriteRoute3 = favouritesActionActivity.favouriteRoute;
                // The activity's own route object is renamed in place, and that same object is
                // placed in the result under "favouritechanged".
                favouriteRoute3.name = nickname;
                intent.putExtra("favouritechanged", favouriteRoute3);
                // The result code comes from an integer resource rather than a standard result
                // constant, so the caller must compare against that same resource.
                favouritesActionActivity.setResult(favouritesActionActivity.getResources().getInteger(R.integer.ACTIVITY_RESULT_FAVOURITE_NICKNAME), intent);
                favouritesActionActivity.finish();
                return;
            }
            default: {
                int flag = TaggedPlacesActivity.DEFAULT_FRAGMENT;
                ((InputMethodManager) favouritesActionActivity.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
