/*
 * Plain holder for a fare amount and its currency code.
 */
package app.route;

public final class Fare {
	public Double amount;
	public String currency;
}
