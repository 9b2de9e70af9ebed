package core;

public interface Callback {
}
