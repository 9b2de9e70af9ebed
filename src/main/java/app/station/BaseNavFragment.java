package app.station;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.teldera.tube.Market.R;

import uk.co.teldera.isubway.ui.HomeActivity;

import java.util.HashMap;

/**
 * Base for drawer screens. On resume it records its own tag as the activity's attachedTag so that
 * currentFragment can find it.
 */
public abstract class BaseNavFragment extends Fragment {
   public HashMap params;

   public void navigateToMap() {
      this.getHomeActivity().switchFragment("MXMapFragment", null, null);
      this.getHomeActivity().drawer.setSelectedMenuItem(R.id.drawer_map);
   }

   /**
    * Calls Fragment.onResume directly, skipping this class's override. Passing true leaves
    * attachedTag unchanged.
    */
   public final void resumeWithTag(boolean skipTag) {
      super.onResume();
      if (!skipTag) {
         this.getHomeActivity().attachedTag = this.getTag();
      }

   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
   }

   @Override
   public void onResume() {
      super.onResume();
      this.getHomeActivity().attachedTag = this.getTag();
   }

   /** The activity that hosts every drawer screen; null while the fragment is detached. */
   public HomeActivity getHomeActivity() {
      return (HomeActivity) this.getActivity();
   }

   /** True when the screen consumed the back press; the base consumes none. */
   public boolean handleBack() {
      return false;
   }

   /** The context of the host the fragment is attached to. */
   public Context getSafeContext() {
      return this.requireContext();
   }
}
