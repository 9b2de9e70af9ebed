package core;

public interface SizedSequence {
    int size();
}
