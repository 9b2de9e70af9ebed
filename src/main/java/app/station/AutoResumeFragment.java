/*
 * Resumes without recording this fragment's tag as the host activity's attached tag.
 */
package app.station;

public abstract class AutoResumeFragment extends BaseNavFragment {
   @Override
   public void onResume() {
      this.resumeWithTag(true);
   }
}
