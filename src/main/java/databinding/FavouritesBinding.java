package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * The views of favourite_routes_layout that the favourites screen uses.
 */
public final class FavouritesBinding {
    public final RelativeLayout rootView;
    public final RecyclerView favouriteRoutesList;
    public final MaterialButton favouritesAddRoute;
    public final MaterialButton favouritesEmptyAddRoute;
    public final MaterialCardView favouritesEmptyView;
    public final MaterialButton favouritesHomeChangeButton;
    public final ImageView favouritesHomeImage;
    public final MaterialCardView favouritesHomeLayout;
    public final TextView favouritesHomeStatus;
    public final TextView favouritesHomeTitle;
    public final NestedScrollView favouritesScrollview;
    public final MaterialButton favouritesWorkChangeButton;
    public final ImageView favouritesWorkImage;
    public final MaterialCardView favouritesWorkLayout;
    public final TextView favouritesWorkStatus;
    public final TextView favouritesWorkTitle;
    public final LinearLayout toolbarFavouritesDoneButton;
    public final LinearLayout toolbarFavouritesDrawerButton;
    public final LinearLayout toolbarFavouritesEditButton;

    public FavouritesBinding(RelativeLayout rootView, RecyclerView favouriteRoutesList, MaterialButton favouritesAddRoute,
                             MaterialButton favouritesEmptyAddRoute, MaterialCardView favouritesEmptyView,
                             MaterialButton favouritesHomeChangeButton, ImageView favouritesHomeImage,
                             MaterialCardView favouritesHomeLayout, TextView favouritesHomeStatus, TextView favouritesHomeTitle,
                             NestedScrollView favouritesScrollview, MaterialButton favouritesWorkChangeButton,
                             ImageView favouritesWorkImage, MaterialCardView favouritesWorkLayout, TextView favouritesWorkStatus,
                             TextView favouritesWorkTitle, LinearLayout toolbarFavouritesDoneButton,
                             LinearLayout toolbarFavouritesDrawerButton, LinearLayout toolbarFavouritesEditButton) {
        this.rootView = rootView;
        this.favouriteRoutesList = favouriteRoutesList;
        this.favouritesAddRoute = favouritesAddRoute;
        this.favouritesEmptyAddRoute = favouritesEmptyAddRoute;
        this.favouritesEmptyView = favouritesEmptyView;
        this.favouritesHomeChangeButton = favouritesHomeChangeButton;
        this.favouritesHomeImage = favouritesHomeImage;
        this.favouritesHomeLayout = favouritesHomeLayout;
        this.favouritesHomeStatus = favouritesHomeStatus;
        this.favouritesHomeTitle = favouritesHomeTitle;
        this.favouritesScrollview = favouritesScrollview;
        this.favouritesWorkChangeButton = favouritesWorkChangeButton;
        this.favouritesWorkImage = favouritesWorkImage;
        this.favouritesWorkLayout = favouritesWorkLayout;
        this.favouritesWorkStatus = favouritesWorkStatus;
        this.favouritesWorkTitle = favouritesWorkTitle;
        this.toolbarFavouritesDoneButton = toolbarFavouritesDoneButton;
        this.toolbarFavouritesDrawerButton = toolbarFavouritesDrawerButton;
        this.toolbarFavouritesEditButton = toolbarFavouritesEditButton;
    }
}
