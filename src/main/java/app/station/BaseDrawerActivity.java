/*
 * Base activity for screens hosted in a navigation drawer: it builds the drawer layout, tracks the
 * selected drawer item and the tag of the attached fragment, and drives the action bar toggle.
 * Subclasses call initDrawerLayout after onCreate, so the drawer highlights the item restored from
 * the saved bundle. That call also requires the activity to be a HomeActivity, because the toggle
 * is built from a cast of this. onSaveInstanceState and onCreate share the "selected-item" and
 * "attached-tag" keys, and drawer fragments write attachedTag when they resume so that
 * currentFragment can find them.
 */
package app.station;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.teldera.tube.Market.R;

import java.util.HashMap;

import app.analytics.Analytics;
import uk.co.teldera.isubway.drawer.MXDrawerLayout;
import uk.co.teldera.isubway.ui.HomeActivity;

public abstract class BaseDrawerActivity extends AppCompatActivity {
   public DrawerToggleListener drawerToggle;
   public DrawerLayout drawerLayout;
   public MXDrawerLayout drawer;
   /**
    * Stays on the map item until a saved bundle or setSelectedItem changes it.
    */
   public int selectedItem = R.id.drawer_map;
   public String attachedTag;

   /**
    * Does nothing until initDrawerLayout has found the layout; any exception thrown while closing
    * is printed and swallowed.
    */
   public final void closeDrawer() {
      if (this.drawerLayout != null) {
         try {
            this.drawerLayout.closeDrawers();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Looks up the fragment whose tag was last recorded on resume; returns null when no fragment
    * has that tag.
    */
   @Nullable
   public final Fragment currentFragment() {
      return this.getSupportFragmentManager().findFragmentByTag(this.attachedTag);
   }

   public final boolean isDrawerOpen() {
      // 8388611 is Gravity.START, the edge the drawer opens from; returns false before the layout
      // exists.
      return this.drawerLayout != null && this.drawerLayout.isDrawerOpen(8388611);
   }

   @Override
   public void onCreate(@Nullable Bundle bundle) {
      super.onCreate(bundle);
      // Only a recreated activity restores state; a fresh one keeps the defaults.
      if (bundle != null) {
         this.selectedItem = bundle.getInt("selected-item");
         this.attachedTag = bundle.getString("attached-tag");
      }

   }

   @Override
   public boolean onOptionsItemSelected(@Nullable MenuItem item) {
      // The home (up) button toggles the drawer only when a toggle exists; otherwise the click
      // goes to the default handling.
      if (this.drawerToggle != null && item != null && item.getItemId() == android.R.id.home) {
         this.drawerToggle.toggleDrawer();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public final void onPostCreate(@Nullable Bundle bundle) {
      super.onPostCreate(bundle);
      DrawerToggleListener toggle = this.drawerToggle;
      if (toggle != null) {
         DrawerLayout layout = toggle.drawerLayout;
         // Syncs the toggle with the drawer's restored state: progress 1.0 draws the open (arrow)
         // state and 0.0 the closed state.
         if (layout.isDrawerOpen(8388611)) {
            toggle.setArrowProgress(1.0F);
         } else {
            toggle.setArrowProgress(0.0F);
         }

         // The description names the action the button will take: close when the drawer is open,
         // open when it is closed.
         int description = layout.isDrawerOpen(8388611) ? toggle.closeContentDesc : toggle.openContentDesc;
         // The flag limits the warning to one log per toggle.
         if (!toggle.warnedNoHomeAsUp && !toggle.toggle.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            toggle.warnedNoHomeAsUp = true;
         }

         toggle.toggle.setActionBarUpIndicator(toggle.arrowDrawable, description);
      }

   }

   @Override
   public final void onSaveInstanceState(@NonNull Bundle bundle) {
      super.onSaveInstanceState(bundle);
      // These key names must match the ones read in onCreate.
      bundle.putInt("selected-item", this.selectedItem);
      bundle.putString("attached-tag", this.attachedTag);
   }

   @Override
   public void onStart() {
      super.onStart();
      HashMap params = new HashMap();
      // Any orientation other than portrait, including an undefined one, is reported as LANDSCAPE.
      params.put("Orientation_Change", this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "PORTRAIT" : "LANDSCAPE");
      Analytics.logEventWithMap("Orientation_Change", params);
   }

   public final void toggleDrawer() {
      if (!this.drawerLayout.isDrawerOpen(8388611)) {
         this.drawerLayout.openDrawer(8388611);
      } else {
         this.drawerLayout.closeDrawer(8388611);
      }
   }

   public final void initDrawerLayout() {
      // Calls super.setContentView so the drawer shell becomes the content; the home layout is
      // then inflated into its stub, and the drawer items load with selectedItem highlighted.
      super.setContentView(R.layout.activity_drawer_layout);
      ViewStub toInflate = (ViewStub)this.findViewById(R.id.layout_content_holder);
      toInflate.setLayoutResource(R.layout.home_fragment_layout);
      toInflate.inflate();
      this.drawer = (MXDrawerLayout)this.findViewById(R.id.left_drawer);
      this.drawer.setDrawerItems(R.xml.drawer_items, this.selectedItem);
      this.drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
      // Without a drawer_layout view no toggle is created, so drawerToggle stays null and both the
      // home button handling and onPostCreate skip it.
      if (this.drawerLayout != null) {
         if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         }

         this.drawerToggle = new DrawerToggleListener(
            (HomeActivity)BaseDrawerActivity.this,
            this.drawerLayout);
         this.drawerLayout.addDrawerListener(this.drawerToggle);
      }

   }

   public final void setSelectedItem(int item) {
      // Ignored once the activity is destroyed; before initDrawerLayout only the field changes,
      // and the drawer picks up the value when it is built.
      if (!this.isDestroyed()) {
         if (this.drawer != null) {
            this.drawer.setSelectedMenuItem(item);
         }

         this.selectedItem = item;
      }
   }
}
