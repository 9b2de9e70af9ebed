package app.board;

/**
 * The screen that holds the favourite routes list (FavouriteRoutesFragment).
 */
public interface FavouritesFragmentHost {
}
