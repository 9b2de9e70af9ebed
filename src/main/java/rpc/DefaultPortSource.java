package rpc;

public interface DefaultPortSource {
    int getPort();
}
