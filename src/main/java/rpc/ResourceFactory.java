package rpc;

public interface ResourceFactory {
}
