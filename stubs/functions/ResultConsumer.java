// Stand-in for a Vungle SDK internal (not served here): the result-callback type its platform step takes.
package functions;

public interface ResultConsumer {
}
