package functions;

public interface Mapper {
    Object apply(Object input);
}
