package core;

public interface SizedBlock {
    int size();
}
