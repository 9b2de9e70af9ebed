package transformer;

import decode.DecodeOptions;
import resource.Resource;

/**
 * Transforms a resource using the given options.
 *
 * @see ResultTransformer#transform(Resource, DecodeOptions)
 */
public interface ResultTransformer {

    /**
     * Callback for a resource transformation.
     *
     * @param resource Resource to transform
     * @param options  Transformation options.
     * @return Transformed resource.
     */
    Resource transform(Resource resource, DecodeOptions options);
}
