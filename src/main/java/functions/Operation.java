package functions;

public interface Operation {
    void run();
}
