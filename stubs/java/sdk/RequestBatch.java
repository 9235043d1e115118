/* Stand-in for the Facebook SDK's GraphRequestBatch: requests sent together. */
package sdk;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import app.api.ApiRequest;

/**
 * Read-only: add and set throw, unlike GraphRequestBatch.
 */
public final class RequestBatch extends AbstractList<ApiRequest> {
    private final List<ApiRequest> requests;

    public RequestBatch(List<ApiRequest> requests) {
        this.requests = new ArrayList<>(requests);
    }

    @Override
    public ApiRequest get(int index) {
        return requests.get(index);
    }

    @Override
    public int size() {
        return requests.size();
    }
}
