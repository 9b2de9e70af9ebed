package app.station;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.teldera.tube.Market.R;

import java.util.HashMap;

/**
 * Base for drawer screens. On resume it records its own tag as the activity's attachedTag so that
 * currentFragment can find it.
 */
public abstract class BaseNavFragment extends Fragment {
   public HashMap params;

   public void navigateToMap() {
      this.u().showFragment("MXMapFragment", null, null);
      this.u().drawer.setSelectedMenuItem(R.id.drawer_map);
   }

   /**
    * Calls Fragment.onResume directly, skipping this class's override. Passing true leaves
    * attachedTag unchanged.
    */
   public final void resumeWithTag(boolean skipTag) {
      super.onResume();
      if (!skipTag) {
         this.u().attachedTag = this.getTag();
      }

   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
   }

   @Override
   public void onResume() {
      super.onResume();
      this.u().attachedTag = this.getTag();
   }

   public boolean onBackPressed() {
      return false;
   }
}
