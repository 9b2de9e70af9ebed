/*
 * Abstract action whose subclasses each handle an AdPolicy passed to them.
 */
package actions;

import app.transit.AdPolicy;
import core.BaseAction;

public abstract class FrameAction extends BaseAction {
  public abstract void handle(AdPolicy delegate);
}
