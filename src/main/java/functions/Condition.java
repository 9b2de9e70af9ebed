package functions;

public interface Condition {
    boolean isSupported(Object value);
}
