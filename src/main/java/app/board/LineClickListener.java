package app.board;

import uk.co.teldera.isubway.model.datamanager.Line;

/**
 * Told when a line row of a departure board is opened or refreshed, with the row's position.
 */
public interface LineClickListener {
    void onLineSelected(Line line, int position);
}
