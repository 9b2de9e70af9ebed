package core;

public interface SizedBuffer {
    int size();
}
