/*
 * Plain holder for one route's carbon figure, cost, label and unit.
 */
package app.route;

public final class CarbonEmission {
	public Double carbonValue;
	public Double cost;
	public String label;
	public String unit;
	/**
	 * When true, the card shows the lowest-carbon wording.
	 */
	public boolean isLowest = false;
}
