package drawer;

import uk.co.teldera.isubway.drawer.DrawerItem;

/**
 * Told when a row of the side menu (MXDrawerLayout) is clicked.
 */
public interface DrawerListener {
    void onDrawerItemClick(DrawerItem item);
}
