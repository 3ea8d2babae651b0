/*
 * Adapts the platform topics manager, with an integer variant choosing both how that manager is
 * obtained and which request and response conversions replace the base class ones. The manager is
 * created in a static helper because it must be passed to the super constructor before the variant
 * field can be set.
 */
package unnamed;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.TopicsManager;
import android.content.Context;

public final class TopicsManagerImpl extends TopicsManagerBase {
    /**
     * Variants 0 and 2 convert both requests and responses here, 1 and 4 only requests, and 3 or
     * any other value neither.
     */
    public final int variant;

    public TopicsManagerImpl(Context context, int i) {
        super(createManager(context, i));
        this.variant = i;
    }

    @Override // unnamed.TopicsManagerBase
    public final GetTopicsRequest convertRequest(TopicsRequestData topicsRequestData) {
        int i = this.variant;
        if (i == 0) {
            // Each branch throws on a null request before converting it.
            topicsRequestData.getClass();
            return TopicsRequestConverter.convert(topicsRequestData);
        }
        if (i == 1) {
            topicsRequestData.getClass();
            return TopicsRequestConverter.convert(topicsRequestData);
        }
        if (i == 2) {
            topicsRequestData.getClass();
            return TopicsRequestConverter.convert(topicsRequestData);
        }
        // Variant 3 and unknown values fall back to the base conversion.
        if (i != 4) {
            return super.convertRequest(topicsRequestData);
        }
        topicsRequestData.getClass();
        return TopicsRequestConverter.convert(topicsRequestData);
    }

    @Override // unnamed.TopicsManagerBase
    public final TopicsResponseData convertResponse(GetTopicsResponse getTopicsResponse) {
        if (this.variant == 0) {
            getTopicsResponse.getClass();
            return TopicsResponseConverter.convert(getTopicsResponse);
        }
        if (this.variant != 2) {
            return super.convertResponse(getTopicsResponse);
        }
        getTopicsResponse.getClass();
        return TopicsResponseConverter.convert(getTopicsResponse);
    }

    // Picks how the platform topics manager is obtained for the given variant.
    private static TopicsManager createManager(Context context, int i) {
        context.getClass();
        // Variants 1 and 0 or any other unlisted value call TopicsManager.get, while 2, 3 and 4
        // look the service up by name and convert it through ServiceUtils.
        switch (i) {
            case 1:
                TopicsManager topicsManager = TopicsManager.get(context);
                topicsManager.getClass();
                return topicsManager;
            case 2:
                Object systemService = context.getSystemService(ServiceUtils.getTopicsServiceName());
                // A missing service throws here instead of reaching the base class as null.
                systemService.getClass();
                return ServiceUtils.toTopicsManager(systemService);
            case 3:
                Object systemService2 = context.getSystemService(ServiceUtils.getTopicsServiceName());
                systemService2.getClass();
                return ServiceUtils.toTopicsManager(systemService2);
            case 4:
                Object systemService3 = context.getSystemService(ServiceUtils.getTopicsServiceName());
                systemService3.getClass();
                return ServiceUtils.toTopicsManager(systemService3);
            default:
                TopicsManager topicsManager2 = TopicsManager.get(context);
                topicsManager2.getClass();
                return topicsManager2;
        }
    }
}
