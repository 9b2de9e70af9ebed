package adcore;

/** The home screen as the line status rows know it (HomeActivity). */
public interface LineClickListener {
}
